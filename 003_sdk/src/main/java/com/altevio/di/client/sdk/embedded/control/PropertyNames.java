/*
 * Holds the names of the system properties that configure the embedded engine: its work directory,
 * listener port, install path, JVM options, classpath additions, logging and executable rules.
 */
package com.altevio.di.client.sdk.embedded.control;

public class PropertyNames
{
    public static final String WORK_DIRECTORY             = "com.altevio.di.client.sdk.localworkdirectory";
    /**
     * SocketFactory.getInstance parses this value with Integer.parseInt. When it is unset, the
     * port stays 4445.
     */
    public static final String DI_LISTENER_PORT           = "com.altevio.di.client.sdk.localenginelistenerport";
    public static final String ENGINE_INSTALL_PATH        = "com.altevio.di.client.sdk.localengineinstallpath";
    public static final String ENGINE_INIFILE_PATH        = "com.altevio.di.client.sdk.inifilepath";
    public static final String ENGINE_JAVA_OPTIONS        = "com.altevio.di.client.sdk.localengineremotejvmargs";
    public static final String ENGINE_CLASSPATH_APPEND    = "com.altevio.di.client.sdk.localengineremoteclasspathappend";
    public static final String ENGINE_ADDITIONAL_LIB_DIR  = "com.altevio.di.client.sdk.localengineremoteadditionallibdir";
    public static final String EXECUTABLE_NAME            = "com.altevio.di.client.sdk.localengineexecutablename";
    public static final String DONT_UNLOAD_AFTER_EXECUTION= "com.altevio.di.client.sdk.dontunloadexecution";
    public static final String SERVER_LOG_LEVEL           = "com.altevio.di.client.sdk.serverloglevel"; 
    public static final String SERVER_LOG_SIZE            = "com.altevio.di.client.sdk.serverlogsize";
    /**
     * These last three keys carry no package prefix, unlike the keys above them.
     */
    public static final String ALLOW_ALL_EXECUTABLES      = "allowAllExecutables";
    public static final String EXECUTABLE_WHITE_LIST      = "executableWhiteList";
    public static final String MACROSETS_FILE             = "macrosetsFile";

}
