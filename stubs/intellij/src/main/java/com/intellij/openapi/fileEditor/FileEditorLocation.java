/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation {
}
