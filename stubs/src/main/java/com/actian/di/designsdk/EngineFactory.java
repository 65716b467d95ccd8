// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// creates the map and process engines.
package com.actian.di.designsdk;

/**
 * One factory per JVM; every call creates a new, empty engine of the given version.
 */
public class EngineFactory {

    private static EngineFactory instance;

    private EngineFactory() {
    }

    public static synchronized EngineFactory instance() {
        if (instance == null) {
            instance = new EngineFactory();
        }
        return instance;
    }

    public MapRep createMap(ArtifactVersion version) {
        return new MapRep(version);
    }

    public ProcessRep createProcess(ArtifactVersion version) {
        return new ProcessRep(version);
    }
}
