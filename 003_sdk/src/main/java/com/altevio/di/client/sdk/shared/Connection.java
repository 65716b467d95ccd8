package com.altevio.di.client.sdk.shared;

import com.altevio.di.common.secureHttp.AuthenticationScheme;
import com.altevio.di.common.secureHttp.ConnectException;
import com.altevio.di.common.secureHttp.DiCredentials;

import java.net.URL;

/**
 * Client connection settings and authentication state for talking to the DI server.
 */
public interface Connection {
	
	/*
	 * This method provides a means of authenticating the user/job.
	 * 
	 * Once completed user is now authenticated with di vault.   This call must complete successfully before any service can be executed. 
	 * @return - Whether or not connection was successfully
	 */
	public boolean connect() throws ConnectException;
	
	
		
	/*
	 * This method provides a means of resetting the credentials for the local user/job.
	 * 
	 * Once completed user is now authenticated with di vault.   This call must complete successfully before any service can be executed. 
	 * @return - Whether or not connection was successfully
	 */
	public boolean connect(String username, String password) throws ConnectException;
	
	
	/*
	 * This method clears the connection attributes and the credentials for the local user/job.
	 * 
	 */
	public void disconnect();
	
	
			
	/*
	 * This method provides a means of resetting the credentials for the local user/job.
	 * @param creds contains the userid and password of the user's connection attempt, use null to clear the credentials
	 * @return - Whether or not connection was successfully
	 */
	public boolean setCredentials(DiCredentials creds) throws ConnectException;
	
	
	/*
	 * This method provides a means of resetting the credentials for the local user/job.    Once completed user is now authenticated with di vault.   This call must complete successfully before any service can be executed. 
	 * @param username contains the userid
	 * @param password contains credentials 
	 * @return - Whether or not connection was successfully
	 */
	public boolean setCredentials(String username, String password) throws ConnectException;
	
	/*
	 * This method provides the credentials for the local user/job.
	 * @return - the DiCredentials object containing the username and password.  This may be null if it wasn't set.
	 */
	public DiCredentials getCredentials();
	
	/*
	 * This method provides the di server for the local user/job.
	 * @return - the URL containing the path to the server
	 */
	public URL getServer();

	/*
	 * This method provides a means of resetting the URL of the target server for the local user/job.
	 * @param svr contains the URL of the the di server for the client
	 */
	public void setServer(String svr) throws ConnectException;
	
/*
	 * This method allows setting the path for the truststore
	 * 
	 *  
	 * @param truststore contains the path to the truststore.
	 */
	public void setTruststore(String truststore);
	
	/*
	 * This method allows setting the password for accessing the truststore
	 * 
	 * @param pwd contains the password for the truststore.
	 */
	public void setTruststorePwd(String pwd);
	
	/*
	 * This method allows getting the path for the truststore
	 * @return - the path to the truststore.  This may be null if the truststore wasn't set for the connection
	 */
	public String getTruststore();
	
	/*
	 * This method allows getting the password for accessing the truststore
	 * @return - the password for the truststore.  This may be null if the truststore password wasn't set for the connection
	 */
	public String getTruststorePwd();
	
	
	/**
	 * This method checks to see if the connection has ever been established.
	 * 
	 * Important: This means that a connection was established via a connection call
	 * in the past, and allows for creation an execution of services
	 * 
	 * @return - Whether or not connection was ever established
	 */
	public boolean isConnected();
	
	/**
	 * This method sets the authentication scheme to be used when performing the connection
	 * @param scheme -  the authentication scheme to be used
	 */
	public void setAuthenticationScheme(AuthenticationScheme scheme);
		
	/**
	 * This method sets the authentication scheme to be used when performing the connection
	 * @param scheme -  the authentication scheme to be used which should translate into AuthenticationScheme
	 */
	public void setAuthenticationScheme(String scheme);
	
	/**
	 * This method gets the authentication scheme to be used when performing the connection
	 * @return AuthenticationScheme -  the authentication scheme that will be used when connecting
	 */
	public AuthenticationScheme getAuthenticationScheme();

	
	/**
	 * This method compares the connection passed in to know if is equal to this connection
	 * @return boolean -  true if connections are equal, false otherwise.
	 */
	public boolean equals(Connection connection);

}
