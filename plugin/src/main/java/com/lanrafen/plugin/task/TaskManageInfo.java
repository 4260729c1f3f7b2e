/*
 * Task fields for management, where teacher and quest are plain strings rather than the objects
 * used in TaskInfo; unknown JSON properties are ignored.
 */
package com.lanrafen.plugin.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskManageInfo {
    public Integer id;
    public String key;
    public String pictureUrl;
    public String title;
    public String description;
    public Integer reward;
    public String teacher;
    public String quest;
    public Integer level;
    public Integer lesson;
    public String condition;
}
