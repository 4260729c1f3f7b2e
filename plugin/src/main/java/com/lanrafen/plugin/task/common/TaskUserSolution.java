/*
 * Carries a user's solution files bound from JSON by Jackson, skipping unknown properties.
 */
package com.lanrafen.plugin.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.common.TaskFileInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskUserSolution {
    public TaskFileInfo[] files;
}
