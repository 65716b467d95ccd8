package com.altevio.di.client.sdk;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.embedded.LicenseManagement;
import com.altevio.di.client.sdk.embedded.LocalConnectionImpl;

import java.util.Properties;

/**
 * ConnectionFactory
 *
 * Abstract away the differences between connecting to a remote Management server and using the
 * local execution engine.
 */
public class ConnectionFactory
{
	// The constants for possible property names
    public static final String SERVER = "com.altevio.di.client.sdk.server";
    /**
     * Property names read by makeLocalConnection and passed whole to LocalConnectionImpl; values
     * are kept as strings in the shared Properties object.
     */
    public static final String USERNAME = "com.altevio.di.client.sdk.username";
    public static final String PASSWORD = "com.altevio.di.client.sdk.password";
    public static final String TRUSTSTORE = "com.altevio.di.client.sdk.truststore";
    public static final String TRUSTSTOREPWD = "com.altevio.di.client.sdk.truststorepwd";
    public static final String AUTHENTICATIONSCHEME = "com.altevio.di.client.sdk.authenticationscheme";
    public static final String CONNECTIONTYPE = "com.altevio.di.client.sdk.connectiontype";
    public static final String SHAREDCONNECTION = "com.altevio.di.client.sdk.sharedconnection";
    public static final String PACKAGELOCATION = "com.altevio.di.client.sdk.packagelocation";
    public static final String LOCAL_WORK_DIRECTORY = "com.altevio.di.client.sdk.localworkdirectory";
	public static final String INI_FILE_PATH = "com.altevio.di.client.sdk.inifilepath";
    public static final String LOCAL_ENGINE_INSTALL_PATH = "com.altevio.di.client.sdk.localengineinstallpath";
    public static final String LOCAL_ENGINE_LISTENER_PORT = "com.altevio.di.client.sdk.localenginelistenerport";
    public static final String LOCAL_ENGINE_REMOTE_JVM_ARGS = "com.altevio.di.client.sdk.localengineremotejvmargs";
    public static final String LOCAL_ENGINE_EXECUTABLE_NAME = "com.altevio.di.client.sdk.localengineexecutablename";
    public static final String SERVER_LOG_LEVEL = "com.altevio.di.client.sdk.serverloglevel";
    public static final String SERVER_LOG_SIZE = "com.altevio.di.client.sdk.serverlogsize";
    public static final String MACROSETS_FILE = "macrosetsFile";
    // Option to allow the local engine to run any executable
    public static final String LOCAL_ENGINE_ALLOW_ALL_EXECUTABLES = "com.altevio.di.client.sdk.allowAllExecutables";
    // The executable white list
	public static final String LOCAL_ENGINE_EXECUTABLE_WHITE_LIST = "com.altevio.di.client.sdk.executableWhiteList";
	// Do not unload the engine after a transformation execution.
	public static final String DONT_UNLOAD_AFTER_EXECUTION = "com.altevio.di.client.sdk.dontunloadexecution";

	/**
	 * Only local execution is supported; this method always fails.
	 * 
     * @return never returns normally
     * @throws SDKException always
     * @deprecated use createLocalConnection.
     */
	@Deprecated
	public ExecutionConnection createExecutionConnection() throws SDKException
	{
		throw new SDKException("Only local execution is supported, use createLocalConnection");
	}
	
	/**
     * Create a LocalConnection object
     * @return A constructed ExecutionConnection instance
     * @throws CreateConnectionFailedException
     */
	public ExecutionConnection createLocalConnection() throws SDKException
	{
		return makeLocalConnection();
	}
	
	private LocalConnectionImpl makeLocalConnection() throws SDKException 
	{
		LocalConnectionImpl connection = null;
		
		// CONNECTIONTYPE is required even though only LOCAL can succeed; without it no connection
		// is attempted and no licensed instance is taken.
		if ( !properties.containsKey( ConnectionFactory.CONNECTIONTYPE ) )
		{
			throw new SDKException("Must define property " + ConnectionFactory.CONNECTIONTYPE);
		}

		// Be forgiving about the connection type setting code
		connectionType = ConnectionType.fromString( (String) properties.get( ConnectionFactory.CONNECTIONTYPE ) );
		
		// INI_FILE_PATH is derived only when absent, so an explicit setting always wins. For
		// example an install path of "/opt/engine" yields "/opt/engine/cosmos.ini". The derived
		// value is written back into the caller's properties and stays there for later calls.
		if(!properties.containsKey(INI_FILE_PATH)) {
			if(properties.containsKey(LOCAL_ENGINE_INSTALL_PATH)) {
				properties.put(INI_FILE_PATH, properties.get(LOCAL_ENGINE_INSTALL_PATH) + "/cosmos.ini");
			}
		}
		
		switch ( connectionType )
		{
		case REMOTE:
			throw new SDKException("Cannot use local connection for deployment");
		case LOCAL:
			// Licensed instances are refreshed from the ini file before a slot is claimed, so the
			// limit checked next reflects that file.
			LicenseManagement.instance().updateLicensedInstances(properties.getProperty(INI_FILE_PATH));
			// A slot is claimed before the connection is built; if the LocalConnectionImpl
			// constructor throws, the slot claimed here is not released by this method.
			if(!LicenseManagement.instance().addLicensedInstance()) {
				throw new CreateConnectionFailedException("Maximum number of engine instances reached [" + 
						LicenseManagement.instance().getMaxEngineInstanceCount() + "]");
			}
			connection = new LocalConnectionImpl( properties );
			break;
		case UNKNOWN :
			throw new SDKException( "Unknown connection type " + properties.getProperty( ConnectionFactory.CONNECTIONTYPE ) );
		}
		// Finally, with the connection assembled, return it to the caller
		return connection;
	}
	
	/**
	 * Builds a local connection and immediately loads the runtime configuration into it as a Task.
	 * Failures from populate or load propagate after the licensed slot has been taken.
	 */
	public ExecutionConnection createLocalConnection( RuntimeConfig runtimeConfig ) throws SDKException
	{
		LocalConnectionImpl connection = makeLocalConnection();
		Task task = new Task();
		task.populate( runtimeConfig );
		connection.load( task );
		return connection;
	}
	
	/**
	 * Associate properties that will serve to satisfy required properties needed for the 
	 * creation of the local or remote connection
     * @param name  Property name
     * @param value Property value
	 */
	public void setProperty ( String name, String value )
	{
		// Writes into whichever Properties object is current, including one handed in through
		// setProperties.
		properties.put( name, value );
	}
	
	/** Return the value of a property from the current collection of properties. 
     * @param name  Property name
     * @return Property value
	 */
	public String getProperty ( String name )
	{
		return (String) properties.get( name );
	}
	
	/**
	 * Set all of the connection properties using a Properties object provided by the caller.
	 * If a Properties object is provided, then any properties set using setProperty() will be lost.
	 * 
	 * @param listP A Properties object containing all of the properties required to create a connection.
	 */
	public void setProperties ( Properties listP )
	{
		// Replaces the object rather than copying it, so later changes by the caller or by
		// makeLocalConnection are seen on both sides.
		this.properties = listP;
	}
	
	/**
	 * Get all of the connection properties in a Properties object.  This method is useful for a caller that
     * wants to read all the connection properties from a properties file and pass the entire set of properties
     * to setProperties().
     * @return Properties  A Properties instance
	 */
	public Properties getProperties()
	{
		return properties;
	}
	
    /** Connection properties */
    Properties properties = new Properties();
	/*
	 * The connectionType indicates how to create the connection.
	 * For a local connection to a deployed transformation, its value must be ConnectionType.LOCAL
	 */
	private ConnectionType connectionType = ConnectionType.UNKNOWN;
}
