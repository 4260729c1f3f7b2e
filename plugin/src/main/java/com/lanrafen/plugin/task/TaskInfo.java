/*
 * Describes one task: its type, teacher, reward, rating, the user's status and its quest, with the
 * condition as both plain text and HTML.
 */
package com.lanrafen.plugin.task;

import com.lanrafen.plugin.teacher.Teacher;

public class TaskInfo {
    public Integer id;
    public String key;
    public TaskType type;
    public String pictureUrl;
    public String title;
    public String description;
    public Teacher teacher;
    public Integer reward;
    public Double rating;
    public TaskStatus userStatus;
    public TaskQuestInfo quest;
    public String condition;
    public PremiumStatus premiumRequired;
    public String conditionHtml;
}
