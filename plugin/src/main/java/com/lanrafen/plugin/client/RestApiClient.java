/*
 * Operations the plugin performs against the remote server: connection and login checks, task and
 * question lookup, submitting a solution for validation, style checking or publishing, resource
 * download and event reporting. The three submission methods return nothing and take a TaskShower,
 * the project and an AdvertisementDialog, so their outcome goes through those objects.
 */
package com.lanrafen.plugin.client;

import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.callback.TaskShower;
import com.lanrafen.plugin.dialog.AdvertisementDialog;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.common.TaskTemplateInfo;
import com.lanrafen.plugin.dto.task.common.TaskUserSolution;
import com.lanrafen.plugin.dto.task.publishgame.AppManageInfo;
import com.lanrafen.plugin.dto.task.publishgame.ProjectInfo;
import com.lanrafen.plugin.dto.task.question.QuestionFullInfo;

import java.io.InputStream;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public interface RestApiClient {

    /**
     * Interface fields are implicitly public static final, so this one cookie store is shared by
     * every implementation and instance.
     */
    CookieStore cookieStore = new BasicCookieStore();

    boolean testConnection();

    boolean login(Project project);

    boolean startGA(Project project, int userId, int userLevel, String socialKey);

    void resetTask(String taskKey);

    TaskInfo[] getFilteredTasks(String filter);

    TaskTemplateInfo getTaskTemplateInfo(String taskId);

    QuestionFullInfo getFilesFromQuestion(String questionId);

    void validate(String taskKey, String taskTitle, TaskUserSolution solution, TaskShower taskShower, Project lanrafenProject, AdvertisementDialog ad);

    void checkStyle(String taskKey, String taskTitle, TaskUserSolution solution, TaskShower taskShower, Project lanrafenProject, AdvertisementDialog ad);

    void publish(String taskTitle, TaskUserSolution solution, TaskShower taskShower, Project lanrafenProject, AppManageInfo appManageInfo, AdvertisementDialog ad);

    TaskInfo getTask(String taskId);

    InputStream getWebResourceAsStream(String resource);

    void sendEvent(String taskKey, boolean isActive);

    ServerAvailabilityStatus getServerAvailabilityStatus();

    ProjectInfo getProject(String taskKey);
}
