/*
 * Jackson data holder carrying a task's condition as HTML, the user's solution as a
 * TaskTemplateInfo, and an array of per-requirement statuses.
 */
package com.lanrafen.plugin.dto.task.question;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.common.TaskTemplateInfo;
import com.lanrafen.plugin.dto.task.validation.TaskValidationRequirementInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionTaskSolutionInfo {
    public String conditionHtml;
    public TaskTemplateInfo userSolution;
    public TaskValidationRequirementInfo[] requirementsStatuses;
}
