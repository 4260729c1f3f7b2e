/*
 * Action kinds reported in task events, held in TaskEventManageInfo.actionType.
 */
package com.lanrafen.plugin.statistic;

public enum TaskActionType {
    UNKNOWN,
    ACTIVE
}
