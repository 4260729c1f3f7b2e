/*
 * Handles the asynchronous HTTP reply to a style-check request and turns it into UI on the
 * IntelliJ event thread. Each of the three callback methods (completed, failed and cancelled)
 * posts two runnables with invokeLater. The first closes the advertisement dialog; the second
 * reports the outcome. On a 200 reply the body is parsed into a TaskStyleCheckResult, stored in
 * the static field that StyleCheckPanel reads, and the task shower is asked to display it. Other
 * replies are parsed as error objects and mapped to dialogs or notifications.
 */
package com.lanrafen.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.lanrafen.plugin.dialog.AdvertisementDialog;
import com.lanrafen.plugin.task.PremiumStatus;
import com.lanrafen.plugin.task.error.TaskErrorResult;
import com.lanrafen.plugin.task.stylecheck.TaskStyleCheckResult;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.util.EntityUtils;

public class StyleCheckCallback implements FutureCallback<HttpResponse> {


    private TaskShower taskShower;
    private Project project;
    private AdvertisementDialog advertisementDialog;


    /**
     * The dialog passed here is the one that every outcome closes.
     */
    StyleCheckCallback(TaskShower taskShower, Project project, AdvertisementDialog advertisementDialog) {
        this.taskShower = taskShower;
        this.project = project;
        this.advertisementDialog = advertisementDialog;
    }


    @Override
    public void completed(HttpResponse httpResponse) {
        // This runs on the HTTP client's thread, so Swing work is deferred. Both runnables go to
        // the same event queue and run in posting order, so the dialog is gone before any result
        // or error appears.
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskCompleted(httpResponse));
    }

    /**
     * All three outcomes use this closer, and OK_EXIT_CODE ends the dialog as a normal close.
     */
    private class AdvertisementCloser implements Runnable {
        AdvertisementDialog advertisementDialog;

        AdvertisementCloser(AdvertisementDialog advertisementDialog) {
            this.advertisementDialog = advertisementDialog;
        }

        @Override
        public void run() {
            this.advertisementDialog.close(DialogWrapper.OK_EXIT_CODE);
        }
    }

    /**
     * A new instance is made per reply, so the message builder below starts empty each time the
     * error branches or the catch block append to it.
     */
    private class TaskCompleted implements Runnable {
        HttpResponse httpResponse;
        String jsonResponse;


        TaskCompleted(HttpResponse httpResponse) {
            this.httpResponse = httpResponse;
        }

        StringBuilder errorMessageBuilder = new StringBuilder();

        @Override
        public void run() {
            //обрабатываем ошибки (PREMIUM, SIZE_LIMIT_EXCEEDED)
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // The body is kept in a field so the catch block can append it in debug mode. It
                // stays null if reading the entity throws.
                jsonResponse = new String(
                        EntityUtils.toString(httpResponse.getEntity()).getBytes("UTF-8"),
                        Charset.forName("UTF-8"));

                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    //проверяем на ошибки
                    TaskErrorResult taskErrorResult = objectMapper.readValue(jsonResponse, TaskErrorResult.class);
                    // The PREMIUM_PRO check runs before the code is looked at, so a subscription
                    // error shows the subscription dialog whatever its code is.
                    if (taskErrorResult.premiumRequired == PremiumStatus.PREMIUM_PRO) {
                        Messages.showErrorDialog(Configuration.getMessages().getString("premium.pro.required"), "Подписка");
                    } else {
                        if (taskErrorResult.code.equals("SIZE_LIMIT_EXCEEDED")) {
                            NotificationCenter.showErrorMessage("Превышен допустимый размер файлов отправленных на проверку стиля кода.", "Ошибка");
                        } else if (taskErrorResult.code.equals("TOO_MANY_REQUESTS")) {
                            Messages.showErrorDialog("Предыдущая задача еще не прошла проверку, пожалуйста подождите и повторите запрос.", "Ошибка");
                        } else {
                            //показываем ошибку, красивую, нет так нет
                            errorMessageBuilder.append("Неизвестная ошибка во время проверки стиля кода.");
                            // In debug mode the raw reply body follows the generic text on a new
                            // line.
                            if (Configuration.isDebugMode()) {
                                errorMessageBuilder.append("\n");
                                errorMessageBuilder.append(jsonResponse);
                            }
                            NotificationCenter.showErrorMessage(errorMessageBuilder.toString(), "Ошибка");
                        }
                    }
                    //завершаем выполнение
                    return;
                }
                // The raw body is echoed to standard output before parsing.
                System.out.println(jsonResponse);
                // This must be set before the result is shown, because the panel built afterwards
                // reads this static field and renders nothing while it is null. Each new reply
                // overwrites the previous result.
                StyleCheckPanel.taskStyleCheckResult = objectMapper.readValue(jsonResponse, TaskStyleCheckResult.class);
                taskShower.show("Стиль Кода", project);
            } catch (Exception e) {
                // With a non-200 status, the user always sees the status line. With a 200 whose
                // body fails to parse, the exception is shown.
                if (httpResponse != null &&
                        httpResponse.getStatusLine() != null &&
                        httpResponse.getStatusLine().getStatusCode() != 200) {
                    errorMessageBuilder.append("Ошибка во время проверки стиля кода!\n");
                    errorMessageBuilder.append("\n StatusCode: ").append(httpResponse.getStatusLine().getStatusCode());
                    errorMessageBuilder.append(" ").append(httpResponse.getStatusLine().getReasonPhrase());
                    if (Configuration.isDebugMode()) {
                        errorMessageBuilder.append("\n");
                        errorMessageBuilder.append(jsonResponse);
                    }
                    NotificationCenter.showErrorMessage(errorMessageBuilder.toString(), "Ошибка");
                } else {
                    NotificationCenter.showErrorMessage("Исключение во время проверки стиля кода.", e);
                }
                //завершаем выполнение
                return;
            }
        }
    }


    /**
     * This is called when the request itself fails rather than returning a response. It uses the
     * same close-then-report order as completed.
     */
    @Override
    public void failed(Exception e) {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskFailed(e));

    }


    /**
     * The dialog shows a fixed message, and the exception's text is not included in it.
     */
    private class TaskFailed implements Runnable {
        Exception e;

        TaskFailed(Exception e) {
            this.e = e;
        }

        @Override
        public void run() {
            Messages.showErrorDialog("Запрос проверки задания был завершен некорректно.", "Ошибка");
        }
    }

    /**
     * This is called when the request future is cancelled. It closes the dialog first, then
     * reports.
     */
    @Override
    public void cancelled() {
        ApplicationManager.getApplication().invokeLater(new AdvertisementCloser(advertisementDialog));
        ApplicationManager.getApplication().invokeLater(new TaskCancelled());
    }


    private class TaskCancelled implements Runnable {
        @Override
        public void run() {
            Messages.showErrorDialog("Запрос проверки задания был отменен.", "Ошибка");
        }
    }


}
