/*
 * Quest referenced by TaskInfo.quest, with its id, key, title, level and lesson; unknown JSON
 * properties are ignored.
 */
package com.lanrafen.plugin.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskQuestInfo {
    public Integer id;
    public String key;
    public String title;
    public Integer level;
    public Integer lesson;
}
