/*
 * Jackson data holder for a project: identity, text, a task key, and counts of total and completed
 * tasks.
 */
package com.lanrafen.plugin.dto.task.publishgame;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectInfo {
    public Integer id;
    public String key;
    public String title;
    public String description;
    public String taskKey;
    public Integer tasksTotal;
    public Integer tasksCompleted;
}
