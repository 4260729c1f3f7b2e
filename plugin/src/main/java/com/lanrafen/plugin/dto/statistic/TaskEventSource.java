/*
 * Names the origin of a task event, either UNKNOWN or PLUGIN.
 */
package com.lanrafen.plugin.dto.statistic;

public enum TaskEventSource {
  UNKNOWN,
  PLUGIN
}
