/*
 * Holds one task file as a path and content mapped from JSON, skipping unknown properties; the
 * package and file name are derived from the slash-separated path on demand and are marked
 * @JsonIgnore so they are not serialized back.
 */
package com.lanrafen.plugin.dto.task.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Файл задачи: путь вида com/lanrafen/task/.../Solution.java и содержимое в Base64.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskFileInfo {

    public String path;

    public String content;

    public TaskFileInfo() {
    }

    public TaskFileInfo(String path, String content) {
        this.path = path;
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }

    /**
     * @return пакет файла: путь до последнего '/', с точками вместо '/'.
     */
    @JsonIgnore
    public String getPackage() {
        int index = path.lastIndexOf('/');
        return index < 0 ? "" : path.substring(0, index).replace('/', '.');
    }

    @JsonIgnore
    public String getFileName() {
        // With no '/' lastIndexOf gives -1, so the whole path is returned; for example "a/B.java"
        // gives "B.java".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
