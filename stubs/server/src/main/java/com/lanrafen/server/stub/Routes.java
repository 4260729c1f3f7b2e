// Stand-in for the LanraFen server (and the analytics collector), written for this plug-in's calls: every route.
package com.lanrafen.server.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;

final class Routes extends Handler.Abstract {
    /** The path of the plug-in's lanrafen.rest.api.host: the REST base is https://lanrafen.ru + REST. */
    static final String REST = "/api/rest/v1";
    static final int MAX_BODY = Integer.getInteger("lanrafen.stub.max.body.bytes", 512 * 1024);
    private static final Pattern TASK = Pattern.compile("/tasks/task([^/]+?)(?:/(files|reset|validations|stylechecks|run))?");
    private static final Pattern CONDITION = Pattern.compile("/tasks/([^/]+)/condition");
    private static final Pattern PLUGIN_FILE = Pattern.compile("/plugin/LanraFenIdeaPlugin-([0-9][0-9.]*)\\.jar");
    private static final ObjectMapper JSON = new ObjectMapper();

    private record Reply(int status, String type, byte[] body, Map<String, String> headers) {
    }

    private final StubServer stub;
    private final Catalog catalog;
    /** JSESSIONID -> user id. */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Users whose job (validation, run, style check) is running. */
    private final Set<Integer> busy = ConcurrentHashMap.newKeySet();

    Routes(StubServer stub) {
        this.stub = stub;
        this.catalog = stub.catalog();
    }

    @Override
    public boolean handle(Request request, Response response, Callback callback) {
        long started = System.currentTimeMillis();
        String path = request.getHttpURI().getDecodedPath();
        Reply reply;
        try {
            reply = route(request, path);
        } catch (Exception e) {
            reply = error(500, "UNKNOWN_ERROR", e.toString(), null);
        }
        System.out.printf("[lanrafen-stub] %s %s://%s%s%s -> %d (%d ms)%n", request.getMethod(),
                request.isSecure() ? "https" : "http", Request.getServerName(request), path,
                request.getHttpURI().getQuery() == null ? "" : "?" + request.getHttpURI().getQuery(),
                reply.status, System.currentTimeMillis() - started);
        response.setStatus(reply.status);
        response.getHeaders().put(HttpHeader.CONTENT_TYPE, reply.type);
        reply.headers.forEach((name, value) -> response.getHeaders().add(name, value));
        response.write(true, ByteBuffer.wrap(reply.body), callback);
        return true;
    }

    private Reply route(Request request, String path) throws Exception {
        String method = request.getMethod();
        Map<String, String> query = form(request.getHttpURI().getQuery());
        // Every /collect hit, on any host, gets 200 with an empty image/gif body, and its query
        // and form parameters are only appended to the stub's analytics list; Google Analytics'
        // own collect endpoint answers with a one-pixel GIF instead.
        if (path.equals("/collect")) {
            Map<String, String> hit = new LinkedHashMap<>(query);
            String type = request.getHeaders().get(HttpHeader.CONTENT_TYPE);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                hit.putAll(form(new String(body(request), StandardCharsets.UTF_8)));
            }
            stub.analyticsHits().add(hit);
            return new Reply(200, "image/gif", new byte[0], Map.of());
        }
        if (Request.getServerName(request).endsWith("google-analytics.com")) {
            return html(404, "Not found", "<p>Только /collect.</p>");
        }
        if (path.startsWith(REST + "/")) {
            return rest(request, method, path.substring(REST.length()), query);
        }
        String base = "https://" + Request.getServerName(request);
        Matcher m;
        if (path.equals("/")) {
            if (!request.isSecure()) {
                return new Reply(301, "text/html;charset=UTF-8", new byte[0], Map.of("Location", base + "/"));
            }
            String title = stub.siteTitle();
            return html(stub.siteStatus(), title, stub.siteStatus() == 200
                    ? "<p>Задач в каталоге: " + catalog.tasks.size() + ".</p>" : "<p>" + Catalog.html(title) + "</p>");
        } else if (path.equals("/plugin/descriptor.xml")) {
            String v = stub.descriptorVersion();
            String[] parts = v.split("\\.");
            return xml("<plugin version=\"" + Catalog.html(v) + "\"><api-version>" + number(parts[0]) + "</api-version>"
                    + "<update-version>" + number(parts.length > 1 ? parts[1] : "0") + "</update-version><plugin-url>"
                    + base + "/plugin/LanraFenIdeaPlugin-" + v + ".jar</plugin-url><message>LanraFen " + Catalog.html(v)
                    + "</message></plugin>");
        } else if (path.equals("/plugin/descriptor-with-libs.xml")) {
            String v = stub.descriptorVersion();
            StringBuilder xml = new StringBuilder("<PluginDescriptorWithLibs><version>").append(Catalog.html(v))
                    .append("</version><pluginUrl>").append(base).append("/plugin/LanraFenIdeaPlugin-").append(v)
                    .append(".jar</pluginUrl><libraries>");
            for (Catalog.Library lib : catalog.libraries) {
                xml.append("<libraries><moduleName>").append(lib.moduleName).append("</moduleName><libraryName>")
                        .append(lib.libraryName).append("</libraryName><libraryVersion>").append(lib.libraryVersion)
                        .append("</libraryVersion></libraries>");
            }
            return xml(xml.append("</libraries></PluginDescriptorWithLibs>").toString());
        } else if ((m = PLUGIN_FILE.matcher(path)).matches()) {
            return new Reply(200, "application/java-archive", Packs.plugin(m.group(1)), Map.of());
        } else if (path.startsWith("/jars/") && stub.libraryJar(path.substring(6)) != null) {
            return new Reply(200, "application/java-archive", stub.libraryJar(path.substring(6)), Map.of());
        } else if (path.equals("/project/LanraFenTasks.zip")) {
            return new Reply(200, "application/zip", Packs.project(catalog), Map.of());
        } else if (path.equals("/advertisement")) {
            return html(200, "LanraFen", "<p>Сервер проверяет задачу, это займёт несколько секунд.</p>");
        } else if ((m = CONDITION.matcher(path)).matches() && catalog.task(m.group(1)) != null) {
            Catalog.Task task = catalog.task(m.group(1));
            boolean light = "light".equals(query.get("daynight"));
            return html(200, task.title, "<div style=\"background:" + (light ? "#fff;color:#222" : "#2b2b2b;color:#ddd")
                    + "\"><h2>" + Catalog.html(task.title) + "</h2>" + task.conditionHtml() + "</div>");
        }
        return html(404, "Страница не найдена", "<p>" + Catalog.html(path) + "</p>");
    }

    private Reply rest(Request request, String method, String path, Map<String, String> query) throws Exception {
        boolean post = method.equals("POST");
        if (path.equals("/auth/login/secret") && post) {
            JsonNode login = JSON.readTree(body(request));
            String secret = login == null ? null : login.path("secretKey").asText(null);
            Catalog.User user = secret == null ? null : catalog.userBySecret(secret);
            if (user == null) {
                return error(400, secret == null ? "AUTHORIZATION_ERROR" : "UNKNOWN_USER", "Неверный секретный ключ.", null);
            }
            String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sessions.put(session, user.id);
            return new Reply(200, "application/json;charset=UTF-8", JSON.writeValueAsBytes(userInfo(user)),
                    Map.of("Set-Cookie", "JSESSIONID=" + session + "; Path=/"));
        }
        Catalog.User user = sessionUser(request);
        if (user == null) {
            return error(401, "AUTHORIZATION_ERROR", "Нет сессии: сначала POST auth/login/secret.", null);
        }
        Matcher m = TASK.matcher(path);
        if (path.equals("/me") && !post) {
            return json(200, userInfo(user));
        } else if (path.equals("/tasks") && !post) {
            return json(200, tasks(user, query));
        } else if (m.matches()) {
            Catalog.Task task = catalog.task(m.group(1));
            String job = m.group(2) == null ? "" : m.group(2);
            if (task == null) {
                return error(404, "TASK_NOT_FOUND", "Задача " + m.group(1) + " не найдена.", null);
            }
            if (job.isEmpty() && !post) {
                return json(200, taskInfo(task, user));
            }
            if (Catalog.locked(task, user) && !job.equals("reset")) {
                return error(403, "TASK_UNAVAILABLE", "Задача доступна с подпиской.", task.premiumRequired);
            }
            if (job.equals("files") && !post) {
                user.started.add(task.key);
                return json(200, template(task.template()));
            } else if (job.equals("reset")) {
                for (Catalog.Task part : catalog.tasks) {
                    if (part.normalizedKey().equals(task.normalizedKey())) {
                        user.solved.remove(part.key);
                        user.attempts.remove(part.key);
                        user.started.remove(part.key);
                    }
                }
                return json(200, template(task.template()));
            } else if (post && !job.equals("files")) {
                return job(user, task, job, body(request));
            }
        } else if (path.startsWith("/questions/question") && !post) {
            return question(path.substring("/questions/question".length()));
        } else if (path.equals("/apps") && post) {
            return publish(user, JSON.readTree(body(request)), "https://" + Request.getServerName(request));
        } else if (path.startsWith("/projects/project") && !post) {
            Catalog.Project project = catalog.project(path.substring("/projects/project".length()));
            if (project == null) {
                return error(404, "TASK_NOT_FOUND", "Проект не найден.", null);
            }
            List<Catalog.Task> parts = catalog.projectTasks(project);
            return json(200, map("id", project.id, "key", project.key, "title", project.title,
                    "description", project.description, "taskKey", parts.get(parts.size() - 1).key,
                    "tasksTotal", parts.size(), "tasksCompleted", parts.stream().filter(t -> user.solved.containsKey(t.key)).count()));
        } else if (path.equals("/events/task") && post) {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("userId", user.id);
            event.putAll(JSON.readValue(body(request), Map.class));
            event.put("receivedAt", System.currentTimeMillis());
            stub.events().add(event);
            return json(200, event);
        }
        return error(404, "UNKNOWN_ERROR", method + " " + path + " is not a call of the plug-in.", null);
    }

    private List<Map<String, Object>> tasks(Catalog.User user, Map<String, String> query) {
        String level = query.get("level");
        String quest = query.get("quest");
        String status = query.get("status");
        String text = query.getOrDefault("query", "").trim().toLowerCase();
        int offset = Math.max(0, (int) number(query.getOrDefault("offset", "0")));
        return catalog.tasks.stream()
                .filter(t -> level == null || level.equals("-1") || level.equals(String.valueOf(t.quest.level)))
                .filter(t -> quest == null || quest.equals(t.quest.key))
                .filter(t -> status == null || status.equals(status(t, user)))
                .filter(t -> text.isEmpty() || (t.key + " " + t.title + " " + t.description).toLowerCase().contains(text))
                .skip(offset).limit(100).map(t -> taskInfo(t, user)).toList();
    }

    private static String status(Catalog.Task task, Catalog.User user) {
        if (user.solved.containsKey(task.key)) {
            return "SOLVED";
        } else if (Catalog.locked(task, user)) {
            return "RESTRICTED";
        }
        return user.started.contains(task.key) || user.attempts.containsKey(task.key) ? "IN_PROGRESS" : "ASSIGNED";
    }

    private static Map<String, Object> taskInfo(Catalog.Task t, Catalog.User user) {
        return map("id", t.id, "key", t.key, "type", t.type, "title", t.title, "description", t.description,
                "teacher", t.teacher, "reward", t.reward, "complexity", t.complexity, "rating", t.rating,
                "userStatus", status(t, user), "quest", quest(t), "condition", String.join("\n", t.condition),
                "premiumRequired", Catalog.locked(t, user) ? t.premiumRequired : null, "conditionHtml", t.conditionHtml());
    }

    private static Map<String, Object> quest(Catalog.Task t) {
        return map("id", t.quest.id, "key", t.quest.key, "title", t.quest.title, "level", t.quest.level, "lesson", t.quest.lesson);
    }

    private static Map<String, Object> userInfo(Catalog.User user) {
        return map("id", user.id, "key", user.key, "level", user.level, "displayName", user.displayName, "email", user.email);
    }

    private static Map<String, Object> template(Map<String, byte[]> files) {
        List<Map<String, Object>> list = new ArrayList<>();
        files.forEach((path, bytes) -> list.add(map("path", path, "content", Catalog.base64(bytes))));
        return map("files", list, "updatedTime", System.currentTimeMillis());
    }

    /** validations, stylechecks and run: the checks the plug-in knows the codes of, then the real work. */
    private Reply job(Catalog.User user, Catalog.Task task, String job, byte[] body) throws Exception {
        if (body.length > MAX_BODY) {
            return error(413, "SIZE_LIMIT_EXCEEDED", "Больше " + MAX_BODY + " байт.", null);
        }
        if (job.equals("validations") && user.solved.containsKey(task.key)) {
            return error(400, "TASK_SOLVED", "Задача уже решена.", null);
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (JsonNode file : JSON.readTree(body).path("files")) {
            files.put(file.path("path").asText(), Base64.getMimeDecoder().decode(file.path("content").asText("")));
        }
        if (files.keySet().stream().noneMatch(p -> p.endsWith(".java"))) {
            return error(400, "TASK_NO_JAVA_FILES_ERROR", "Нет .java файлов.", null);
        }
        if (!busy.add(user.id)) {
            return error(429, "TOO_MANY_REQUESTS", "Предыдущая проверка ещё идёт.", null);
        }
        long started = System.currentTimeMillis();
        try (Judge judge = new Judge(files)) {
            if (job.equals("stylechecks")) {
                List<Judge.StyleError> errors = judge.styleCheck();
                StringBuilder output = new StringBuilder();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Judge.StyleError e : errors) {
                    output.append(e.file()).append(':').append(e.line()).append(':').append(e.column()).append(": ")
                            .append(e.message()).append(" [").append(e.source()).append("]\n");
                    list.add(map("fileName", e.file(), "source", e.source(), "falureKey", e.key(), "severity", e.severity(),
                            "line", e.line(), "column", e.column(), "message", e.message()));
                }
                return json(200, map("type", "STYLE_CHECK", "taskKey", task.key, "duration", elapsed(started),
                        "status", errors.isEmpty() ? "SUCCESS" : "ERROR", "stylecheckStatus", errors.isEmpty(),
                        "stylecheckOutput", output.toString(), "stylecheckErrors", list));
            }
            List<Judge.CompileError> errors = judge.compile(stub.libraryPaths());
            Map<String, Object> compilation = compilation(task, errors, started);
            if (job.equals("run")) {
                return json(200, map("compilationResult", compilation));
            }
            int attempts = user.attempts.merge(task.key, 1, Integer::sum);
            if (!errors.isEmpty()) {
                compilation.putAll(map("validationStatus", false, "validationRequirements", List.of(), "yourAttempts", attempts));
                return json(200, compilation);
            }
            Judge.RunResult run = judge.run(stub.libraryPaths(), task.run, "");
            List<Map<String, Object>> requirements = requirements(task, files, run);
            boolean solved = requirements.stream().allMatch(r -> r.get("status").equals("SUCCESS"));
            if (solved) {
                user.solved.put(task.key, attempts);
            }
            List<Integer> solvers = catalog.users.stream().filter(u -> u.solved.containsKey(task.key))
                    .map(u -> u.solved.get(task.key)).toList();
            double average = solvers.stream().mapToInt(Integer::intValue).average().orElse(0);
            long worse = solvers.stream().filter(a -> a > attempts).count();
            return json(200, map("type", "VALIDATION", "taskKey", task.key, "duration", elapsed(started),
                    "status", solved ? "SUCCESS" : run.timeout() ? "TIMEOUT" : "ERROR", "compilationStatus", true,
                    "compilationOutput", "", "compilationErrors", List.of(), "validationStatus", solved,
                    "validationRequirements", requirements, "rewardDarkMatter", solved ? task.reward : null,
                    "yourAttempts", attempts, "averageAttempts", Math.round(average * 10) / 10.0,
                    "youBetterThen", solved && solvers.size() > 1 ? (int) (100 * worse / (solvers.size() - 1)) : solved ? 100 : 0,
                    "userSolvedCount", solvers.size()));
        } finally {
            busy.remove(user.id);
        }
    }

    private static Map<String, Object> compilation(Catalog.Task task, List<Judge.CompileError> errors, long started) {
        StringBuilder output = new StringBuilder();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Judge.CompileError e : errors) {
            output.append(e.file()).append(':').append(e.line()).append(": error: ").append(e.message()).append('\n');
            list.add(map("failCode", 1, "compilerCode", e.code(), "compilerMessage", e.message(), "fileName", e.file(),
                    "errorPosition", e.position(), "errorColumn", e.column(), "errorLine", e.line(),
                    "startPosition", e.start(), "endPosition", e.end()));
        }
        return map("type", "COMPILATION", "taskKey", task.key, "duration", elapsed(started),
                "status", errors.isEmpty() ? "SUCCESS" : "ERROR", "compilationStatus", errors.isEmpty(),
                "compilationOutput", output.toString(), "compilationErrors", list);
    }

    /** The task's requirements checked on the sent files and (when run is given) the program's output. */
    private static List<Map<String, Object>> requirements(Catalog.Task task, Map<String, byte[]> files, Judge.RunResult run) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Catalog.Requirement r : task.requirements) {
            String status;
            String advice = null;
            if (r.output) {
                String expected = Catalog.lines(task.expectedOutput);
                if (run == null) {
                    status = "UNKNOWN";
                } else if (run.timeout()) {
                    status = "FAILED";
                    advice = "Программа работала дольше " + Judge.TIME_LIMIT_MS / 1000 + " с.";
                } else {
                    status = normalize(run.stdout()).equals(normalize(expected)) ? "SUCCESS" : "FAILED";
                    advice = "Ожидался вывод:\n" + expected + "Программа вывела:\n" + run.stdout()
                            + (run.exitCode() != 0 ? "\nКод завершения " + run.exitCode() + ":\n" + run.stderr() : "");
                }
            } else {
                Pattern pattern = Pattern.compile(r.pattern);
                status = files.entrySet().stream().anyMatch(f -> f.getKey().endsWith("/" + r.file)
                        && pattern.matcher(new String(f.getValue(), StandardCharsets.UTF_8)).find()) ? "SUCCESS" : "FAILED";
                advice = "Проверь файл " + r.file + ".";
            }
            result.add(map("status", status, "description", r.description, "recommendation",
                    status.equals("FAILED") ? map("description", advice, "teacher", task.teacher) : null));
        }
        return result;
    }

    private static String normalize(String text) {
        return text.replace("\r", "").replaceAll("[ \t]+\n", "\n").strip();
    }

    private Reply question(String id) {
        Catalog.Question q = catalog.question(id);
        if (q == null || catalog.task(q.taskKey) == null) {
            return error(404, "QUESTION_NOT_FOUND", "Вопрос " + id + " не найден.", null);
        }
        Catalog.Task task = catalog.task(q.taskKey);
        Map<String, byte[]> files = task.template();
        q.files.forEach((path, lines) -> files.put(path, Catalog.lines(lines).getBytes(StandardCharsets.UTF_8)));
        q.viewsCount++;
        return json(200, map("id", q.id, "taskInfo", map("id", task.id, "key", task.key, "title", task.title,
                        "questKey", task.quest.key, "level", task.quest.level, "lesson", task.quest.lesson, "type", task.type),
                "title", q.title, "description", q.description, "content", q.description, "createTime", q.createTime,
                "updateTime", q.createTime, "type", "TASK_QUESTION", "rating", q.rating, "viewsCount", q.viewsCount,
                "commentsCount", 0, "taskSolutionInfo", map("conditionHtml", task.conditionHtml(),
                        "userSolution", template(files), "requirementsStatuses", requirements(task, files, null))));
    }

    private Reply publish(Catalog.User user, JsonNode app, String base) {
        String taskKey = app.path("taskKey").asText("");
        Catalog.Project project = catalog.project(taskKey);
        if (project == null) {
            return error(404, "TASK_NOT_FOUND", "Проект задачи " + taskKey + " не найден.", null);
        }
        if (!catalog.projectTasks(project).stream().allMatch(t -> user.solved.containsKey(t.key))) {
            return error(403, "TASK_UNAVAILABLE", "Сначала реши все части проекта.", null);
        }
        synchronized (stub.apps()) {
            int id = 9001 + stub.apps().size();
            Map<String, Object> info = map("id", id, "projectKey", project.key, "title", project.title,
                    "pageUrl", "/apps/" + id, "appUrl", base + "/apps/" + id,
                    "visibilityStatus", app.path("visibilityStatus").asText("PUBLIC"), "publishedTime", System.currentTimeMillis());
            stub.apps().add(info);
            return json(200, info);
        }
    }

    private Catalog.User sessionUser(Request request) {
        for (String header : request.getHeaders().getValuesList(HttpHeader.COOKIE)) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("JSESSIONID") && sessions.containsKey(pair[1])) {
                    return catalog.user(sessions.get(pair[1]));
                }
            }
        }
        return null;
    }

    private static byte[] body(Request request) throws Exception {
        return Content.Source.asInputStream(request).readNBytes(MAX_BODY + 1);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> result = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    /** An ordered map of the given name/value pairs, leaving out null values. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                result.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return result;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long elapsed(long started) {
        return System.currentTimeMillis() - started;
    }

    private static Reply json(int status, Object body) {
        try {
            return new Reply(status, "application/json;charset=UTF-8", JSON.writeValueAsBytes(body), Map.of());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply error(int status, String code, String message, String premiumRequired) {
        return json(status, map("code", code, "message", message, "premiumRequired", premiumRequired));
    }

    private static Reply xml(String body) {
        return new Reply(200, "application/xml;charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body + "\n").getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private static Reply html(int status, String title, String body) {
        return new Reply(status, "text/html;charset=UTF-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>"
                + Catalog.html(title) + "</title></head><body>" + body + "</body></html>\n").getBytes(StandardCharsets.UTF_8), Map.of());
    }
}
