/*
 * Outcome of a task job, stored in TaskJobResult.status; PREMIUM_REQUIRED goes with the
 * premiumRequired field.
 */
package com.lanrafen.plugin.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskJobResultStatus {
    UNKNOWN,
    SUCCESS,
    TIMEOUT,
    ERROR,
    PREMIUM_REQUIRED
}
