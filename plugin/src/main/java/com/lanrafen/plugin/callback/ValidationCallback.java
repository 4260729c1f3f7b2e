/*
 * Receives the outcome of an asynchronous check request and hands it to the IDE UI thread. Each of
 * the four outcomes first posts an AdvertisementCloser for the dialog and then a runnable for the
 * outcome, so the two run in that order on the UI thread. Every result is handled as a validation
 * result and never as a style check.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.dialog.AdvertisementDialog;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;

public class ValidationCallback implements FutureCallback<HttpResponse> {
    private final TaskShower taskShower;
    private final Project project;
    private final AdvertisementDialog advertisementDialog;
    private final String taskTitle;
    private final Logger logger;

    public ValidationCallback(Logger logger, TaskShower taskShower, Project project,
                              AdvertisementDialog advertisementDialog, String taskTitle) {
        this.logger = logger;
        this.taskShower = taskShower;
        this.project = project;
        this.advertisementDialog = advertisementDialog;
        this.taskTitle = taskTitle;
    }

    @Override
    public void completed(HttpResponse httpResponse) {

        // The TaskCompleted constructor runs here on the calling thread, so the response body is
        // read before anything is queued for the UI thread.
        logger.info("responseCode = " + httpResponse.getStatusLine().getStatusCode());
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskCompleted(httpResponse, null, null,
                    taskShower, project, taskTitle, true));
    }

    /**
     * Lets a caller supply a code and body without an HttpResponse. responseCode must be non-null,
     * because TaskCompleted stores it as an int.
     */
    public void manualComplete(Integer responseCode, String response) {
        logger.info("responseCode = " + responseCode);
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskCompleted(null, responseCode, response,
                    taskShower, project, taskTitle, true));
    }

    @Override
    public void failed(Exception e) {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskFailed(e));
    }

    @Override
    public void cancelled() {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskCancelled());
    }
}
