/*
 * Lists the states a task can be in, each with a display label that toString returns instead of
 * the constant name, so printing or rendering a status shows the label.
 */
package com.lanrafen.plugin.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskStatus {
    UNKNOWN("Неизвестный статус"),
    ASSIGNED("Назначенные"),
    CREATED("Созданные"),
    IN_PROGRESS("В прогрессе"),
    SOLVED("Решенные"),
    SOLVED_FINAL("Решенные окончательно");

    private final String statusName;

    /**
     * The label passed in becomes the value toString returns.
     */
    TaskStatus(String statusName) {
        this.statusName = statusName;
    }

    @Override
    public String toString() {
        return statusName;
    }
}
