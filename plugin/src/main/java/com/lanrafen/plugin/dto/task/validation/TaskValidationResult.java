/*
 * Extends the compilation result with the validation status, per-requirement results, a reward
 * count, and attempt and solver statistics.
 */
package com.lanrafen.plugin.dto.task.validation;

import com.lanrafen.plugin.dto.task.compilation.TaskCompilationResult;

public class TaskValidationResult extends TaskCompilationResult {
    public Boolean validationStatus;
    public TaskValidationRequirementInfo[] validationRequirements;
    public Integer rewardDarkMatter;
    public Integer yourAttempts;
    public Double averageAttempts;
    public Integer youBetterThen;
    public Integer userSolvedCount;
}
