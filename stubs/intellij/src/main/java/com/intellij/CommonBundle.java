/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij;

public final class CommonBundle {
    private CommonBundle() {
    }

    public static String getErrorTitle() {
        return "Error";
    }
}
