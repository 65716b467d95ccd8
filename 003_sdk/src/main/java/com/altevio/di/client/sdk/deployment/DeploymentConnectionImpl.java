package com.altevio.di.client.sdk.deployment;

import com.altevio.di.client.sdk.CreateConnectionFailedException;
import com.altevio.di.client.sdk.DeleteException;
import com.altevio.di.client.sdk.DeployException;
import com.altevio.di.client.sdk.DeploymentConnection;
import com.altevio.di.client.sdk.DeploymentInfo;
import com.altevio.di.client.sdk.RetrievalException;
import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.shared.Connection;
import com.altevio.di.client.sdk.shared.ConnectionImpl;
import com.altevio.di.client.sdk.shared.RemotelyConnectable;
import com.altevio.di.common.secureHttp.ConnectException;
import com.altevio.di.common.secureHttp.DiCredentials;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * The deployment service API facade.
 */
public class DeploymentConnectionImpl implements DeploymentConnection, RemotelyConnectable {
	
	private DeploymentService service = null;
	private boolean connected = false;
	private Connection connection = ConnectionImpl.createInstance();
	
	/**
	 * Creates the connection and applies the supplied properties to it.
	 */
	public DeploymentConnectionImpl(Properties props) throws CreateConnectionFailedException {
		// A null Properties object causes a NullPointerException, which populate() wraps and this
		// constructor rethrows as CreateConnectionFailedException.
		try {
			populate(props);
		} catch (SDKException e) {
			throw new CreateConnectionFailedException(
					"Failed to create DeploymentConnection",
					e);
		}
	}
	
	/**
	 * Set any class properties contained in the supplied Properties object
	 * 
	 * @param properties The Properties object
	 * @throws SDKException 
	 */
	private void populate(Properties properties) throws SDKException {
		Connection conn = this.getConnection();
		// Credentials are always set, even when both keys are absent; a missing username or
		// password becomes an empty string instead of keeping the connection's previous value.
		String username = "";
		String password = "";
		try {
			// Keys absent from the Properties object leave the matching setting on the connection
			// unchanged.
			if (properties.containsKey("com.altevio.di.client.sdk.server"))
				conn.setServer((String)properties.get("com.altevio.di.client.sdk.server"));
			if (properties.containsKey("com.altevio.di.client.sdk.username"))
				username = (String)properties.get("com.altevio.di.client.sdk.username");
			if (properties.containsKey("com.altevio.di.client.sdk.password"))
				password=(String)properties.get("com.altevio.di.client.sdk.password");
			conn.setCredentials(username,password);
			if (properties.containsKey("com.altevio.di.client.sdk.authenticationscheme"))
				conn.setAuthenticationScheme((String)properties.get("com.altevio.di.client.sdk.authenticationscheme"));
			if (properties.containsKey("com.altevio.di.client.sdk.truststore"))
				conn.setTruststore((String)properties.get("com.altevio.di.client.sdk.truststore"));
			if (properties.containsKey("com.altevio.di.client.sdk.truststorepwd"))
				conn.setTruststorePwd((String)properties.get("com.altevio.di.client.sdk.truststorepwd"));
		} catch (Exception e) {
			throw new SDKException(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.altevio.di.client.sdk.shared.RemotelyConnectable#getConnection()
	 */
	@Override
	public Connection getConnection() {
		return connection;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.altevio.di.client.sdk.shared.RemotelyConnectable#setConnection(com.altevio.di.client.sdk.shared.Connection)
	 */
	@Override
	public void setConnection(Connection conn) {
		connection = conn;
	}
	
	/**
	 * <p>Open a connection to the server.  </p>
	 * 
	 * @return <code>true</code> if a connection was established; false otherwise.
	 */
	@Override
	public boolean connect() throws ConnectException {

		// Rebuilds the connection that setConnection(null) cleared. Truststore and password
		// are set to empty strings so the isEmpty() checks below never see null, and the rebuilt
		// connection has no server set.
		if (connection == null){
			connection = ConnectionImpl.createInstance();
			connection.setCredentials(new DiCredentials("", ""));
			connection.setTruststore("");
			connection.setTruststorePwd("");
		}
		
		// The truststore variant of the service is built only when both truststore and truststore
		// password are non-empty; if either is empty, the service is built without them.
		if (!connection.getTruststore().isEmpty() && !connection.getTruststorePwd().isEmpty())
			service = new DeploymentService (connection.getServer(),
				connection.getCredentials(),
				connection.getTruststore(),
				connection.getTruststorePwd(),
				connection.getAuthenticationScheme());
		else
			service = new DeploymentService (connection.getServer(),
				connection.getCredentials(),
				connection.getAuthenticationScheme());

		// The connected field is never set to true in this class, so this branch always runs and
		// connection.connect() is called on every connect().
		if (!this.connected) {
			connection.connect();
		}
		// Reports the connection's state, so a connection the factory shares can be true because
		// another instance already connected it.
		return connection.isConnected();
	}
	
	/**
	 * <p>Return indication whether the instance is currently connected to the server.</p>
	 * 
	 * @return <code>true</code> if connected; <code>false</code> otherwise.
	 */
	@Override
	public boolean isConnected() {
		// Returns false instead of throwing when setConnection(null) has cleared the
		// connection.
		if (connection != null)
			return connection.isConnected();
		else
			return false;
	}
	
	/**
	 * <p>Close a previously opened connection to the server.</p>
	 */
	@Override
	public void disconnect() {

		// Disconnects the connection, which affects every instance that shares it.
		if (connection != null){
			connection.disconnect();
		}
		// Because connected is never set to true in this class, this block never runs, and service
		// keeps its last value after disconnect(). Later calls still pass the "service == null"
		// part of their guard, so they depend on service.isinitted().
		if (this.connected) {
			this.service = null;
			this.connected = false;
		}
	}
	
	/**
	 * Connects only when no service has been built yet, and rethrows a failure as a new
	 * ConnectException carrying the message but not the original cause.
	 */
	private void createService() throws ConnectException {
		if (this.service == null) {
			try {
				connect();
			} catch (ConnectException e){
				throw new ConnectException("Connect error: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Returns a <code>List</code> of deployment information objects for all deployed packages.
	 * @return <code>List</code> containing instances of <code>DeploymentInfo</code>, each containing all deployment information for a single deployed object.
	 * 
	 * @throws RetrievalException
	 */
	@Override
	public List<DeploymentInfo> getPackagesInfo() throws RetrievalException{
		List<DeploymentInfo> di = null;

		// Every remote operation needs a DeploymentService that connect() has built and that
		// reports itself initialised. None of them connect on demand, so callers must call
		// connect() first.
		if (service==null || !service.isinitted()) {
			throw new RetrievalException ("Deployment Service not connected.");
		}

		try {
			di = service.executeGetPackagesInfo();
		} catch (SDKException e){
			throw new RetrievalException ("Unable to retrieve information on deployed packages: " + e.getMessage());
		}
		// A null result from the service is treated as a failure, so a successful return is never
		// null.
		if (di == null) {
			throw new RetrievalException ("Unable to retrieve information on deployed packages");
		} else {
			return di;
		}
	}
	
	/**
	 * Get deployment information for a deployed package given its URL.
	 * 
	 * @param url <code>URL</code> The URL of the deployed package.
	 * 
	 * @return <code>DeploymentInfo</code> object containing all deployment information for a single deployed object.
	 * @throws RetrievalException
	 */
	@Override
	public DeploymentInfo getPackageInfo (URL url) throws RetrievalException {
		DeploymentInfo di = null;

		if (service==null || !service.isinitted()) {
			throw new RetrievalException ("Deployment Service not connected.");
		}

		try {
			di = service.executeGetPackageInfo(url);
		} catch (SDKException e){
			throw new RetrievalException ("Unable to retrieve deployed package information: " + e.getMessage());
		}
		if (di == null) {
			throw new RetrievalException ("Unable to retrieve deployed package information");
		} else {
			return di;
		}
	}
	
	/**
	 * Get deployment information for a deployed package given its name and version.
	 * 
	 * @param name The name of the deployed package.
	 * @param version The version of the deployed package.
	 * 
	 * @return <code>DeploymentInfo</code> object containing all deployment information for a single deployed object.
     * @throws RetrievalException
	 */
	@Override
	public DeploymentInfo getPackageInfo(String name,String version) throws RetrievalException{
		DeploymentInfo di = null;

		if (service==null || !service.isinitted()) {
			throw new RetrievalException ("Deployment Service not connected.");
		}
	
		try {
			di = service.executeGetPackageInfo(name,version);
		} catch (SDKException e){
			throw new RetrievalException ("Unable to retrieve deployed package information: " + e.getMessage());
		}
		if (di == null) {
			throw new RetrievalException ("Unable to retrieve deployed package information");
		} else {
			return di;
		}
	}

	/**
	 * Deploy a file package to the server.
	 * 
	 * @param name The name of the package.
	 * @param description The description of the package.
	 * @param version The version of the package.
	 * @param packageFile The file of the package.
	 * 
	 * @return the deployment info
	 * 
	 * @throws DeployException
	 */
	@Override
	public DeploymentInfo deploy(String name,String description,String version,File packageFile) throws DeployException{
		DeploymentInfo di = null;

		if (service==null || !service.isinitted()) {
			throw new DeployException ("Deployment Service not connected.");
		}

		try {
			di = service.executeDeploy(name,version,description,packageFile);
		} catch (SDKException e){
			throw new DeployException ("Deployment failed for " + name + ": " + e.getMessage());
		}

		if (di == null) {
			throw new DeployException ("Deployment failed for " + name);
		} else {
			return di;
		}
	}
	
	/**
	 * Retrieve a package from the server.
	 *   
     * @param name The name of the package.
     * @param version The version of the package.
     * @param file The deployed package filename to be retrieved, including the full path.
     * 
     * @return The retrieved File object
     * @throws RetrievalException
	 *   
	 */
	@Override
	public File getPackage(String name,String version,String file) throws RetrievalException{
			// "djar", "mc" and "dms" are the type strings passed to the service; getArtifact and
			// deleteArtifact accept the same values.
			return getArtifact("djar", name, version, file);
	}
	
	/**
	 * Retrieve an MC Extension from the server.
	 *   
     * @param name The name of the Extension package.
     * @param version The version of the Extension package.
     * @param file The deployed Extension package filename to be retrieved, including the full path.
     * 
     * @return The retrieved File object
     * @throws RetrievalException
	 *   
	 */
	@Override
	public File getMCExtension(String name,String version,String file) throws RetrievalException{
			return getArtifact("mc", name, version, file);
	}

	/**
	 * Retrieve a DMS Extension from the server.
	 *   
     * @param name The name of the Extension package.
     * @param version The version of the Extension package.
     * @param file The deployed Extension package filename to be retrieved, including the full path.
     * 
     * @return The retrieved File object
     * @throws RetrievalException
	 *   
	 */
	@Override
	public File getDMSExtension(String name,String version,String file) throws RetrievalException{
			return getArtifact("dms", name, version, file);
	}

	/**
	 * Retrieve an Artifact package from the server.
	 *   
	 * @deprecated This API has been replaced by getPackage, getMCExtension and getDMSExtension.
	 *
	 *   
	 * @param type The type of the package (djar, mc or dms).
     * @param name The name of the Extension package.
     * @param version The version of the Extension package.
     * @param file The deployed Extension package filename to be retrieved, including the full path.
     * 
     * @return The retrieved File object
     * @throws RetrievalException
	 *   
	 */
	@Override
	@Deprecated
	public File getArtifact(String type,String name,String version,String file) throws RetrievalException{
		File fileHNDL = null;

		if (service==null || !service.isinitted()) {
			throw new RetrievalException ("Deployment Service not connected.");
		}

		try {
			fileHNDL = service.executeGetArtifact(type,name,version,file);
		} catch (SDKException e){
			throw new RetrievalException ("getPackage error: " + e.getMessage());
		}

		// A null file handle from the service is reported as a failure naming the package.
		if (fileHNDL == null) {
			throw new RetrievalException ("Unable to retrieve package " + name);
		} else {
			return fileHNDL;
		}
	}
	
	/**
	 * Delete a deployed package from the server.
	 * 
	 * @param name The name of the deployed package.
	 * @param version The version of the deployed package.
	 * 
	 * @return A boolean that indicates the deletion status.
	 * @throws DeleteException
	 */
	@Override
	public boolean deletePackage(String name,String version) throws DeleteException{
		return deleteArtifact("djar", name, version);
	}
	
	/**
	 * Delete a deployed MC Extension from the server.
	 * 
	 * @param name The name of the deployed package.
	 * @param version The version of the deployed package.
	 * 
	 * @return A boolean that indicates the deletion status.
	 * 
	 * @throws DeleteException
	 */
	@Override
	public boolean deleteMCExtension(String name,String version) throws DeleteException{
		return deleteArtifact("mc", name, version);
	}
	
	/**
	 * Delete a deployed DMS Extension from the server.
	 * 
	 * @param name The name of the deployed package.
	 * @param version The version of the deployed package.
	 * 
	 * @return A boolean that indicates the deletion status.
	 * 
	 * @throws DeleteException
	 */
	@Override
	public boolean deleteDMSExtension(String name,String version) throws DeleteException{
		return deleteArtifact("dms", name, version);
	}
	
	/**
	 * Delete a deployed Artifact Package from the server.
	 * 
	 * @deprecated This API has been replaced by deletePackage, deleteMCExtension and deleteDMSExtension.
	 * 
	 * @param type The type of the deployed package (djar, mc or dms).
	 * @param name The name of the deployed package.
	 * @param version The version of the deployed package.
	 * 
	 * @return A boolean that indicates the deletion status.
	 * 
	 * @throws DeleteException
	 */
	@Override
	@Deprecated
	public boolean deleteArtifact(String type,String name,String version) throws DeleteException{
		boolean result = false;

		if (service==null || !service.isinitted()) {
			throw new DeleteException ("Deployment Service not connected.");
		}

		try {
			// Unlike the retrieval methods, a false result is returned as it is, not raised as an
			// exception; only an SDKException becomes a DeleteException.
			result = service.executeDeleteArtifact(type,name,version);
		} catch (SDKException e){
			throw new DeleteException ("Unable to delete package " + name + ": " + e.getMessage());
		}

		return result;
	}
	
    /** 
     * Deploy a file extension to the server.
     * @param type The type of the package (mc or dms).
     * @param description The description of the package.
     * @param packageFile The file of the package.
     * @throws DeployException
     * @return <code>DeploymentInfo</code> object containing all deployment information for a single deployed object.
     * 
     */
	@Override
	public DeploymentInfo deployExtension(String type, String description, File packageFile) throws DeployException{
		DeploymentInfo di = null;

		if (service==null || !service.isinitted()) {
			throw new DeployException ("Deployment Service not connected.");
		}

		try {
			di = service.executeDeployExtension(type,description,packageFile);
		} catch (SDKException e){
			// packageFile is dereferenced to build the message, so a null packageFile turns this
			// error path into a NullPointerException.
			throw new DeployException ("Deployment failed for extension " + packageFile.getName() + ": \n" + e.getMessage());
		}

		if (di == null) {
			throw new DeployException ("Deployment failed for extension " + packageFile.getName());
		} else {
			return di;
		}
	}

    /** 
     * Deploy a file extension to the server.
     * @param description The description of the package.
     * @param packageFile The file of the package.
     * @throws DeployException
     * @return <code>DeploymentInfo</code> object containing all deployment information for a single deployed object.
     *
     */
    @Override
    public DeploymentInfo deployExtension(String description, File packageFile) throws DeployException{
        DeploymentInfo di = null;

        if (service==null || !service.isinitted()) {
            throw new DeployException ("Deployment Service not connected.");
        }

        try {
            di = service.executeDeployExtension(description,packageFile);
        } catch (SDKException e){
            throw new DeployException ("Deployment failed for extension " + packageFile.getName() + ": \n" + e.getMessage());
        }

        if (di == null) {
            throw new DeployException ("Deployment failed for extension " + packageFile.getName());
        } else {
            return di;
        }
    }
	
	/**
	 * Returns a list of deployed Extension(s) information.
	 * @return <code>List</code> containing instances of <code>DeploymentInfo</code>, each containing all deployment information for a single deployment extension.
	 * 
	 * @throws RetrievalException
	 */
	@Override
	public List<DeploymentInfo> getExtensionsInfo() throws RetrievalException{
		List<DeploymentInfo> di = null;

		if (service==null || !service.isinitted()) {
			throw new RetrievalException ("Deployment Service not connected.");
		}

		try {
			// A null date is passed here; getExtensionsInfo(Date) forwards its argument the same
			// way, so calling it with null reaches the service identically.
			di = service.executeGetExtensionsInfo(null);
		} catch (SDKException e){
			throw new RetrievalException ("Unable to retrieve deployed extension information: " + e.getMessage());
		}
		if (di == null) {
			throw new RetrievalException ("Unable to retrieve deployed extension information");
		} else {
			return di;
		}
	}

	/**
	 * Returns a list of deployed Extension(s) information from a user supplied date onwards.
	 * @param deploydate <code>java.util.Date</code>  Indicates from which date onwards to retrieve deployment information.
	 * @return <code>List</code> containing instances of <code>DeploymentInfo</code>, each containing all deployment information for a single deployment extension.
	 * 
	 * @throws RetrievalException
	 */
	@Override
	public List<DeploymentInfo> getExtensionsInfo(Date deploydate) throws RetrievalException{
		List<DeploymentInfo> di = null;

		if (service==null || !service.isinitted()) {
			throw new RetrievalException ("Deployment Service not connected.");
		}

		try {
			di = service.executeGetExtensionsInfo(deploydate);
		} catch (SDKException e){
			throw new RetrievalException ("Unable to retrieve information on deployed extensions: " + e.getMessage());
		}
		if (di == null) {
			throw new RetrievalException ("Unable to retrieve information on deployed extensions");
		} else {
			return di;
		}
	}
	
	/**
	 * <p>Retrieve the list of names of all artifacts that were compiled into the specified DJAR.</p>
	 * 
	 * @param name <code>String</code>  The name of the DJAR.
	 * @param version <code>String</code>  The version of the DJAR.
	 * 
	 * @return <code>List&lt;String&gt;</code> A list of artifact names compiled into the DJAR.
	 * 
	 * @throws RetrievalException
	 */
	@Override
	public List<String> getPackageArtifactList(String name, String version) throws RetrievalException {
		List<String> pm = null;

		if (service==null || !service.isinitted()) {
			throw new RetrievalException ("Deployment Service not connected.");
		}

		try {
			pm = service.executeGetPackageArtifactList(name, version);
		}catch (SDKException e){
			throw new RetrievalException ("Unable to retrieve package metadata for " + name + ": " + e.getMessage());
		}
		
		if (pm == null) {
			throw new RetrievalException ("Unable to retrieve package metadata for " + name);
		} else {
			return pm;
		}
	}
	
	/**
	 * <p>Retrieve the list of entrypoints compiled into the specified DJAR.</p>
	 * 
	 * @param name <code>String</code>  The name of the DJAR.
	 * @param version <code>String</code>  The version of the DJAR.
	 * 
	 * @return <code>List&lt;String&gt;</code> A list of entrypoint names compiled into the DJAR.
	 * 
	 * @throws RetrievalException
	 */
	@Override
	public List<String> getPackageEntryPointList(String name, String version) throws RetrievalException {
		List<String> ep = null;

		if (service==null || !service.isinitted()) {
			throw new RetrievalException ("Deployment Service not connected.");
		}

		try {
			ep = service.executeGetPackageEntryPointList(name, version);
		} catch (SDKException e){
			throw new RetrievalException ("Unable to retrieve package metadata for " + name + ": " + e.getMessage());
		}
		
		if (ep == null) {
			throw new RetrievalException ("Unable to retrieve package metadata for " + name);
		} else {
			return ep;
		}
	}
}
