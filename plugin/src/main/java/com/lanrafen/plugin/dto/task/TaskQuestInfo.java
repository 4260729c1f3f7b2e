/*
 * Summarizes the quest a task belongs to: its id, key, title, level and lesson number.
 */
package com.lanrafen.plugin.dto.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskQuestInfo {
  public Integer id;
  public String key;
  public String title;
  public Integer level;
  public Integer lesson;
}
