/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.command;

public final class CommandProcessor {
    private static final CommandProcessor INSTANCE = new CommandProcessor();

    private CommandProcessor() {
    }

    public static CommandProcessor getInstance() {
        return INSTANCE;
    }

    public void runUndoTransparentAction(Runnable action) {
        action.run();
    }
}
