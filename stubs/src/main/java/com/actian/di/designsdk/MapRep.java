// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// a map (transformation) engine.
package com.actian.di.designsdk;

import com.actian.di.designsdk.map.ConversionEventListener;
import com.actian.di.designsdk.map.UserVariables;
import com.actian.di.designsdk.map.WarnOnType;

/**
 * Runs a map: each record of the spec is one record converted, reported to the listener as read
 * and written.
 */
public class MapRep extends SpecRep {

    private UserVariables globalVariables = new UserVariables();
    private WarnOnType nullHandling = WarnOnType.ERROR;
    private WarnOnType overflowHandling = WarnOnType.ERROR;
    private WarnOnType truncationHandling = WarnOnType.ERROR;

    MapRep(ArtifactVersion version) {
        super(version);
    }

    public void setNullHandling(WarnOnType nullHandling) {
        this.nullHandling = nullHandling;
    }

    public void setOverflowHandling(WarnOnType overflowHandling) {
        this.overflowHandling = overflowHandling;
    }

    public void setTruncationHandling(WarnOnType truncationHandling) {
        this.truncationHandling = truncationHandling;
    }

    public UserVariables getGlobalVariables() throws DesignSdkException {
        if (!isLoaded()) {
            throw new DesignSdkException(DesignSdkException.LOAD_ERROR, "No map loaded");
        }
        return globalVariables;
    }

    /**
     * Stops with the map user-abort code when aborted or when the listener returns false.
     */
    public void execute(ConversionEventListener listener) throws DesignSdkException {
        run("map", (n, total, record) -> listener.progress(n, total, n, n), DesignSdkException.MAP_USER_ABORT);
    }

    @Override
    public void close() {
        super.close();
        globalVariables = new UserVariables();
    }
}
