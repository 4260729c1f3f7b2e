/*
 * One compiler diagnostic: its code, message, file and location as line, column and positions. The
 * primitive longs default to 0 when the JSON omits them.
 */
package com.lanrafen.plugin.task.compilation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskCompilationErrorInfo {
    public long failCode;
    public String compilerCode;
    public String compilerMessage;
    public String fileName;
    public long errorPosition;
    public long errorColumn;
    public long errorLine;
    public long startPosition;
    public long endPosition;
}
