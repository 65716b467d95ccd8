/*
 * Builds a path-like name for a runtime configuration from its package name, package version and
 * entry point, using a different layout when the version equals a fixed marker string.
 */
package com.altevio.di.client.sdk.embedded.support.util;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

public class RTCUtil {
    public static String specName(RuntimeConfig rtc) {
        String pkgName = rtc.getPackageName();
        String pkgVersion = rtc.getPackageVersion();
        String entryPoint = rtc.getEntryPoint();
        if (isDi9IsSdk(pkgVersion)) {
            if (pkgName == null || pkgName.length() == 0) {
                // A blank package name returns the entry point unchanged, which may itself be null
                // or empty.
                return entryPoint;
            }
            if (entryPoint == null || entryPoint.length() == 0) {
                return pkgName;
            }
            // In the marker case, "orders" and "main" give "orders/main", and the version is left
            // out.
            return pkgName + "/" + entryPoint;
        } else {
            if (pkgName == null || pkgName.length() == 0) {
                return entryPoint;
            }
            // Otherwise the package becomes a .djar name: "orders", version "2" and entry "main"
            // give "orders-2.djar/main", and with no version the result is "orders.djar/main".
            String djarfn = pkgName;
            if (pkgVersion != null && pkgVersion.length() != 0) {
                djarfn = djarfn + "-" + pkgVersion;
            }
            djarfn = djarfn + ".djar";
            if (entryPoint == null || entryPoint.length() == 0) {
                return djarfn;
            }
            return djarfn + "/" + entryPoint;
        }
    }

    public static boolean isDi9IsSdk(String pkgVersion) {
        // Calling equals on the literal makes a null version return false instead of throwing.
        return "pvsw_di9_issdk".equals(pkgVersion);
    }
}
