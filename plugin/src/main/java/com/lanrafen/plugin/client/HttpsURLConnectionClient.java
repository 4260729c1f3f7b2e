package com.lanrafen.plugin.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.net.HttpConfigurable;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.LanraFenTasksProjectComponent;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.auth.AuthLoginInfo;
import com.lanrafen.plugin.button.PublishButton;
import com.lanrafen.plugin.callback.CompilationCallback;
import com.lanrafen.plugin.callback.CompilationCompleted;
import com.lanrafen.plugin.callback.PublishCallback;
import com.lanrafen.plugin.callback.StyleCheckCallback;
import com.lanrafen.plugin.callback.TaskShower;
import com.lanrafen.plugin.callback.ValidationCallback;
import com.lanrafen.plugin.dialog.AdvertisementDialog;
import com.lanrafen.plugin.dto.statistic.TaskActionType;
import com.lanrafen.plugin.dto.statistic.TaskEventManageInfo;
import com.lanrafen.plugin.dto.statistic.TaskEventSource;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.common.TaskTemplateInfo;
import com.lanrafen.plugin.dto.task.common.TaskUserSolution;
import com.lanrafen.plugin.dto.task.error.JarErrorCode;
import com.lanrafen.plugin.dto.task.publishgame.AppManageInfo;
import com.lanrafen.plugin.dto.task.publishgame.ProjectInfo;
import com.lanrafen.plugin.dto.task.question.QuestionFullInfo;
import com.lanrafen.plugin.dto.user.UserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpsURLConnectionClient extends AbstractRestApiClient {
    private static final Logger logger = LoggerFactory.getLogger(HttpsURLConnectionClient.class);

    /**
     * Base URL of the REST API, resolved on the first configureConnection call and reused
     * afterwards. If the property yields null, the field stays null and the lookup is tried again
     * on the next call.
     */
    private String lanrafenApi;
    /**
     * Full "JSESSIONID=value" pair from the last login response that carried one, sent as the
     * Cookie header by configureConnection. It is null until such a login and is kept when a later
     * login response carries no session cookie.
     */
    private String cookieJSESSIONID;

    /**
     * The constant's name() is passed as the request method, so each constant must spell a valid
     * HTTP verb.
     */
    private enum HttpMethod {
        GET, POST
    }

    public HttpsURLConnectionClient() {
        // An empty list disables no authentication scheme, so Basic proxy authentication is
        // allowed again when HTTPS is tunnelled through a proxy. The property is JVM-wide.
        System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");

        HttpConfigurable proxyConfigurable = HttpConfigurable.getInstance();

        // Host and port are copied once, when the client is built, so later changes to the IDE
        // proxy settings are not seen by the authenticator below.
        final String proxy_host = proxyConfigurable.PROXY_HOST;
        final String proxy_port = String.valueOf(proxyConfigurable.PROXY_PORT);

        String loginName = "";

        // The login name is read through getProxyLogin when that method exists and can be called.
        // Otherwise the PROXY_LOGIN field is read by reflection. If both fail, including a null
        // result whose toString throws, the name stays empty and only an error is logged.
        try {
            Method method = HttpConfigurable.class.getDeclaredMethod("getProxyLogin");
            loginName = method.invoke(proxyConfigurable).toString();
        } catch (Exception e1) {
            try {
                Field field = HttpConfigurable.class.getDeclaredField("PROXY_LOGIN");
                field.setAccessible(true);
                loginName = field.get(proxyConfigurable).toString();
            } catch (Exception e2) {
                logger.error("Ошибка получения логина прокси из HttpConfigurable.");
            }
        }
        String pass = "";
        try {
            // A failure here only logs an error and leaves the password empty.
            pass = proxyConfigurable.getPlainProxyPassword();
        } catch (Exception e1) {
            logger.error("Ошибка получения пароля прокси из HttpConfigurable.");
        }
        // Replaced by an empty string because the authenticator calls toCharArray on it, which
        // would throw on null.
        if (pass == null) {
            pass = "";
        }

        final String finalLoginName = loginName;
        final String finalPass = pass;
        Authenticator authenticator = new Authenticator() {
            @Override
            public PasswordAuthentication getPasswordAuthentication() {
                // Credentials are returned only for proxy requests aimed at the configured proxy
                // host (case-insensitive) and port. Server authentication requests and other
                // proxies fall through to the default.
                if (getRequestorType() == RequestorType.PROXY && getRequestingHost().equalsIgnoreCase(proxy_host) && Integer.parseInt(proxy_port) == getRequestingPort()) {
                    logger.info("Authenticator used.");
                    return new PasswordAuthentication(finalLoginName,
                        finalPass.toCharArray());
                }
                // The base Authenticator implementation returns null, so no credentials are
                // offered in the other cases.
                return super.getPasswordAuthentication();
            }
        };
        // Replaces the default authenticator for the whole JVM, so it affects every URL connection
        // made afterwards, not only those of this class.
        Authenticator.setDefault(authenticator);
    }

    /**
     * Делается две проверки соединения с сервером: по HTTP и по HTTPS
     *
     * @return boolean
     */
    @Override
    public boolean testConnection() {
        // The HTTP probe counts as passing only when the server answers 301 Moved Permanently to
        // the plain-http form of the host.
        boolean resultHttp;

        HttpURLConnection conn = null;
        try {
            String host = Configuration.getProperties().getString("lanrafen.ru");
            host = host.replaceFirst("https://", "http://");

            URL url = new URL(host);
            // This static switch turns off automatic redirects for every HttpURLConnection created
            // later in the JVM, including the REST calls of this class. Without it, the 301 would
            // be followed and never seen here.
            HttpURLConnection.setFollowRedirects(false);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.connect();
            // Any other code, such as 200 or 302, makes resultHttp false.
            resultHttp = HttpURLConnection.HTTP_MOVED_PERM == conn.getResponseCode();
        } catch (Exception e) {
            logger.error("Ошибка проверки соединения с сервером по HTTP", e);
            resultHttp = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        logger.info("resultHttp = " + resultHttp);

        // The HTTPS probe passes only on 200 from the same host property, without rewriting the
        // scheme.
        boolean resultHttps;

        HttpsURLConnection connection = null;
        try {
            String host = Configuration.getProperties().getString("lanrafen.ru");
            URL url = new URL(host);

            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.connect();
            resultHttps = HttpURLConnection.HTTP_OK == connection.getResponseCode();
            logger.info("Using proxy = " + connection.usingProxy());
        } catch (Exception e) {
            logger.error("Ошибка проверки соединения с сервером по HTTPS", e);
            resultHttps = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        logger.info("resultHttps = " + resultHttps);

        // Only the HTTPS result decides the return value. The HTTP result is only logged.
        return resultHttps;
    }

    @Override
    public boolean login(Project lanrafenProject) {
        // When loggedInAlready reports true, no login request is sent and only the cached user
        // info is refreshed.
        if (loggedInAlready(lanrafenProject)) {
            refreshUserInfo(lanrafenProject);
            return true;
        }

        LanraFenUtil.setLanraFenSecretKey(lanrafenProject);

        HttpsURLConnection connection = null;
        try {
            connection = configureConnection("/auth/login/secret", HttpMethod.POST);

            AuthLoginInfo loginInfo = new AuthLoginInfo();
            // The key comes from the shared client. When it is null or empty, the user is asked
            // through a dialog, and the answer is stored back before it is sent.
            loginInfo.secretKey = RestApiClientFactory.CLIENT.getSecretKey();
            if (loginInfo.secretKey == null || loginInfo.secretKey.isEmpty()) {
                String secretKey = LanraFenUtil.getSecretKeyFromDialog();
                RestApiClientFactory.CLIENT.setSecretKey(secretKey);
                LanraFenUtil.setLanraFenSecretKey(lanrafenProject);
                loginInfo.secretKey = secretKey;
            }

            // Writing the body through getOutputStream already opens the connection and sends the
            // request, so the following connect() has no further effect.
            processPost(loginInfo, connection);

            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);

            // 400 means the key was rejected. Clearing it makes the next login attempt fall into
            // the dialog branch above and ask again.
            if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                String message = "Ошибка логина, проверьте правильность секретного ключа.";
                Messages.showErrorDialog(message, "Ошибка");
                logger.warn(message);
                RestApiClientFactory.CLIENT.setSecretKey(null);
                return false;
            }

            // 407 comes from the proxy, not the server. The key is cleared here as well, so the
            // next attempt asks for it again.
            if (responseCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                String message = "Ошибка логина, проверьте правильность хоста, порта, логина и/или пароля прокси.";
                Messages.showErrorDialog(message, "Ошибка");
                logger.warn(message);
                RestApiClientFactory.CLIENT.setSecretKey(null);
                return false;
            }

            // Cookies are read from the raw headers instead of a CookieManager, so only this
            // explicit parsing captures the session.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> cookies = headerFields.get("Set-Cookie");

            String cookieJSESSIONID = "";
            if (cookies != null) {
                for (String c : cookies) {
                    if (c.contains("JSESSIONID")) {
                        // Keeps only the name=value part before the first ';', or the whole header
                        // when it has no attributes. Example: "JSESSIONID=ABC123; Path=/; HttpOnly"
                        // becomes "JSESSIONID=ABC123". If several such cookies arrive, the last
                        // one wins.
                        cookieJSESSIONID = c.split(";")[0];
                    }
                }
            }

            // Three cases: no cookie now and none before fails the login; a new cookie replaces
            // the stored one; no cookie now but an earlier one keeps the earlier session and the
            // login still succeeds.
            if (cookieJSESSIONID.length() == 0 && this.cookieJSESSIONID == null) {
                String message = "Ошибка логина.";
                logger.warn(message + " cookieJSESSIONID = " + cookieJSESSIONID);
                Messages.showErrorDialog(message, "Ошибка");
                return false;
            } else if (cookieJSESSIONID.length() != 0) {
                this.cookieJSESSIONID = cookieJSESSIONID;
                try {
                    // The value is everything after the first '=', so "JSESSIONID=ABC123" gives
                    // "ABC123". A failure while storing it is only logged and does not fail the
                    // login, because the field was already set.
                    Cookie cookie = new BasicClientCookie("JSESSIONID", cookieJSESSIONID.substring(cookieJSESSIONID.indexOf('=') + 1));
                    LanraFenUtil.setSession(lanrafenProject, cookie.getValue());
                    RestApiClient.cookieStore.addCookie(cookie);
                    logger.info("JSESSIONID OK");
                } catch (Exception e) {
                    logger.error("Ошибка во время записи куки в CookieStore.");
                }
            }
        } catch (Exception e) {
            String message = "Ошибка во время логина. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e);
            Messages.showErrorDialog(message, "Ошибка");
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Runs only after a successful login. Every early failure returns before it.
        refreshUserInfo(lanrafenProject);
        return true;
    }

    @Override
    public void resetTask(String currentTask) {
        HttpsURLConnection connection = null;
        try {
            // The key is appended right after "task", so key "42" gives
            // "/tasks/task42/reset?profile=PLUGIN". The POST is sent with no body.
            connection = configureConnection("/tasks/task" + currentTask + "/reset?profile=PLUGIN", HttpMethod.POST);
            connection.setDoInput(true);

            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);

            // The body is read only to complete the exchange and is discarded. For codes of 400
            // and above, getInputStream throws, and that failure is only logged, with no message
            // to the user.
            readResponse(connection);
        } catch (Exception e) {
            String message = "Ошибка во время сброса прогресса задачи. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Получение списка информации о задачах с помощью фильтра
     *
     * @param parameters TaskFilterParameters
     */
    @Override
    public TaskInfo[] getFilteredTasks(String parameters) {
        HttpsURLConnection connection = null;

        try {
            // parameters is appended as-is after '?', so the caller must pass an already encoded
            // query string.
            connection = configureConnection("/tasks?" + parameters, HttpMethod.GET);

            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);
            // The success stream is read whatever the code, so an error status surfaces as an
            // exception and ends in the notification and null.
            String response = readResponse(connection);

            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(response, TaskInfo[].class);
        } catch (Exception e) {
            String message = "Ошибка во время получения списка задач с фильтром. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Получение шаблона задачи
     *
     * @param taskKey String
     */
    @Override
    public TaskTemplateInfo getTaskTemplateInfo(String taskKey) {
        HttpsURLConnection connection = null;
        try {
            connection = configureConnection("/tasks/task" + taskKey + "/files?profile=PLUGIN", HttpMethod.GET);

            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);
            String response;
            // An error body is parsed into the same type, so error codes sent by the server reach
            // checkTaskTemplateErrorCode instead of being dropped.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readResponse(connection);
            } else {
                response = readErrorResponse(connection);
            }

            ObjectMapper objectMapper = new ObjectMapper();
            TaskTemplateInfo result = objectMapper.readValue(response, TaskTemplateInfo.class);
            // A parsed result is returned only when checkTaskTemplateErrorCode accepts it.
            // Otherwise the caller gets null, the same as for a network failure.
            if (checkTaskTemplateErrorCode(result)) {
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            String message = "Ошибка во время выгрузки шаблона задачи. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public QuestionFullInfo getFilesFromQuestion(String questionKID) {
        HttpsURLConnection connection = null;
        try {
            connection = configureConnection("/questions/question" + questionKID + "?profile=PLUGIN", HttpMethod.GET);

            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);
            String response;
            // As for task templates, error replies are parsed too so that checkQuestionResponse
            // can inspect them.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readResponse(connection);
            } else {
                response = readErrorResponse(connection);
            }

            ObjectMapper objectMapper = new ObjectMapper();
            QuestionFullInfo result = objectMapper.readValue(response, QuestionFullInfo.class);

            if (checkQuestionResponse(result)) {
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            String message = "Ошибка во время выгрузки пользовательских файлов с вопроса.";
            logger.error(message + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void validate(String taskKey, String taskTitle, TaskUserSolution taskUserSolution, TaskShower taskShower,
                         Project project, AdvertisementDialog advertisementDialog) {
        HttpsURLConnection connection = null;
        // The callback is built before the request so that the pooled thread in finally can report
        // both send and read failures through it.
        final ValidationCallback callback = new ValidationCallback(logger, taskShower, project, advertisementDialog, taskTitle);
        try {
            advertisementDialog.show();
            connection = configureConnection("/tasks/task" + taskKey + "/validations?profile=PLUGIN", HttpMethod.POST);
            processPost(taskUserSolution, connection);
        } catch (Exception e) {
            String message = "Ошибка во время отправки задачи на проверку.";
            logger.error(message + " : " + e.getClass().getName());
        } finally {
            final HttpsURLConnection finalConnection = connection;
            // The body has already been written on the calling thread. The response is read on a
            // pooled thread, where getResponseCode blocks until the server answers, so the event
            // dispatch thread stays free; the callback hands the result to it.
            // If opening or writing failed, finalConnection is null, and the resulting exception
            // is reported through callback.failed.
            ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int responseCode = finalConnection.getResponseCode();

                        String response;
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            response = readResponse(finalConnection);
                        } else {
                            response = readErrorResponse(finalConnection);
                        }

                        // manualComplete receives the status and either the success body or the
                        // error body, so it must tell the two apart by the code.
                        callback.manualComplete(responseCode, response);
                    } catch (Exception e) {
                        String message = "Ошибка во время чтения ответа после отправки задачи на проверку. Убедитесь в доступности сети и попробуйте снова.";
                        if (callback != null) {
                            callback.failed(e);
                        } else {
                            NotificationCenter.showErrorMessage(message, "Ошибка");
                        }

                        logger.error(message + " : " + e.getClass().getName());
                    } finally {
                        if (finalConnection != null) {
                            finalConnection.disconnect();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void checkStyle(String taskKey, String taskTitle, TaskUserSolution taskUserSolution, TaskShower taskShower, Project project, AdvertisementDialog advertisementDialog) {
        HttpsURLConnection connection = null;
        // Same send-then-read split as validate, except the stylechecks endpoint is called and
        // StyleCheckCallback receives the outcome.
        final StyleCheckCallback callback = new StyleCheckCallback(logger, taskShower, project, advertisementDialog, taskTitle);
        try {
            advertisementDialog.show();
            connection = configureConnection("/tasks/task" + taskKey + "/stylechecks?profile=PLUGIN", HttpMethod.POST);
            processPost(taskUserSolution, connection);
        } catch (Exception e) {
            String message = "Ошибка во время отправки задачи на проверку стиля кода. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
        } finally {
            final HttpsURLConnection finalConnection = connection;
            // The reply is read off the calling thread, and the outcome goes to StyleCheckCallback
            // through manualComplete or failed.
            ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int responseCode = finalConnection.getResponseCode();

                        String response;
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            response = readResponse(finalConnection);
                        } else {
                            response = readErrorResponse(finalConnection);
                        }

                        callback.manualComplete(responseCode, response);
                    } catch (Exception e) {
                        String message = "Ошибка во время чтения ответа после отправки задачи на проверку стиля кода. Убедитесь в доступности сети и попробуйте снова.";
                        if (callback != null) {
                            callback.failed(e);
                        } else {
                            NotificationCenter.showErrorMessage(message, "Ошибка");
                        }

                        logger.error(message + " : " + e.getClass().getName());
                    } finally {
                        if (finalConnection != null) {
                            finalConnection.disconnect();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void publish(String taskTitle, TaskUserSolution taskUserSolution, TaskShower taskShower, Project project,
                        AppManageInfo appManageInfo, AdvertisementDialog advertisementDialog) {
        // Compilation runs first and blocks until its outcome is known. If it fails, nothing is
        // published and PublishButton.isPressed is left unchanged.
        boolean compileResult = compile(appManageInfo.taskKey, taskUserSolution, taskShower, project);
        if (!compileResult) {
            return;
        }
        // Static flag shared with PublishButton. Nothing in this method sets it back.
        PublishButton.isPressed = true;

        advertisementDialog.show();

        HttpsURLConnection connection = null;
        final PublishCallback callback = new PublishCallback(logger, advertisementDialog);
        try {
            advertisementDialog.show();
            // The publish request sends appManageInfo, not the solution; the solution was only
            // used for the compile step above.
            connection = configureConnection("/apps", HttpMethod.POST);
            processPost(appManageInfo, connection);
        } catch (Exception e) {
            String message = "Ошибка во время отправки задачи на публикацию. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message, e);
        } finally {
            final HttpsURLConnection finalConnection = connection;
            // As in validate, the reply is read on a pooled thread and delivered to
            // PublishCallback through manualComplete or failed.
            ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int responseCode = finalConnection.getResponseCode();

                        String response;
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            response = readResponse(finalConnection);
                        } else {
                            response = readErrorResponse(finalConnection);
                        }

                        callback.manualComplete(responseCode, response);
                    } catch (Exception e) {
                        String message = "Ошибка во время чтения ответа после отправки задачи на публикацию. Убедитесь в доступности сети и попробуйте снова.";
                        if (callback != null) {
                            callback.failed(e);
                        } else {
                            NotificationCenter.showErrorMessage(message, "Ошибка");
                        }

                        logger.error(message + " : " + e.getClass().getName());
                    } finally {
                        if (finalConnection != null) {
                            finalConnection.disconnect();
                        }
                    }
                }
            });
        }
    }

    private boolean compile(String taskKey, TaskUserSolution taskUserSolution, TaskShower taskShower, Project project) {
        // Stays false unless CompilationCompleted reports success after the reply has been read.
        boolean result = false;

        HttpsURLConnection connection = null;
        final CompilationCallback callback = new CompilationCallback(logger);
        try {
            // The solution is posted to the task's run endpoint. For key "42" that is
            // "/tasks/task42/run?profile=PLUGIN".
            connection = configureConnection("/tasks/task" + taskKey + "/run?profile=PLUGIN", HttpMethod.POST);
            processPost(taskUserSolution, connection);
        } catch (Exception e) {
            String message = "Ошибка во время отправки задачи на компиляцию. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message, e);
        } finally {
            final HttpsURLConnection finalConnection = connection;
            final CompilationCompleted compilationCompleted = new CompilationCompleted(null, taskShower, project);
            // Unlike validate, the reply is read through invokeAndWait, so compile does not return
            // until this runnable has finished, and publish can rely on its result.
            ApplicationManager.getApplication().invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    try {
                        int responseCode = finalConnection.getResponseCode();

                        String response;
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            response = readResponse(finalConnection);
                        } else {
                            response = readErrorResponse(finalConnection);
                        }

                        // This callback gets only the status code. The body goes to
                        // compilationCompleted below.
                        callback.manualComplete(responseCode);

                        compilationCompleted.setResponseCode(responseCode);
                        compilationCompleted.setResponse(response);
                        // Both values are set before this nested invokeAndWait, which returns only
                        // after compilationCompleted has run.
                        ApplicationManager.getApplication().invokeAndWait(compilationCompleted, ModalityState.defaultModalityState());
                    } catch (Exception e) {
                        String message = "Ошибка во время чтения ответа после отправки задачи на компиляцию. Убедитесь в доступности сети и попробуйте снова.";
                        if (callback != null) {
                            callback.failed(e);
                        } else {
                            NotificationCenter.showErrorMessage(message, "Ошибка");
                        }

                        logger.error(message, e);
                    } finally {
                        if (finalConnection != null) {
                            finalConnection.disconnect();
                        }
                    }
                }
            }, ModalityState.defaultModalityState());
            // Read after both invokeAndWait calls have returned. If reading the reply threw, the
            // setters were never called, and the result is whatever compilationCompleted holds
            // unset.
            result = compilationCompleted.isCompilationResult();
        }

        return result;
    }

    @Override
    public ProjectInfo getProject(String taskKey) {
        HttpsURLConnection connection = null;
        try {
            connection = configureConnection("/projects/project" + taskKey, HttpMethod.GET);

            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);

            String response;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readResponse(connection);
            } else {
                response = readErrorResponse(connection);
            }

            ObjectMapper objectMapper = new ObjectMapper();
            ProjectInfo projectInfo = objectMapper.readValue(response, ProjectInfo.class);
            // An error body parsed into ProjectInfo usually has no id, so non-200 replies, like a
            // JSON null, end as null. Failures are only logged, never shown to the user.
            if (projectInfo == null || projectInfo.id == null) {
                return null;
            }
            return projectInfo;
        } catch (Exception e) {
            String message = "Ошибка во время получения информации о проекте. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public TaskInfo getTask(String taskKey) {
        HttpsURLConnection connection = null;
        try {
            connection = configureConnection("/tasks/task" + taskKey, HttpMethod.GET);

            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);

            String response;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readResponse(connection);
            } else {
                response = readErrorResponse(connection);
            }

            ObjectMapper objectMapper = new ObjectMapper();
            TaskInfo result = objectMapper.readValue(response, TaskInfo.class);
            // The server reports missing or unavailable tasks through the code field. Each of
            // these two codes shows a notification and returns null, while any other code is
            // returned to the caller as part of the result.
            if (JarErrorCode.TASK_NOT_FOUND.equals(result.code)) {
                String message = "Задача не найдена.";
                logger.warn(message);
                NotificationCenter.showErrorMessage("Задача не найдена.", "Ошибка");
                return null;
            } else if (JarErrorCode.TASK_UNAVAILABLE.equals(result.code)) {
                String message = "Задача недоступна.";
                logger.warn(message);
                NotificationCenter.showErrorMessage("Задача недоступна.", "Ошибка");
                return null;
            }
            return result;
        } catch (Exception e) {
            String message = "Ошибка во время выгрузки задачи. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public InputStream getWebResourceAsStream(String resource) {
        HttpsURLConnection connection = null;
        try {
            // resource may be a full URL starting with "http", used as-is, or a path appended to
            // the API base URL.
            connection = configureConnection(resource, HttpMethod.GET);

            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);

            InputStream inputStream;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else {
                // getErrorStream returns null when the server sent no error body. copyInputStream
                // then throws, and the failure goes to processExceptionGetWebResource.
                inputStream = connection.getErrorStream();
            }
            // The body is copied fully into memory before finally disconnects, so the returned
            // stream stays readable after the connection is closed.
            return copyInputStream(inputStream);
        } catch (Exception e) {
            processExceptionGetWebResource(resource, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void sendEvent(String taskKey, boolean isActive) {
        HttpsURLConnection connection = null;
        try {
            // A null key returns before any connection is made, so finally has nothing to
            // disconnect.
            if (taskKey == null) return;

            connection = configureConnection("/events/task", HttpMethod.POST);
            connection.setDoOutput(true);

            TaskEventManageInfo info = new TaskEventManageInfo();
            info.actionType = TaskActionType.ACTIVE;
            info.taskId = taskKey;
            info.eventSource = TaskEventSource.PLUGIN;
            info.isActive = isActive;
            Calendar calendar = Calendar.getInstance();
            // Offset in hours including daylight saving, as a double. For example, UTC+3 gives 10
            // 800 000 ms / 3 600 000 = 3.0, and UTC+5:30 gives 19 800 000 / 3 600 000 = 5.5. The
            // 1D factor keeps the half hour, which integer division would drop.
            info.zoneOffset = 1D * (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);

            ObjectMapper objectMapper = new ObjectMapper();
            String jsonBody = objectMapper.writeValueAsString(info);

            // Same UTF-8 JSON write as processPost, done inline. Closing the stream sends the
            // request.
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(jsonBody.getBytes(Charset.forName("UTF-8")));
            outputStream.flush();
            outputStream.close();

            connection.connect();
            // Only the status code is logged. The reply body is never read, and a failure goes to
            // processExceptionSendEvent.
            int responseCode = connection.getResponseCode();
            logger.info("responseCode = " + responseCode);
        } catch (Exception e) {
            processExceptionSendEvent(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public ServerAvailabilityStatus getServerAvailabilityStatus() {
        HttpsURLConnection connection = null;

        try {
            // Probes the site root from the host property rather than the API base, with both
            // timeouts set, so a hanging server ends in SocketTimeoutException and UNAVAILABLE.
            String host = Configuration.getProperties().getString("lanrafen.ru");
            URL url = new URL(host);

            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.connect();

            int responseCode = connection.getResponseCode();
            // A non-200 reply is told apart by the page title. A 503 with the update title means
            // UPDATES, a 503 with the unavailable title means UNAVAILABLE, and any other code, for
            // example 404 or 500, still counts as AVAILABLE.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String response = readErrorResponse(connection);
                if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE && response.contains("<title>Обновление сервера</title>")) {
                    return ServerAvailabilityStatus.UPDATES;
                }
                if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE && response.contains("<title>Сервер недоступен</title>")) {
                    return ServerAvailabilityStatus.UNAVAILABLE;
                }

                return ServerAvailabilityStatus.AVAILABLE;
            }
        } catch (SocketTimeoutException se) {
            String message = "Ошибка во время проверки доступности сервера : ";
            logger.error(message + se.getMessage());
            return ServerAvailabilityStatus.UNAVAILABLE;
        } catch (Exception e) {
            String message = "Ошибка во время проверки доступности сервера.";
            // Any other failure also counts as UNAVAILABLE. This includes an error status with no
            // error body, where readErrorResponse throws.
            logger.error(message, e);
            return ServerAvailabilityStatus.UNAVAILABLE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Reached only on 200.
        return ServerAvailabilityStatus.AVAILABLE;
    }

    private HttpsURLConnection configureConnection(String suffix, HttpMethod method) throws IOException {
        if (lanrafenApi == null) {
            lanrafenApi = Configuration.getProperties().getStringWithAppendedHost("lanrafen.rest.api.host");
        }
        if (lanrafenApi == null) {
            logger.error("lanrafenApi не получен из файла пропертии.");
        }
        String url;
        // Absolute URLs bypass the base URL. Since the result is cast to HttpsURLConnection, only
        // https URLs get past that cast, and a plain http URL throws ClassCastException.
        if (suffix != null && suffix.startsWith("http")) {
            url = suffix;
        } else {
            url = lanrafenApi + suffix;
        }
        URL obj = new URL(url);
        HttpsURLConnection connection = (HttpsURLConnection) obj.openConnection();
        connection.setRequestMethod(method.name());
        // Every request is sent as JSON with a fixed User-Agent. Caching is off, so each call
        // reaches the server.
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");

        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("charset", "utf-8");
        connection.setUseCaches(false);

        // Only the connect timeout is set, to 55 seconds. With no read timeout set, a read waits
        // as long as the server keeps the connection open.
        connection.setConnectTimeout(55_000);

        // Attaches the session captured by login. Before any login, requests go out without a
        // cookie.
        if (cookieJSESSIONID != null) {
            connection.setRequestProperty("Cookie", cookieJSESSIONID);
        }

        return connection;
    }

    /**
     * Sets up the connection, then writes postBody as JSON. The caller reads the reply afterwards,
     * usually with getResponseCode.
     */
    private void processPost(Object postBody, HttpsURLConnection connection) throws IOException {
        connection.setDoInput(true);
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonBody = objectMapper.writeValueAsString(postBody);

        // doOutput must be set before getOutputStream, or the connection refuses to give an output
        // stream.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // Getting the output stream opens the connection and sends the headers, so no request
        // property can be changed after this call. The body is sent as UTF-8 bytes, and closing
        // the stream completes the request.
        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        outputStream.write(jsonBody.getBytes(Charset.forName("UTF-8")));
        outputStream.flush();
        outputStream.close();
    }

    /**
     * getInputStream throws for status codes of 400 and above, which is why most callers switch to
     * readErrorResponse for non-200 replies.
     */
    private String readResponse(HttpsURLConnection connection) throws IOException {
        BufferedReader in = new BufferedReader(
            new InputStreamReader(
                connection.getInputStream(),
                Charset.forName("UTF-8")
            )
        );
        String inputLine;
        StringBuilder response = new StringBuilder();
        // readLine drops line breaks, so "{\n\"a\":1\n}" becomes "{\"a\":1}". For JSON this only
        // removes whitespace between tokens.
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    /**
     * Same line joining as readResponse, but on the error stream. When there is no error body,
     * that stream is null and constructing the reader throws.
     */
    private String readErrorResponse(HttpsURLConnection connection) throws IOException {
        BufferedReader in = new BufferedReader(
            new InputStreamReader(
                connection.getErrorStream(),
                Charset.forName("UTF-8")
            )
        );
        String inputLine;
        StringBuilder response = new StringBuilder();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    private void refreshUserInfo(Project lanrafenProject) {
        HttpsURLConnection connection = null;
        try {
            // Without the project component there is nowhere to store the info, so nothing is
            // requested.
            if (lanrafenProject == null || !lanrafenProject.hasComponent(LanraFenTasksProjectComponent.class)) return;

            LanraFenTasksProjectComponent projectComponent = lanrafenProject.getComponent(LanraFenTasksProjectComponent.class);
            UserInfo info = projectComponent.getUserInfo();
            // A request is made only when the cached info is missing or lacks id, level or key.
            // Complete cached info is never re-fetched.
            if (info == null || info.id == null || info.level == null || info.key == null) {
                connection = configureConnection("/me", HttpMethod.GET);

                // getResponseCode opens the connection and sends the GET implicitly, so no
                // connect() call is needed.
                int responseCode = connection.getResponseCode();
                logger.info("responseCode = " + responseCode);

                if (HttpURLConnection.HTTP_OK == responseCode) {
                    BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                            connection.getInputStream(),
                            Charset.forName("UTF-8")
                        )
                    );
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        // Unlike readResponse, line breaks are kept as "\n", which Jackson treats
                        // as whitespace.
                        response.append(inputLine).append("\n");
                    }
                    in.close();

                    ObjectMapper objectMapper = new ObjectMapper();
                    UserInfo userInfo = objectMapper.readValue(response.toString(), UserInfo.class);
                    // Only complete info replaces the cache. Partial replies are ignored, and the
                    // next call tries again.
                    if (userInfo != null && userInfo.id != null && userInfo.level != null && userInfo.key != null) {
                        projectComponent.setUserInfo(userInfo);
                        logger.info("Информация о пользователе получена.");
                    }
                }
            }
        } catch (Exception e) {
            String message = "Ошибка во время обновления информации о пользователе.";
            logger.error(message + " : " + e.getClass().getName());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Buffers the whole stream in memory in 1024-byte chunks. The source stream is not closed
     * here; its connection is released by the caller's disconnect.
     */
    private InputStream copyInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 only at end of stream. A read of 0 bytes keeps the loop going.
        while ((len = inputStream.read(buffer)) > -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byteArrayOutputStream.flush();
        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }
}
