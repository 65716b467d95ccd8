/*
 * Stand-in for the signed licence of the outside licensing library (not on Maven Central),
 * written from its caller embedded.LicenseManagement. It holds no key and accepts no licence:
 * reading any licence fails with the invalid-signature code, so local connections are refused.
 */
package com.altevio.licensing;

import org.xml.sax.InputSource;

public class License {

    public License(InputSource source) {
        throw refusal();
    }

    public FeatureCode getFeatureCode(String name) {
        throw refusal();
    }

    private static LicenseException refusal() {
        return new LicenseException(LicenseException.SIGNATURE_INVALID,
                "License signature invalid: this build carries no licence key.");
    }
}
