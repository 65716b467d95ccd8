/*
 * Joins file paths into one string separated by File.pathSeparatorChar, the form used for
 * classpaths. File inputs become absolute paths by default, or getPath values when asked. Arrays,
 * collections and character sequences all pass through the CharSequence-array version, which
 * quotes each entry that contains a space. For every input form, null gives null, empty gives "",
 * and a single entry is returned as it is, without quoting.
 */
package com.altevio.di.client.sdk.embedded.util;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class FileUtil {

    private FileUtil() {
    }

    public static String pathList(File... entries) {
        return pathList(true,entries);
    }

    public static String pathList(boolean useAbsolutePaths, File... entries) {
        if (entries == null) return null;
        if (entries.length == 0) return "";
        // A single entry is returned here and never passes through escapePath, so it is never
        // quoted.
        if (entries.length == 1) return getPath(useAbsolutePaths,entries[0]);

        String[] paths = new String[entries.length];
        for (int i = 0; i < entries.length; ++i) {
            paths[i] = getPath(useAbsolutePaths,entries[i]);
        }
        return pathList(paths);
    }

    public static String pathList(Collection<? extends File> entries) {
        return pathList(true,entries);
    }

    public static String pathList(boolean useAbsolutePaths, Collection<? extends File> entries) {
        if (entries == null) return null;
        if (entries.isEmpty()) return "";
        if (entries.size() == 1) return getPath(useAbsolutePaths,getFirst(entries));

        return pathList(useAbsolutePaths,entries.toArray(new File[entries.size()]));
    }

    public static String pathList(CharSequence... entries) {
        if (entries == null) return null;
        if (entries.length == 0) return "";
        if (entries.length == 1) return entries[0].toString();

        // Estimates the capacity from the average length of the first two entries, with a floor of
        // 8. For example, lengths 10 and 20 with three entries give 15 * 3 = 45 characters.
        int sizeEst = Math.max(8,(entries[0].length() + entries[1].length())/2);
        StringBuilder build = new StringBuilder(sizeEst * entries.length);
        for (int i = 0; i < entries.length; ++i) {
            build.append(escapePath(entries[i].toString()));
            // A separator goes between entries but not after the last, giving "a:b" on Unix and
            // "a;b" on Windows.
            if (i != entries.length - 1) {
                build.append(File.pathSeparatorChar);
            }
        }
        return build.toString();
    }

    /**
     * Applies the same null, empty and single-entry rules to a collection, then converts it to an
     * array for the joining version.
     */
    public static String pathListt(Collection<? extends CharSequence> entries) {
        if (entries == null) return null;
        if (entries.isEmpty()) return "";
        if (entries.size() == 1) return getFirst(entries).toString();

        return pathList(entries.toArray(new CharSequence[entries.size()]));
    }

    private static final String getPath(boolean useAbsolutePaths, File file) {
        return useAbsolutePaths ? file.getAbsolutePath() : file.getPath();
    }

    /**
     * Returns the collection's first element from its iterator. Callers check first that the
     * collection is not empty.
     */
    @SuppressWarnings("unchecked")
    private static final <T>T getFirst(Collection<T> coll) {
        if (coll instanceof List<?>) {
            ((List<T>)coll).get(0);
        }
        return coll.iterator().next();
    }

    /**
     * Wraps the path in double quotes only when it contains a space. For example, "/opt/my lib"
     * becomes "\"/opt/my lib\"". Tabs and existing quotes are left as they are.
     */
    private static final String escapePath(String path) {
        String s = path;
        if (s.indexOf(' ') >= 0) {
            s = '"'+s+'"';
        }
        return s;
    }

}
