// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the run options of an engine.
package com.actian.di.designsdk;

/**
 * Holds the profile and log settings that the engine reads when it executes.
 */
public class Options {

    private final ProfileSettings profileSettings = new ProfileSettings();
    private final Logging logSettings = new Logging();

    Options() {
    }

    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    public Logging getLogSettings() {
        return logSettings;
    }
}
