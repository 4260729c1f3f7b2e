/*
 * Error job result with a code, message, recommendation, developer message and a more-info URL. It
 * declares its own premiumRequired, separate from the field inherited from TaskJobResult.
 */
package com.lanrafen.plugin.task.error;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.PremiumStatus;
import com.lanrafen.plugin.task.common.TaskJobResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskErrorResult extends TaskJobResult {
    public String code;
    public String message;
    public String recommendation;
    public String developerMessage;
    public String moreInfoUrl;
    public PremiumStatus premiumRequired;
}
