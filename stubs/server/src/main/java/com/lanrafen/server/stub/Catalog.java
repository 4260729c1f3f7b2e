// Stand-in for the LanraFen server, written for this plug-in's calls: the catalog it answers from.
package com.lanrafen.server.stub;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's data: users (with their progress, kept in memory), tasks with template files, the
 * games project, the engine library and one question. Loaded from catalog.json; tests may read and
 * change the public fields (e.g. {@code user.premium}).
 */
public class Catalog {
    public String pluginVersion;
    public List<User> users = new ArrayList<>();
    public List<Library> libraries = new ArrayList<>();
    public List<Project> projects = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    public List<Question> questions = new ArrayList<>();

    public static class User {
        public int id;
        public String key;
        public String secretKey;
        public String displayName;
        public String email;
        public int level;
        /** Premium subscription; without it premium tasks stay locked. No switch in the stand-in. */
        public boolean premium;
        /** Validation attempts per task key. */
        public Map<String, Integer> attempts = new ConcurrentHashMap<>();
        /** Solved task keys, with the attempts it took. */
        public Map<String, Integer> solved = new ConcurrentHashMap<>();
        /** Task keys whose files the user has fetched. */
        public Set<String> started = ConcurrentHashMap.newKeySet();
    }

    public static class Quest {
        public int id;
        public String key;
        public String title;
        public int level;
        public int lesson;
    }

    public static class Requirement {
        public String description;
        /** The program's output must equal the task's expected output. */
        public boolean output;
        /** Otherwise: the sent file with this name must contain {@link #pattern} (a regex). */
        public String file;
        public String pattern;
    }

    public static class Task {
        public int id;
        public String key;
        public String type;
        public String title;
        public String description;
        public String teacher;
        public int reward;
        public String complexity;
        public double rating;
        public String premiumRequired;
        public Quest quest;
        public List<String> condition = new ArrayList<>();
        public Map<String, List<String>> files = new LinkedHashMap<>();
        public List<String> run = new ArrayList<>();
        public List<String> expectedOutput = new ArrayList<>();
        public List<Requirement> requirements = new ArrayList<>();

        /** The condition file the plug-in reads: taskKey on the first line, the title on the third. */
        public String jrtc() {
            return "taskKey=\"" + key + "\"\n\n" + title + "\n\n" + String.join("\n", condition) + "\n";
        }

        public String conditionHtml() {
            StringBuilder html = new StringBuilder();
            for (String line : condition) {
                html.append("<p>").append(Catalog.html(line)).append("</p>");
            }
            return html.toString();
        }

        /** Template files by path: the sources plus the condition file beside the first of them. */
        public Map<String, byte[]> template() {
            Map<String, byte[]> result = new LinkedHashMap<>();
            String first = files.keySet().iterator().next();
            result.put(first.substring(0, first.lastIndexOf('/') + 1) + "Условие.jrtc", jrtc().getBytes(StandardCharsets.UTF_8));
            files.forEach((path, lines) -> result.put(path, lines(lines).getBytes(StandardCharsets.UTF_8)));
            return result;
        }

        /** A key of a multi-part task (".big"/".part") without its part suffix, as the plug-in normalizes it. */
        public String normalizedKey() {
            int index = Math.max(key.lastIndexOf(".big"), key.lastIndexOf(".part"));
            return index < 0 ? key : key.substring(0, index);
        }
    }

    public static class Library {
        public String moduleName;
        public String libraryName;
        public String libraryVersion;
        public Map<String, List<String>> sources = new LinkedHashMap<>();
    }

    public static class Project {
        public int id;
        public String key;
        public String title;
        public String description;
        public String taskPrefix;
    }

    public static class Question {
        public int id;
        public String taskKey;
        public String title;
        public String description;
        public double rating;
        public long createTime;
        public int viewsCount;
        public Map<String, List<String>> files = new LinkedHashMap<>();
    }

    public static Catalog load() {
        ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        try (InputStream in = Catalog.class.getResourceAsStream("catalog.json")) {
            return mapper.readValue(in, Catalog.class);
        } catch (IOException e) {
            throw new IllegalStateException("catalog.json of the server stand-in cannot be read", e);
        }
    }

    public User userBySecret(String secretKey) {
        return users.stream().filter(u -> u.secretKey.equals(secretKey)).findFirst().orElse(null);
    }

    public User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    public Task task(String key) {
        return tasks.stream().filter(t -> t.key.equals(key)).findFirst().orElse(null);
    }

    public Question question(String id) {
        return questions.stream().filter(q -> String.valueOf(q.id).equals(id)).findFirst().orElse(null);
    }

    /** The project a task belongs to, by the task key (or the project key itself). */
    public Project project(String taskKey) {
        return projects.stream().filter(p -> taskKey.startsWith(p.taskPrefix) || taskKey.equals(p.key))
                .findFirst().orElse(null);
    }

    public List<Task> projectTasks(Project project) {
        return tasks.stream().filter(t -> t.key.startsWith(project.taskPrefix)).toList();
    }

    /** Whether the task is locked for the user: it needs premium the user lacks. */
    public static boolean locked(Task task, User user) {
        return task.premiumRequired != null && !user.premium;
    }

    public static String lines(List<String> lines) {
        return String.join("\n", lines) + "\n";
    }

    public static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
