/*
 * Lists the states of a user's task completion, each constant holding a Russian display label set
 * through its constructor.
 */
package com.lanrafen.plugin.dto.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskStatus {
  UNKNOWN("Неизвестный статус"),
  ASSIGNED("Назначенные"),
  CREATED("Созданные"),
  IN_PROGRESS("В прогрессе"),
  SOLVED("Решенные"),
  SOLVED_FINAL("Решенные окончательно"),
  ASSIGNED_HIDDEN("Назначены скрытые"),
  PREASSIGNED("Предварительно назначенные"),
  RESTRICTED("Недоступные - нужна подписка"),
  DISABLED("Скрытые");

  private final String statusName;

  TaskStatus(String statusName) {
    this.statusName = statusName;
  }

  @Override
  public String toString() {
    return statusName;
  }

}
