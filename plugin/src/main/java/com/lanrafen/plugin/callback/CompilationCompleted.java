/*
 * Turns a compile request's HTTP response into user feedback. The constructor reads the status
 * code and body up front, and run then parses the body with Jackson. For a non-200 status, the
 * error code in a TaskErrorResult selects the notification text. For status 200, the body becomes
 * a TaskRunResult: its compilation result is stored in CompilationPanel.taskCompilationResult, and
 * a failed compilation opens the task view through TaskShower. setResponseCode and setResponse
 * supply the status and body when no response is given, and they take effect only if called before
 * run; isCompilationResult reports the outcome afterwards.
 */
package com.lanrafen.plugin.callback;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.dto.task.common.TaskRunResult;
import com.lanrafen.plugin.dto.task.error.JarErrorCode;
import com.lanrafen.plugin.dto.task.error.TaskErrorResult;
import com.lanrafen.plugin.panel.CompilationPanel;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompilationCompleted implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(CompilationCompleted.class);
    private final HttpResponse httpResponse;
    private final TaskShower taskShower;
    private final Project lanrafenProject;
    /**
     * Zero until it is read or set, and -1 when reading the response in the constructor failed.
     */
    private int responseCode;
    private String jsonResponse;
    private final StringBuilder errorMessageBuilder = new StringBuilder();
    /**
     * Stays false unless a 200 response carries a non-null compilationStatus.
     */
    private boolean compilationResult = false;

    public CompilationCompleted(HttpResponse httpResponse, TaskShower taskShower, Project lanrafenProject) {
        this.httpResponse = httpResponse;
        this.taskShower = taskShower;
        this.lanrafenProject = lanrafenProject;

        try {
            // With a null response the fields keep their defaults (code 0, body null) until the
            // setters supply values.
            if (httpResponse != null) {
                responseCode = httpResponse.getStatusLine().getStatusCode();
                // Reads the entity body as a string and round-trips it through UTF-8 bytes.
                jsonResponse = new String(EntityUtils.toString(httpResponse.getEntity()).
                        getBytes(StandardCharsets.UTF_8), Charset.forName("UTF-8"));
            }
        } catch (Exception e) {
            logger.error("Ошибка получения кода ответа или ответа с сервера.", e);
            // If the body was never read it stays null, so parsing in run throws and the catch
            // block reports "StatusCode: -1" with the response's reason phrase.
            responseCode = -1;
        }
    }

    @Override
    public void run() {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Any status other than 200 is treated as an error whose body is parsed as a
            // TaskErrorResult. The known codes map to fixed messages, and every branch returns
            // without touching compilationResult.
            if (responseCode != HttpStatus.SC_OK) {
                TaskErrorResult taskErrorResult = objectMapper.readValue(jsonResponse, TaskErrorResult.class);
                String message;
                if (JarErrorCode.TOO_MANY_REQUESTS.equals(taskErrorResult.code)) {
                    message = "Предыдущая задача еще не завершила выполняться, пожалуйста подождите и повторите запрос.";
                } else if (JarErrorCode.TASK_NO_JAVA_FILES_ERROR.equals(taskErrorResult.code)) {
                    message = "В задаче отсутствуют  *.java файлы.";
                } else if (JarErrorCode.SIZE_LIMIT_EXCEEDED.equals(taskErrorResult.code)) {
                    message = "Превышен допустимый размер файлов отправленных на компиляцию";
                } else if (JarErrorCode.TASK_UNAVAILABLE.equals(taskErrorResult.code)) {
                    message = "Задача не доступна.";
                } else {
                    // Unknown codes: the raw body is appended only in debug mode, and this branch
                    // notifies and returns by itself so the shared warn-and-notify below does not
                    // run a second time.
                    errorMessageBuilder.append("Неизвестная ошибка во время компиляции задачи.");
                    if (Configuration.isDebugMode()) {
                        errorMessageBuilder.append("\n");
                        errorMessageBuilder.append(jsonResponse);
                    }
                    message = errorMessageBuilder.toString();
                    logger.warn(message, jsonResponse);
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                    return;
                }
                logger.warn(message);
                NotificationCenter.showErrorMessage(message, "Ошибка");
                return;
            }

            // Status 200: the body is expected to be a TaskRunResult.
            TaskRunResult taskRunResult = objectMapper.readValue(jsonResponse, TaskRunResult.class);
            if (taskRunResult != null && taskRunResult.compilationResult != null) {
                // Published through a static field so the panel can read the latest result; this
                // is done even when compilationStatus is null.
                CompilationPanel.taskCompilationResult = taskRunResult.compilationResult;
                if (taskRunResult.compilationResult.compilationStatus != null) {
                    compilationResult = taskRunResult.compilationResult.compilationStatus;
                }
                // A missing status counts as failure because compilationResult starts false. For
                // example, compilationStatus null opens the "Компиляция" view exactly as false
                // does.
                if (!compilationResult) {
                    taskShower.show("Компиляция", lanrafenProject);
                }
            }
        } catch (Exception e) {
            // Parse and runtime errors land here. For a non-200 status the message names the code
            // and then either the HTTP reason phrase or, when only a code was supplied through the
            // setters, the exception message.
            if (responseCode != HttpStatus.SC_OK) {
                errorMessageBuilder.append("Ошибка во время компиляции задания!\n");
                errorMessageBuilder.append("\n StatusCode: ").append(responseCode).append(" ");
                if (httpResponse != null) {
                    errorMessageBuilder.append(httpResponse.getStatusLine().getReasonPhrase());
                } else {
                    errorMessageBuilder.append(e.getMessage());
                }
                if (Configuration.isDebugMode()) {
                    errorMessageBuilder.append("\n");
                    errorMessageBuilder.append(jsonResponse);
                }
                String message = errorMessageBuilder.toString();
                logger.error(message + " : " + e.getClass().getName());
                NotificationCenter.showErrorMessage(message, "Ошибка");
            } else {
                // With status 200 the failure lies in reading or showing the result. It is always
                // logged, but the user is notified only in debug mode.
                String message = "Исключение во время проверки задания.";
                logger.error(message + " : " + e.getClass().getName());

                if (Configuration.isDebugMode()) {
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                }
            }
        }
    }

    /**
     * Meaningful only after run; until then it returns false.
     */
    public boolean isCompilationResult() {
        return compilationResult;
    }

    /**
     * Meant for use with a null HttpResponse; a value set here replaces what the constructor read.
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponse(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }
}
