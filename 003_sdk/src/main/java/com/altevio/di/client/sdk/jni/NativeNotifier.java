package com.altevio.di.client.sdk.jni;

import com.altevio.di.client.sdk.JobProgress;

public class NativeNotifier implements JNICaller {

	static {
		// Native library name depends on the OS; any os.name containing "win" (case-insensitive)
		// uses the Windows name.
		String prjlib = "djprj";
		if (System.getProperty("os.name").toLowerCase().contains("win")) {
			prjlib = "djproject";
		}
		try {
			// A missing library raises UnsatisfiedLinkError, an Error, which this catch of
			// Exception does not stop.
			System.loadLibrary(prjlib);
		}
		catch (Exception e) {
			//TODO log error
		}
	}

	private JNIEngineProxy proxy;

	
	public NativeNotifier(JNIEngineProxy proxy) { 
		this.proxy = proxy;
	}

	@Override
	public boolean notifyEngine(JobProgress progress) {
		// Sends the proxy's identifier so the native side knows which caller this progress belongs
		// to.
		return this.nJobProgress(proxy.getIdentifier(), progress);
	}
	
	/**
	 * 
	 * @param identifier the unique identifier of the proxy in the native process
	 * @param progress the progress of the running process
	 * @return true if the process and engine should be allowed to continue. 
	 */
	public native boolean nJobProgress(int identifier, JobProgress progress);

}
