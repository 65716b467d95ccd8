// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the callbacks of a running process. Returning false asks the engine to stop.
package com.actian.di.designsdk.process;

public interface ProcessEventListener {

    boolean progress(String step, String item, long recordCount, int rc);
}
