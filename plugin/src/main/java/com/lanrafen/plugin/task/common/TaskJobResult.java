/*
 * Abstract base for the result of a task job: which job type ran, on which task key, its duration,
 * status and error details, shared by the compilation and error results.
 */
package com.lanrafen.plugin.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.PremiumStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class TaskJobResult {
    public Integer id;
    public TaskJobType type;
    public String taskKey;
    public Integer duration;
    public TaskJobResultStatus status;
    public String errorCode;
    public String errorMessage;
    public String errorRecommendation;
    public PremiumStatus premiumRequired;
}
