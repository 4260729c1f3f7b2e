/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.util;

public final class BuildNumber {
    private final int baseline;
    private final String text;

    public BuildNumber(int baseline, String text) {
        this.baseline = baseline;
        this.text = text;
    }

    public int getBaselineVersion() {
        return baseline;
    }

    @Override
    public String toString() {
        return text;
    }
}
