/*
 * Shared base for the plugin's toolbar buttons, holding the checks a button runs before doing its
 * work. The subclasses call isServerAvailable first, then performCheck, then setActivity, and
 * after resolving a task key they call isTaskSelected. Each helper returns false when the caller
 * must stop. Where a check fails here, it logs a warning and shows the user a message, so the
 * caller only has to return.
 */
package com.lanrafen.plugin.button;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.lanrafen.plugin.LanraFenTasksProjectComponent;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.client.ServerAvailabilityStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractButton extends AnAction {

    /**
     * Named after the runtime subclass, so log entries show which button wrote them.
     */
    final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Any non-null key passes, an empty string included. A null key logs a warning, shows a modal
     * info box and returns false.
     */
    boolean isTaskSelected(String key) {
        if (key == null) {
            final String illegalTask = "Не выбрана задача!";
            logger.warn(illegalTask);
            Messages.showInfoMessage(illegalTask, "Выбери Задачу");
            return false;
        }
        return true;
    }

    /**
     * Order matters: the version check runs first, so an outdated plugin never tries to log in,
     * and login runs before the project is validated. Returns true only when all three checks
     * pass.
     */
    boolean performCheck(final Project project) {
        if (checkPluginVersion(project)) return false;
        final boolean isAuthorized = RestApiClientFactory.CLIENT.login(project);
        if (!isAuthorized) return false;
        if (LanraFenUtil.isLanraFenProjectIncorrect(project)) return false;
        return true;
    }

    /**
     * Inverted sense: returns true when an update is required, meaning the caller must stop.
     */
    private boolean checkPluginVersion(final Project project) {
        if (LanraFenUtil.isPluginNeedUpdate(project)) {
            final String error = "Плагин должен быть обновлен до последней актуальной версии, чтобы продолжить работу.";
            logger.warn(error);
            NotificationCenter.showErrorMessage(error, "Требуется обновление");
            return true;
        }
        return false;
    }

    /**
     * Sets the project component's activity to true. Does nothing when the project has no such
     * component.
     */
    void setActivity(final Project project) {
        final LanraFenTasksProjectComponent projectComponent = project
                .getComponent(LanraFenTasksProjectComponent.class);

        if (projectComponent == null) {
            return;
        }

        projectComponent.setActivity(true);
    }

    /**
     * Only UPDATES and UNAVAILABLE block, each with its own notification. Any other status, null
     * included, returns true.
     */
    boolean isServerAvailable() {
        final ServerAvailabilityStatus status = RestApiClientFactory.CLIENT.getServerAvailabilityStatus();
        if (status == ServerAvailabilityStatus.UPDATES) {
            final String warning = "Сервер Lanrafen обновляется. Подождите немного, перезапустите IntelliJ IDEA " +
                    "и повторите попытку.";
            logger.warn(warning);
            NotificationCenter.showErrorMessage(warning, "Сервер обновляется");
            return false;
        } else if (status == ServerAvailabilityStatus.UNAVAILABLE) {
            final String warning = "Сервер Lanrafen недоступен. Подождите немного, перезапустите IntelliJ IDEA " +
                    "и повторите попытку.";
            logger.warn(warning);
            NotificationCenter.showErrorMessage(warning, "Сервер недоступен");
            return false;
        }
        return true;
    }
}
