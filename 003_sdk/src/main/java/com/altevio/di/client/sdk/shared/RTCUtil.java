package com.altevio.di.client.sdk.shared;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.io.File;

/**
 * Utility methods useful for the RuntimeConfig.
 */
public class RTCUtil
{
	/**
	 * Method to identify the specific project run by the given RuntimeConfig.
	 * @param rtc - RuntimeConfig that identifies the project run.
	 * @param pkgLocation - full path to folder from which DJARs are resolved.
	 * @return - String representing the full path.
	 */
	public static String specName(RuntimeConfig rtc, String pkgLocation) {
		// Builds the spec path for the project run by the RuntimeConfig; it can return null when
		// both the package name and the entry point are missing.
		String pkgName = rtc.getPackageName();
		String pkgVersion = rtc.getPackageVersion();
		String entryPoint = rtc.getEntryPoint();
		if (isDi9IsSdk(pkgVersion)) {
			// For isSdk the full path name = RTC.packageName/RTC.entryPoint
			if (pkgName != null && pkgName.length() != 0) {
				if (entryPoint != null && entryPoint.length() != 0) {
					return pkgName + "/" + entryPoint;
				} else {
					return pkgName;
				}
			} else {
				return entryPoint;
			}
		} else {
			// For project, the full path name is like this:
			// RTC.packageName-RTC.packageVersion.djar/RTC.entryPoint
			// The DJAR is looked up in the current path and in pkgLocation.
			if (pkgName != null && pkgName.length() != 0) {
				// The name built with "-" is tried first, for example "pkg-1.0.djar", in the
				// working directory and then in pkgLocation.
				String djarfn = buildDjarName(pkgName, pkgVersion, "-");
				if (new File(djarfn).exists() == false 
					&& new File(pkgLocation, djarfn).exists() == false) {
					// Check for alternate name separator '.'.
					String ndjarfn = buildDjarName(pkgName, pkgVersion, ".");
					if (new File(ndjarfn).exists() == true
						|| new File(pkgLocation, ndjarfn).exists() == true) {
						djarfn = ndjarfn;
					}
				}
				if (entryPoint != null && entryPoint.length() != 0) {
					// The result is relative, not joined with pkgLocation, even when the DJAR was
					// found there.
					return djarfn + "/" + entryPoint;
				} else {
					return djarfn;
				}
			} else {
				return entryPoint;
			}
		}
	}

	/**
	 * Method to build the name of the specified DJAR.
	 * @param pkgName - djar package name.
	 * @param pkgVersion - djar package version.
	 * @param sep - name segment separator character.
	 * @return - String representing the DJAR file name.
	 */
	private static String buildDjarName(String pkgName, String pkgVersion, String sep) {
		// With no version the name is just the package name plus the extension, for example
		// "pkg.djar".
		String djarfn = pkgName;
		if (pkgVersion != null && pkgVersion.length() != 0) {
			djarfn += sep + pkgVersion;
		}
		djarfn += ConstDefs.FILE_EXT_DJAR;
		
		return djarfn;
	}

	/**
	 * Method to determine if the indicator for DI9-ISSDK has been set.
	 * @param pkgVersion - djar package version.
	 * @return - boolean indicating if the indicator has been set.
	 */
	public static boolean isDi9IsSdk(String pkgVersion) {
		// A null version gives false, because equals is called on the constant.
		return ConstDefs.DI9_ISSDK_INDICATOR.equals(pkgVersion);
	}
}
