/*
 * Holds a task template bound from JSON by Jackson, with its code, its file list and its input
 * data; any JSON properties without a matching member are skipped rather than failing the read.
 */
package com.lanrafen.plugin.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.common.TaskFileInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskTemplateInfo {
    /**
     * Reached only as a public field, since unlike files and inputData it has no getter or setter.
     */
    public String code;
    public TaskFileInfo[] files;
    public String inputData;

    /**
     * Returns the array itself, so callers can modify the stored files.
     */
    public TaskFileInfo[] getFiles() {
        return files;
    }

    public void setFiles(TaskFileInfo[] files) {
        this.files = files;
    }

    public String getInputData() {
        return inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }
}
