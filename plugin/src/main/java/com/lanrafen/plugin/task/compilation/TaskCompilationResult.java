/*
 * Compilation job result that adds a compilationStatus flag, compiler output and an array of
 * diagnostics to the shared TaskJobResult fields.
 */
package com.lanrafen.plugin.task.compilation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.common.TaskJobResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskCompilationResult extends TaskJobResult {
    public Boolean compilationStatus;
    public String compilationOutput;
    public TaskCompilationErrorInfo[] compilationErrors;
}
