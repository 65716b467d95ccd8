package com.altevio.di.client.sdk.embedded.support.util;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Static utility methods pertaining to {@link File} objects.
 */
public class FileUtil {
    private FileUtil() {
        //prevents instantiation
    }

   /**
     * Create a path list like a search path:
     *  1. A single file = the single absolute filename.
     *  2. A set of files = the set's absolute filenames separated by {@link File#pathSeparatorChar}.
     * Note that the path list returned by this method can be string passed into {@link ProcessBuilder}.
     *
     * @param files the file list
     * @return <code>null</code> if <code>files</code> is null
     */
    public static String pathList(File... files) {
        return pathList(true, files);
    }

    /**
     * Create a path list like a search path:
     *  1. A single file = the single filename.
     *  2. A set of files = the set's filenames separated by {@link File#pathSeparatorChar}.
     * Note that the path list returned by this method can be string passed into {@link ProcessBuilder}.
     *
     * @param doAbsPath if <code>true</code> produce absolute paths; otherwise, produce paths as given by the parameters
     * @param files the file list
     * @return <code>null</code> if <code>files</code> is null
     */
    public static String pathList(boolean doAbsPath, File... files) {
        // null, empty and single-element inputs each return early: null, "" and the bare path.
        if (files == null) {
            return null;
        } else if (files.length == 0) {
            return "";
        } else if (files.length == 1) {
            // A lone file skips the quoting in pathList(CharSequence...), so a single path with
            // spaces is returned unquoted.
            return getPath(doAbsPath, files[0]);
        } else {
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; ++i) {
                paths[i] = getPath(doAbsPath, files[i]);
            }
            return pathList(paths);
        }
    }

    /**
     * Create a path list (as in a path environment variable) using each file's absolute name.
     * Note that the path list returned by this method can be string passed into {@link ProcessBuilder}.
     *
     * @param files the set of files
     * @return <code>null</code> if <code>files</code> is null
     */
    public static String pathList(Collection<? extends File> files) {
        return pathList(true, files);
    }

    /**
     * Create a path list (as in a path environment variable) from the given files.
     * Note that the path list returned by this method can be string passed into {@link ProcessBuilder}.
     *
     * @param doAbsPath if <code>true</code> produce absolute paths; otherwise, produce paths as given by the parameters
     * @param files the list of files
     * @return <code>null</code> if <code>files</code> is null
     */
    public static String pathList(boolean doAbsPath, Collection<? extends File> files) {
        if (files == null) {
            return null;
        } else if (files.isEmpty()) {
            return "";
        } else if (files.size() == 1) {
            return getPath(doAbsPath, getFirst(files));
        } else {
            // Two or more files are copied into an array and joined by the array overload, so both
            // forms give the same result.
            return pathList(doAbsPath, files.toArray(new File[files.size()]));
        }
    }

   /**
     * Create a path list like a search path:
     *  1. A single name = the name itself.
     *  2. A set of names = the names separated by {@link File#pathSeparatorChar}, each quoted if it contains a space.
     * Note that the path list returned by this method can be string passed into {@link ProcessBuilder}.
     *
     * @param names the path list
     * @return <code>null</code> if <code>names</code> is null
     */
    public static String pathList(CharSequence... names) {
        if (names == null) {
            return null;
        } else if (names.length == 0) {
            return "";
        } else if (names.length == 1) {
            return names[0].toString();
        } else {
            // The capacity guess averages the first two names, floored at 8, times the count; e.g.
            // names of 10 and 20 chars with 4 entries reserve 15 * 4 = 60 chars. It is only a
            // hint, so longer names just grow the builder.
            int sizeEst = Math.max(8, (names[0].length() + names[1].length()) / 2);
            StringBuilder build = new StringBuilder(sizeEst * names.length);
            for (int i = 0; i < names.length; ++i) {
                // Only names with a space are wrapped in double quotes; a single name is returned
                // unquoted, so one spaced path and a list containing it come out differently.
                build.append(escapePath(names[i].toString()));
                // separator after all except last element:
                if (i != names.length - 1)
                    build.append(File.pathSeparatorChar);
            }
            return build.toString();
        }
    }

    /**
     * Create a path list like a search path:
     *  1. A single name = the name itself.
     *  2. A set of names = the names separated by {@link File#pathSeparatorChar}, each quoted if it contains a space.
     * Note that the path list returned by this method can be string passed into {@link ProcessBuilder}.
     *
     * @param names the list of paths
     * @return <code>null</code> if <code>names</code> is null
     */
    public static String pathListt(Collection<? extends CharSequence> names) {
        if (names == null) {
            return null;
        } else if (names.isEmpty()) {
            return "";
        } else if (names.size() == 1) {
            // With one name, toString() of that element is returned as is, with no quoting.
            return getFirst(names).toString();
        } else {
            return pathList(names.toArray(new CharSequence[names.size()]));
        }
     }

    /**
     * A null file element throws NullPointerException here.
     */
    private static final String getPath(boolean doAbsPath, File file) {
        return doAbsPath ? file.getAbsolutePath() : file.getPath();
    }

    /**
     * Callers reach this only with a non-empty collection; on an empty one next() throws
     * NoSuchElementException. The value is always taken from the iterator.
     */
    private static final <T> T getFirst(Collection<T> coll) {
        if (coll instanceof List) {
            ((List<T>)coll).get(0);
        }
        return coll.iterator().next();
    }

    /**
     * Only the space character triggers quoting; tabs or existing quotes are left unchanged.
     */
    private static final String escapePath(String str) {
        String result = str;
        if (result.indexOf(' ') >= 0)
            result = "\"" + result + "\"";
        return result;
    }
}
