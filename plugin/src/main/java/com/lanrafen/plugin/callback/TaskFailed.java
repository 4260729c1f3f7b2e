/*
 * Runnable that tells the user a check request failed, using a fixed network-error dialog, and
 * logs only the exception's class name.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.ui.Messages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TaskFailed implements Runnable {
    private final static Logger logger = LoggerFactory.getLogger(TaskFailed.class);
    private final Exception e;

    public TaskFailed(Exception e) {
        this.e = e;
    }

    @Override
    public void run() {
        String message = "Запрос проверки задания был завершен некорректно. Убедитесь в доступности сети и попробуйте снова.";
        logger.error(message + " : " + e.getClass().getName());
        Messages.showErrorDialog(message, "Ошибка");
    }
}
