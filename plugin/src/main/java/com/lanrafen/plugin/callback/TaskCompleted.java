/*
 * Turns the outcome of a task-check request into either an editor tab with the result or an error
 * notification. The constructor takes the status code and body from the HttpResponse when one is
 * given, or else keeps the values passed in. A failed read sets the code to -1. run then works
 * from those two values only. A non-200 body is parsed as TaskErrorResult and matched against
 * known error codes. A 200 body is parsed as a validation or style-check result, stored in a
 * static panel field, and shown through TaskShower.
 */
package com.lanrafen.plugin.callback;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.dto.task.PremiumStatus;
import com.lanrafen.plugin.dto.task.common.TaskJobType;
import com.lanrafen.plugin.dto.task.error.JarErrorCode;
import com.lanrafen.plugin.dto.task.error.TaskErrorResult;
import com.lanrafen.plugin.dto.task.stylecheck.TaskStyleCheckResult;
import com.lanrafen.plugin.dto.task.validation.TaskValidationResult;
import com.lanrafen.plugin.panel.CompilationPanel;
import com.lanrafen.plugin.panel.StyleCheckPanel;
import com.lanrafen.plugin.panel.ValidationPanel;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Обрабатывает результат ответа от сервера, в случае успеха показывает UI, в противном случае обрабатывает ошибку.
 */
class TaskCompleted implements Runnable {
    private final static Logger logger = LoggerFactory.getLogger(TaskCompleted.class);
    private final HttpResponse httpResponse;
    private final TaskShower taskShower;
    private final Project lanrafenProject;
    private final String taskTitle;
    private final boolean isValidation;
    /**
     * Holds -1 when reading the status or body failed. Since -1 is not 200, run takes the error
     * path.
     */
    private final int responseCode;
    private final String jsonResponse;

    public TaskCompleted(HttpResponse httpResponse, Integer responseCode, String response,
                         TaskShower taskShower, Project lanrafenProject, String taskTitle, boolean isValidation) {
        this.httpResponse = httpResponse;
        this.taskShower = taskShower;
        this.lanrafenProject = lanrafenProject;
        this.taskTitle = taskTitle;
        this.isValidation = isValidation;
        try {
            // A null HttpResponse is the manual path, where the given code and body are kept as
            // passed.
            if (httpResponse != null) {
                responseCode = httpResponse.getStatusLine().getStatusCode();
                response = new String(EntityUtils.toString(httpResponse.getEntity()).getBytes("UTF-8"), Charset.forName("UTF-8"));
            }
        } catch (Exception e) {
            // The status may already have been read at this point, but any failure here replaces
            // it with -1. The body keeps the value passed in, which is null when called from
            // completed.
            logger.error("Ошибка получения кода ответа или ответа с сервера.", e.getMessage());
            responseCode = -1;
        }
        this.responseCode = responseCode;
        this.jsonResponse = response;
    }

    /**
     * Filled only on the unknown-code path or in the catch of run. It is separate per instance,
     * and one instance is built per response.
     */
    private final StringBuilder errorMessageBuilder = new StringBuilder();

    @Override
    public void run() {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            if (responseCode != HttpStatus.SC_OK) {
                // A null or non-JSON body throws here and is reported by the catch below.
                TaskErrorResult taskErrorResult = objectMapper.readValue(jsonResponse, TaskErrorResult.class);
                if (JarErrorCode.TASK_SOLVED.equals(taskErrorResult.code)) {
                    String message = Configuration.getMessages().getString("validation.task_solved.message");
                    // Every "%s" is replaced with the quoted title. For example, the title Sort
                    // yields "Sort" with its quotes in the message.
                    message = message.replace("%s", "\"" + taskTitle + "\"");
                    logger.warn(message);
                    NotificationCenter.showErrorMessage(message, "Задача Решена");
                    return;
                } else if (JarErrorCode.TOO_MANY_REQUESTS.equals(taskErrorResult.code)) {
                    String message = "Предыдущая задача еще не прошла проверку, пожалуйста подождите и повторите запрос.";
                    logger.warn(message);
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                    return;
                } else if (JarErrorCode.TASK_NO_JAVA_FILES_ERROR.equals(taskErrorResult.code)) {
                    String message = "В задаче отсутствуют  *.java файлы.";
                    logger.warn(message);
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                    return;
                } else if (JarErrorCode.SIZE_LIMIT_EXCEEDED.equals(taskErrorResult.code)) {
                    // With isValidation true the text ends in " валидацию.", otherwise in "
                    // проверку стиля кода.".
                    String message = "Превышен допустимый размер файлов отправленных на" + (isValidation ? " валидацию." : " проверку стиля кода.");
                    logger.warn(message);
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                    return;
                } else if (PremiumStatus.PREMIUM_PRO == taskErrorResult.premiumRequired) {
                    String message = Configuration.getMessages().getString("premium.pro.required");
                    logger.warn(message);
                    NotificationCenter.showErrorMessage(message, "Подписка");
                    return;
                } else if (JarErrorCode.TASK_UNAVAILABLE.equals(taskErrorResult.code)) {
                    String message = "Задача не доступна.";
                    logger.warn(message);
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                    return;
                }
                // Reached when no known code or premium level matched. The raw body is appended
                // only in debug mode.
                errorMessageBuilder.append("Неизвестная ошибка во время проверки задания.");
                if (Configuration.isDebugMode()) {
                    errorMessageBuilder.append("\n");
                    errorMessageBuilder.append(jsonResponse);
                }
                String message = errorMessageBuilder.toString();
                logger.warn(message, jsonResponse);
                NotificationCenter.showErrorMessage(message, "Ошибка");
                return;
            } else {
                // isValidation picks the result class. For validation, the type field picks the
                // panel, and any type other than VALIDATION or COMPILATION shows nothing.
                if (isValidation) {
                    TaskValidationResult taskValidationResult = objectMapper.readValue(jsonResponse, TaskValidationResult.class);
                    if (taskValidationResult.type == TaskJobType.VALIDATION) {
                        // The result is stored before show, so it is already in place when the tab
                        // opens.
                        ValidationPanel.taskValidationResult = taskValidationResult;

                        taskShower.show("Валидация", lanrafenProject);
                    } else if (taskValidationResult.type == TaskJobType.COMPILATION) {
                        CompilationPanel.taskCompilationResult = taskValidationResult;

                        taskShower.show("Компиляция", lanrafenProject);
                    }
                } else {
                    StyleCheckPanel.taskStyleCheckResult = objectMapper.readValue(jsonResponse, TaskStyleCheckResult.class);

                    taskShower.show("Стиль Кода", lanrafenProject);
                }
            }
        } catch (Exception e) {
            // Covers parse failures and any other exception in the error branch, including a code
            // of -1. The message gets the status and the reason phrase when an HttpResponse
            // exists, otherwise the exception message. For example, a failed read with a response
            // present gives "StatusCode: -1 " followed by the reason phrase.
            if (responseCode != HttpStatus.SC_OK) {
                errorMessageBuilder.append("Ошибка во время проверки задания!\n");
                errorMessageBuilder.append("\n StatusCode: ");
                errorMessageBuilder.append(responseCode);
                errorMessageBuilder.append(" ");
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
                // On a 200 response, a failure to parse or show the result gets this fixed
                // message.
                String message = "Исключение во время проверки задания.";
                logger.error(message + " : " + e.getClass().getName());
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        }
    }
}
