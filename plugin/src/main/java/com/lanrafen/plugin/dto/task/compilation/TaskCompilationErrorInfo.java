package com.lanrafen.plugin.dto.task.compilation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskCompilationErrorInfo {
    /**
     * These numeric fields are primitives, so an absent JSON value leaves 0, not null.
     */
    public long failCode;
    public String compilerCode;
    public String compilerMessage;
    /** name of file with the error */
    public String fileName;
    /** position inside fileContent */
    public long errorPosition;
    /** column inside errorLine */
    public long errorColumn;
    /** number of line inside which the error occurred */
    public long errorLine;
    /** start position of failing code inside fileContent */
    public long startPosition;
    /** end position of failing code inside fileContent */
    public long endPosition;
}
