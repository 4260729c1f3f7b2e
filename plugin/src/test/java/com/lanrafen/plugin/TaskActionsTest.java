/*
 * Presses the reset, help, forum and publish actions through host.perform on task files copied
 * from the server catalog. It then checks the files on disk, the dialog texts collected in
 * PluginTestSupport.shown, the URLs recorded by BrowserUtil, the server user's solved map and the
 * server's analytics hits. Each test opens a fresh project in its own temp folder. The server user
 * persists between tests, so close removes the progress the tests add to it and resets the static
 * PublishButton.isPressed flag.
 */
package com.lanrafen.plugin;

import static com.lanrafen.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.stubhost.Launcher;
import com.lanrafen.plugin.button.PublishButton;
import com.lanrafen.server.stub.Catalog;
import com.lanrafen.server.stub.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reset, help, forum and publish, pressed in the stand-in host on a task whose files are in the project. */
class TaskActionsTest {

    private static final String TASK = "com.lanrafen.task.task01.task0101";
    /**
     * The trailing dot makes startsWith match only the snake parts, not keys that merely begin
     * with the same letters.
     */
    private static final String PROJECT = "com.lanrafen.games.snake.";
    private static final String GAME = PROJECT + "part02";
    private static final String FIRST_PART = PROJECT + "part01";

    @TempDir
    File tmp;
    private StubServer server;
    private Launcher.HostProject host;
    private File root;

    @BeforeEach
    void open() throws Exception {
        // shown and answers are static lists shared by every test, so they are emptied before each
        // test; otherwise dialogs and unused answers from an earlier test would leak into this
        // one.
        server = server();
        shown.clear();
        answers.clear();
        host = openProject(tmp, SECRET_KEY);
        root = new File(tmp, "LanraFenTasks");
    }

    @AfterEach
    void close() {
        // The solved map outlives the test, so the entries for the plain task and for every snake
        // part are removed; later tests would otherwise start with them solved.
        server.user(SECRET_KEY).solved.keySet().removeIf(key -> key.equals(TASK) || key.startsWith(PROJECT));
        PublishButton.isPressed = false;
        host.close();
    }

    /** Writes the task's template files (as /files returns them) under the module's src; returns the task folder. */
    private File writeTask(String key, String module) throws Exception {
        File src = new File(root, module + "/src");
        File dir = null;
        // The returned folder is the parent of the last template entry written, or null if the
        // template is empty.
        for (Map.Entry<String, byte[]> file : server.catalog().task(key).template().entrySet()) {
            File target = new File(src, file.getKey());
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), file.getValue());
            dir = target.getParentFile();
        }
        return dir;
    }

    @Test
    void resetRewritesTheTemplateOverAnEditedSolution() throws Exception {
        File solution = new File(writeTask(TASK, "1.JavaSyntax"), "Solution.java");
        String template = read(solution);
        Files.writeString(solution.toPath(), "edited", StandardCharsets.UTF_8);
        // The task is marked solved on the server so the test can see the reset remove it.
        server.user(SECRET_KEY).solved.put(TASK, 1);

        // Only the first confirmation gets NO; at the second perform the deque is empty, so the
        // dialog answers YES.
        answers.add(Messages.NO);
        host.perform("LanraFen.ResetTask", file(solution));
        assertEquals("edited", read(solution), "declined reset keeps the files");
        assertTrue(server.user(SECRET_KEY).solved.containsKey(TASK), "declined reset keeps the progress");

        host.perform("LanraFen.ResetTask", file(solution));
        assertEquals(template, read(solution));
        assertTrue(shownContains("Прогресс задачи " + TASK + " будет сброшен. Продолжить?"), shown.toString());
        // A plain task's confirmation has no warning line, unlike a game's.
        assertFalse(shownContains("ВНИМАНИЕ"), shown.toString());
        assertFalse(server.user(SECRET_KEY).solved.containsKey(TASK), "reset on the server");
    }

    @Test
    void resetOfAProjectPartGoesBackToItsFirstPart() throws Exception {
        // 8.Games is not one of the MODULES; the mkdirs in writeTask creates it for this test.
        File game = new File(writeTask(GAME, "8.Games"), "SnakeGame.java");
        solveSnake();

        // The file belongs to part02, yet the expected content is part01's template, so resetting
        // any part takes the game back to its first part.
        host.perform("LanraFen.ResetTask", file(game));

        assertEquals(new String(server.catalog().task(FIRST_PART).template().get("com/lanrafen/games/snake/SnakeGame.java"),
                StandardCharsets.UTF_8), read(game));
        // For a game, the message names the project key without the part suffix and adds a warning
        // line.
        assertTrue(shownContains("Прогресс задачи com.lanrafen.games.snake будет сброшен. Продолжить?\nВНИМАНИЕ!!!"), shown.toString());
        assertTrue(server.user(SECRET_KEY).solved.keySet().stream().noneMatch(key -> key.startsWith(PROJECT)), "every part reset");
    }

    @Test
    void resetThatCannotWriteTheFilesIsReported() throws Exception {
        // No file selected: the last task is a game, and this project has no 8.Games module for its files.
        Files.writeString(new File(root, "LanraFenPlugin.properties").toPath(),
                "lanrafen.user.secretkey=" + SECRET_KEY + "\nlanrafen.last.task.key=" + GAME + "\n", StandardCharsets.ISO_8859_1);
        // With no file given, the action uses lanrafen.last.task.key from the properties just
        // written, which points at a game whose module folder does not exist here.
        host.perform("LanraFen.ResetTask", null);
        // The report is awaited rather than asserted at once, because the test expects it to
        // arrive after perform returns.
        waitFor(() -> shownContains("Ошибка во время сброса прогресса задачи."), 10_000);
    }

    @Test
    void helpAndForumOpenTheTaskPages() throws Exception {
        File solution = new File(writeTask(TASK, "1.JavaSyntax"), "Solution.java");
        // The hit count before pressing is recorded so that hit() only looks at hits added by
        // these two actions.
        int hits = server.analyticsHits().size();

        host.perform("LanraFen.Help", file(solution));
        host.perform("LanraFen.Forum", file(solution));

        // The last two recorded URLs are checked, in the order the actions were pressed.
        assertEquals(List.of("https://lanrafen.ru/help/search?query=" + TASK, "https://lanrafen.ru/forum/tasks/" + TASK),
                lastUrls(2));
        waitFor(() -> hit(hits, "wantHelp") && hit(hits, "discussTask"), 10_000);
    }

    @Test
    void publishingACompleteGameOpensItsPage() throws Exception {
        File game = new File(writeTask(GAME, "8.Games"), "SnakeGame.java");
        solveSnake();
        int apps = server.apps().size();
        int hits = server.analyticsHits().size();

        host.perform("LanraFen.Publish", file(game));

        // Publishing counts as done once the server holds a new app and the static flag has
        // dropped back to false.
        waitFor(() -> server.apps().size() > apps && !PublishButton.isPressed, 20_000);
        // The new app sits at index apps, the earlier size; its pageUrl is joined onto the site
        // root.
        assertEquals(List.of("https://lanrafen.ru" + server.apps().get(apps).get("pageUrl")), lastUrls(1));
        waitFor(() -> hit(hits, "publishGame"), 10_000);
    }

    @Test
    void publishingIsRefusedWhileOneRunsForAnIncompleteProjectAndOnACompileFailure() throws Exception {
        File game = new File(writeTask(GAME, "8.Games"), "SnakeGame.java");
        int apps = server.apps().size();

        // With the flag set by hand, the action must refuse because a publish appears to be
        // running.
        PublishButton.isPressed = true;
        host.perform("LanraFen.Publish", file(game));
        waitFor(() -> shownContains("Публикация предыдущей задачи еще не завершена."), 10_000);
        PublishButton.isPressed = false;

        // Only part01 is solved, so the project counts as incomplete.
        server.user(SECRET_KEY).solved.put(FIRST_PART, 1);
        host.perform("LanraFen.Publish", file(game));
        assertTrue(shownContains("Публиковать можно только игру, в которой ты уже решил все части"), shown.toString());

        solveSnake();
        // Every part is now solved, but the truncated class cannot compile, so the action is
        // expected to open a Компиляция tab instead of publishing.
        Files.writeString(game.toPath(), "package com.lanrafen.games.snake; class SnakeGame extends", StandardCharsets.UTF_8);
        host.perform("LanraFen.Publish", file(game));
        assertTrue(Arrays.stream(FileEditorManager.getInstance(host.getProject()).getOpenFiles())
                .anyMatch(f -> f.getName().equals("Компиляция")), "compile errors opened");
        assertEquals(apps, server.apps().size(), "nothing published");
        assertFalse(PublishButton.isPressed);
    }

    @Test
    void aGameWithAPackageNamedGamesFindsItsKeyAndFolder() throws Exception {
        // Adds a subpackage named games inside the snake part's folder; the key and folder lookups
        // must still resolve to part02 and its folder.
        File snake = writeTask(GAME, "8.Games");
        File level = new File(snake, "games/Level.java");
        level.getParentFile().mkdirs();
        Files.writeString(level.toPath(), "package com.lanrafen.games.snake.games; class Level {}", StandardCharsets.UTF_8);

        // The lookups publish makes, off the event thread, so one that never returns fails only this test.
        assertEquals(List.of(GAME, file(snake).getPath()), assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> List.of(LanraFenUtil.getCurrentTask(file(level)), LanraFenUtil.getCurrentDirectory(file(level)).getPath())));
    }

    private void solveSnake() {
        // Marks every catalog task whose key starts with PROJECT as solved, which covers all parts
        // of the snake game.
        for (Catalog.Task part : server.catalog().tasks) {
            if (part.key.startsWith(PROJECT)) {
                server.user(SECRET_KEY).solved.put(part.key, 1);
            }
        }
    }

    private boolean hit(int from, String action) {
        // Hits before index from are skipped; the action name is compared with each hit's ea
        // field.
        return server.analyticsHits().stream().skip(from).anyMatch(h -> action.equals(h.get("ea")));
    }

    private static List<String> lastUrls(int n) {
        List<String> urls = BrowserUtil.getBrowsedUrls();
        // Math.max keeps subList in range when fewer than n URLs were recorded; for example, n=2
        // with one URL returns just that URL.
        return urls.subList(Math.max(0, urls.size() - n), urls.size());
    }
}
