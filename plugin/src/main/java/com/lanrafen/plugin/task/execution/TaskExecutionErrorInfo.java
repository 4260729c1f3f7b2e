/*
 * One runtime failure: the exception class, its trace, the file, method and line where it
 * occurred, and a recommendation.
 */
package com.lanrafen.plugin.task.execution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskExecutionErrorInfo {
    public String exceptionClassName;
    public String trace;
    public long lineNumber;
    public String fileName;
    public String methodName;
    public String recommendation;
}
