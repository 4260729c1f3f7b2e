/*
 * Carries a user's submission: the solution files, the input data and the list of JobType stages
 * to run on them.
 */
package com.lanrafen.plugin.dto.task.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.JobType;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskUserSolution {

    public TaskFileInfo[] files;

    public String inputData;

    public List<JobType> jobTypes;
}
