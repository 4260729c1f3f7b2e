/*
 * Async HTTP callback for a compile request. A completed response, or a status code passed in
 * manually, is only logged. Failure and cancellation queue TaskFailed or TaskCancelled onto the
 * application event thread through invokeLater.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.application.ApplicationManager;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;

public class CompilationCallback implements FutureCallback<HttpResponse> {
    private final Logger logger;

    public CompilationCallback(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void completed(final HttpResponse httpResponse) {
        logger.info("compile responseCode = " + httpResponse.getStatusLine().getStatusCode());
    }

    /**
     * Entry point for callers that already hold a status code instead of an HttpResponse. It logs
     * in the same format as completed.
     */
    public void manualComplete(Integer responseCode) {
        logger.info("compile responseCode = " + responseCode);
    }

    @Override
    public void failed(final Exception e) {
        ApplicationManager.getApplication().invokeLater(new TaskFailed(e));
    }

    @Override
    public void cancelled() {
        ApplicationManager.getApplication().invokeLater(new TaskCancelled());
    }
}
