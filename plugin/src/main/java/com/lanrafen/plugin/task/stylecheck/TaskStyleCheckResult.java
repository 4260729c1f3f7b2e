/*
 * Extends the common job result with the style-check outcome: an overall flag, the raw output text
 * and the parsed findings.
 */
package com.lanrafen.plugin.task.stylecheck;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.common.TaskJobResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskStyleCheckResult extends TaskJobResult {
    /**
     * This is a boxed Boolean, so null means the JSON gave no status.
     */
    public Boolean stylecheckStatus;
    public String stylecheckOutput;
    public TaskStyleCheckErrorInfo[] stylecheckErrors;
}
