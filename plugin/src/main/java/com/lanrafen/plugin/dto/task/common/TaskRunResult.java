/*
 * Gathers the outcome of one run: separate validation, style-check and compilation results, each
 * its own nested object, plus a run-level error code string kept apart from the codes inside those
 * results.
 */
package com.lanrafen.plugin.dto.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.compilation.TaskCompilationResult;
import com.lanrafen.plugin.dto.task.stylecheck.TaskStyleCheckResult;
import com.lanrafen.plugin.dto.task.validation.TaskValidationResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskRunResult {
    public TaskValidationResult validationResult;
    public TaskStyleCheckResult styleCheckResult;
    public TaskCompilationResult compilationResult;
    public String errorCode;
}
