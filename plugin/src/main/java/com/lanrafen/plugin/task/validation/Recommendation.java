/*
 * Pairs a recommendation text with its teacher and a premium status. Unknown JSON properties are
 * ignored.
 */
package com.lanrafen.plugin.task.validation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.PremiumStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommendation {
    public String description;
    /**
     * Held as a plain string, not as the Teacher enum.
     */
    public String teacher;
    public PremiumStatus premiumRequired;
}
