/*
 * Question kinds; only UNKNOWN and TASK_QUESTION exist.
 */
package com.lanrafen.plugin.dto.task.question;

public enum QuestionType {
    UNKNOWN,
    TASK_QUESTION
}
