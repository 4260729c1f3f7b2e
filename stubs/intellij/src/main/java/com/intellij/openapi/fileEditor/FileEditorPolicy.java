/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.fileEditor;

/** The host shows a provider's editor instead of the text editor, which is what HIDE_DEFAULT_EDITOR asks. */
public enum FileEditorPolicy {
    HIDE_DEFAULT_EDITOR
}
