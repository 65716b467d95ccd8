// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the spec format generation an engine is created for.
package com.actian.di.designsdk;

public enum ArtifactVersion {
    V9,
    V10
}
