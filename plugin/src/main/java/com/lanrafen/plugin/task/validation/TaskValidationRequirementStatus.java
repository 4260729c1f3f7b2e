/*
 * Lists the outcomes a requirement status can take, with UNKNOWN as the first constant.
 */
package com.lanrafen.plugin.task.validation;

public enum TaskValidationRequirementStatus {
    UNKNOWN,
    SUCCESS,
    FAILED,
    PREMIUM
}
