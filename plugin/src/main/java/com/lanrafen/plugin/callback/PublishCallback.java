/*
 * Async HTTP callback for a publish request that closes the advertisement dialog on every outcome
 * before reporting it. Each path queues two runnables with invokeLater: first the
 * AdvertisementCloser, then PublishCompleted, PublishFailed or PublishCancelled. Because of that
 * order, the dialog closes before any result message or browser window appears. manualComplete
 * sends a status code and body already in hand through the same PublishCompleted path.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.application.ApplicationManager;
import com.lanrafen.plugin.dialog.AdvertisementDialog;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;

public class PublishCallback implements FutureCallback<HttpResponse> {
    private final AdvertisementDialog advertisementDialog;
    private final Logger logger;

    public PublishCallback(Logger logger, AdvertisementDialog advertisementDialog) {
        this.logger = logger;
        this.advertisementDialog = advertisementDialog;
    }

    @Override
    public void completed(final HttpResponse httpResponse) {
        logger.info("publish responseCode = " + httpResponse.getStatusLine().getStatusCode());
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        // The null code and body tell PublishCompleted to read both from the response itself.
        ApplicationManager.getApplication().invokeLater(new PublishCompleted(httpResponse, null, null));
    }

    public void manualComplete(Integer responseCode, String response) {
        logger.info("publish responseCode = " + responseCode);
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        // With no response, PublishCompleted uses the given code and body as they are.
        ApplicationManager.getApplication().invokeLater(new PublishCompleted(null, responseCode, response));
    }

    @Override
    public void failed(final Exception e) {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new PublishFailed(e));
    }

    @Override
    public void cancelled() {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new PublishCancelled());
    }
}
