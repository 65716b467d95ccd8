package com.altevio.di.client.sdk.shared;

/**
 * Defines the local-specific settings an object which connects via a local
 * connection.
 */
public interface LocallyConnectable {

	/** The Constant ATTACHMENT_MACRO_NAME. */
	final static String ATTACHMENT_MACRO_NAME = "ATTACHMENTS_DIR";

	/**
	 * Sets the package location.
	 *
	 * @param packagLoc the new package location
	 */
	public void setPackageLocation(String packagLoc);

	/**
	 * Gets the package location.
	 *
	 * @return the package location
	 */
	public String getPackageLocation();

	/**
	 * Sets the local work directory.
	 *
	 * @param workDir the new local work directory
	 */
	public void setLocalWorkDirectory(String workDir);

	/**
	 * Gets the local work directory.
	 *
	 * @return the local work directory
	 */
	public String getLocalWorkDirectory();

	/**
	 * Sets the local engine install path.
	 *
	 * @param engPath the new local engine install path
	 */
	public void setLocalEngineInstallPath(String engPath);

	/**
	 * Gets the local engine install path.
	 *
	 * @return the local engine install path
	 */
	public String getLocalEngineInstallPath();

	/**
	 * Sets the local engine jVM args.
	 *
	 * @param jvmArgs the new local engine jVM args
	 */
	public void setLocalEngineJVMArgs(String jvmArgs);

	/**
	 * Gets the local engine jVM args.
	 *
	 * @return the local engine jVM args
	 */
	public String getLocalEngineJVMArgs();

	/**
	 * Sets the executable name.
	 *
	 * @param execName the new executable name
	 */
	public void setExecutableName(String execName);

	/**
	 * Gets the executable name.
	 *
	 * @return the executable name
	 */
	public String getExecutableName();

	/**
	 * Sets the local engine listener port.
	 *
	 * @param lelPort the new local engine listener port
	 */
	public void setLocalEngineListenerPort(int lelPort);

	/**
	 * Gets the local engine listener port.
	 *
	 * @return the local engine listener port
	 */
	public int getLocalEngineListenerPort();

	/**
	 * Sets the ini file path.
	 *
	 * @param iniPath the new ini file path
	 */
	public void setIniFilePath(String iniPath);

	/**
	 * Gets the ini file path.
	 *
	 * @return the ini file path
	 */
	public String getIniFilePath();

	/**
	 * Checks if is allow all executables.
	 *
	 * @return true, if is allow all executables
	 */
	public boolean isAllowAllExecutables();

	/**
	 * Sets the allow all executables.
	 *
	 * @param allow the new allow all executables
	 */
	public void setAllowAllExecutables(boolean allow);

	/**
	 * Gets the whitelist.
	 *
	 * @return the whitelist
	 */
	public String getWhitelist();

	/**
	 * Sets the whitelist.
	 *
	 * @param whitelist the new whitelist
	 */
	public void setWhitelist(String whitelist);
	
	/**
	 * Sets the macrosets file.
	 *
	 * @param file the new macrosets file
	 */
	public void setMacrosetsFile(String file);
	
	/**
	 * Gets the macrosets file.
	 *
	 * @return the macrosets file
	 */
	public String getMacrosetsFile();

}
