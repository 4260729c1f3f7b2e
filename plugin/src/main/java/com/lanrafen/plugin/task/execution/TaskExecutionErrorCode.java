/*
 * Execution failure kinds: runtime exception, timeout or security error, plus UNKNOWN.
 */
package com.lanrafen.plugin.task.execution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskExecutionErrorCode {
    UNKNOWN,
    RUNTIME_EXCEPTION,
    TIMEOUT,
    SECURITY_ERROR
}
