package com.altevio.di.client.sdk;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * Provides the abstraction for a connection to the DeploymentService.
 * 
 *
 */
public interface DeploymentConnection 
{
	// Package Methods
	
	/**
	 * Returns a list of deployment information for contained packages.
	 * 
	 * @return List of deployment information.
	 * @throws RetrievalException
	 */
	public List<DeploymentInfo> getPackagesInfo() throws RetrievalException;

	/**
	 * Returns a deployment information for a unique package.
	 * 
	 * @param packageName
	 * @param version
	 * @return Deployment information for a unique package.
	 * @throws RetrievalException
	 */
	public DeploymentInfo getPackageInfo(String packageName, String version)
		throws RetrievalException;

	/**
	 * Returns a deployment information for a unique package.
	 * 
	 * @param url
	 * @return Deployment information for a unique package.
	 * @throws RetrievalException
	 */
	public DeploymentInfo getPackageInfo(URL url)
        throws RetrievalException;


	/**
	 * Deploys a package to the repository.
	 * 
	 * @param packageName
	 * @param description
	 * @param version
	 * @param packageFile
	 * @return Deployment information.
	 * @throws DeployException
	 */
	public DeploymentInfo deploy(String packageName, String description, String version, File packageFile)
			throws DeployException;

	/**
	 * Retrieves an artifact (e.g. custom activities, source schemas, target schemas)
	 * that were deployed as part of a package.
	 * 
	 * @param packageName
	 * @param packageVersion
	 * @param artifactName
	 * @param artifactType
	 *            Can be null, will be used to disambiguate if multiple artifacts with the same name exist for different types
	 * @return File representing artifact.
	 * @throws RetrievalException
	 */
	public File getArtifact(final String packageName,
            final String packageVersion,
            final String artifactName,
            final String artifactType) throws RetrievalException;

	/**
	 * Retrieves package.
	 * 
	 * @param packageName
	 * @param packageVersion
	 * @param packageType
	 * @return File representing package.
	 * @throws RetrievalException
	 */
	public File getPackage(final String packageName, final String packageVersion, final String packageType) throws RetrievalException;

	/**
	 * Retrieves a management console extension with the given name.
	 * @param mcExtensionName name of management console extension
	 * @param mcExtensionVersion version of management console extension
	 * @param mcExtensionType type of management console extension
	 * @return file containing management console extension
	 * @throws RetrievalException
	 */
	public File getMCExtension(final String mcExtensionName, final String mcExtensionVersion, final String mcExtensionType) throws RetrievalException;

	/**
	 * Retrieves a Data Management Store extension with the given name.
	 * @param dmsExtensionName name of Data Management Store extension
	 * @param dmsExtensionVersion
	 * @param dmsextensionType
	 * @return file containing Data Management Store extension
	 * @throws RetrievalException
	 */
	public File getDMSExtension(final String dmsExtensionName, final String dmsExtensionVersion, final String dmsextensionType)
			throws RetrievalException;

	/**
	 * Deletes an artifact.
	 *
	 * @param packageName
	 * @param packageVersion
     * @param artifactId
	 * @return true if the artifact has been deleted
	 * @throws DeleteException
	 */
	public boolean deleteArtifact(final String packageName, String packageVersion, final String artifactId) throws DeleteException;

	/**
	 * Deletes a package.
	 * 
	 * @param packageName
	 * @param packageVersion
	 * @return true if the package has been deleted
	 * @throws DeleteException
	 */
	public boolean deletePackage(final String packageName, String packageVersion) throws DeleteException;

	/*
	 * Deletes a management console extension.
	 * @param mcExtensionName name of management console extension
	 * @return true if the extension was deleted
	 * @throws DeleteException
	 */
	public boolean deleteMCExtension(final String mcExtensionName, final String mcExtensionVersion) throws DeleteException;

	/*
	 * Deletes a data management store extension.
	 * @param dmsExtensionName name of data management store extension
	 * @return true if the extension was deleted
	 * @throws DeleteException
	 */
	public boolean deleteDMSExtension(final String dmsExtensionName , final String dmsExtensionVersion) throws DeleteException;

    // Extension methods
	
	/**
	 * Deploys extension.
	 * 
	 * @param inExtensionDescriptor
	 * @param version
	 * @param inExtensionFile
	 * @return Deployment information.
	 * @throws DeployException
     * @Deprecated
     * use deployExtension(String name, File file)
	 */
    @Deprecated
	public DeploymentInfo deployExtension(final String inExtensionDescriptor,
                                          final String version,
                                          final File inExtensionFile) throws DeployException;

    /**
     * Deploys extension.
     *
     * @param extensionName
     * @param extensionFile
     * @return Deployment information.
     * @throws DeployException
     */
    public DeploymentInfo deployExtension(final String extensionName,
                                                           final File extensionFile) throws DeployException;

	/**
	 * Returns a list of deployment information for contained extensions.
	 * 
	 * @return List of deployment information.
	 * @throws RetrievalException
	 */
	public List<DeploymentInfo> getExtensionsInfo() throws RetrievalException;

    /**
	 * Returns a list of deployment information for contained extensions.
	 *
     * @param updateDate
	 * @return List of deployment information.
	 * @throws RetrievalException
	 */
    public List<DeploymentInfo> getExtensionsInfo(Date updateDate) throws RetrievalException;

	/**
	 * provides a list of package artifacts
	 *
	 * @param packageName name of the package
	 * @param packageVersion version of the package
	 * @return list of the package's artifacts
	 */
	public List<String> getPackageArtifactList(String packageName, String packageVersion) throws RetrievalException;

	/**
	 * returns a list of entry points in a given package which do not also contain an execution plan
	 *
	 * @param inPackageName
	 * @param inPackageVersion
	 * @return list of entry point names
	 */
	public List<String> getPackageEntryPointList(String inPackageName, String inPackageVersion) throws RetrievalException;

	/**
	 * Disconnects from the DeploymentService - releasing any resources.
	 * 
	 * 
	 */
	public void disconnect();
}
