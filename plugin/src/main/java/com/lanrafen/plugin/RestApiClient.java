/*
 * Wraps a single Apache async HTTP client that carries every call the plugin makes to its REST
 * server: login by secret key, user info, task lists and templates, question files, task reset,
 * solution validation, style checks, raw resources and task-activity events. The client and one
 * shared HttpClientContext are built once in the constructor; the context holds the cookie store
 * and, when an IDE proxy with a login is configured, preemptive proxy credentials. Most calls
 * block on the returned Future and map JSON with a fresh ObjectMapper. Validation, style checks
 * and events instead hand off to a callback or ignore the result. Failures are reported through
 * notifications or dialogs and turned into null or false rather than thrown.
 */
package com.lanrafen.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.net.HttpConfigurable;
import com.lanrafen.plugin.auth.AuthLoginInfo;
import com.lanrafen.plugin.statistic.TaskActionType;
import com.lanrafen.plugin.statistic.TaskEventManageInfo;
import com.lanrafen.plugin.statistic.TaskEventSource;
import com.lanrafen.plugin.task.TaskInfo;
import com.lanrafen.plugin.task.common.TaskTemplateInfo;
import com.lanrafen.plugin.task.common.TaskUserSolution;
import com.lanrafen.plugin.task.question.QuestionFullInfo;
import com.lanrafen.plugin.user.UserInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.ChallengeState;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClientBuilder;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

public class RestApiClient {

    /**
     * Base URL read from configuration in the constructor; each endpoint path is appended to it as
     * plain text.
     */
    private String host;
    /**
     * Secret key sent by login; it is null until set through setSecretKey.
     */
    private String secretKey;
    /**
     * Cookie store registered in httpContext by createAsyncHttpClient, so cookies set by the login
     * response are sent again with every later request that uses the same context.
     */
    private CookieStore cookieStore = new BasicCookieStore();
    /**
     * Single context passed to every execute call, so the cookies and proxy authentication
     * settings it holds apply to all requests.
     */
    private HttpClientContext httpContext = HttpClientContext.adapt(new BasicHttpContext());

    /**
     * Lazy singleton via the holder idiom: the instance, and so the started client, is created on
     * first call, and the JVM's class-initialisation rules keep that creation thread-safe.
     */
    public static RestApiClient getInstance() {
        return RestApiClient.InstanceHolder.instance;
    }

    CloseableHttpAsyncClient httpAsyncClient;

    /**
     * Builds and starts the client before reading the host; if building fails, only a notification
     * is shown and the instance is still created.
     */
    private RestApiClient() {
        try {
            httpAsyncClient = createAsyncHttpClient();
            httpAsyncClient.start();
        } catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время подготовки http клиента", e);
        }
        host = Configuration.getProperties().getStringWithAppendedHost("lanrafen.rest.api.host");
    }

    // Tries the getter first, then falls back to the field via reflection
    String getProxyLoginFromHttpConfigurable(HttpConfigurable httpConfigurable) {
        // Empty string is the "no login" result; createAsyncHttpClient then sets up the proxy
        // without credentials.
        String loginName = "";
        try {
            Method method = HttpConfigurable.class.getDeclaredMethod("getProxyLogin");
            loginName = method.invoke(httpConfigurable).toString();
        }
        catch (Exception ignored) {
            try {
                Field field = HttpConfigurable.class.getDeclaredField("PROXY_LOGIN");
                field.setAccessible(true);
                loginName = field.get(httpConfigurable).toString();
            }
            catch (Exception ignored2) {}
        }
        return loginName;
    }
    private CloseableHttpAsyncClient createAsyncHttpClient() throws Exception {
        // The per-route limit of 100,000 connections effectively removes the per-route cap, and
        // the default reuse strategy keeps connections alive when the response allows it.
        HttpAsyncClientBuilder builder = HttpAsyncClients.custom().setMaxConnPerRoute(100_000).setConnectionReuseStrategy(DefaultConnectionReuseStrategy.INSTANCE);
        HttpConfigurable proxyConfigurable = HttpConfigurable.getInstance();
        // Asks the IDE proxy settings which proxy to use for the API host, so the plugin follows
        // the user's IntelliJ proxy configuration.
        List<Proxy> proxies = proxyConfigurable.getOnlyBySettingsSelector().select(new URI(Configuration.getProperties().getStringWithAppendedHost("lanrafen.rest.api.host")));

        // Only the first proxy is used; a direct connection (Proxy.NO_PROXY) has a null address,
        // so it falls through to building without a proxy.
        InetSocketAddress address = proxies.size() > 0 ? (InetSocketAddress) proxies.get(0).address() : null;
        if(address != null) {
            HttpHost host = new HttpHost(address.getHostName(), address.getPort());
            String loginName = getProxyLoginFromHttpConfigurable(proxyConfigurable);
            if(!loginName.isEmpty()) {
                CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
                UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(loginName, proxyConfigurable.getPlainProxyPassword());
                // Credentials are scoped to the proxy's own host and port, so they are never
                // offered to the target server.
                credentialsProvider.setCredentials(new AuthScope(host.getHostName(), host.getPort()), usernamePasswordCredentials);
                // Create AuthCache instance
                AuthCache authCache = new BasicAuthCache();
                // Caching a Basic scheme for the proxy host makes the client send proxy
                // credentials preemptively instead of waiting for a 407 challenge.
                AuthScheme basicAuthScheme = new BasicScheme(ChallengeState.PROXY);
                authCache.put(host, basicAuthScheme);
                // Add AuthCache WITH http context
                httpContext.setAttribute(HttpClientContext.AUTH_CACHE, authCache);
                httpContext.setCredentialsProvider(credentialsProvider);
            }
            builder.setProxy(host);
       }
        // Registered whether or not a proxy is used, so session cookies always persist across
        // calls.
        httpContext.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
        // Uses the JVM's default SSL context with its standard trust store.
        SSLContext sslContext = SSLContexts.createDefault();
        builder.setSSLContext(sslContext);

        return builder.build();
}

    String getSecretKey() {
        return secretKey;
    }

    void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    private static class InstanceHolder {
        private static RestApiClient instance = new RestApiClient();
    }

    /**
     * Posts the secret key as JSON and blocks until the response arrives; returns true only on
     * status 200, after storing the session cookie and refreshing the user info.
     */
    public boolean login(Project project) {
        try {
            AuthLoginInfo loginInfo = new AuthLoginInfo();
            // When no key is set yet, LanraFenUtil is asked to supply one for the project before
            // the key is read.
            if(secretKey == null){
                LanraFenUtil.setLanraFenSecretKey(project);
            }
            loginInfo.secretKey = secretKey;
            ObjectMapper objectMapper = new ObjectMapper();

            HttpPost post = new HttpPost(host + "/auth/login/secret");
            post.addHeader("Content-Type", "application/json");
            post.setEntity(new StringEntity(objectMapper.writeValueAsString(loginInfo)));

            Future<HttpResponse> futureResponse = httpAsyncClient.execute(post, httpContext, null);
            // Polls every 100 ms instead of calling get(), so the calling thread sleeps until the
            // future completes.
            while (!futureResponse.isDone()) {
                System.out.println("waiting for login response");
                Thread.sleep(100);
            }
            int responseStatusCode = futureResponse.get().getStatusLine().getStatusCode();
            switch (responseStatusCode) {
                case 200:
                    System.out.println("LOGGED IN");
                    // Picks out the JSESSIONID cookie for the expected domain from the shared
                    // store and saves its value as the project's session.
                    for (Cookie cookie : cookieStore.getCookies()) {
                        if (cookie.getName().equals("JSESSIONID") && cookie.getDomain().contains("lanrafen.ru")) {
                            LanraFenUtil.setSession(project, cookie.getValue());
                        }
                    }
                    refreshUserInfo(project);
                    break;
                // 407 means the proxy rejected authentication, so the dialog points the user to
                // the IDE proxy settings rather than to the key.
                case 407:
                    Messages.showErrorDialog("Ошибка аутентификации proxy, проверьте правильность настроек в Intellij IDEA", "Ошибка");
                    return false;
                default:
                    // In debug mode the raw response body and status line are shown; otherwise a
                    // generic message points to the properties file.
                    if (Configuration.isDebugMode())
                        Messages.showErrorDialog("Ошибка логина!\nResponse: " + EntityUtils.toString(futureResponse.get().getEntity(), Charset.forName("UTF-8")) + "\n StatusLine: " + futureResponse.get().getStatusLine().toString(), "Ошибка");
                    else
                        Messages.showErrorDialog("Ошибка логина по секретному ключу. Проверьте файл LanraFenPlugin.properties", "Ошибка");
                    return false;
            }
        } catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время логина. Убедитесь в доступности сети и попробуйте снова.", "Ошибка");
            return false;
        }
        return true;
    }

    /**
     * Fetches /me with the session from login and stores the result on the project component; any
     * gap leaves the previous user info in place.
     */
    private void refreshUserInfo(Project lanrafenProject) {
        try {
            // Does nothing for a null project or a project without the tasks component, so no
            // request is sent.
            if (lanrafenProject == null || !lanrafenProject.hasComponent(LanraFenTasksProjectComponent.class))
                return;

            ObjectMapper objectMapper = new ObjectMapper();
            HttpGet requestMe = new HttpGet(host + "/me");
            Future<HttpResponse> futureResponseMe = httpAsyncClient.execute(requestMe, httpContext, null);

            String jsonResponse = EntityUtils.toString(futureResponseMe.get().getEntity());
            UserInfo userInfo = objectMapper.readValue(jsonResponse, UserInfo.class);

            // Incomplete user data is dropped silently, so a partial reply never overwrites stored
            // info.
            if (userInfo == null || userInfo.id == null || userInfo.level == null || userInfo.key == null)
                return;

            LanraFenTasksProjectComponent projectComponent = lanrafenProject.getComponent(LanraFenTasksProjectComponent.class);
            projectComponent.setUserInfo(userInfo);
            System.out.println("USER INFO UPDATED");
        } catch (Exception e) {
            // Errors are shown only in debug mode; otherwise a failed refresh is silent.
            if (Configuration.isDebugMode())
                Messages.showErrorDialog("Ошибка обновления информации о пользователе.", "Ошибка");
        }
    }

    /**
     * Starts an analytics session for the user through the project's GAService; returns false when
     * the service is missing or throws.
     */
    boolean startGA(Project project, int userId, int userLevel, String socialKey) {
        try {
            GAService gaService = GAService.get(project);
            if (gaService != null)
                gaService.beginSession(project, userId, userLevel, socialKey);
            else return false;
            return true;
        } catch (Exception e) {
            if (Configuration.isDebugMode())
                Messages.showErrorDialog("Ошибка отправки события запуска проекта в GA!", "Ошибка");
            return false;
        }
    }

    /**
     * Blocks until the server answers; the body is only printed, and true means the request
     * completed, not that the server accepted the reset.
     */
    boolean resetTask(String currentTask) {
        // Key is appended directly after "task", e.g. key "42" gives host + "/tasks/task42/reset".
        HttpGet get = new HttpGet(host + "/tasks/task" + currentTask + "/reset");
        try {
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            String jsonResponse = EntityUtils.toString(futureResponse.get().getEntity());
            System.out.println(jsonResponse);
        } catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время сброса прогресса задачи.", e);
            return false;
        }
        return true;
    }

    /**
     * Returns the parsed task array, or null after showing a notification if the request or
     * parsing fails.
     */
    TaskInfo[] getFilteredTasks(String parameters){
        // Parameters are appended unchanged after '?', e.g. "level=1" gives host +
        // "/tasks?level=1", so the caller must supply an already encoded query string.
        HttpGet get = new HttpGet(host + "/tasks?" + parameters);
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            String jsonResponse = EntityUtils.toString(futureResponse.get().getEntity());
            System.out.println(jsonResponse);
            return objectMapper.readValue(jsonResponse, TaskInfo[].class);
        }
        catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время получения списка задач. Убедитесь в доступности сети и попробуйте снова.", "Ошибка");
        }
        return null;
    }

    /**
     * Fetches the plugin profile of a task's files; both a failure and a server error code give
     * null, each with its own message.
     */
    TaskTemplateInfo getTaskTemplateInfo(String taskKey) {
        HttpGet get = new HttpGet(host + "/tasks/task" + taskKey + "/files?profile=PLUGIN");
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            // Decodes with UTF-8 explicitly; calls that pass no charset rely on EntityUtils'
            // default when the response names none.
            String jsonResponse = EntityUtils.toString(futureResponse.get().getEntity(), Charset.forName("UTF-8"));
            System.out.println(jsonResponse);
            TaskTemplateInfo taskTemplateInfo = objectMapper.readValue(jsonResponse, TaskTemplateInfo.class);
            // The server reports a missing or unavailable task through the code field of an
            // otherwise normal body, so these are checked after parsing.
            if ("TASK_NOT_FOUND".equals(taskTemplateInfo.code)) {
                NotificationCenter.showErrorMessage("Задача не найдена.", "Ошибка");
                return null;
            }
            if ("TASK_UNAVAILABLE".equals(taskTemplateInfo.code)) {
                NotificationCenter.showErrorMessage("Задача не доступна.", "Ошибка");
                return null;
            }
            return taskTemplateInfo;
        } catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время выгрузки шаблона задачи. Убедитесь в доступности сети и попробуйте снова.", "Ошибка");
            return null;
        }
    }


    /**
     * Returns a question's full info, or null when the request fails, parsing fails or the nested
     * task key is missing.
     */
    QuestionFullInfo getFilesFromQuestion(String questionKID){
        HttpGet get = new HttpGet(host + "/questions/question" + questionKID + "?profile=PLUGIN");
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            String jsonResponse = EntityUtils.toString(futureResponse.get().getEntity(), Charset.forName("UTF-8"));

            QuestionFullInfo questionFullInfo = objectMapper.readValue(jsonResponse, QuestionFullInfo.class);
            // A null or empty task key is treated as failure by throwing into the catch below, so
            // it gets the same notification and null result; a null taskInfo ends the same way.
            if (questionFullInfo.taskInfo.key == null || questionFullInfo.taskInfo.key.length() == 0) {
                throw new RuntimeException();
            }
            return questionFullInfo;
        } catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время выгрузки пользовательских файлов с вопроса.", "Ошибка");
            return null;
        }
    }

    /**
     * Sends the solution for validation without waiting: ValidationCallback gets the validator,
     * project, dialog and title and handles the response when it arrives.
     */
    void validate(final String taskKey, final String taskTitle, TaskUserSolution taskUserSolution, final TaskShower validator, Project project, AdvertisementDialog advertisementDialog) {
        try {
            HttpPost post = new HttpPost(host + "/tasks/task" + taskKey + "/validations");

            ObjectMapper objectMapper = new ObjectMapper();
            post.addHeader("Content-Type", "application/json");
            post.setEntity(new StringEntity(objectMapper.writeValueAsString(taskUserSolution), Charset.forName("UTF-8")));

            // execute returns at once, so the request is already in flight before the dialog is
            // shown.
            httpAsyncClient.execute(post, httpContext, new ValidationCallback(validator, project, advertisementDialog, taskTitle));

            advertisementDialog.show();
        }
        catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время проверки задачи. Убедитесь в доступности сети и попробуйте снова.", "Ошибка");
        }
    }

    /**
     * Same flow as validate, but posts to the style-check endpoint and hands the response to
     * StyleCheckCallback, which gets no title.
     */
    void checkStyle(final String taskKey, TaskUserSolution taskUserSolution, final TaskShower styleChecker, Project project, AdvertisementDialog advertisementDialog) {
        try {
            HttpPost post = new HttpPost(host + "/tasks/task" + taskKey + "/stylechecks");

            ObjectMapper objectMapper = new ObjectMapper();
            post.addHeader("Content-Type", "application/json");
            post.setEntity(new StringEntity(objectMapper.writeValueAsString(taskUserSolution), Charset.forName("UTF-8")));

            httpAsyncClient.execute(post, httpContext, new StyleCheckCallback(styleChecker, project, advertisementDialog));
            advertisementDialog.show();
        }
        catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время проверки стиля кода. Убедитесь в доступности сети и попробуйте снова.", "Ошибка");
        }
    }

    /**
     * Blocks for a single task and returns it parsed, or null after a notification.
     */
    TaskInfo getTask(String taskKey) {
        HttpGet get = new HttpGet(host + "/tasks/task" + taskKey);
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            String jsonResponse = EntityUtils.toString(futureResponse.get().getEntity());
            System.out.println(jsonResponse);
            return objectMapper.readValue(jsonResponse, TaskInfo.class);
        }
        catch (Exception e) {
            NotificationCenter.showErrorMessage("Ошибка во время выгрузки задачи. Убедитесь в доступности сети и попробуйте снова.", "Ошибка");
            return null;
        }
    }

    /**
     * The argument is a full URL, not a path under host, yet the request still goes through the
     * shared context and proxy.
     */
    InputStream getWebResourceAsStream(String resource) {
        HttpGet get = new HttpGet(resource);
        try {
            Future<HttpResponse> futureResponse = httpAsyncClient.execute(get, httpContext, null);
            // Returns the live entity stream; the caller must read and close it to release the
            // connection.
            return futureResponse.get().getEntity().getContent();
        }
        catch (Exception e) {
            if (Configuration.isDebugMode())
                NotificationCenter.showErrorMessage("Ошибка во время получения доступа к удаленному ресурсу " + resource + "\nУбедитесь в доступности сети и попробуйте снова.", e);
            return null;
        }
    }

    /**
     * Records that a task is active; the request is fire-and-forget, since the future is discarded
     * and no callback is set.
     */
    public void sendEvent(String taskKey) {
        try {
            // A null key sends nothing.
            if (taskKey == null)
                return;

            final TaskEventManageInfo info = new TaskEventManageInfo();
            info.actionType = TaskActionType.ACTIVE;
            info.taskId = taskKey;
            info.eventSource = TaskEventSource.PLUGIN;
            // Client clock time in milliseconds, so the server can relate the event to local time.
            info.localTime = System.currentTimeMillis();

            ObjectMapper objectMapper = new ObjectMapper();
            HttpPost post = new HttpPost(host + "/events/task");
            post.addHeader("Content-Type", "application/json");
            post.setEntity(new StringEntity(objectMapper.writeValueAsString(info)));

            httpAsyncClient.execute(post, httpContext, null);

        }
        catch (Exception e) {
            if (Configuration.isDebugMode())
                NotificationCenter.showErrorMessage("Ошибка во время отправки статистики.", "Ошибка");
        }
    }

    /**
     * Returns the same store the context uses, so cookies read or changed here affect every
     * request.
     */
    CookieStore getCookieStore() {
        return this.cookieStore;
    }
}
