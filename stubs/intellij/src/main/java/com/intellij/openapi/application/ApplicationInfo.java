/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.application;

import com.intellij.openapi.util.BuildNumber;

/** The stand-in presents itself as a 2017.3 build (baseline 173). */
public final class ApplicationInfo {
    private static final ApplicationInfo INSTANCE = new ApplicationInfo();
    private static final BuildNumber BUILD = new BuildNumber(173, "IC-173.4548");

    private ApplicationInfo() {
    }

    public static ApplicationInfo getInstance() {
        return INSTANCE;
    }

    public String getApiVersion() {
        return BUILD.toString();
    }

    public String getFullVersion() {
        return "2017.3";
    }

    public BuildNumber getBuild() {
        return BUILD;
    }
}
