/*
 * Execution job result that extends the compilation result, so it carries compiler diagnostics
 * plus execution status, standard and error output, and runtime failures.
 */
package com.lanrafen.plugin.task.execution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.compilation.TaskCompilationResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskExecutionResult extends TaskCompilationResult {
    public Boolean executionStatus;
    public String executionOutput;
    public String executionErrorOutput;
    public TaskExecutionErrorInfo[] executionErrors;
}
