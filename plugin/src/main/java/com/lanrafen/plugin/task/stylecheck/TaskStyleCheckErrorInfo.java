/*
 * Describes one style-check finding, placed by file, line and column, with its message and a
 * premium status attached.
 */
package com.lanrafen.plugin.task.stylecheck;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.PremiumStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskStyleCheckErrorInfo {
    public String fileName;
    public String source;
    public String falureKey;
    public String severity;
    /**
     * Unlike the other fields, line and column are primitive longs, so a missing value becomes 0,
     * not null.
     */
    public long line;
    public long column;
    public String message;
    public PremiumStatus premiumRequired;
}
