/*
 * Classifies a task by its kind, such as typing, homework, bonus, video or pair work.
 */
package com.lanrafen.plugin.dto.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskType {
    UNKNOWN,
    TYPING,
    PRACTIC,
    HOMEWORK,
    BONUS,
    BIG_PROJECT,
    VIDEO,
    PAIR_WORK,
}
