/*
 * One task event record: its action, task id, source and a local time as a Long.
 */
package com.lanrafen.plugin.statistic;

public class TaskEventManageInfo {
    public TaskActionType actionType;
    public String taskId;
    public TaskEventSource eventSource;
    public Long localTime;
}
