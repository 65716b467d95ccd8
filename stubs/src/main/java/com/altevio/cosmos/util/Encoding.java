/*
 * Stand-in for the encoding table of the outside cosmos library (not on Maven Central), written
 * from its callers in the SDK. It holds a small table of real charsets: the java.io name, the
 * java.nio name and the IBM CCSID are the real ones; the cosmos, RiFL and text names are the nio
 * name, and the cosmos value is the row number. Lookups answer null for anything not in the table.
 */
package com.altevio.cosmos.util;

import java.nio.charset.Charset;
import java.util.List;

public final class Encoding {

    public static final Encoding UTF8 = new Encoding(1, "UTF8", "UTF-8", 1208, "Unicode UTF-8");
    public static final Encoding ASCII = new Encoding(2, "ASCII", "US-ASCII", 367, "US ASCII");
    public static final Encoding ISO8859_1 = new Encoding(3, "ISO8859_1", "ISO-8859-1", 819, "ISO Latin-1");
    public static final Encoding CP1252 = new Encoding(4, "Cp1252", "windows-1252", 1252, "Windows Latin-1");
    public static final Encoding UTF16BE = new Encoding(5, "UnicodeBigUnmarked", "UTF-16BE", 1200, "Unicode UTF-16, big endian");
    public static final Encoding UTF16LE = new Encoding(6, "UnicodeLittleUnmarked", "UTF-16LE", 1202, "Unicode UTF-16, little endian");
    public static final Encoding CP037 = new Encoding(7, "Cp037", "IBM037", 37, "EBCDIC US/Canada");
    public static final Encoding SJIS = new Encoding(8, "SJIS", "Shift_JIS", 943, "Japanese Shift-JIS");

    private static final List<Encoding> TABLE = List.of(UTF8, ASCII, ISO8859_1, CP1252, UTF16BE, UTF16LE, CP037, SJIS);

    private final int cosmosValue;
    private final String javaName;
    private final String nioName;
    private final int ibmCCSID;
    private final String description;

    private Encoding(int cosmosValue, String javaName, String nioName, int ibmCCSID, String description) {
        this.cosmosValue = cosmosValue;
        this.javaName = javaName;
        this.nioName = nioName;
        this.ibmCCSID = ibmCCSID;
        this.description = description;
    }

    public static Encoding getByJavaName(String name) {
        for (Encoding e : TABLE)
            if (e.javaName.equalsIgnoreCase(name))
                return e;
        return null;
    }

    public static Encoding getByNioName(String name) {
        for (Encoding e : TABLE)
            if (e.nioName.equalsIgnoreCase(name))
                return e;
        return null;
    }

    public static Encoding getByCosmosName(String name) {
        for (Encoding e : TABLE)
            if (e.getCosmosName().equalsIgnoreCase(name))
                return e;
        return null;
    }

    public static Encoding getByRiFLName(String name) {
        for (Encoding e : TABLE)
            if (e.getRiFLName().equalsIgnoreCase(name))
                return e;
        return null;
    }

    public static Encoding getByCosmosValue(int value) {
        for (Encoding e : TABLE)
            if (e.cosmosValue == value)
                return e;
        return null;
    }

    public static Encoding getByIbmCCSID(int ccsid) {
        for (Encoding e : TABLE)
            if (e.ibmCCSID == ccsid)
                return e;
        return null;
    }

    /**
     * Any name of the table, or any alias the JVM knows for one of its charsets ("utf8", "latin1").
     */
    public static Encoding getByName(String name) {
        if (name == null)
            return null;
        Encoding e = getByNioName(name);
        if (e == null)
            e = getByJavaName(name);
        if (e == null) {
            try {
                if (Charset.isSupported(name))
                    e = getByNioName(Charset.forName(name).name());
            } catch (IllegalArgumentException ex) {
                // not a legal charset name
            }
        }
        return e;
    }

    public String getJavaName() {
        return javaName;
    }

    public String getNioName() {
        return nioName;
    }

    public String getCosmosName() {
        return nioName;
    }

    public int getCosmosValue() {
        return cosmosValue;
    }

    public String getRiFLName() {
        return nioName;
    }

    public int getIbmCCSID() {
        return ibmCCSID;
    }

    public String getTextName() {
        return nioName;
    }

    public String getDescription() {
        return description;
    }
}
