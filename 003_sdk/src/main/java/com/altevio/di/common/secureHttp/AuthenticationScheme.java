package com.altevio.di.common.secureHttp;

import org.apache.http.client.config.AuthSchemes;

/**
 * The HTTP authentication scheme a service signs in with. UNKNOWN leaves the choice to the
 * server's challenge.
 */
public enum AuthenticationScheme {
	/**
	 * The null HTTP name means Service sets no preferred scheme, so the server's challenge
	 * decides.
	 */
	UNKNOWN(null),
	BASIC(AuthSchemes.BASIC),
	DIGEST(AuthSchemes.DIGEST),
	NTLM(AuthSchemes.NTLM);

	private final String httpName;

	private AuthenticationScheme(String httpName) {
		this.httpName = httpName;
	}

	/**
	 * The scheme's name in HTTP headers, or null for UNKNOWN.
	 */
	String getHttpName() {
		return httpName;
	}

	/**
	 * Matches the constant name or the HTTP name, ignoring case and surrounding blanks; null, an
	 * empty text or any other name gives UNKNOWN.
	 */
	public static AuthenticationScheme fromString(String scheme) {
		if (scheme == null) {
			return UNKNOWN;
		}
		String s = scheme.trim();
		for (AuthenticationScheme as : values()) {
			// The null check keeps UNKNOWN from matching on its HTTP name, though the text
			// "unknown" still matches it by constant name.
			if (as.name().equalsIgnoreCase(s) || (as.httpName != null && as.httpName.equalsIgnoreCase(s))) {
				return as;
			}
		}
		return UNKNOWN;
	}
}
