/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.UIManager;

public final class UIUtil {
    private UIUtil() {
    }

    public static boolean isUnderDarcula() {
        return false;
    }

    public static Color getPanelBackground() {
        Color c = UIManager.getColor("Panel.background");
        return c != null ? c : Color.LIGHT_GRAY;
    }
}
