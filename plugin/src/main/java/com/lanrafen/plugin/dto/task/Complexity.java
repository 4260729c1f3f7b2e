/*
 * Grades task difficulty, from UNKNOWN through EASY, MEDIUM and HARD to FUTURE.
 */
package com.lanrafen.plugin.dto.task;

public enum Complexity {

  UNKNOWN,

  EASY,

  MEDIUM,

  HARD,

  FUTURE
}
