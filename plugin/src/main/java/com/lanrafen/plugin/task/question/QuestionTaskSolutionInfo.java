/*
 * Carries a question's solution state: the condition markup, the user's solution as a template
 * record, and a status entry for each validation requirement.
 */
package com.lanrafen.plugin.task.question;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.common.TaskTemplateInfo;
import com.lanrafen.plugin.task.validation.TaskValidationRequirementInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionTaskSolutionInfo {
    public String conditionHtml;
    public TaskTemplateInfo userSolution;
    /**
     * Stays null when the JSON omits the array.
     */
    public TaskValidationRequirementInfo[] requirementsStatuses;
}
