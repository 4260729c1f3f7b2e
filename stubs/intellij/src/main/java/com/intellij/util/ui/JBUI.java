/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.util.ui;

import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class JBUI {
    private JBUI() {
    }

    public static Insets insets(int all) {
        return new Insets(all, all, all, all);
    }

    public static final class Borders {
        private Borders() {
        }

        public static Border empty(int vertical, int horizontal) {
            return new EmptyBorder(vertical, horizontal, vertical, horizontal);
        }
    }
}
