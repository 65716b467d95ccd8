// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the callbacks of a running map. Returning false asks the engine to stop.
package com.actian.di.designsdk.map;

public interface ConversionEventListener {

    boolean progress(long recordNumber, long estCount, long readCount, long writeCount);
}
