/*
 * Jackson data holder for one style-check finding: file, source, falureKey, severity, position,
 * message and a PremiumStatus; line and column are primitives, so missing values stay 0.
 */
package com.lanrafen.plugin.dto.task.stylecheck;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.PremiumStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskStyleCheckErrorInfo {
    public String fileName;
    public String source;
    public String falureKey;
    public String severity;
    public long line;
    public long column;
    public String message;
    public PremiumStatus premiumRequired;
}
