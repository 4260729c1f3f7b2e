/*
 * Names the jobs a submitted solution can request, as listed in TaskUserSolution.
 */
package com.lanrafen.plugin.dto.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum JobType {
    COMPILE,
    EXECUTE,
    VALIDATE,
    STYLE_CHECK,
}
