/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A JDialog (modal unless setModal(false)) holding the north and center panels and the OK / Cancel buttons.
 * show() and close() may be called from any thread: the window work runs on the event thread.
 */
public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    private final JDialog dialog = new JDialog((Window) null, Dialog.ModalityType.APPLICATION_MODAL);
    private JButton[] myButtons = new JButton[0];
    private volatile int exitCode = CANCEL_EXIT_CODE;
    private boolean sized;

    protected final Action myOKAction = new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The dialog closes at once, with none of the validation or doOKAction step that the
            // platform's OK action runs.
            close(OK_EXIT_CODE);
        }
    };

    protected final Action myCancelAction = new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent e) {
            close(CANCEL_EXIT_CODE);
        }
    };

    /**
     * Both arguments are ignored, so the dialog has no owner window, unlike the platform, which
     * parents it to the project's frame.
     */
    protected DialogWrapper(Project project, boolean canBeParent) {
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    protected abstract JComponent createCenterPanel();

    protected JComponent createNorthPanel() {
        return null;
    }

    /** Builds the content: north panel, center panel and the buttons. */
    protected void init() {
        JPanel content = new JPanel(new BorderLayout());
        JComponent north = createNorthPanel();
        if (north != null) {
            content.add(north, BorderLayout.NORTH);
        }
        JComponent center = createCenterPanel();
        if (center != null) {
            content.add(center, BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The buttons are always OK and Cancel, where the platform builds them from createActions.
        myButtons = new JButton[] {new JButton(myOKAction), new JButton(myCancelAction)};
        for (JButton b : myButtons) {
            buttons.add(b);
        }
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(myButtons[0]);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public String getTitle() {
        return dialog.getTitle();
    }

    public void setSize(int width, int height) {
        dialog.setSize(width, height);
        sized = true;
    }

    public void setResizable(boolean resizable) {
        dialog.setResizable(resizable);
    }

    public void setModal(boolean modal) {
        dialog.setModal(modal);
    }

    public void setUndecorated(boolean undecorated) {
        dialog.setUndecorated(undecorated);
    }

    public JRootPane getRootPane() {
        return dialog.getRootPane();
    }

    /** Shows the dialog; a modal one returns when it is closed, a non-modal one at once. */
    public void show() {
        Runnable r = () -> {
            if (!sized) {
                dialog.pack();
            }
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else if (dialog.isModal()) {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    public void close(int exitCode) {
        this.exitCode = exitCode;
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.dispose();
        } else {
            SwingUtilities.invokeLater(dialog::dispose);
        }
    }

    public int getExitCode() {
        return exitCode;
    }
}
