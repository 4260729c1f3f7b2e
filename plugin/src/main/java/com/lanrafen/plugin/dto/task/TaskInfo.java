package com.lanrafen.plugin.dto.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.error.JarErrorCode;
import com.lanrafen.plugin.dto.teacher.Teacher;

/**
 * Unknown JSON properties are skipped, so extra fields from the server do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskInfo {
  /**
   * A task has both a numeric id and a string key; job results refer to it by key (taskKey).
   */
  public Integer id;

  public String key;

  public TaskType type;

  /**
   * url to existing avatar of this task
   */
  public String pictureUrl;

  /**
   * Task title
   */
  public String title;

  /**
   * Task text
   */
  public String description;

  /**
   * Task author
   */
  public Teacher teacher;

  /**
   * XP for this task
   */
  public Integer reward;

  /**
   * Besides EASY to HARD, this may also hold UNKNOWN or FUTURE.
   */
  public Complexity complexity;

  /**
   * Task rate
   */
  public Double rating;

  /**
   * User status of task completion
   */
  public TaskStatus userStatus;

  /**
   * Info about quest
   */
  public TaskQuestInfo quest;

  /**
   * Task text by markdown format
   */
  public String condition;

  /**
   * Required premium level for getting access of this task
   */
  public PremiumStatus premiumRequired;

  /**
   * Task text by html format.
   */
  public String conditionHtml;

  /**
   * Loading task error code if task from quest hub not available for solving.
   */
  public JarErrorCode code;
}
