/*
 * Jackson data holder for one validation requirement: its status, description, a nested
 * Recommendation and a PremiumStatus.
 */
package com.lanrafen.plugin.dto.task.validation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.PremiumStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskValidationRequirementInfo {
    public TaskValidationRequirementStatus status;
    public String description;
    public Recommendation recommendation;
    public PremiumStatus premiumRequired;
}
