/*
 * Wraps a task's condition text; unknown JSON properties are ignored.
 */
package com.lanrafen.plugin.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskExplanationInfo {
    public String condition;
}
