/*
 * Runs on the event thread after a publish request was cancelled. It logs a warning, shows an
 * error dialog and resets the static PublishButton.isPressed flag.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.ui.Messages;
import com.lanrafen.plugin.button.PublishButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PublishCancelled implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(PublishCancelled.class);

    @Override
    public void run() {
        String message = "Запрос публикации игры был отменен.";
        logger.warn(message);
        Messages.showErrorDialog(message, "Ошибка");
        PublishButton.isPressed = false;
    }
}
