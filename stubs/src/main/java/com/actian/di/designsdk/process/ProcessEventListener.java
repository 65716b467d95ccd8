// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the callbacks of a running process. Returning false asks the engine to stop.
package com.actian.di.designsdk.process;

import java.util.HashMap;

public interface ProcessEventListener {

    boolean progress(String step, String item, long recordCount, int rc);

    boolean result(String item, String resultStatus, long returnCode, String lastMessage,
            long errorCnt, long rejectCnt, long outputCnt);

    boolean onError(String name, long errorCode, String message);

    boolean status(String item, String status);

    boolean transformationProgress(String planName, long recordNumber, long readCount, long writeCount);

    boolean onTransformationError(String planName, long recordNumber, long errorCode, String message);

    int pauseStatus(String stepName, HashMap<String, String> variables);
}
