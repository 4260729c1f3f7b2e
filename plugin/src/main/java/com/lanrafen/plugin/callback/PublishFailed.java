/*
 * Runs on the event thread when a publish request fails. It logs the exception class, shows an
 * error dialog asking the user to check the network, and resets PublishButton.isPressed.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.ui.Messages;
import com.lanrafen.plugin.button.PublishButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PublishFailed implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(PublishFailed.class);
    private final Exception e;

    public PublishFailed(Exception e) {
        this.e = e;
    }

    @Override
    public void run() {
        String message = "Запрос публикации игры был завершен некорректно. Убедитесь в доступности сети и попробуйте снова.";
        // Only the exception's class name is logged, not its message or stack trace.
        logger.error(message + " : " + e.getClass().getName());
        Messages.showErrorDialog(message, "Ошибка");
        PublishButton.isPressed = false;
    }
}
