/*
 * Labels the stage a job result describes, from compilation to publishing.
 */
package com.lanrafen.plugin.dto.task.common;

public enum TaskJobType {
  UNKNOWN,

  COMPILATION,

  EXECUTION,

  VALIDATION,

  STYLE_CHECK,

  CONDITION,

  PUBLISH
}
