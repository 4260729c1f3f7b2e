/*
 * Compilation error codes, which are only UNKNOWN and ERROR.
 */
package com.lanrafen.plugin.task.compilation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskCompilationErrorCode {
    UNKNOWN,
    ERROR
}
