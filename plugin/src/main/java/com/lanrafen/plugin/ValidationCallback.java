/*
 * Turns the asynchronous HTTP reply to a task check into feedback in the IDE. The HTTP client
 * calls completed, failed or cancelled on its own thread. Each callback queues two Runnables on
 * the IDE event thread through invokeLater: first one that closes the advertisement dialog shown
 * while waiting, then one that reports the outcome. For a 200 response the body is parsed as a
 * TaskValidationResult and handed, by job type, to the validation or compilation panel before
 * taskShower displays it. Any other status is parsed as a TaskErrorResult and mapped to a
 * notification by its code.
 */
package com.lanrafen.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.lanrafen.plugin.task.PremiumStatus;
import com.lanrafen.plugin.task.common.TaskJobType;
import com.lanrafen.plugin.task.error.TaskErrorResult;
import com.lanrafen.plugin.task.validation.TaskValidationResult;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.util.EntityUtils;

/**
 * One instance serves one request: the dialog and title it holds belong to that request, and the
 * dialog is closed whichever of the three callbacks fires.
 */
public class ValidationCallback implements FutureCallback<HttpResponse> {

    private TaskShower taskShower;
    private Project project;
    private AdvertisementDialog advertisementDialog;
    private String taskTitle;

    public ValidationCallback(TaskShower taskShower, Project project, AdvertisementDialog advertisementDialog, String taskTitle) {
        this.taskShower = taskShower;
        this.project = project;
        this.advertisementDialog = advertisementDialog;
        this.taskTitle = taskTitle;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    @Override
    public void completed(final HttpResponse httpResponse) {
        // Both Runnables are queued from the client thread because dialogs and notifications must
        // be touched on the event thread. The closer is queued first, so the waiting dialog closes
        // before the result is reported.
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskCompleted(httpResponse));
    }

    @Override
    public void failed(final Exception e) {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskFailed(e));
    }

    /**
     * Cancellation follows the same two-step order as completed and failed.
     */
    @Override
    public void cancelled() {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskCancelled());

    }

    private class AdvertisementCloser implements Runnable {

        AdvertisementDialog advertisementDialog;

        AdvertisementCloser(AdvertisementDialog advertisementDialog) {
            this.advertisementDialog = advertisementDialog;
        }

        @Override
        public void run() {
            // The same OK_EXIT_CODE is used for success, failure and cancellation, so the exit
            // code does not tell which outcome occurred.
            advertisementDialog.close(DialogWrapper.OK_EXIT_CODE);
        }
    }

    private class TaskCompleted implements Runnable {

        HttpResponse httpResponse;
        /**
         * Assigned once the body has been read. If reading throws, it stays null, and the debug
         * output in the catch block then appends the text null.
         */
        String jsonResponse;

        TaskCompleted(HttpResponse httpResponse) {
            this.httpResponse = httpResponse;
        }

        /**
         * This is an instance field, so each TaskCompleted starts from an empty builder. Only one
         * branch of run appends to it.
         */
        StringBuilder errorMessageBuilder = new StringBuilder();

        @Override
        public void run() {
            // A new mapper is created on each run and reads either the error body or the result
            // body, never both.
            ObjectMapper objectMapper = new ObjectMapper();
            System.out.println("completed");

            try {
                // The entity is read once here. It is then parsed as an error or as a result
                // depending on the status, and kept for the debug output.
                jsonResponse = new String(EntityUtils.toString(httpResponse.getEntity()).getBytes("UTF-8"), Charset.forName("UTF-8"));
                // Any status other than 200 takes the error path, including other 2xx codes.
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    TaskErrorResult taskErrorResult = objectMapper.readValue(jsonResponse, TaskErrorResult.class);
                    // The known codes are checked one after another, and each match ends run right
                    // after its notification.
                    if (taskErrorResult.code.equals("TASK_SOLVED")) {
                        String message = Configuration.getMessages().getString("validation.task_solved.message");
                        // Every %s in the localized message is replaced by the task title in
                        // double quotes. For example, a title of Sorting gives "Sorting".
                        message = message.replace("%s", "\"" + getTaskTitle() + "\"");

                        NotificationCenter.showErrorMessage(message, "\u0417\u0430\u0434\u0430\u0447\u0430 \u0420\u0435\u0448\u0435\u043d\u0430");
                        return;
                    }
                    if (taskErrorResult.code.equals("TOO_MANY_REQUESTS")) {
                        NotificationCenter.showErrorMessage("\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0430\u044f \u0437\u0430\u0434\u0430\u0447\u0430 \u0435\u0449\u0435 \u043d\u0435 \u043f\u0440\u043e\u0448\u043b\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0443, \u043f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435 \u0438 \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u0437\u0430\u043f\u0440\u043e\u0441.", "\u041e\u0448\u0438\u0431\u043a\u0430");
                        return;
                    }
                    if (taskErrorResult.code.equals("TASK_NO_JAVA_FILES_ERROR")) {
                        NotificationCenter.showErrorMessage("\u0412 \u0437\u0430\u0434\u0430\u0447\u0435 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u044e\u0442  *.java \u0444\u0430\u0439\u043b\u044b.", "\u041e\u0448\u0438\u0431\u043a\u0430");
                        return;
                    }
                    if (taskErrorResult.code.equals("SIZE_LIMIT_EXCEEDED")) {
                        NotificationCenter.showErrorMessage("\u041f\u0440\u0435\u0432\u044b\u0448\u0435\u043d \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u044b\u0439 \u0440\u0430\u0437\u043c\u0435\u0440 \u0444\u0430\u0439\u043b\u043e\u0432 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0445 \u043d\u0430 \u0432\u0430\u043b\u0438\u0434\u0430\u0446\u0438\u044e.", "\u041e\u0448\u0438\u0431\u043a\u0430");
                        return;
                    }
                    // premium required error scenario
                    if (taskErrorResult.premiumRequired == PremiumStatus.PREMIUM_PRO) {
                        NotificationCenter.showErrorMessage(Configuration.getMessages().getString("premium.pro.required"), "\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430");
                        return;
                    }

                    // Reached when the code matches none of the checks above and the premium level
                    // is not PREMIUM_PRO.
                    errorMessageBuilder.append("\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438 \u0437\u0430\u0434\u0430\u043d\u0438\u044f.");
                    // In debug mode the raw server body follows the generic message on a new line.
                    if (Configuration.isDebugMode()) {
                        errorMessageBuilder.append("\n");
                        errorMessageBuilder.append(jsonResponse);
                    }
                    NotificationCenter.showErrorMessage(errorMessageBuilder.toString(), "\u041e\u0448\u0438\u0431\u043a\u0430");
                    return;
                }
                System.out.println(jsonResponse);
                // This line is reached only for status 200. A body that does not fit
                // TaskValidationResult throws, and the catch block reports it.
                TaskValidationResult taskValidationResult = objectMapper.readValue(jsonResponse, TaskValidationResult.class);

                // The job type picks the panel, which receives the result through a static field
                // assigned before taskShower.show is called. A type that is neither VALIDATION nor
                // COMPILATION shows nothing.
                if(taskValidationResult.type == TaskJobType.VALIDATION) {
                    ValidationPanel.taskValidationResult = taskValidationResult;
                    taskShower.show("\u0412\u0430\u043b\u0438\u0434\u0430\u0446\u0438\u044f", project);
                }
                else if (taskValidationResult.type == TaskJobType.COMPILATION){
                    // Compilation output arrives in the same TaskValidationResult type as
                    // validation output.
                    CompilationPanel.taskCompilationResult = taskValidationResult;
                    taskShower.show("\u041a\u043e\u043c\u043f\u0438\u043b\u044f\u0446\u0438\u044f", project);
                    return;
                }

            } catch (Exception e) {
                // This catches failed reads, bodies that do not parse as JSON, and null error
                // codes. On a non-200 status the user sees the status code and reason phrase.
                // Otherwise the exception is shown.
                if (httpResponse != null && httpResponse.getStatusLine() != null && httpResponse.getStatusLine().getStatusCode() != 200) {
                    errorMessageBuilder.append("\u041e\u0448\u0438\u0431\u043a\u0430 \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438 \u0437\u0430\u0434\u0430\u043d\u0438\u044f!\n");
                    // The status code and reason phrase follow a blank line. For example, a 502
                    // reply adds StatusCode: 502 and then its reason phrase.
                    errorMessageBuilder.append("\n StatusCode: ").append(httpResponse.getStatusLine().getStatusCode()).append(" ").append(httpResponse.getStatusLine().getReasonPhrase());
                    if (Configuration.isDebugMode()) {
                        errorMessageBuilder.append("\n");
                        errorMessageBuilder.append(jsonResponse);
                    }
                    NotificationCenter.showErrorMessage(errorMessageBuilder.toString(), "\u041e\u0448\u0438\u0431\u043a\u0430");
                } else {
                    // Reached for exceptions on a 200 response, such as a body that does not
                    // parse. The exception is passed to the notification along with the message.
                    NotificationCenter.showErrorMessage("\u0418\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438 \u0437\u0430\u0434\u0430\u043d\u0438\u044f.", e);
                }
            }
        }
    }

    /**
     * Queued by failed after the advertisement closer. It shows a modal error dialog with a fixed
     * message.
     */
    private class TaskFailed implements Runnable {

        Exception e;

        TaskFailed(Exception e) {
            this.e = e;
        }

        @Override
        public void run() {
            Messages.showErrorDialog("\u0417\u0430\u043f\u0440\u043e\u0441 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438 \u0437\u0430\u0434\u0430\u043d\u0438\u044f \u0431\u044b\u043b \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d \u043d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u043e.", "\u041e\u0448\u0438\u0431\u043a\u0430");
        }
    }

    /**
     * Queued by cancelled. Like TaskFailed, it reports through a modal dialog rather than a
     * notification, so the user has to dismiss it.
     */
    private class TaskCancelled implements Runnable {

        @Override
        public void run() {
            Messages.showErrorDialog("\u0417\u0430\u043f\u0440\u043e\u0441 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438 \u0437\u0430\u0434\u0430\u043d\u0438\u044f \u0431\u044b\u043b \u043e\u0442\u043c\u0435\u043d\u0435\u043d.", "\u041e\u0448\u0438\u0431\u043a\u0430");
        }
    }
}
