/*
 * Runs on the event thread when a task-check request was cancelled. It logs a warning and shows an
 * error dialog, and unlike PublishCancelled it resets no flag.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.ui.Messages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TaskCancelled implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(TaskCancelled.class);

    @Override
    public void run() {
        String message = "Запрос проверки задания был отменен.";
        logger.warn(message);
        Messages.showErrorDialog(message, "Ошибка");
    }
}
