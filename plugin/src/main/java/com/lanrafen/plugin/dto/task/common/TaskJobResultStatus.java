package com.lanrafen.plugin.dto.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TaskJobResultStatus {
    /**
     * Only SUCCESS means the solution fully solved the task; every other status means it did not.
     */
    UNKNOWN,

    /**
     * requested solution fully solves the task
     */
    SUCCESS,
    TIMEOUT,

    /**
     * there are problems in the requested solution:
     * errors, exceptions, missing files, invalid input data, etc.
     */
    ERROR,

    /**
     * the requested solution is solved by insufficient subscription plan
     */
    PREMIUM_REQUIRED
}
