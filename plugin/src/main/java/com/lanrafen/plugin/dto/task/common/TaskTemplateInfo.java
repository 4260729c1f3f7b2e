/*
 * Supplies a task's starting point: its template files, default input data, the time they were
 * last updated and a JarErrorCode.
 */
package com.lanrafen.plugin.dto.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.error.JarErrorCode;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskTemplateInfo {

    public TaskFileInfo[] files;

    /**
     * Default input data.
     */
    public String inputData;
    public Date updatedTime;
    public JarErrorCode code;

}
