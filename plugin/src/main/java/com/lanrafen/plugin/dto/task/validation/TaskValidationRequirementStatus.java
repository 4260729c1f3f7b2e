/*
 * Possible outcomes of checking one validation requirement.
 */
package com.lanrafen.plugin.dto.task.validation;

public enum TaskValidationRequirementStatus {
    UNKNOWN,
    SUCCESS,
    FAILED,
    PREMIUM
}
