/*
 * Holds one question as a Jackson-bound record with public fields, joining its own text,
 * timestamps and counters with nested task and solution records.
 */
package com.lanrafen.plugin.task.question;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/** Full question information */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionFullInfo {
    /**
     * Every field is a boxed or reference type, so a value missing from the JSON stays null rather
     * than zero.
     */
    public Integer id;
    public QuestionTaskInfo taskInfo;
    public String title;
    public String description;
    public String content;
    public Date createTime;
    public Date updateTime;
    public Double rating;
    public Integer viewsCount;
    public Integer commentsCount;
    public QuestionTaskSolutionInfo taskSolutionInfo;
}
