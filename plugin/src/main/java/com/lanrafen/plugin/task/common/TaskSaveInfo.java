/*
 * A named save linked to a task by id and title, with its save time as a java.util.Date.
 */
package com.lanrafen.plugin.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskSaveInfo {
    public Integer id;
    public String name;
    public Integer taskId;
    public String taskTitle;
    public Date saveTime;
}
