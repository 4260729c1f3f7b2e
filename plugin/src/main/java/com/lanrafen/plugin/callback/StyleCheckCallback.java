/*
 * Async HTTP callback for a style-check request on a task. Each outcome queues two runnables with
 * invokeLater: an AdvertisementCloser for the dialog first, then the handler. The handler is
 * TaskCompleted for a response, and TaskFailed or TaskCancelled otherwise. The TaskShower, project
 * and task title given to the constructor are passed unchanged to TaskCompleted, together with
 * false as its last argument.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.dialog.AdvertisementDialog;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;

public class StyleCheckCallback implements FutureCallback<HttpResponse> {
    private final TaskShower taskShower;
    private final Project project;
    private final AdvertisementDialog advertisementDialog;
    private final String taskTitle;
    private final Logger logger;

    public StyleCheckCallback(Logger logger, TaskShower taskShower, Project project, AdvertisementDialog advertisementDialog, String taskTitle) {
        this.logger = logger;
        this.taskShower = taskShower;
        this.project = project;
        this.advertisementDialog = advertisementDialog;
        this.taskTitle = taskTitle;
    }

    @Override
    public void completed(final HttpResponse httpResponse) {
        logger.info("responseCode = " + httpResponse.getStatusLine().getStatusCode());
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        // The response is handed over with a null code and body.
        ApplicationManager.getApplication().invokeLater(new TaskCompleted(httpResponse, null, null, taskShower, project, taskTitle, false));
    }

    public void manualComplete(Integer responseCode, String response) {
        logger.info("responseCode = " + responseCode);
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        // Same flow as completed but without an HttpResponse, for callers that already have the
        // status code and body text.
        ApplicationManager.getApplication().invokeLater(new TaskCompleted(null, responseCode, response, taskShower, project, taskTitle, false));
    }

    @Override
    public void failed(final Exception e) {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskFailed(e));
    }

    @Override
    public void cancelled() {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskCancelled());
    }
}
