/*
 * Extends the shared job result with compilation details: a status flag, the raw compiler output
 * and per-error location records held as TaskCompilationErrorInfo.
 */
package com.lanrafen.plugin.dto.task.compilation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.common.TaskJobResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskCompilationResult extends TaskJobResult {
    public Boolean compilationStatus;
    public String compilationOutput;
    public TaskCompilationErrorInfo[] compilationErrors;
}
