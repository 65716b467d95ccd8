/*
 * Builds the name by which a runtime configuration's package is addressed: a package part, then
 * "/", then the entry point, where either part may stand alone if the other is empty. For ordinary
 * versions the package part is a .djar file name, chosen by which file exists.
 */
package com.altevio.di.client.sdk.embedded.support.util;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.io.File;

public class RTCUtil {
    public static String specName(final RuntimeConfig rtc, final String pkgLocation) {
        final  String pkgName = rtc.getPackageName();
        final  String pkgVersion = rtc.getPackageVersion();
        final  String entryPoint = rtc.getEntryPoint();
        
        // For this special version value the package name is used as it is, with no .djar lookup.
        if (isDi9IsSdk(pkgVersion)) {
            if (pkgName == null || pkgName.length() == 0) {
                return entryPoint;
            }
            if (entryPoint == null || entryPoint.length() == 0) {
                return pkgName;
            }
            return pkgName + "/" + entryPoint;
        }
        if (pkgName == null || pkgName.length() == 0) {
            return entryPoint;
        }
        // check if djar exist with name form "-"
        String djarfn = buildDjarName(pkgName, pkgVersion, "-");
        // Tries the "-" form as given and then under pkgLocation, and only after that the "." form
        // in the same two places. If no candidate exists, the "-" form is kept. For example, name
        // "orders", version "1.2" and entry "main" give "orders-1.2.djar/main" unless only
        // "orders.1.2.djar" exists. The returned name never includes the pkgLocation prefix.
        File f = new File(djarfn);
        if (!f.exists()) {
            f = new File(pkgLocation, djarfn);
            if (!f.exists()) {
                // check if djar exist name form "."
                String ndjarfn = buildDjarName(pkgName, pkgVersion, ".");
                f = new File(ndjarfn);
                if (f.exists()) {
                    djarfn = ndjarfn;
                } else {
                    f = new File(pkgLocation, ndjarfn);
                    if (f.exists()) {
                        djarfn = ndjarfn;
                    }
                }
            }
        }
        if (entryPoint == null || entryPoint.length() == 0) {
            return djarfn;
        }
        return djarfn + "/" + entryPoint;
    }        
   
    /**
     * A null or empty version is left out, so "orders" gives "orders.djar".
     */
    private static String buildDjarName(String pkgName, String pkgVersion, String sep) {
        String djarfn = pkgName;
        if (pkgVersion != null && pkgVersion.length() != 0) {
            djarfn = djarfn + sep + pkgVersion;
        }
        djarfn = djarfn + ".djar";
        return djarfn;
    }

    public static boolean isDi9IsSdk(final String pkgVersion) {
        return "pvsw_di9_issdk".equals(pkgVersion);
    }
}
