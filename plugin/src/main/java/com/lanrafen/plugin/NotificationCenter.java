package com.lanrafen.plugin;

import com.intellij.CommonBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;

/**
 * Сообщения об ошибках пользователю. Вызывается из потоков http-клиента, пула и JavaFX, поэтому
 * диалог всегда показывается в потоке событий Swing.
 */
public class NotificationCenter {

    public static void showErrorMessage(String message, String title) {
        ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(message, title));
    }

    public static void showErrorMessage(String message, Throwable throwable) {
        showErrorMessage(message + "\n" + throwable, CommonBundle.getErrorTitle());
    }
}
