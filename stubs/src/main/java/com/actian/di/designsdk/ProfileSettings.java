// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the profiling settings of an engine.
package com.actian.di.designsdk;

/**
 * With profiling on and an output file set, every execution writes the profile file.
 */
public class ProfileSettings {

    private Boolean profiling;
    private Integer profileFilterMask;
    private String profileOutputFile;

    ProfileSettings() {
    }

    public void setProfiling(Boolean profiling) {
        this.profiling = profiling;
    }

    public void setProfileFilterMask(Integer profileFilterMask) {
        this.profileFilterMask = profileFilterMask;
    }

    public void setProfileOutputFile(String profileOutputFile) {
        this.profileOutputFile = profileOutputFile;
    }

    boolean isOn() {
        return Boolean.TRUE.equals(profiling) && profileOutputFile != null && !profileOutputFile.isEmpty();
    }

    Integer getProfileFilterMask() {
        return profileFilterMask;
    }

    String getProfileOutputFile() {
        return profileOutputFile;
    }
}
