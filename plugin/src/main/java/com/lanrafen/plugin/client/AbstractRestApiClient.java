/*
 * Shared base for REST clients. It starts an analytics session through GAService and checks
 * whether a project belongs to the logged-in user by comparing secret keys. It also screens task
 * and question responses before callers go on. The check methods log a warning, show an error
 * notification and return false on a known error, so a caller stops on false. The secret key field
 * is held per instance, yet loggedInAlready reads the key from RestApiClientFactory.CLIENT
 * instead. The exception handlers only log.
 */
package com.lanrafen.plugin.client;

import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.dto.task.common.TaskTemplateInfo;
import com.lanrafen.plugin.dto.task.error.JarErrorCode;
import com.lanrafen.plugin.dto.task.question.QuestionFullInfo;
import com.lanrafen.plugin.dto.task.question.QuestionType;
import com.lanrafen.plugin.service.GAService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRestApiClient implements RestApiClient {

    /**
     * Built from this.getClass(), so log entries carry the concrete subclass name, not
     * AbstractRestApiClient.
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    public static final int TIME_OUT = 10000;
    private String secretKey;

    @Override
    public boolean startGA(Project project, int userId, int userLevel, String socialKey) {
        // Returns false when GAService.get yields null for the project, and true once beginSession
        // returns. Any exception is logged by class name only, with no stack trace, and turned
        // into false, so callers never see it.
        try {
            GAService gaService = GAService.get(project);
            if (gaService == null) {
                return false;
            }
            gaService.beginSession(project, userId, userLevel, socialKey);
            logger.info("GAService запущен.");
            return true;
        } catch (Exception e) {
            String message = "Ошибка отправки события запуска проекта в GA!";
            logger.error(message + " : " + e.getClass().getName());
            return false;
        }
    }

    /**
     * Проверяем что данный проект относится к данному пользователю.
     *
     * @param lanrafenProject проект, который нужно проверить
     * @return true если секретный ключ клиента совпадает с ключом из проекта, иначе false.
     */
    boolean loggedInAlready(Project lanrafenProject) {
        // Uses the key of the shared factory client, not this instance's field. A null key counts
        // as not logged in, and the project is not consulted.
        String keyFromClient = RestApiClientFactory.CLIENT.getSecretKey();
        if (keyFromClient == null) return false;
        String keyFromProject = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.user.secretkey", lanrafenProject);
        // Called on the non-null client key, so a project without the property gives false.
        return keyFromClient.equals(keyFromProject);
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public boolean isWebViewSupported() {
        return false;
    }

    /**
     * @return true - если данные корректны, или же false, и в этом случае необходимо закончить обработку.
     */
    boolean checkTaskTemplateErrorCode(TaskTemplateInfo taskTemplateInfo) {
        // Only these two codes are rejected, and any other code, null included, passes. Calling
        // equals on the constant keeps a null code from throwing.
        if (JarErrorCode.TASK_NOT_FOUND.equals(taskTemplateInfo.code)) {
            String message = "Задача не найдена.";
            logger.warn("(super) " + message);
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return false;
        } else if (JarErrorCode.TASK_UNAVAILABLE.equals(taskTemplateInfo.code)) {
            String message = "Задача не доступна.";
            logger.warn("(super) " + message);
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return false;
        }
        return true;
    }

    /**
     * @return true - если данные корректны, или же false, и в этом случае необходимо закончить обработку.
     */
    boolean checkQuestionResponse(QuestionFullInfo questionFullInfo) {
        // Checked first, so a not-found response is reported as such even when its type is also
        // unknown.
        if (JarErrorCode.QUESTION_NOT_FOUND.equals(questionFullInfo.code)) {
            String message = "Вопрос не найден.";
            logger.warn("(super) " + message);
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return false;
        } else if ((QuestionType.UNKNOWN.equals(questionFullInfo.type)) || (null == questionFullInfo.type)) {
            String message = "Вопрос не по задаче, или кода нет.";
            logger.warn("(super) " + message);
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return false;
        }
        return true;
    }

    void processExceptionGetWebResource(String resource, Exception e) {
        String message = "(super) Ошибка во время получения доступа к удаленному ресурсу " + resource +
                "\tУбедитесь в доступности сети и попробуйте снова.";
        // Logs the resource and the exception class name only, not its message or stack trace.
        logger.error(message + " : " + e.getClass().getName());
    }

    void processExceptionSendEvent(Exception e) {
        String message = "Ошибка во время отправки ивента на сервер.";
        // The exception is passed to the logger here, so its stack trace is kept, unlike in the
        // other handlers.
        logger.error("(super) " + message, e);
    }

}
