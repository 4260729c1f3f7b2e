/*
 * Static helpers that turn server result codes and statuses into Russian message text and show it
 * in IntelliJ modal dialogs. Each show method maps its status through the matching getMessage
 * overload and uses its own dialog title. The validator action calls them inside invokeLater, so
 * the dialogs open on the UI thread after the pooled server call finishes.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.ui.Messages;
import com.lanrafen.server.api.CompilationStatus;
import com.lanrafen.server.api.ServiceResultErrorCode;
import com.lanrafen.server.api.ValidateInfo;
import com.lanrafen.server.api.ValidationStatus;

public class NotificationCenter {


    /**
     * Shows the exception's own message text as the dialog body, under a fixed English title.
     */
    public static void processErrors(Exception e) {
       Messages.showErrorDialog(e.getMessage(), "ERROR");

    }

    public static void processErrors(ServiceResultErrorCode errorCode) {
        String message = getMessage(errorCode);
        Messages.showErrorDialog(message, "Ошибка!");
    }


    public static void showError(ValidationStatus status) {
        String message = getMessage(status);
        Messages.showErrorDialog(message, "Тестирование!");
    }

    public static void showError(CompilationStatus status) {
        String message = getMessage(status);
        Messages.showErrorDialog(message, "Компиляция!");
    }


    public static void showSuccessValidationMessage(ValidateInfo validateInfo) {

        StringBuilder builder = new StringBuilder();
        builder.append("Программа успешно прошла тестирование. \n");

        // The better-than line appears only for values strictly between 10 and 100, so 10 or 100
        // leave it out while 55 prints 55%.
        int betterThan = validateInfo.getBetterThan();
        if (betterThan>10 && betterThan<100){
            builder.append("Вы решили задачу лучше, чем ")
                    .append(betterThan)
                    .append("% учеников.\n");
        }
        // The noun form follows the attempt count: 'попытки' is used when the count ends in 1 but
        // not in 11, so 1, 21 and 101 take it, while 11, 111, 5 and 12 take 'попыток'.
        builder
                .append("Вам удалось решить ее с ")
                .append(validateInfo.getAttempts())
                .append(validateInfo.getAttempts() % 10 == 1 && validateInfo.getAttempts() % 100 != 11 ? " попытки" : " попыток")
                .append(".\n");

        builder
                .append("Среднее к-во попыток для этой задачи - ")
                .append(validateInfo.getAvgAttempts());

        String message = builder.toString();



        // The assembled text goes into an information dialog rather than an error dialog, titled
        // 'Отлично!'.
        Messages.showInfoMessage(message, "Отлично!");
    }


    /**
     * Any constant not listed here, as in the other getMessage overloads, falls to the generic
     * unknown server error text; a null argument makes the enum switch throw NullPointerException.
     */
    public static String getMessage(ServiceResultErrorCode errorCode) {
        switch (errorCode) {
            case SUCCESS:
                return "Все просто отлично работает";
            case AUTHORIZATION_ERROR:
                return "Ошибка авторизации на сервере";
            case REQUEST_TIMEOUT:
                return "Сервер подозрительно долго не отвечает";
            case SERVER_UNAVAILABLE:
                return "Сервер недоступен";
            case API_VERSION_MISMATCH:
                return "API сервера сильно отличается";
            case UNKNOWN_USER:
                return "Неизвестный пользователь";
            case UNKNOWN_TASK:
                return "Неизвестная задача";
            case TASK_UNAVAILABLE:
                return "Эта задача недоступна";
            case TASK_SOLVED:
                return "Задача уже решена";
            case ACCESS_DENIED:
                return "Доступ запрещен";
            default:
                return "Неизвестная ошибка при работе с сервером";
        }
    }

    public static String getMessage(ValidationStatus status) {
        switch (status) {
            case SUCCESS:
                return "Программа успешно прошла тестирование";
            case INVALID:
                return "Программа не прошла тестирование";
            case INVALID_BUT_PARTIAL_SUCCESS:
                return "Программа прошла только часть тестов";
            case TIMEOUT_ERROR:
                return "Программа работала слишком долго и была закрыта";
            case SECURITY_ERROR:
                return "Программа была закрыта по соображениям безопасности";
            case TASK_SOLVED_ERROR:
                return "Задача уже решена";
            case TASK_UNAVAILABLE_ERROR:
                return "Задача вам не доступна";
            default:
                return "Неизвестная ошибка при работе с сервером";
        }
    }


    /**
     * Every status other than SUCCESS shares one 'does not compile' message.
     */
    public static String getMessage(CompilationStatus status) {
        switch (status) {
            case SUCCESS:
                return "Программа успешно скомпилировалась";
            default:
                return "Программа не компилируется на сервере";
        }
    }

}
