/*
 * Extends TaskJobResult with the overall style-check status, its raw output text and the array of
 * individual findings.
 */
package com.lanrafen.plugin.dto.task.stylecheck;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.common.TaskJobResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskStyleCheckResult extends TaskJobResult {
    public Boolean stylecheckStatus;
    public String stylecheckOutput;
    public TaskStyleCheckErrorInfo[] stylecheckErrors;
}
