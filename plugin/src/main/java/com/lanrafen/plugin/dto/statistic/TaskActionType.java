package com.lanrafen.plugin.dto.statistic;

/**
 * Enum TaskActionType contains type of task action which affects
 * some user action, which can also be evaluated in terms of statistic.
 */
public enum TaskActionType {
  /**
   * Two constants only; Jackson matches them by constant name, so renaming one changes the
   * accepted value.
   */
  UNKNOWN,
  ACTIVE
}
