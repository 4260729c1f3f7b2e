/*
 * Lists the style-check error codes, with UNKNOWN as the first constant.
 */
package com.lanrafen.plugin.task.stylecheck;

public enum TaskStyleCheckErrorCode {
    UNKNOWN,
    WARNING,
    ERROR
}
