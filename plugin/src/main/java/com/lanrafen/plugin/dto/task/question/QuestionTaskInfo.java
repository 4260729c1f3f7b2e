/*
 * Jackson data holder summarising the task a question belongs to: keys, title, level, lesson
 * fields and its TaskType; unknown properties are ignored.
 */
package com.lanrafen.plugin.dto.task.question;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.TaskType;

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
