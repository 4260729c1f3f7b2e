/*
 * Jackson data holder for a question tied to a task, combining the task summary, question text,
 * timestamps, counters, a task-solution snapshot and a JarErrorCode; properties absent from the
 * JSON leave their fields null.
 */
package com.lanrafen.plugin.dto.task.question;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.error.JarErrorCode;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionFullInfo {
    public Integer id;
    public QuestionTaskInfo taskInfo;
    public String title;
    public String description;
    public String content;
    public Date createTime;
    public Date updateTime;
    public QuestionType type;
    public Double rating;
    public Integer viewsCount;
    public Integer commentsCount;
    public QuestionTaskSolutionInfo taskSolutionInfo;
    public JarErrorCode code;
}
