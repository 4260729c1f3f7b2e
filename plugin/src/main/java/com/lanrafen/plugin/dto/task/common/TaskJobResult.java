/*
 * Base for job results, holding the job id and type, task key, duration, outcome status, error
 * text with a recommendation and any required premium level; subclasses such as
 * TaskCompilationResult add stage-specific detail.
 */
package com.lanrafen.plugin.dto.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.PremiumStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class TaskJobResult {
  public Integer id;
  public TaskJobType type;
  public String taskKey;

  /**
   * duration of job
   */
  public Integer duration;
  public TaskJobResultStatus status;
  public String errorCode;
  public String errorMessage;
  public String errorRecommendation;
  public PremiumStatus premiumRequired;
}
