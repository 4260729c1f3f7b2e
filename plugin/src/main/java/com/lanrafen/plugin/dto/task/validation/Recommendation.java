/*
 * Jackson data holder for a recommendation: description text, a teacher given as a plain string,
 * and a PremiumStatus.
 */
package com.lanrafen.plugin.dto.task.validation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.PremiumStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommendation {
    public String description;
    public String teacher;
    public PremiumStatus premiumRequired;
}
