/*
 * Adds validation data on top of the compilation result: a pass flag, results for each
 * requirement, a reward, and counters for attempts and solvers.
 */
package com.lanrafen.plugin.task.validation;

import com.lanrafen.plugin.task.compilation.TaskCompilationResult;

public class TaskValidationResult extends TaskCompilationResult {
    public Boolean validationStatus;
    /**
     * Holds one entry for each checked requirement.
     */
    public TaskValidationRequirementInfo[] validationRequirements;
    public Integer rewardDarkMatter;
    public Integer yourAttempts;
    public Double averageAttempts;
    public Integer youBetterThen;
    public Integer userSolvedCount;
}
