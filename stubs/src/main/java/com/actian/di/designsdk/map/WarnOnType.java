// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// how a map treats nulls, overflows and truncations.
package com.actian.di.designsdk.map;

public enum WarnOnType {
    IGNORE,
    WARN,
    ERROR
}
