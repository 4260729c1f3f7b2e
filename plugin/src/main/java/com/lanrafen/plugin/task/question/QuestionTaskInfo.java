/*
 * Describes the task behind a question, with its keys, level and lesson. Jackson fills the public
 * fields and skips any JSON property not declared here.
 */
package com.lanrafen.plugin.task.question;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.TaskType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionTaskInfo {
    public Integer id;
    public String key;
    public String title;
    public String questKey;
    public Integer level;
    public String lessonKey;
    public Integer lesson;
    public TaskType type;
}
