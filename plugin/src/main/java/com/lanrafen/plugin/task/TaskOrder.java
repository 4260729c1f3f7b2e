/*
 * Sort orders for task lists; STATUS is the one absent from TaskSaveOrder.
 */
package com.lanrafen.plugin.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskOrder {
    NAME,
    LEVEL,
    STATUS,
    CREATED_TIME,
}
