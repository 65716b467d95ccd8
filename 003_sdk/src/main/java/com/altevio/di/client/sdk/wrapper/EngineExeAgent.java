/*
 * Starts an engine process. main reads the engine id, config path, profile path and port from its
 * arguments and loads a proxy object through SDKWrapperClassLoader. It then calls
 * createEngineAndHandle, createEngineSockets and createEventSender on the proxy by reflection, in
 * that order. The proxy's type is never referenced, so only its declared method names and
 * parameter types bind the two sides. Any Throwable during startup is written to an error log
 * placed from the config path, and the JVM exits with status -1.
 */
package com.altevio.di.client.sdk.wrapper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Entry point that loads an EngineExeProxy through an SDKWrapperClassLoader and drives it
 * via reflection. Startup failures are written to an error log file and end the process.
*/
public class  EngineExeAgent {
	
    private static final Logger logger =
            Logger.getLogger(EngineExeAgent.class.getName());
	public static final String ENGINE_JVM_ERROR = "EngineJvmError_";
	public static final String WRAPPER_CLASSPATH_PROPNAME = "com.altevio.di.client.sdk.wrapper_classpath";
    public static final String CUSTOM_CLASSPATH = "di.custom.classpath";

    private final Object engineProxy;
    public EngineExeAgent(Object engineProxy) {
    	this.engineProxy = engineProxy;
    }
     
    /**
     * args needs at least four entries: engine id, config file, profile file and port. The first
     * two are read before the try, so an absent one fails without writing an error log.
     */
    public static void main(String[] args) {

    	String config_file = args[1];
    	String engineId = args[0];
    	
    	int logLimit = 10000000;  // 10 MB 
    	int logCount = 1;         // no rotation, just 1 file
    	
    	// place the error log above the "conf_{" part of the config path, else in the working directory
		String logFile = config_file;
		int idx = -1;
		if ((logFile != null) && (!logFile.isEmpty())){
			idx = logFile.lastIndexOf("conf_{");
		}
		// idx > 0 needs "conf_{" after the first character, and the substring also drops the
		// character just before it. For "/opt/e/conf_{1}/c.xml" the log goes to
		// "/opt/e/EngineJvmError_<id>.log".
		if (idx > 0) {    
			logFile = logFile.substring(0, idx-1);
		} else {
	    	logFile = System.getProperty("user.dir");
		}
		logFile = logFile + "/" + ENGINE_JVM_ERROR + engineId + ".log";
			
    	
       	FileHandler fileHandler = null;

       	EngineExeAgent engineExeAgent = null;

    	boolean doRealtime = false;
    	// Boolean.parseBoolean makes any value other than "true", in any case, leave realtime off.
    	if(System.getProperty("realtime")!= null) {
    		doRealtime = Boolean.parseBoolean(System.getProperty("realtime"));
    	}
    	
    	try {
			// Existing handlers are removed so that, on failure, the record goes only to the file
			// handler added below.
			Handler oldHandlers[] = logger.getHandlers();
			if(oldHandlers != null) {
				for(int i=0; i<oldHandlers.length; ++i)
					logger.removeHandler(oldHandlers[i]);
			}
			
			SDKWrapperClassLoader cl = SDKWrapperClassLoader.createClassloader(System.getProperty(WRAPPER_CLASSPATH_PROPNAME));
			
			// the proxy is only used through reflection, never by its type
			engineExeAgent = new EngineExeAgent(cl.createProxy());
    		
    		// Engine profile file
			String ini_file = args[2];
    		
    		// Engine port
    		int portNumber = Integer.parseInt(args[3]);

    		engineExeAgent.createEngineAndHandle(config_file, ini_file, engineId, portNumber, doRealtime);
    		engineExeAgent.createEngineSockets();				

    		engineExeAgent.createEventSender();
		} catch (Throwable ex) {
    		try {
    			// The old log is deleted only when it sits beside the config tree; in the working
    			// directory, FileHandler appends to any existing file.
    			if (idx > 0) {
    				new File(logFile).delete();
    			}
    			fileHandler = new FileHandler(logFile, logLimit, logCount, true);
    			fileHandler.setFormatter(new ServerLogFormatter());
    			logger.addHandler(fileHandler);
          		logger.log(Level.SEVERE, "", ex); 
          		System.exit(-1); 
    		} catch (Exception e) {
    			System.out.println(e.getMessage());
    			System.exit (-1);
    		}
    		
    		// just in case
    		if(engineExeAgent!=null) {
    			engineExeAgent.cleanup();
    		}   		
    	}
    }

	public void cleanup() {
		if(engineProxy!=null) {
			try {
				// getDeclaredMethod finds only methods declared on the proxy's own class, not
				// inherited ones; a cleanup method that is absent or throws is ignored.
				Method m = engineProxy.getClass().getDeclaredMethod(CLEANUP);
				m.invoke(engineProxy);
			} catch (NoSuchMethodException | IllegalAccessException
					| InvocationTargetException e) {
				//nothing to cleanup
			}
		}
		
	}
	
	private final static String CREATE_ENGINE_AND_HANDLE = "createEngineAndHandle"; 
	private void createEngineAndHandle(
			String cf, 
			String inifile, 
			String engine_id, 
			int portNumber, 
			boolean doRealtime) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// Lookup matches exact parameter types, so the proxy must declare the port parameter as
		// Integer, not int; invoke boxes the int argument.
		Method m = engineProxy.getClass().getDeclaredMethod(CREATE_ENGINE_AND_HANDLE, 
				String.class, String.class, String.class, Integer.class, boolean.class);
        m.invoke(engineProxy, cf, inifile, engine_id, portNumber, doRealtime);
	}
	
	private final static String CREATE_EVENT_SENDER  = "createEventSender";
	/**
	 * Exceptions thrown inside the proxy arrive wrapped in InvocationTargetException, and main's
	 * catch logs them with the underlying cause in the stack trace.
	 */
	private void createEventSender() throws Exception {
		Method m = engineProxy.getClass().getDeclaredMethod(CREATE_EVENT_SENDER);
        m.invoke(engineProxy);
	}
	
	private final static String CREATE_ENGINE_SOCKETS = "createEngineSockets";
	private void createEngineSockets() throws Exception {
		Method m = engineProxy.getClass().getDeclaredMethod(CREATE_ENGINE_SOCKETS);
        m.invoke(engineProxy);
	}
	
	private final static String CLEANUP = "cleanup";

}
