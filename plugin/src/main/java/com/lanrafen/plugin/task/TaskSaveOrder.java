/*
 * Sort orders for saved tasks: the TaskOrder constants without STATUS.
 */
package com.lanrafen.plugin.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskSaveOrder {
    NAME,
    LEVEL,
    CREATED_TIME,
}
