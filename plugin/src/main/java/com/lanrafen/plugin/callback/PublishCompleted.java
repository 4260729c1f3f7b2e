/*
 * Handles a finished publish request on the event thread. The constructor takes either an
 * HttpResponse, from which it reads status and body, or a status code and body passed directly.
 * run treats any non-200 status as a failed publication. Otherwise it parses the body as AppInfo
 * and opens the published page in the browser, prefixing pageUrl with the configured lanrafen.ru
 * property. Every path, including exceptions, ends by resetting PublishButton.isPressed in the
 * finally block.
 */
package com.lanrafen.plugin.callback;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.ide.BrowserUtil;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.button.PublishButton;
import com.lanrafen.plugin.dto.task.publishgame.AppInfo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PublishCompleted implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(PublishCompleted.class);
    private final HttpResponse httpResponse;
    private final int responseCode;
    private final String jsonResponse;

    /**
     * When httpResponse is non-null, the given responseCode and response are replaced by what the
     * response holds.
     */
    public PublishCompleted(HttpResponse httpResponse, Integer responseCode, String response) {
        this.httpResponse = httpResponse;

        try {
            if (httpResponse != null) {
                responseCode = httpResponse.getStatusLine().getStatusCode();
                response = new String(EntityUtils.toString(httpResponse.getEntity()).
                        getBytes(StandardCharsets.UTF_8), Charset.forName("UTF-8"));
            }
        } catch (Exception e) {
            logger.error("Ошибка получения кода ответа или ответа с сервера.", e);
            // A code of -1 sends run into the generic non-200 failure message.
            responseCode = -1;
        }
        this.responseCode = responseCode;
        this.jsonResponse = response;
    }

    private final StringBuilder errorMessageBuilder = new StringBuilder();

    @Override
    public void run() {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Non-200 statuses return here with one fixed message, and the body is not inspected.
            if (responseCode != HttpStatus.SC_OK) {
                String message = "Ошибка во время публикации.";
                logger.warn(message);
                NotificationCenter.showErrorMessage(message, "Ошибка");
                return;
            }

            AppInfo appInfo = objectMapper.readValue(jsonResponse, AppInfo.class);
            // A 200 body without pageUrl, or the JSON literal null, counts as not published; the
            // parsed object is re-serialized into the log.
            if (appInfo == null || appInfo.pageUrl == null) {
                String message = "Игра НЕ была опубликована.";
                logger.warn(message + " : response = " + objectMapper.writeValueAsString(appInfo));
                NotificationCenter.showErrorMessage(message, "Ошибка");
                return;
            }

            // pageUrl is appended to the lanrafen.ru property value as is, with no separator
            // added.
            String fullUrl = Configuration.getProperties().getString("lanrafen.ru") + appInfo.pageUrl;

            BrowserUtil.browse(fullUrl);
        } catch (Exception e) {
            // For an error status the message carries the status; for status 200 with an unreadable
            // body a plain message is shown.
            if (responseCode != HttpStatus.SC_OK) {
                errorMessageBuilder.append("Ошибка во время публикации игры!\n");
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
                logger.error(message, e);
                NotificationCenter.showErrorMessage(message, "Ошибка");
            } else {
                String message = "Исключение во время публикации игры.";
                logger.error(message, e);
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        } finally {
            // Runs after each return above and after any exception, so every run call ends with
            // the flag cleared.
            PublishButton.isPressed = false;
        }
    }
}
