/*
 * Kinds of task, one held in TaskInfo.type; UNKNOWN is the first constant.
 */
package com.lanrafen.plugin.task;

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
    PAIR_WORK
}
