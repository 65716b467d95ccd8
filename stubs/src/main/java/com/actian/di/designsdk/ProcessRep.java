// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// a process engine.
package com.actian.di.designsdk;

import com.actian.di.designsdk.process.ProcessEventListener;
import com.actian.di.designsdk.process.VariablesContainer;

/**
 * Runs a process: each record of the spec is one item of the process, reported to the listener
 * with the record count and the percentage done.
 */
public class ProcessRep extends SpecRep {

    private VariablesContainer globalVariables = new VariablesContainer();

    ProcessRep(ArtifactVersion version) {
        super(version);
    }

    public VariablesContainer getGlobalVariables() throws DesignSdkException {
        if (!isLoaded()) {
            throw new DesignSdkException(DesignSdkException.LOAD_ERROR, "No process loaded");
        }
        return globalVariables;
    }

    /**
     * Stops with the process user-abort code when aborted or when the listener returns false.
     */
    public void execute(ProcessEventListener listener) throws DesignSdkException {
        run("process", (n, total, record) -> listener.progress(getSpecName(), record, n, n * 100 / total),
                DesignSdkException.PROCESS_USER_ABORT);
    }

    @Override
    public void close() {
        super.close();
        globalVariables = new VariablesContainer();
    }
}
