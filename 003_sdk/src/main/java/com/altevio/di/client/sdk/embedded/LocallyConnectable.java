package com.altevio.di.client.sdk.embedded;

public interface LocallyConnectable {

    /**
     * Macro name reserved for the attachments directory.
     */
    public static final String ATTACHMENT_MACRO_NAME = "ATTACHMENTS_DIR";

    /**
     * Method setPackageLocation sets the location of the execution package.
     * 
     * @param packageLocation String
     */
    void setPackageLocation(String packageLocation);

    /**
     * Method getPackageLocation returns the location of the package.
     * 
     * @return Path to the package
     */
    String getPackageLocation();

    /**
     * Sets the local work directory for the embedded server.
     * 
     * (com.altevio.di.client.sdk.localworkdirectory)
     * 
     * @param workDirectory String
     */
    void setLocalWorkDirectory(String workDirectory);

    /**
     * Returns the work directory for the embedded server.
     * 
     * @return String
     */
    String getLocalWorkDirectory();

    /**
     * Sets the install path for the Pervasive Integration engine.
     * 
     * @param installPath String
     */
    void setLocalEngineInstallPath(String installPath);

    /**
     * Returns the install path of the Pervasive Integration engine.
     * 
     * @return String
     */
    String getLocalEngineInstallPath();

    /**
     * Sets extra JVM args that are passed to the DI Engine Service's JVM.
     * 
     * @param localEngineJVMArgs String
     */
    void setLocalEngineJVMArgs(String localEngineJVMArgs);

    /**
     * Gets extra JVM args that are passed to the DI Engine Service's JVM.
     * 
     * @return java.lang.String
     */
    String getLocalEngineJVMArgs();

    /**
     * This method sets the local engine service executable to use
     * 
     * @param executableName String
     */
    void setExecutableName(String executableName);

    /**
     * This method gets the local engine service executable to use
     * 
     * @return String
     */
    String getExecutableName();

    /**
     * Sets the com.altevio.di.client.sdk.localenginelistenerport system property.
     * 
     * @param port
     */
    void setLocalEngineListenerPort(int port);

    /**
     * Returns the com.altevio.di.client.sdk.localenginelistenerport system property. Returns -1 if the
     * property has not been set.
     * 
     * @return int
     */
    int getLocalEngineListenerPort();

    /**
     * Method setIniFilePath.
     * 
     * @param iniFilePath String
     */
    void setIniFilePath(String iniFilePath);

    /**
     * Method getIniFilePath.
     * 
     * @return String
     */
    String getIniFilePath();

    /**
     * Method isAllowAllExecutables.
     * 
     * @return boolean
     */
    boolean isAllowAllExecutables();

    /**
     * Method setAllowAllExecutables.
     * 
     * @param allowAllExecutables boolean
     */
    void setAllowAllExecutables(boolean allowAllExecutables);

    /**
     * Method getWhitelist.
     * 
     * @return String
     */
    String getWhitelist();

    /**
     * Method setWhitelist.
     * 
     * @param whitelist String
     */
    void setWhitelist(String whitelist);
    
    /**
     * Full path, including the file name, of the macrosets file used for validation. Like the
     * other settings, it takes effect only if set before the engine service is first started.
     */
    void setMacrosetsFile(String macrosetsFile);
    String getMacrosetsFile();
}
