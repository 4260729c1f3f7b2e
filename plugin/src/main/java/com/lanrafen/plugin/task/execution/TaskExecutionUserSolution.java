/*
 * A user solution for execution that adds input data to the fields of TaskUserSolution.
 */
package com.lanrafen.plugin.task.execution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.task.common.TaskUserSolution;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskExecutionUserSolution extends TaskUserSolution {

    public String inputData;

}
