/*
 * Describes one task event: which task, its action type and source, a time-zone offset and an
 * active flag.
 */
package com.lanrafen.plugin.dto.statistic;

public class TaskEventManageInfo {

  public TaskActionType actionType;
  public String taskId;
  public TaskEventSource eventSource;
  public Double zoneOffset;
  public Boolean isActive;
}
