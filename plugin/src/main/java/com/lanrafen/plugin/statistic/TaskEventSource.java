/*
 * Where a task event came from, held in TaskEventManageInfo.eventSource.
 */
package com.lanrafen.plugin.statistic;

public enum TaskEventSource {
    UNKNOWN,
    PLUGIN
}
