/*
 * Reports one validation requirement: its status, its description, a nested recommendation and a
 * premium status. Jackson skips unknown properties.
 */
package com.lanrafen.plugin.task.validation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.PremiumStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskValidationRequirementInfo {
    public TaskValidationRequirementStatus status;
    public String description;
    public Recommendation recommendation;
    public PremiumStatus premiumRequired;
}
