/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.application;

public final class ModalityState {
    private static final ModalityState DEFAULT = new ModalityState();

    private ModalityState() {
    }

    public static ModalityState defaultModalityState() {
        return DEFAULT;
    }
}
