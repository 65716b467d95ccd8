package com.altevio.di.common.secureHttp;

/**
 * The user name and password a connection signs in with.
 */
public class DiCredentials {

	private final String username;
	private final String password;

	/**
	 * Either value may be null; Service turns a null user name into an empty one and passes the
	 * password on as given.
	 */
	public DiCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
