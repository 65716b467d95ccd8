package com.altevio.di.client.sdk.shared;

import com.altevio.di.common.secureHttp.ConnectException;

/**
 * Defines an object which connects to a remote host, providing the object's connection settings, and the (synchronous) action
 * to connect to the remote host.
 */
public interface RemotelyConnectable {

	/**
	 * Sets the connection.
	 *
	 * @param conn the new connection
	 */
	public void setConnection(Connection conn);
	
	/**
	 * Gets the connection.
	 *
	 * @return the connection
	 */
	public Connection getConnection();
	
	/**
	 * Connect to the remote host.
	 *
	 * @return true, if successful
	 *
	 * @throws ConnectException
	 *             the connect exception
	 */
	public boolean connect() throws ConnectException;
	
	
	/**
	 * Checks if is connected.
	 *
	 * @return true, if is connected
	 */
	public boolean isConnected();
	
	
}
