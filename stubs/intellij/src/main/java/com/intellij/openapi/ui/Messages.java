/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Swing message dialogs, shown on the event thread while the caller waits for the answer. As in the platform's test
 * mode, a TestDialog / TestInputDialog set here answers instead and no window is shown.
 */
public final class Messages {
    public static final int YES = 0;
    public static final int OK = 0;
    public static final int NO = 1;
    public static final int CANCEL = 2;

    private static volatile TestDialog testDialog;
    private static volatile TestInputDialog testInputDialog;

    private Messages() {
    }

    /** Test hook: answers every message dialog (null: real dialogs). Returns the previous one. */
    public static TestDialog setTestDialog(TestDialog dialog) {
        TestDialog old = testDialog;
        testDialog = dialog;
        return old;
    }

    /**
     * Test hook: answers every input dialog (null: real dialogs, or a cancelled input while a TestDialog is set).
     * Returns the previous one.
     */
    public static TestInputDialog setTestInputDialog(TestInputDialog dialog) {
        TestInputDialog old = testInputDialog;
        testInputDialog = dialog;
        return old;
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    public static Icon getWarningIcon() {
        return UIManager.getIcon("OptionPane.warningIcon");
    }

    public static void showErrorDialog(String message, String title) {
        message(message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfoMessage(String message, String title) {
        message(message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showWarningDialog(String message, String title) {
        message(message, title, JOptionPane.WARNING_MESSAGE);
    }

    public static int showYesNoDialog(String message, String title, Icon icon) {
        TestDialog test = testDialog;
        if (test != null) {
            return test.show(message);
        }
        int answer = onEdt(() -> JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, icon));
        return answer == JOptionPane.YES_OPTION ? YES : NO;
    }

    public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
        return showYesNoDialog(message, title, icon);
    }

    public static String showInputDialog(String message, String title, Icon icon) {
        TestInputDialog test = testInputDialog;
        if (test != null) {
            return test.show(message);
        }
        if (testDialog != null) {
            return null;
        }
        return onEdt(() -> (String) JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE,
                icon, null, null));
    }

    private static void message(String message, String title, int type) {
        TestDialog test = testDialog;
        if (test != null) {
            test.show(message);
            return;
        }
        onEdt(() -> {
            JOptionPane.showMessageDialog(null, message, title, type);
            return null;
        });
    }

    private static <T> T onEdt(Callable<T> dialog) {
        Object[] result = new Object[1];
        Runnable r = () -> {
            try {
                result[0] = dialog.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}
