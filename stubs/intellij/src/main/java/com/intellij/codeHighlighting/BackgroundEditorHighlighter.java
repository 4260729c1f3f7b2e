/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
