package com.altevio.di.client.sdk.jni;

import com.altevio.di.artifacts.runtimeconfig.JsonRuntimeConfig;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.CreateConnectionFailedException;
import com.altevio.di.client.sdk.Job;
import com.altevio.di.client.sdk.JobProgress;
import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.Task;
import com.altevio.di.client.sdk.embedded.LocalConnectionImpl;
import com.altevio.util.IniHandler;
import com.altevio.util.IniHandlerException;
import com.altevio.util.IniHandlerImpl;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * A JNI proxy to the Data Integration SDK local engine. This allows C and C++ applications to use the engine
 * to execute Data Integration processes. 
 * 
 *
 */
public class JNIEngineProxy {
	
	/**
	 * Identifier handed to the native side with every progress callback so it can route the
	 * update; 0 until setIdentifier is called.
	 */
	private int identifier;
	/**
	 * Shared by all proxies: once a port is chosen, every later submit in this JVM reuses it.
	 */
	private static int comPort = 0;
	private JNICaller notifier;
	private String logfile;

	public JNIEngineProxy() {
		this(null);
		// Runs after this(null), so the default constructor always ends with a NativeNotifier
		// bound to this proxy; loading that class loads the native library.
		notifier = new NativeNotifier(this);
	}
	
	/**
	 * Create and initialize a JNIEngineProxy object 
	 * @param notifier the notification interface used to contact the engine 
	 */
	public JNIEngineProxy(JNICaller notifier) {
		// A null notifier is allowed: provideJobProgress then drains events without forwarding
		// them.
		this.notifier = notifier;
	}
	
	/**
	 * Return the unique identifier for this proxy
	 * @return the unique identifier for this proxy
	 */
	public int getIdentifier() {
		return this.identifier;
	}
	
	/**
	 * Set the unique identifier for this proxy
	 * @param identifier the unique identifier for this proxy
	 */
	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * Given an RTC and ini file submit a job for execution to the local engine
	 * @param rtc the RTC used for job execution
	 * @param iniFile the ini file to use for engine settings
	 */
	public void submit(String rtc, String iniFile) throws ProxyException, SDKException {
		// Cleared first so a failed submit never reports the previous job's log location.
		logfile = null;
		Properties props = new Properties();
		props.setProperty("com.altevio.di.client.sdk.inifilepath", iniFile);
		// Binds the engine listener to a loopback port picked by findPort.
		props.setProperty("com.altevio.di.client.sdk.localenginelistenerport", String.valueOf(findPort()));
		// Throws ProxyException before any connection is made if the ini file lacks InstallPath.
		props.setProperty("com.altevio.di.client.sdk.localengineinstallpath", this.findEngineInstallPath(iniFile));
		// Work directory is relative, so it resolves against the JVM's current directory.
		props.setProperty("com.altevio.di.client.sdk.localworkdirectory",".");
		try {
			submit(new LocalConnectionImpl(props), rtc);
		} catch (CreateConnectionFailedException e) {
			throw new ProxyException("Unable to create local connection: "+e.getMessage(), e);
		}
	}
	
	/**
	 * Locate the engine install path from the inifile
	 * @param inifile the ini file to use for engine settings
	 * @return the engine installation folder
	 */
	String findEngineInstallPath(String inifile) throws ProxyException {
		try {
			IniHandler handler = IniHandlerImpl.getIniHandler(inifile);
			
			String installPath = handler.getString("InstallPath");
			if (installPath == null) {
				throw new ProxyException("Ini file does not contain an InstallPath entry");
			}
			return installPath;
		} catch (IniHandlerException e) {
			throw new ProxyException("Unable to locate ini file: "+e.getMessage(), e);
		}
	}

	void submit(LocalConnectionImpl connection, String rtc) throws ProxyException, SDKException {
		// The RTC entry point is a full path that runs through the .djar file and on into the
		// package, e.g. "/jobs/a.djar/proc/main.process".
		RuntimeConfig config = deserializeRtc(rtc);
		String entryPointFullPath = config.getEntryPoint();
		// The package part ("/jobs/a.djar") becomes the connection's package location.
		connection.setPackageLocation(getPackagePath(entryPointFullPath));
		// Package name and version are blanked so the task resolves only through the package
		// location set above.
		config.setPackageName("");
		config.setPackageVersion("");
		// Only the in-package part ("proc/main.process") stays as the entry point.
		config.setEntryPoint(getEntryPoint(entryPointFullPath));
		Task task = new Task();
		task.populate(config);
		ProxyListener listener = new ProxyListener();
		// Job progress arrives on the listener; the loop below blocks this thread until JOB_ENDED
		// has been taken off it.
		Job job = connection.submit(task, true, listener);
		this.provideJobProgress(listener, connection, job);
		this.logfile = job.getLogLocation();
		connection.disconnect();
	}
	
	/**
	 * The log file location
	 * @return the log file location
	 */
	public String getLogLocation() {
		return logfile;
	}
	
	/**
	 * Busy-polls with no sleep until the listener has handed out JOB_ENDED; if that event is never
	 * queued, this never returns.
	 */
	void provideJobProgress(ProxyListener listener, LocalConnectionImpl connection, Job job) {
		while (!listener.jobEnded()) {
			JobProgress progress = listener.getProgress();
			if (progress != null && this.notifier != null) { 
				boolean keeprunning = this.notifier.notifyEngine(progress);
				// The native side returning false aborts the job but keeps looping, so the
				// remaining events, up to JOB_ENDED, are still drained.
				if (!keeprunning) {
					try {
						connection.abort(job, false);
					} catch (SDKException e) {
						//TODO error logging
					}
				}
			}
		}
	}
	
	static RuntimeConfig deserializeRtc(String rtc) throws SDKException {
		RuntimeConfig config = null;
		try {
			JsonRuntimeConfig jsonConfig = JsonRuntimeConfig.unmarshallJson(new StringReader(rtc));
			config = jsonConfig.getRuntimeConfig();
		}
		catch (Exception e) {
			throw new SDKException("Error deserializing runtime config: "+e.getMessage(), e);
		}
		return config;
	}
	
	/**
	 * Everything up to and including the last ".djar", e.g. "/jobs/a.djar/x" gives "/jobs/a.djar";
	 * this file must exist on disk.
	 */
	static String getPackagePath(String entryPoint) throws SDKException {
		if (entryPoint == null || entryPoint.trim().isEmpty()) {
			throw new IllegalArgumentException("Entry point path is not set.");
		}

		// Empty or missing input and a path without ".djar" are caller errors
		// (IllegalArgumentException); a missing file is an SDKException.
		if (entryPoint.contains(DJAR_SUFFIX) == false) {
			throw new IllegalArgumentException("Entry point does not contain  DJAR package: " + entryPoint);
		}

		String packagePath = entryPoint.substring(0, entryPoint.lastIndexOf(DJAR_SUFFIX) + DJAR_SUFFIX.length());
		File djarFile = new File(packagePath);

		if (!djarFile.exists() || !djarFile.isFile()) {
			throw new SDKException("Package file doesn't exist: " + djarFile.getAbsolutePath());
		}
		return packagePath;
	}
	
   /**
    * Text after the last ".djar" plus one separator character, with platform separators made '/';
    * "C:\p\a.djar\x\y" gives "x/y".
    */
   static String getEntryPoint(String entryPointFullPath) throws SDKException
   {
        if (entryPointFullPath == null || entryPointFullPath.trim().isEmpty()) {
            throw new IllegalArgumentException("Entry point path is not set.");
        }

        String entryPoint = null;
        try {
        	// If ".djar" is absent, lastIndexOf is -1 and the index becomes 5, so this cuts off
        	// the first 5 characters instead of failing; a path ending right at ".djar" runs past
        	// the end and throws.
        	entryPoint = entryPointFullPath.substring(entryPointFullPath.lastIndexOf(DJAR_SUFFIX) + DJAR_SUFFIX.length() + 1).replace(File.separator, "/");
        } catch (Exception ex) {
            throw new SDKException("Error retrieving entry point from full path: " + entryPointFullPath, ex);
        }
        return entryPoint;
    } 
	
	

	private static final String DJAR_SUFFIX = ".djar";

	/**
	 * Find an available port from 0-65535, the range of TCP ports
	 * @return the port to use for communication 
	 */
	static int findPort() throws ProxyException {
		if (comPort != 0) {
			return comPort;
		}
		try {
			// Port 0 asks the OS for a free ephemeral port on loopback; the socket is closed at
			// once, so the port is only free at the moment it is checked.
			ServerSocket s = new ServerSocket(0,0,InetAddress.getByName("127.0.0.1"));
			int port = s.getLocalPort();
			s.close();
			comPort = port;
			return port;
		}
		catch (IOException ex) {
			throw new ProxyException("Unable to find an available port for communication: "+ex.getMessage(), ex);
		}
	}
	
}
