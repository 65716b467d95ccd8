package com.altevio.di.client.sdk.shared;

import com.altevio.di.common.secureHttp.AuthenticationScheme;
import com.altevio.di.common.secureHttp.ConnectException;
import com.altevio.di.common.secureHttp.DiCredentials;

import java.net.MalformedURLException;
import java.net.URL;

public final class ConnectionImpl implements Connection {
		
	/**
	 * Server, credentials, truststore and connection state belong to each instance.
	 */
	private URL server = null;
	private DiCredentials credentials;
	private boolean connected = false;
	private String diTruststore = "";
	private String diTruststorePwd = "";
	private AuthenticationScheme authenticationScheme = AuthenticationScheme.UNKNOWN; 
	
	
	public static Connection createInstance() {
		return new ConnectionImpl();
	}
	
	private ConnectionImpl() {
		
	}
		
	/**
	 * Requires credentials; no server contact happens, it only flags the connection as connected.
	 */
	public boolean connect() throws ConnectException //TODO: validate if thread safe by setting credentials to local variable/attribute
	{
		//TODO: check credentials and authorize with server.	For now return true.
		if (credentials == null)
		{
			// Error 
			throw new ConnectException("Error getting credentials");
		} 
		
		if (connected)
		{
			// looks like we are already connected - so return true
			return true;
		} 
		
		//TODO: check server url to retrieve service metadata version (for now use the overridden credentials)
		connected = true;
		return connected;
		
	}
	
	/**
	 * connect and setCredentials share the credentials field; the name used here only shadows it
	 * locally.
	 */
	public boolean connect(String username, String password) throws ConnectException
	{
		DiCredentials credentials = new DiCredentials(username, password);
		disconnect();
		this.setCredentials(credentials);
		
		// Disconnecting first keeps setCredentials from reconnecting, so this throw is not
		// reached by a connection that was already connected.
		if (connected)
		{
			// connected should be false because we have just reset the credentials
			throw new ConnectException("Failed to disconnect when setting new credentials");
		} 
		
		//TODO: check server url to retrieve service metadata version
		connected = true;
		return connected;
	}
	
	public void disconnect() //Need to initialize private data / reset / close service / etc. - based on final implementation 
	{
		//TODO: decide on any to do here...
		if (connected == true) {
			credentials = null;
			connected = false;
		}
	}
	
	public boolean setCredentials(DiCredentials creds) throws ConnectException	{
		boolean wasconnected = connected;
		// Disconnect first so the old credentials are dropped before the new ones are stored.
		disconnect();
		credentials = creds;
		// Restores the earlier connected state; null creds clear the credentials and leave it
		// disconnected.
		if (wasconnected && creds != null) {
			connect();
		}
		return connected;
	}
	
	public boolean setCredentials(String username, String password) throws ConnectException {
		return this.setCredentials(new DiCredentials(username, password));
	}
	
	public DiCredentials getCredentials(){
		return credentials;
	}
	
	public URL getServer(){
		return server;
	}
	
	public void setServer(String svr) throws ConnectException {
		try {
			server = new URL(svr);
		}
		catch (MalformedURLException ex) {
			// A bad URL leaves no server set rather than the previous one.
			server = null;
			throw new ConnectException("Error setting server: "+ex.getMessage(),ex);
		}
	}
	
	public void setTruststore(String truststore) {
		diTruststore = truststore;
	}
	
	public void setTruststorePwd(String pwd) {
		diTruststorePwd = pwd;
	}
	
	public String getTruststore() {
		return diTruststore;
	}
	
	public String getTruststorePwd() {
		return diTruststorePwd;
	}
	
	
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void setAuthenticationScheme(AuthenticationScheme scheme) {
		this.authenticationScheme = scheme;
	}

	@Override
	public void setAuthenticationScheme(String scheme) {
		this.authenticationScheme = AuthenticationScheme.fromString(scheme);
	}

	@Override
	public AuthenticationScheme getAuthenticationScheme() {
		return authenticationScheme;
	}

	@Override
	public boolean equals(Connection connection)
	{
		if (connection == null)
		{
			return false;
		}			
		// Only fields the argument has set are compared; null on the argument's side matches
		// anything, so a.equals(b) and b.equals(a) can differ.
		if (connection.getServer() != null)
		{
			if (this.getServer() == null)
			{
				return false;
			}
			else if (!connection.getServer().equals(this.getServer()))
			{
				return false;
			}
		}
		if (connection.getCredentials() != null)
		{
			if (this.getCredentials() == null)
			{
				return false;
			}
		}
		// Reached only after the check above proved this side's credentials are non-null.
		if (connection.getCredentials() != null && connection.getCredentials().getUsername() != null)
		{
			if (this.getCredentials().getUsername() == null)
			{
				return false;
			}
			else if (!connection.getCredentials().getUsername().equals(this.getCredentials().getUsername()))
			{
				return false;
			}
		}
		if (connection.getCredentials() != null && connection.getCredentials().getPassword() != null)
		{
			if (this.getCredentials().getPassword() == null)
			{
				return false;
			}
			else if (!connection.getCredentials().getPassword().equals(this.getCredentials().getPassword()))
			{
				return false;
			}
		}
		if (connection.getTruststore() != null)
		{
			if (this.getTruststore() == null)
			{
				return false;
			}
			else if (!connection.getTruststore().equals(this.getTruststore()))
			{
				return false;
			}
		}
		if (connection.getTruststorePwd() != null)
		{
			if (this.getTruststorePwd() == null)
			{
				return false;
			}
			else if (!connection.getTruststorePwd().equals(this.getTruststorePwd()))
			{
				return false;
			}
		}
		
		if (connection.getAuthenticationScheme() != null)
		{
			if (this.getAuthenticationScheme() == null)
			{
				return false;
			}
			else if (!connection.getAuthenticationScheme().equals(this.getAuthenticationScheme()))
			{
				return false;
			}
		}
		
		return true;
	}

	
}
