/*
 * Builds SDK connections from one Properties map that callers fill through setProperty or
 * setProperties before calling a create method. Each create method reads CONNECTIONTYPE and
 * rejects the types it cannot serve with an SDKException. For REMOTE it builds the implementation,
 * lets populateRemoteConnection swap in a shared Connection, and then connects. Local connections
 * must first claim an instance slot from LicenseManagement before one is built. The properties map
 * and the recorded shared Connection persist across calls, so later connections see earlier
 * changes.
 */
package com.altevio.di.client.sdk;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.deployment.DeploymentConnectionImpl;
import com.altevio.di.client.sdk.embedded.LocalConnectionImpl;
import com.altevio.di.client.sdk.embedded.LicenseManagement;
import com.altevio.di.client.sdk.execution.ExecutionConnectionImpl;
import com.altevio.di.client.sdk.shared.Connection;
import com.altevio.di.client.sdk.shared.RemotelyConnectable;

import java.util.Properties;

public class ConnectionFactory {

    //Property keys for the sdk
    public static final String SERVER = "com.altevio.di.client.sdk.server";
    public static final String USERNAME = "com.altevio.di.client.sdk.username";
    public static final String PASSWORD = "com.altevio.di.client.sdk.password";
    public static final String TRUSTSTORE = "com.altevio.di.client.sdk.truststore";
    public static final String TRUSTSTOREPWD = "com.altevio.di.client.sdk.truststorepwd";
    public static final String AUTHENTICATIONSCHEME = "com.altevio.di.client.sdk.authenticationscheme";
    public static final String CONNECTIONTYPE = "com.altevio.di.client.sdk.connectiontype";
    /**
     * Only the text true, in any letter case, turns on sharing in populateRemoteConnection; any
     * other value, or no value, leaves it off.
     */
    public static final String SHAREDCONNECTION = "com.altevio.di.client.sdk.sharedconnection";
    public static final String PACKAGELOCATION = "com.altevio.di.client.sdk.packagelocation";
    public static final String LOCAL_WORK_DIRECTORY = "com.altevio.di.client.sdk.localworkdirectory";
    public static final String INI_FILE_PATH = "com.altevio.di.client.sdk.inifilepath"; 
    /**
     * When INI_FILE_PATH is unset, makeLocalConnection derives it from this path.
     */
    public static final String LOCAL_ENGINE_INSTALL_PATH = "com.altevio.di.client.sdk.localengineinstallpath"; 
    public static final String LOCAL_ENGINE_LISTENER_PORT = "com.altevio.di.client.sdk.localenginelistenerport"; 
    public static final String LOCAL_ENGINE_REMOTE_JVM_ARGS = "com.altevio.di.client.sdk.localengineremotejvmargs"; 
    public static final String LOCAL_ENGINE_EXECUTABLE_NAME = "com.altevio.di.client.sdk.localengineexecutablename"; 
    public static final String SERVER_LOG_LEVEL = "com.altevio.di.client.sdk.serverloglevel";
    public static final String SERVER_LOG_SIZE = "com.altevio.di.client.sdk.serverlogsize";
    /**
     * Unlike the other keys, this one carries no package prefix.
     */
    public static final String MACROSETS_FILE = "macrosetsFile";
    public static final String LOCAL_ENGINE_ALLOW_ALL_EXECUTABLES = "com.altevio.di.client.sdk.allowAllExecutables";
    public static final String LOCAL_ENGINE_EXECUTABLE_WHITE_LIST = "com.altevio.di.client.sdk.executableWhiteList";  
    public static final String DONT_UNLOAD_AFTER_EXECUTION = "com.altevio.di.client.sdk.dontunloadexecution";

    /**
     * Package-private and read by every create method; setProperties replaces it with the caller's
     * own object rather than a copy.
     */
    Properties properties;
    /**
     * Last Connection recorded while sharing is on; it is null until the first shared remote
     * connection is populated.
     */
    private Connection sharedConnection;

    /**
     * Overwritten from CONNECTIONTYPE by each create call and starts as UNKNOWN.
     */
    private ConnectionType connectionType;


    public ConnectionFactory() {
        properties = new Properties();
        sharedConnection = null;
        connectionType = ConnectionType.UNKNOWN;
    }

    /**
     * Returns an executor connection using the properties set on the factory.
     */
    public ExecutionConnection createExecutionConnection() throws SDKException {
        ExecutionConnectionImpl executionConnection = null;
        // A missing key is reported here, before the value reaches ConnectionType parsing.
        if ( !properties.containsKey(CONNECTIONTYPE))
            throw new SDKException("Must define property " + CONNECTIONTYPE);
        connectionType = ConnectionType.fromString((String)properties.get(CONNECTIONTYPE));

        // Only REMOTE yields a connection; any type not listed falls to default, and the method
        // returns null.
        switch(connectionType) {
        case UNKNOWN:
        	throw new SDKException("Unknown connection type " + properties.getProperty(ConnectionFactory.CONNECTIONTYPE));
        case LOCAL:
        	throw new SDKException("Cannot use local connection for remote execution");
        case REMOTE:
        	executionConnection = new ExecutionConnectionImpl(properties);
        	// Sharing is resolved before connect, so a Connection swapped in from sharedConnection
        	// is the one that gets connected.
        	populateRemoteConnection(executionConnection);
        	
        	try {
				executionConnection.connect();
			} catch (Exception e) {
				// Any failure, checked or not, is wrapped with its cause kept, so callers only
				// handle SDKException.
				throw new SDKException("Connect exception: " + e.getMessage(), e);
			}
        	break;
        default:
        	break;
        }
        
        return executionConnection;
    }

    /**
     * Returns a local connection using the properties set on the factory.
     */
    public ExecutionConnection createLocalConnection() throws SDKException {
        // Returns the LocalConnectionImpl from makeLocalConnection through the ExecutionConnection
        // interface.
        return makeLocalConnection();
    }

    private LocalConnectionImpl makeLocalConnection() throws SDKException {
        LocalConnectionImpl localConnection = null;
        if ( !properties.containsKey(CONNECTIONTYPE))
            throw new SDKException("Must define property " + CONNECTIONTYPE);
        connectionType = ConnectionType.fromString((String)properties.get(CONNECTIONTYPE));
        // The ini path is derived inside the factory's own properties, so it stays set for later
        // calls. For example, an install path of /opt/engine gives /opt/engine/cosmos.ini. An
        // INI_FILE_PATH that is already set is never overwritten.
        if( !properties.containsKey(ConnectionFactory.INI_FILE_PATH) && 
        		properties.containsKey(LOCAL_ENGINE_INSTALL_PATH)) {
        	properties.put(ConnectionFactory.INI_FILE_PATH, 
        			properties.get(LOCAL_ENGINE_INSTALL_PATH) + "/cosmos.ini");
        }

        switch(connectionType) {
        case UNKNOWN:
        	throw new SDKException("Unknown connection type " + properties.getProperty(ConnectionFactory.CONNECTIONTYPE));
        case LOCAL:
        	// The licence count is refreshed from the ini file first, and then a slot is claimed;
        	// when addLicensedInstance returns false, no connection is built and the exception
        	// reports the maximum.
        	LicenseManagement.instance().updateLicensedInstances(properties.getProperty(ConnectionFactory.INI_FILE_PATH));
        	if ( !LicenseManagement.instance().addLicensedInstance() )
        		throw new CreateConnectionFailedException("Maximum number of engine instances reached [" + 
        				LicenseManagement.instance().getMaxEngineInstanceCount() + "]");
        	localConnection = new LocalConnectionImpl(properties);
        	break;
        case REMOTE:
        	throw new SDKException("Cannot use local connection for deployment");
        // Types not listed here return null.
        default:
        	break;
        }
        
        return localConnection;
    }

    /**
     * Returns a local connection using the properties
     * set on the factory, with the given runtime configuration loaded as a task.
     */
    public ExecutionConnection createLocalConnection(RuntimeConfig runtimeConfig) throws SDKException {
    	// Type and licence failures from makeLocalConnection surface before any task is built.
    	LocalConnectionImpl localConnection = makeLocalConnection();
    	Task task = new Task();
    	// The runtime configuration is copied into a new Task, which is loaded onto the fresh
    	// local connection before that connection is returned.
    	task.populate(runtimeConfig);
    	localConnection.load(task);
    	return localConnection;
    }

    /**
     * Returns a deployer connection using the properties
     * set on the factory.
     */
    public DeploymentConnection createDeploymentConnection() throws SDKException {
        DeploymentConnectionImpl deploymentConnection = null;
        if ( !properties.containsKey(CONNECTIONTYPE))
            throw new SDKException("Must define property " + CONNECTIONTYPE);
        connectionType = ConnectionType.fromString((String)properties.get(CONNECTIONTYPE));

        // Follows the same rules as createExecutionConnection: only REMOTE connects, and unlisted
        // types return null.
        switch(connectionType) {
        case UNKNOWN:
        	throw new SDKException("Unknown connection type " + properties.getProperty(ConnectionFactory.CONNECTIONTYPE));
        case LOCAL:
        	throw new SDKException("Cannot use local connection for deployment");
        case REMOTE:
        	deploymentConnection = new DeploymentConnectionImpl(properties);
        	populateRemoteConnection(deploymentConnection);
        	
        	try {
				deploymentConnection.connect();
			} catch (Exception e) {
				throw new SDKException("Connect exception: " + e.getMessage(), e);
			}
        	break;
        default:
        	break;
        }
        
        return deploymentConnection;
    }

    /**
     * Returns a scheduler connection using the properties
     * set on the factory.
     */
    public SchedulingConnection createSchedulingConnection() throws SDKException {
        ExecutionConnectionImpl schedulingConnection = null;
        if ( !properties.containsKey(CONNECTIONTYPE))
            throw new SDKException("Must define property " + CONNECTIONTYPE);
        connectionType = ConnectionType.fromString((String)properties.get(CONNECTIONTYPE));

        switch(connectionType) {
        case UNKNOWN:
        	throw new SDKException("Unknown connection type " + properties.getProperty(ConnectionFactory.CONNECTIONTYPE));
        case LOCAL:
        	throw new SDKException("Cannot use local connection for scheduling");
        case REMOTE:
        	// The execution implementation also serves as the scheduling connection, so scheduling
        	// shares its construction and connect path.
        	schedulingConnection = new ExecutionConnectionImpl(properties);
        	populateRemoteConnection(schedulingConnection);
        	
        	try {
				schedulingConnection.connect();
			} catch (Exception e) {
				throw new SDKException("Connect exception: " + e.getMessage(), e);
			}
        	break;
        default:
        	break;
        }
        return schedulingConnection;
    }

	/**
	 * With SHAREDCONNECTION true, a Connection equal to the recorded one is replaced by the
	 * recorded instance, so both callers hold one object; an unequal one becomes the new recorded
	 * instance. Without sharing, the connection gets its own Connection back unchanged.
	 */
	private void populateRemoteConnection(RemotelyConnectable remoteConnection) throws SDKException {
		Connection conn = remoteConnection.getConnection();
		if ( properties.containsKey(SHAREDCONNECTION) ) {
        	String shared = (String)properties.get(SHAREDCONNECTION);
        	if ( shared.equalsIgnoreCase("true") ) {
        		if ( conn.equals(sharedConnection) )
        			conn = sharedConnection;
        		else
        			sharedConnection = conn;
        	}
        }
      	remoteConnection.setConnection(conn);	
	}

    private void populateNewRemoteConnection(Connection conn) throws SDKException {
        String username = "";
        String password = "";
        
		try {
	        if ( properties.containsKey(SERVER))
	        	conn.setServer((String)properties.get(SERVER));
	        if ( properties.containsKey(USERNAME))
	        	username = (String)properties.get(USERNAME);
	        if ( properties.containsKey(PASSWORD))
	        	password = (String)properties.get(PASSWORD);
	        conn.setCredentials(username, password);
	        if ( properties.containsKey(AUTHENTICATIONSCHEME))
	        	conn.setAuthenticationScheme((String)properties.get(AUTHENTICATIONSCHEME));
	        if ( properties.containsKey(TRUSTSTORE))
	            conn.setTruststore((String)properties.get(TRUSTSTORE));
	        if ( properties.containsKey(TRUSTSTOREPWD))
	            conn.setTruststorePwd((String)properties.get(TRUSTSTOREPWD));
		} catch(Exception e) {
			throw new SDKException(e.getMessage(),e);
		}
	}

	/**
	 * Values go straight into the live map and affect only connections created afterwards.
	 */
	public void setProperty(String name, String value) {
		properties.put(name, value);
    }

    /**
     * The cast means a non-String value placed through getProperties raises ClassCastException.
     */
    public String getProperty(String name) {
        return (String)properties.get(name);
    }

    public void setProperties(Properties props) {
    	properties = props;
    }

    /**
     * Returns the live map, not a copy, so edits change later create calls.
     */
    public Properties getProperties() {
        return properties;
    }

}
