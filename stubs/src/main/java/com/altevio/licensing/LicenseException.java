/*
 * Stand-in for the licence exception of the outside licensing library (not on Maven Central),
 * written from its caller embedded.LicenseManagement. Codes: 0 not found, 1 parse error,
 * 2 signature invalid, 3 null source, 4 other.
 */
package com.altevio.licensing;

public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static final short SIGNATURE_INVALID = 2;

    private final short code;

    public LicenseException(short code, String message) {
        super(message);
        this.code = code;
    }

    public short getCode() {
        return code;
    }
}
