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
import com.lanrafen.plugin.dto.task.publishgame.AppManageInfo;
import com.lanrafen.plugin.dto.task.publishgame.ProjectInfo;
import com.lanrafen.plugin.dto.task.question.QuestionFullInfo;
import com.lanrafen.plugin.dto.user.UserInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.ChallengeState;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClientBuilder;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reached only through getInstance, because the constructor is private. Failures in most public
 * methods are logged and turned into null, false or nothing, so callers must handle those results
 * rather than exceptions.
 */
public class ApacheHttpClient extends AbstractRestApiClient {
    private static final Logger logger = LoggerFactory.getLogger(ApacheHttpClient.class);

    /**
     * Base URL read from configuration once, at construction. Each endpoint path starts with a
     * slash and is joined to it by plain string concatenation.
     */
    private final String host;

    /**
     * Passed to every execute call. It holds the cookie store and, when a proxy login is set, the
     * proxy auth cache and credentials. All requests share this one context, including requests
     * that run at the same time.
     */
    private final HttpClientContext httpContext;

    /**
     * Stays null if createAsyncHttpClient throws in the constructor. testConnection checks for
     * that case before it sends anything.
     */
    private CloseableHttpAsyncClient httpAsyncClient;

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * client and its proxy setup are built once and only when first needed.
     */
    private static class InstanceHolder {
        private static final ApacheHttpClient instance = new ApacheHttpClient();
    }

    public static ApacheHttpClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The order matters: the context must exist before createAsyncHttpClient writes proxy auth and
     * cookies into it, and host must be read first because the proxy is chosen for the host URI.
     * Any exception is logged and swallowed, so construction itself never fails.
     */
    private ApacheHttpClient() {
        super();
        this.httpContext = HttpClientContext.adapt(new BasicHttpContext());
        host = Configuration.getProperties().getStringWithAppendedHost("lanrafen.rest.api.host");
        try {
            httpAsyncClient = createAsyncHttpClient();
            logger.info("ApacheHttpClient проинстанциирован успешно.");
            // The async client must be started before execute will accept requests. If build
            // succeeds but start throws, the field holds a client that was never started.
            httpAsyncClient.start();
        } catch (Exception e) {
            String message = "Ошибка во время подготовки http клиента.";
            logger.error(message, e);
        }
    }

    /**
     * Returns the IDE's proxy login, or an empty string when neither the accessor method nor the
     * field can be read. A null value also ends up in a catch block, because toString on null
     * throws. createAsyncHttpClient treats the empty string as meaning no proxy credentials.
     */
    private String getProxyLoginFromHttpConfigurable(HttpConfigurable httpConfigurable) {
        String loginName = "";
        try {
            // getDeclaredMethod finds only methods declared on HttpConfigurable itself. If it is
            // absent or the call fails, control falls through to the field lookup below.
            Method method = HttpConfigurable.class.getDeclaredMethod("getProxyLogin");
            Object proxyLogin = method.invoke(httpConfigurable);
            loginName = proxyLogin.toString();
        } catch (Exception e) {
            try {
                // Fallback path: the field is read by reflection after setAccessible, so its
                // visibility does not matter as long as the field exists.
                Field field = HttpConfigurable.class.getDeclaredField("PROXY_LOGIN");
                field.setAccessible(true);
                Object fieldValue = field.get(httpConfigurable);
                loginName = fieldValue.toString();
            } catch (Exception e2) {
                logger.error("Ошибка во время получения логина прокси из HttpConfigurable.",e2.getMessage() );
            }
        }
        return loginName;
    }

    /**
     * Builds the client from the IDE proxy settings, optional preemptive proxy basic auth, the
     * shared cookie store and the default SSL context. It runs once, from the constructor, so
     * later changes to the IDE proxy settings do not reach this client.
     */
    private CloseableHttpAsyncClient createAsyncHttpClient() throws Exception {

        // A per-route cap of 100000 means connection limits per host are effectively never
        // reached. The reuse strategy keeps connections alive when the server allows it.
        HttpAsyncClientBuilder httpAsyncClientBuilder = HttpAsyncClients.custom()
                .setMaxConnPerRoute(100000)
                .setConnectionReuseStrategy(DefaultConnectionReuseStrategy.INSTANCE);

        HttpConfigurable proxyConfigurable = HttpConfigurable.getInstance();
        ProxySelector proxySelector = proxyConfigurable.getOnlyBySettingsSelector();
        // The proxy is chosen for the REST host URI only. getWebResourceAsStream also goes through
        // this same proxy, even for URLs on other hosts.
        List<Proxy> proxyList = proxySelector.select(new URI(host));
        InetSocketAddress proxyAddress = null;
        String proxyType = "none";
        // Only the first proxy returned is used. For a DIRECT entry the list size is 1 and the
        // type is DIRECT, but address() returns null, so proxyAddress stays null and no proxy is
        // configured.
        if (proxyList.size() > 0) {
            Proxy proxy = proxyList.get(0);
            proxyAddress = (InetSocketAddress) proxy.address();
            proxyType = proxy.type().name();
        }

        logger.info("Выбрано " + proxyList.size() + " прокси. Тип : " + proxyType);

        if (proxyAddress != null) {
            // HttpHost defaults to the http scheme, so the client reaches the proxy over plain
            // HTTP.
            HttpHost proxyHost = new HttpHost(proxyAddress.getHostName(), proxyAddress.getPort());

            String proxyLogin = getProxyLoginFromHttpConfigurable(proxyConfigurable);

            // An empty login leaves the proxy configured with no credentials. The server's 407
            // answer is then handled in login.
            if (!proxyLogin.isEmpty()) {

                CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

                UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(proxyLogin,
                        proxyConfigurable.getPlainProxyPassword());

                // Credentials are limited to the proxy's host and port, so they are offered only
                // to that proxy.
                credentialsProvider.setCredentials(new AuthScope(proxyHost.getHostName(), proxyHost.getPort()), credentials);

                AuthCache authCache = new BasicAuthCache();

                // Putting a BasicScheme into the auth cache for the proxy host makes the client
                // send the Proxy-Authorization header on the first request, instead of waiting for
                // a 407 challenge.
                AuthScheme basicAuthScheme = new BasicScheme(ChallengeState.PROXY);
                authCache.put(proxyHost, basicAuthScheme);

                httpContext.setAttribute(HttpClientContext.AUTH_CACHE, authCache);
                httpContext.setCredentialsProvider(credentialsProvider);
            }

            httpAsyncClientBuilder.setProxy(proxyHost);
        }

        // The inherited cookieStore is attached to the shared context. login later scans this
        // store for the session cookie.
        httpContext.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);

        SSLContext sslContext = null;
        try {
            // If this throws, the failure is only logged and the builder receives null.
            sslContext = SSLContexts.createDefault();
        } catch (Exception e) {
            logger.error("Ошибка получения SSL контекста.");
        }


        httpAsyncClientBuilder.setSSLContext(sslContext);

        return httpAsyncClientBuilder.build();
    }


    /**
     * Sends a GET to the configured site address and returns true only for status 200. For any
     * other status, the full response is logged. Any exception, including the ExecutionException
     * thrown by Future.get on a network failure, gives false.
     */
    @Override
    public boolean testConnection() {
        boolean result = false;
        if (httpAsyncClient == null) {
            logger.warn("httpAsyncClient = null, result = " + result);
            return false;
        }

        try {
            HttpGet httpGet = new HttpGet(Configuration.getProperties().getString("lanrafen.ru"));

            Future<HttpResponse> futureResponse = httpAsyncClient.execute(httpGet, httpContext, null);
            int responseCode = getResponseCode(futureResponse);
            logger.info("responseCode = " + responseCode);
            if (responseCode == HttpStatus.SC_OK) {
                result = true;
            } else {
                HttpResponse httpResponse = futureResponse.get();
                logger.warn(httpResponse.toString());
            }

        } catch (Exception e) {
            // The exact class of the cause is compared, so subclasses of SocketTimeoutException
            // take the branch that logs the full stack trace.
            if ((e.getCause() != null) && SocketTimeoutException.class.equals(e.getCause().getClass())) {
                logger.error("Ошибка проверки соединения с сервером : " + e.getMessage());
            } else {
                logger.error("Ошибка проверки соединения с сервером", e);
            }
            result = false;
        }

        logger.info("result = " + result);

        return result;
    }

    /**
     * Выполняется вход на сервер
     *
     * @param lanrafenProject the lanrafen project
     * @return true, если юзер уже был залогинен или вход выполнен успешно
     */
    @Override
    public boolean login(Project lanrafenProject) {

        if (loggedInAlready(lanrafenProject)) {
            refreshUserInfo(lanrafenProject);
            return true;
        }

        try {
            AuthLoginInfo loginInfo = new AuthLoginInfo();
            LanraFenUtil.setLanraFenSecretKey(lanrafenProject);

            loginInfo.secretKey = getSecretKey();

            if (loginInfo.secretKey == null || loginInfo.secretKey.isEmpty()) {
                // The key typed into the dialog is stored on the factory's client before
                // setLanraFenSecretKey runs again, so that second call runs after the new key is
                // set.
                String secretKey = LanraFenUtil.getSecretKeyFromDialog();
                RestApiClientFactory.CLIENT.setSecretKey(secretKey);

                LanraFenUtil.setLanraFenSecretKey(lanrafenProject);
                loginInfo.secretKey = secretKey;
            }

            ObjectMapper objectMapper = new ObjectMapper();
            //обращаемся по секретному ключу
            HttpPost httpPost = new HttpPost(host + "/auth/login/secret");
            httpPost.addHeader("Content-Type", "application/json");
            // The body is the JSON form of AuthLoginInfo. The Content-Type header is added by hand
            // because StringEntity(String) would otherwise label the body as text/plain.
            httpPost.setEntity(new StringEntity(objectMapper.writeValueAsString(loginInfo)));
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(httpPost, httpContext, null);
            //гарантируем, что данные уже будут получены
            while (!futureResponse.isDone()) {
                logger.info("Ожидание ответа сервера.");
                Thread.sleep(100);
            }
            int responseStatusCode = getResponseCode(futureResponse);
            logger.info("responseCode = " + responseStatusCode);
            switch (responseStatusCode) {
                case HttpStatus.SC_OK:
                    // Only a cookie named JSESSIONID whose domain contains the configured text is
                    // saved. If several cookies match, each one is passed to setSession in turn,
                    // so the last one is kept.
                    for (Cookie cookie : cookieStore.getCookies()) {
                        if (cookie.getName().equals("JSESSIONID") &&
                                cookie.getDomain().contains("lanrafen.ru")) {
                            LanraFenUtil.setSession(lanrafenProject, cookie.getValue());
                            logger.info("JSESSIONID OK");
                        }
                    }
                    refreshUserInfo(lanrafenProject);
                    break;

                case HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED:
                    String message = "Ошибка аутентификации proxy, проверьте правильность настроек в Intellij IDEA";
                    logger.warn(message);
                    Messages.showErrorDialog(message, "Ошибка");
                    // The key is cleared so a wrong or rejected key is not reused on the next
                    // login attempt.
                    RestApiClientFactory.CLIENT.setSecretKey(null);
                    return false;

                default:
                    RestApiClientFactory.CLIENT.setSecretKey(null);
                    if (Configuration.isDebugMode()) {
                        // In debug mode the response body and status line are shown.
                        // futureResponse.get() returns the same completed response each time, and
                        // the entity is read only once here.
                        String messageDebug = "Ошибка логина!\nResponse: " +
                                EntityUtils.toString(futureResponse.get().getEntity(), Charset.forName("UTF-8")) +
                                "\n StatusLine: " +
                                futureResponse.get().getStatusLine().toString() +
                                ".";
                        logger.warn(messageDebug);
                        Messages.showErrorDialog(messageDebug, "Ошибка");
                    } else {
                        String messageTemplate = "Ошибка логина по секретному ключу. Проверьте файл LanraFenPlugin.properties.";
                        logger.warn(messageTemplate + " Response code = " + responseStatusCode);
                        Messages.showErrorDialog(messageTemplate, "Ошибка");
                    }
                    return false;
            }
        } catch (Exception e) {
            // Any exception ends here as a notification and false, including one raised from the
            // key dialog.
            String message = "Ошибка во время логина. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message, e);
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return false;
        }
        return true;
    }

    /**
     * Calls /me only when the stored UserInfo is missing, or lacks id, level or key. The fetched
     * info replaces the stored one only when all three fields are present. Errors are logged by
     * class name only, and a null project or a project without the component returns quietly.
     */
    private void refreshUserInfo(Project lanrafenProject) {
        try {
            if (lanrafenProject == null || !lanrafenProject.hasComponent(LanraFenTasksProjectComponent.class)) {
                return;
            }
            LanraFenTasksProjectComponent projectComponent = lanrafenProject.getComponent(LanraFenTasksProjectComponent.class);
            UserInfo info = projectComponent.getUserInfo();
            if (!((info != null) && (info.id != null) && (info.level != null) && (info.key != null))) {
                ObjectMapper objectMapper = new ObjectMapper();
                HttpGet requestMe = new HttpGet(host + "/me");
                // The status code is only logged. The body is parsed whatever the status, so an
                // error page makes readValue throw, and the catch below handles it.
                Future<HttpResponse> futureResponseMe = httpAsyncClient.execute(requestMe, httpContext, null);
                logger.info("responseCode = " + getResponseCode(futureResponseMe));
                String jsonResponse = EntityUtils.toString(futureResponseMe.get().getEntity());
                UserInfo userInfo = objectMapper.readValue(jsonResponse, UserInfo.class);
                if ((userInfo != null) && (userInfo.id != null) && (userInfo.level != null) && (userInfo.key) !=
                        null) {
                    projectComponent.setUserInfo(userInfo);
                    logger.info("Информация о пользователе получена.");
                }
            }
        } catch (Exception e) {
            String message = "Ошибка обновления информации о пользователе.";
            logger.error(message + " : " + e.getClass().getName());
        }
    }

    /**
     * Builds the URL by plain concatenation: for key "42" it becomes host + "/tasks/task42/reset".
     * The call waits for the response, logs its status code, and reports failures only to the log.
     */
    @Override
    public void resetTask(String currentTask) {

        HttpGet get = new HttpGet(host + "/tasks/task" + currentTask + "/reset");
        try {
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            logger.info("responseCode = " + getResponseCode(futureResponse));
        } catch (Exception e) {
            String message = "Ошибка во время сброса прогресса задачи.";
            logger.error(message + " : " + e.getClass().getName());
        }
    }

    /**
     * The parameters are appended unchanged after "?", so the caller must pass an already encoded
     * query string. On any failure it notifies the user and returns null, not an empty array.
     */
    @Override
    public TaskInfo[] getFilteredTasks(String parameters) {

        HttpGet get = new HttpGet(host + "/tasks?" + parameters);
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            logger.info("responseCode = " + getResponseCode(futureResponse));
            // Without a charset argument, EntityUtils takes the charset from the Content-Type
            // header and uses ISO-8859-1 when there is none.
            String jsonResponse = EntityUtils.toString(futureResponse.get().getEntity());
            return objectMapper.readValue(jsonResponse, TaskInfo[].class);
        } catch (Exception e) {
            String message = "Ошибка во время получения списка задач. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(message, "Ошибка");
        }
        return null;
    }

    @Override
    public TaskTemplateInfo getTaskTemplateInfo(String taskKey) {
        // Requests the template in its plugin profile. For key "7" the path is
        // "/tasks/task7/files?profile=PLUGIN".
        HttpGet get = new HttpGet(host + "/tasks/task" + taskKey + "/files?profile=PLUGIN");

        TaskTemplateInfo taskTemplateInfo = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            logger.info("responseCode = " + getResponseCode(futureResponse));
            String jsonResponse = EntityUtils.toString(futureResponse.get().getEntity(), Charset.forName("UTF-8"));
            taskTemplateInfo = objectMapper.readValue(jsonResponse, TaskTemplateInfo.class);
            // A parsed template that fails the inherited error-code check gives null, with no
            // exception and no notification from this method.
            if (!checkTaskTemplateErrorCode(taskTemplateInfo)) return null;
            return taskTemplateInfo;
        } catch (Exception e) {
            String message = "Ошибка во время выгрузки шаблона задачи. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return null;
        }
    }

    @Override
    public QuestionFullInfo getFilesFromQuestion(String questionKID) {
        // For id "12" the path is "/questions/question12?profile=PLUGIN". A response that fails
        // checkQuestionResponse gives null without a notification.
        HttpGet get = new HttpGet(host + "/questions/question" + questionKID + "?profile=PLUGIN");
        QuestionFullInfo questionFullInfo = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            logger.info("responseCode = " + getResponseCode(futureResponse));
            // UTF-8 is forced here rather than taken from the response headers, unlike getTask and
            // getProject.
            String jsonResponse = EntityUtils.toString(futureResponse.get().getEntity(), Charset.forName("UTF-8"));
            questionFullInfo = objectMapper.readValue(jsonResponse, QuestionFullInfo.class);
            if (!checkQuestionResponse(questionFullInfo)) return null;
            return questionFullInfo;
        } catch (Exception e) {
            String message = "Ошибка во время выгрузки пользовательских файлов с вопроса.";
            logger.error(message + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(message, "Ошибка");
            return null;
        }
    }


    /**
     * Sends the solution for server-side checking and returns without waiting. ValidationCallback
     * receives the response on the client's I/O thread, together with the same dialog, project and
     * task shower.
     */
    @Override
    public void validate(String taskKey, String taskTitle, TaskUserSolution taskUserSolution, TaskShower taskShower,
                         Project project, AdvertisementDialog advertisementDialog) {

        try {
            HttpPost httpPost = new HttpPost(host + "/tasks/task" + taskKey + "/validations");
            ObjectMapper objectMapper = new ObjectMapper();
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.setEntity(new StringEntity(objectMapper.writeValueAsString(taskUserSolution),
                    Charset.forName("UTF-8")));
            httpAsyncClient.execute(httpPost, httpContext,
                    new ValidationCallback(logger, taskShower, project,
                            advertisementDialog, taskTitle));
            // The dialog is shown only after the request has been dispatched. If building or
            // sending the request throws, no dialog appears and the user gets a notification
            // instead.
            advertisementDialog.show();
        } catch (Exception e) {
            String message = "Ошибка во время проверки задачи. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(message, "Ошибка");
        }
    }

    /**
     * Works like validate but posts to the stylechecks endpoint and hands the response to
     * StyleCheckCallback. Its catch block logs only the exception message.
     */
    @Override
    public void checkStyle(String taskKey, String taskTitle, TaskUserSolution taskUserSolution,
                           TaskShower taskShower, Project project, AdvertisementDialog advertisementDialog) {
        try {
            HttpPost httpPost = new HttpPost(host + "/tasks/task" + taskKey + "/stylechecks");
            ObjectMapper objectMapper = new ObjectMapper();
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.setEntity(new StringEntity(objectMapper.writeValueAsString(taskUserSolution),
                    Charset.forName("UTF-8")));
            httpAsyncClient.execute(httpPost, httpContext,
                    new StyleCheckCallback(logger, taskShower, project,advertisementDialog,taskTitle));
            advertisementDialog.show();
        } catch (Exception e) {
            String message = "Ошибка во время проверки стиля кода. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(e.getMessage());
            NotificationCenter.showErrorMessage(message, "Ошибка");
        }
    }

    /**
     * Runs in two steps. First it posts the solution to the run endpoint and blocks the calling
     * thread until compilation finishes. Then, only when compilation succeeded, it posts
     * appManageInfo to /apps asynchronously and shows the dialog.
     */
    @Override
    public void publish(String taskTitle, TaskUserSolution taskUserSolution, TaskShower taskShower, Project project,
                        AppManageInfo appManageInfo, AdvertisementDialog advertisementDialog) {
        try {
            HttpPost httpPostCompile = new HttpPost(host + "/tasks/task" + appManageInfo.taskKey + "/run");
            ObjectMapper objectMapper = new ObjectMapper();
            httpPostCompile.addHeader("Content-Type", "application/json");
            httpPostCompile.setEntity(new StringEntity(objectMapper.writeValueAsString(taskUserSolution),
                    Charset.forName("UTF-8")));
            // A callback is given and get() is also called, so the CompilationCallback and this
            // thread both see the same compile response.
            Future<HttpResponse> futureCompileResponse = httpAsyncClient.execute(httpPostCompile, httpContext,
                    new CompilationCallback(logger));
            HttpResponse compileHttpResponse = futureCompileResponse.get();
            logger.info("compile responseCode = " + compileHttpResponse.getStatusLine().getStatusCode());
            CompilationCompleted compilationCompleted = new CompilationCompleted(compileHttpResponse, taskShower,
                    project);
            // invokeAndWait runs CompilationCompleted on the UI thread and waits for it, so
            // isCompilationResult is read only after that code has set it.
            ApplicationManager.getApplication().invokeAndWait(compilationCompleted, ModalityState.defaultModalityState());
            //Если ошибки компиляции не было
            boolean compilationResult = compilationCompleted.isCompilationResult();
            if (compilationResult) {
                // The static flag on PublishButton is set before the publish request is sent, and
                // only on the path where compilation succeeded.
                PublishButton.isPressed = true;
                HttpPost httpPost = new HttpPost(host + "/apps");
                httpPost.addHeader("Content-Type", "application/json");
                httpPost.setEntity(new StringEntity(objectMapper.writeValueAsString(appManageInfo),
                        Charset.forName("UTF-8")));
                httpAsyncClient.execute(httpPost, httpContext,
                        new PublishCallback(logger,advertisementDialog));
                advertisementDialog.show();
            }
        } catch (Exception e) {
            String message = "Ошибка во время публикации игры. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message, e);
            NotificationCenter.showErrorMessage(message, "Ошибка");
        }
    }

    /**
     * Returns null on any failure. It logs the full stack trace but shows no notification, unlike
     * getTask's class-name-only log.
     */
    @Override
    public ProjectInfo getProject(String taskKey) {
        HttpGet get = new HttpGet(host + "/projects/project" + taskKey);
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            logger.info("responseCode = " + getResponseCode(futureResponse));
            String jsonResponse =
                    EntityUtils.toString(futureResponse.get().getEntity());
            return objectMapper.readValue(jsonResponse, ProjectInfo.class);
        } catch (Exception e) {
            String message = "Ошибка во время получения информации о проекте.";
            logger.error(message, e);
            return null;
        }
    }

    @Override
    public TaskInfo getTask(String taskKey) {
        // For key "5" the path is "/tasks/task5". The body is decoded with the charset from the
        // response headers.
        HttpGet get = new HttpGet(host + "/tasks/task" + taskKey);
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            logger.info("responseCode = " + getResponseCode(futureResponse));
            String jsonResponse =
                    EntityUtils.toString(futureResponse.get().getEntity());
            return objectMapper.readValue(jsonResponse, TaskInfo.class);
        } catch (Exception e) {
            String message = "Ошибка во время выгрузки задачи. Убедитесь в доступности сети и попробуйте снова.";
            logger.error(message + " : " + e.getClass().getName());
            return null;
        }
    }

    /**
     * The resource is a full URL and is not joined to host. The returned stream reads the live
     * response body, so the caller owns it and must close it. On failure the exception goes to
     * processExceptionGetWebResource and null is returned.
     */
    @Override
    public InputStream getWebResourceAsStream(final String resource) {
        HttpGet get = new HttpGet(resource);
        InputStream inputStream = null;
        try {
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            logger.info("responseCode = " + getResponseCode(futureResponse));
            inputStream = futureResponse.get().getEntity().getContent();
        } catch (Exception e) {
            processExceptionGetWebResource(resource, e);
        }
        return inputStream;
    }

    /**
     * Reports that a task became active or inactive, and returns at once for a null key. The
     * response code is only logged, and any error goes to processExceptionSendEvent.
     */
    @Override
    public void sendEvent(String taskKey, boolean isActive) {
        try {
            if (taskKey == null) {
                return;
            }
            TaskEventManageInfo taskEventManageInfo = new TaskEventManageInfo();

            taskEventManageInfo.actionType = TaskActionType.ACTIVE;
            taskEventManageInfo.taskId = taskKey;
            taskEventManageInfo.eventSource = TaskEventSource.PLUGIN;
            taskEventManageInfo.isActive = isActive;

            Calendar calendar = Calendar.getInstance();
            // Offset in hours, including daylight saving. Multiplying by 1.00 makes the division
            // floating point: UTC+5:30 gives (19800000 + 0) / 3600000 = 5.5, while integer
            // division would give 5.
            taskEventManageInfo.zoneOffset = 1.00 * (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60);

            ObjectMapper objectMapper = new ObjectMapper();
            HttpPost httpPost = new HttpPost(host + "/events/task");
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.setEntity(new StringEntity(objectMapper.writeValueAsString(taskEventManageInfo)));
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(httpPost, httpContext, null);
            logger.info("responseCode = " + getResponseCode(futureResponse));

        } catch (Exception e) {
            processExceptionSendEvent(e);
        }
    }

    /**
     * Sends a GET to the site address and reads the whole body, with lines joined and no
     * separators. Only a 503 whose body contains one of the two title markers counts as
     * UNAVAILABLE or UPDATES. A 503 with neither marker, or any other status, returns AVAILABLE.
     * Any exception returns UNAVAILABLE.
     */
    @Override
    public ServerAvailabilityStatus getServerAvailabilityStatus() {

        try {
            HttpGet httpGet = new HttpGet(Configuration.getProperties().getString("lanrafen.ru"));

            Future<HttpResponse> futureResponse = httpAsyncClient.execute(httpGet, httpContext, null);
            int responseCode = getResponseCode(futureResponse);

            HttpResponse response = futureResponse.get();
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            StringBuilder result = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            // The two 503 checks are exact substring matches on the page title, so a change in the
            // server's page markup changes which status is returned.
            if (responseCode == HttpStatus.SC_SERVICE_UNAVAILABLE && result.toString().contains("<title>Сервер недоступен</title>")) {
                return ServerAvailabilityStatus.UNAVAILABLE;
            }

            if (responseCode == HttpStatus.SC_SERVICE_UNAVAILABLE && result.toString().contains("<title>Обновление сервера</title>")) {
                return ServerAvailabilityStatus.UPDATES;
            }

        } catch (Exception e) {
            String message = "Ошибка во время проверки доступности сервера.";
            if ((e.getCause() != null) && SocketTimeoutException.class.equals(e.getCause().getClass())) {
                logger.error(message + " : " + e.getMessage());
            } else {
                logger.error(message + " : " + e.getClass().getName());
            }
            return ServerAvailabilityStatus.UNAVAILABLE;
        }
        return ServerAvailabilityStatus.AVAILABLE;
    }

    /**
     * Blocks until the response arrives. A network failure comes out as an ExecutionException
     * whose cause is the underlying I/O exception, which is why callers inspect getCause.
     */
    private int getResponseCode(Future<HttpResponse> futureResponse) throws InterruptedException, ExecutionException {
        return futureResponse.get().getStatusLine().getStatusCode();
    }

    @Override
    public boolean isWebViewSupported() {
        // Always true for this client.
        return true;
    }
}
