/*
 * Drives the task chooser end to end in a hosted IDE project against the stub server. Each test
 * calls open to reset the shared shown and answers lists and create the project. It then starts
 * the SelectTask action with select, finds the modal dialog with chooser, and acts on it through
 * cards, combos or buttons. The action's future completes only after the dialog closes, so a test
 * either triggers a path that closes it or disposes it itself. Results are checked on disk, in
 * LanraFenPlugin.properties, in open editors and in the condition's WebView text.
 */
package com.lanrafen.plugin;

import static com.lanrafen.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.stubhost.Launcher;
import com.lanrafen.plugin.panel.TaskInfoPanel;
import com.lanrafen.server.stub.Catalog;
import com.lanrafen.server.stub.StubServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Choosing a task: the chooser dialog, its cards and filters, the template written and opened, the question flow. */
class ChooseTaskTest {

    /**
     * JUnit gives each test a fresh directory, and open creates the project under it, so tests
     * never see each other's files.
     */
    @TempDir
    File tmp;
    /**
     * Stays null until open runs, which is why close checks it before closing.
     */
    private Launcher.HostProject host;
    private File root;

    @AfterEach
    void close() {
        // questionFlowRewritesTheFilesOfItsTask makes every input dialog answer "1001"; this puts
        // back the secret key answer so later tests are not prompted with that number.
        Messages.setTestInputDialog(message -> SECRET_KEY);
        if (host != null) {
            host.close();
        }
    }

    @Test
    void clickOnACardWritesTheTemplateUnderItsModuleAndOpensTheCondition() throws Exception {
        // An empty string writes no properties file, so the chooser starts with no saved filters
        // and lists all eight stub tasks, the premium one included.
        open("");
        CompletableFuture<Void> action = select();
        JDialog dialog = chooser();
        // The expected order is the visible cards in component order, as keys collects them.
        assertEquals(List.of("com.lanrafen.task.task01.task0101", "com.lanrafen.task.task01.task0102", "com.lanrafen.task.task02.task0203",
                "com.lanrafen.task.task11.task1101", "com.lanrafen.task.task21.task2101", "com.lanrafen.task.task31.task3101",
                "com.lanrafen.games.snake.part01", "com.lanrafen.games.snake.part02"), keys(dialog));
        // click only queues the event, so the future is what waits for the files to be written and
        // the dialog to close.
        click(dialog, "com.lanrafen.task.task11.task1101");
        action.get(30, TimeUnit.SECONDS);
        assertFalse(dialog.isDisplayable(), "the chooser closes after the click");

        Catalog.Task task = server().catalog().task("com.lanrafen.task.task11.task1101");
        // Template keys are paths relative to the module's src folder, and each written file must
        // match its bytes exactly.
        for (Map.Entry<String, byte[]> f : task.template().entrySet()) { // Условие.jrtc, Solution.java, Cat.java
            assertArrayEquals(f.getValue(), Files.readAllBytes(new File(root, "2.JavaCore/src/" + f.getKey()).toPath()), f.getKey());
        }
        // The condition file carries the task key and title that LanraFenUtil reads back from it.
        VirtualFile condition = file(new File(root, "2.JavaCore/src/com/lanrafen/task/task11/task1101/Условие.jrtc"));
        assertEquals(task.key, LanraFenUtil.getCurrentTask(condition));
        assertEquals(task.title, LanraFenUtil.getTaskTitle(condition));
        FileEditorManager editors = FileEditorManager.getInstance(host.getProject());
        assertTrue(Arrays.asList(editors.getOpenFiles()).contains(condition), "the condition is open");
        // The condition editor embeds a JFXPanel whose scene root holds the WebView that script
        // queries.
        JFXPanel fx = find(editors.getEditor(condition).getComponent(), JFXPanel.class).get(0);
        // The page loads asynchronously and script returns "" until it can run, so the text is
        // polled for up to 30 seconds.
        waitFor(() -> script(fx, "document.body.innerText").contains("Допиши метод toString"), 30_000);
        assertTrue(script(fx, "document.body.innerText").contains(task.title));
        // Navigating from inside the page is expected to end up in BrowserUtil, which the test
        // then checks for the same URL.
        script(fx, "location.href = 'https://lanrafen.ru/condition-link'");
        waitFor(() -> BrowserUtil.getBrowsedUrls().contains("https://lanrafen.ru/condition-link"), 10_000);
    }

    @Test
    void declinedRewriteKeepsTheLocalFiles() throws Exception {
        open("");
        File cat = new File(root, "2.JavaCore/src/com/lanrafen/task/task11/task1101/Cat.java");
        cat.getParentFile().mkdirs();
        Files.writeString(cat.toPath(), "mine");
        // The queued NO answers the overwrite prompt, so the existing Cat.java keeps its content
        // and no other template file such as Solution.java is written.
        answers.add(Messages.NO);
        CompletableFuture<Void> action = select();
        click(chooser(), "com.lanrafen.task.task11.task1101");
        action.get(30, TimeUnit.SECONDS);
        assertTrue(shownContains("Файлы задачи com.lanrafen.task.task11.task1101 будут обновлены"), shown.toString());
        assertEquals("mine", read(cat));
        assertFalse(new File(cat.getParentFile(), "Solution.java").exists());
    }

    @Test
    void questInfoShowsItsHtml() throws Exception {
        // The file's body has class dark-content, yet the wait expects light-content, so the
        // viewer replaces the theme class before showing the text.
        JFXPanel fx = find(questInfo("1.JavaSyntax", "<html><body class=\"dark-content\"><h1>1.JavaSyntax</h1><ul><li>1.1 Привет</li></ul></body></html>"), JFXPanel.class).get(0);
        waitFor(() -> script(fx, "document.body.className + ' ' + document.body.innerText").contains("light-content 1.JavaSyntax"), 30_000);
    }

    @Test
    void questInfoWithoutABodyShowsItsWholeText() throws Exception {
        // Without a body element the text goes into a JLabel instead of a WebView.
        JLabel label = find(questInfo("2.JavaCore", "<h1>2.JavaCore</h1><p>Level 11</p>"), JLabel.class).get(0);
        assertTrue(label.getText().contains("Level 11"), label.getText());
        // A preferred height above two font sizes shows the label lays out more than one line,
        // here the heading and the paragraph.
        assertTrue(label.getPreferredSize().height > 2 * label.getFont().getSize(), label.getPreferredSize().toString());
    }

    @Test
    void premiumTaskIsRefused() throws Exception {
        open("");
        CompletableFuture<Void> action = select();
        JDialog dialog = chooser();
        click(dialog, "com.lanrafen.task.task02.task0203");
        // The click is asynchronous, so the premium message is polled for instead of checked once.
        waitFor(() -> shownContains(Configuration.getMessages().getString("premium.required")), 10_000);
        assertTrue(dialog.isDisplayable(), "the chooser stays open");
        // A refused task writes nothing, not even the package folders under 1.JavaSyntax.
        assertFalse(new File(root, "1.JavaSyntax/src/com").exists());
        // The dialog stays open on refusal, so it is disposed here to let the modal action return.
        SwingUtilities.invokeAndWait(dialog::dispose);
        action.get(30, TimeUnit.SECONDS);
    }

    @Test
    void filtersNarrowTheListAndComeBackWhenTheDialogOpensAgain() throws Exception {
        open("");
        CompletableFuture<Void> action = select();
        JDialog dialog = chooser();
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextField.class).get(0).setText("нит");
            // Index 3 of the quest combo and index 2 of the level combo show as "Java
            // Multithreading Quest" and "1 уровень" when the dialog reopens.
            List<JComboBox> combos = find(dialog, JComboBox.class); // quest, level, status: each change searches
            combos.get(0).setSelectedIndex(3);
            combos.get(1).setSelectedIndex(2);
        });
        // Each change starts a search, so the list is polled until only task2101 is left.
        waitFor(() -> keys(dialog).equals(List.of("com.lanrafen.task.task21.task2101")), 10_000);
        // Level index 2 is saved as lanrafen.level.filter=1, which the reopened dialog turns back
        // into the same selection.
        waitFor(() -> readProperties().contains("lanrafen.level.filter=1"), 10_000);
        SwingUtilities.invokeAndWait(dialog::dispose);
        action.get(30, TimeUnit.SECONDS);

        // A second run must read the saved search text and filters, so it shows the single card
        // before any search is typed.
        action = select();
        JDialog again = chooser();
        assertEquals(List.of("com.lanrafen.task.task21.task2101"), keys(again));
        assertEquals("нит", find(again, JTextField.class).get(0).getText());
        assertEquals(List.of("Java Multithreading Quest", "1 уровень", "Любой статус"),
                find(again, JComboBox.class).stream().map(c -> String.valueOf(c.getSelectedItem())).toList());
        SwingUtilities.invokeAndWait(again::dispose);
        action.get(30, TimeUnit.SECONDS);
    }

    @Test
    void gamesTaskCreatesTheGamesModuleWithItsLibrary() throws Exception {
        open("");
        CompletableFuture<Void> action = select();
        click(chooser(), "com.lanrafen.games.snake.part01");
        action.get(30, TimeUnit.SECONDS);

        // The games task unpacks the engine jar into the module's lib folder next to src.
        File jar = new File(root, "8.Games/lib/lanrafen-engine.jar");
        try (JarFile jarFile = new JarFile(jar)) {
            assertNotNull(jarFile.getEntry("com/lanrafen/engine/Game.class"));
        }
        assertTrue(new File(root, "8.Games/src/com/lanrafen/games/snake/SnakeGame.java").isFile());
        Module games = Arrays.stream(ModuleManager.getInstance(host.getProject()).getModules())
                .filter(m -> m.getName().equals("8.Games")).findFirst().orElseThrow();
        Library library = games.getLibraryTable().getLibraryByName("lanrafen-engine.jar");
        assertNotNull(library, "the module lists the library");
        // The library points at the lib folder as a jar directory, not at the single jar file.
        assertEquals(List.of(file(jar.getParentFile())), library.getJarDirectories());
        // The engine version goes into the properties file next to the jar name.
        assertTrue(readProperties().contains("lanrafen-engine.jar=1.0"));
    }

    @Test
    void questionFlowRewritesTheFilesOfItsTask() throws Exception {
        // This flag shows the "From help" button, which starts the question flow instead of a card
        // click.
        open("lanrafen.show.extension.question=true\n");
        File solution = new File(root, "1.JavaSyntax/src/com/lanrafen/task/task01/task0102/Solution.java");
        solution.getParentFile().mkdirs();
        Files.writeString(solution.toPath(), "old");
        // From here on every input dialog answers 1001; close restores the key answer afterwards.
        Messages.setTestInputDialog(message -> "1001");
        CompletableFuture<Void> action = select();
        JDialog dialog = chooser();
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class).stream()
                .filter(b -> "From help".equals(b.getText())).findFirst().orElseThrow().doClick());
        action.get(30, TimeUnit.SECONDS);
        // The stale "old" content must be replaced by the stub's solution text, not kept as it was
        // in the declined rewrite case.
        assertTrue(read(solution).contains("for (int i = 1; i < n; i++)"), read(solution));
        assertTrue(new File(solution.getParentFile(), "Условие.jrtc").isFile());
        waitFor(() -> readProperties().contains("lanrafen.last.task.key=com.lanrafen.task.task01.task0102"), 10_000);
    }

    @Test
    void aTemplateWithoutFilesEndsInAnErrorNotAHang() throws Exception {
        open("");
        CompletableFuture<Void> action = select();
        JDialog dialog = chooser();
        // A restarted stub has no session, so the template request gets an error with no files,
        // and the action must still end with the InitialWriteAction error instead of waiting
        // forever.
        server().stop(); // a new server knows no session: the template answer is an error with no files
        server();
        click(dialog, "com.lanrafen.task.task11.task1101");
        action.get(30, TimeUnit.SECONDS);
        waitFor(() -> shownContains("Ошибка во время InitialWriteAction."), 10_000);
    }

    @Test
    void aMissingModuleSourceRootLeavesTheOpenEditorsAlone() throws Exception {
        open("");
        File notes = new File(root, "notes.txt");
        Files.writeString(notes.toPath(), "notes");
        FileEditorManager editors = FileEditorManager.getInstance(host.getProject());
        editors.openFile(file(notes), true);
        // The module folder exists but has no src, so writing the task cannot find its source
        // root.
        assertTrue(new File(root, "8.Games").mkdir()); // the games module, without its src
        CompletableFuture<Void> action = select();
        click(chooser(), "com.lanrafen.games.snake.part01");
        action.get(30, TimeUnit.SECONDS);
        // That failure must not close editors the user already had open, checked here with
        // notes.txt.
        assertTrue(Arrays.asList(editors.getOpenFiles()).contains(file(notes)), "the open editor stays");
    }

    @Test
    void aFailedTaskListRequestKeepsTheChooserWorking() throws Exception {
        open("");
        StubServer stub = server();
        List<Catalog.Task> tasks = stub.catalog().tasks;
        // Copies of the first task are added until there are 100; with eight tasks the first
        // copy's key gets "8" appended, the next "9", keeping each key unique.
        while (tasks.size() < 100) { // a full first page shows the load-more button
            // convertValue builds a separate object, so changing the copy's key leaves the
            // original task as it was.
            Catalog.Task copy = new ObjectMapper().convertValue(tasks.get(0), Catalog.Task.class);
            copy.key += tasks.size();
            tasks.add(copy);
        }
        try {
            CompletableFuture<Void> action = select();
            JDialog dialog = chooser();
            // Stopping the stub makes the next page request fail while the dialog still holds the
            // first 100 cards.
            stub.stop(); // the next task list requests fail, and the client returns null
            SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class).stream()
                    .filter(b -> "Загрузить еще 100 задач".equals(b.getText())).findFirst().orElseThrow().doClick());
            // The failed load must keep the cards already shown, not clear the list.
            assertEquals(100, keys(dialog).size(), "the loaded tasks stay");
            // A search against the stopped server must not break the dialog either; it is then
            // disposed to let the action finish.
            SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class).stream()
                    .filter(b -> "Поиск".equals(b.getText())).findFirst().orElseThrow().doClick());
            SwingUtilities.invokeAndWait(dialog::dispose);
            action.get(30, TimeUnit.SECONDS);
        } finally {
            // Stops the stub even when an assertion above failed.
            stub.stop();
        }
    }

    /**
     * Writes html to Quest.info in the module folder, opens it in an editor and returns that
     * editor's component for the caller to search.
     */
    private Component questInfo(String module, String html) throws Exception {
        open("");
        File info = new File(root, module + "/Quest.info");
        Files.writeString(info.toPath(), html);
        VirtualFile vf = file(info);
        FileEditorManager editors = FileEditorManager.getInstance(host.getProject());
        editors.openFile(vf, true);
        return editors.getEditor(vf).getComponent();
    }

    private void open(String properties) throws Exception {
        shown.clear();
        answers.clear();
        // Opens a new project under the temp directory with the secret key and records its base
        // path as root, which the other helpers build paths on.
        host = openProject(tmp, SECRET_KEY);
        root = new File(host.getProject().getBasePath());
        if (!properties.isEmpty()) {
            // The key line goes first so that adding test properties does not leave the project
            // without its secret key.
            Files.writeString(new File(root, "LanraFenPlugin.properties").toPath(),
                    "lanrafen.user.secretkey=" + SECRET_KEY + "\n" + properties);
        }
    }

    private String readProperties() {
        // An absent or unreadable file yields "", so polls for saved values keep retrying until
        // the file is written.
        try {
            return read(new File(root, "LanraFenPlugin.properties"));
        } catch (Exception e) {
            return "";
        }
    }

    /** LanraFen.SelectTask from a background thread: the modal chooser blocks it until the chooser closes. */
    private CompletableFuture<Void> select() {
        // Running off the event thread lets the test keep working while the modal chooser blocks
        // this call.
        return CompletableFuture.runAsync(() -> host.perform("LanraFen.SelectTask", null));
    }

    private static JDialog chooser() throws Exception {
        // A one-element array lets the polling lambda hand the found dialog back, since it cannot
        // assign a local.
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Only a showing dialog with the chooser's title counts, so other open windows are
                // skipped.
                if (w instanceof JDialog d && d.isShowing() && "Выбрать Задачу".equals(d.getTitle())) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, 30_000);
        return found[0];
    }

    private static List<String> keys(Container dialog) {
        // Cards left out by a filter can stay in the component tree hidden, so only visible ones
        // are listed.
        return find(dialog, TaskInfoPanel.class).stream().filter(Component::isVisible)
                .map(p -> p.getTaskInfo().key).toList();
    }

    /** A mouse click on the card, as the event thread delivers it to the card's listener. */
    private static void click(Container dialog, String key) throws Exception {
        // The card is looked up before the event is queued, and a missing key throws at once.
        TaskInfoPanel card = find(dialog, TaskInfoPanel.class).stream()
                .filter(p -> p.getTaskInfo().key.equals(key)).findFirst().orElseThrow();
        // invokeLater keeps the caller from blocking on whatever the click starts; the event is a
        // single left-button MOUSE_CLICKED at 10,10 inside the card.
        SwingUtilities.invokeLater(() -> card.dispatchEvent(
                new MouseEvent(card, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1)));
    }

    /** A script's result in the panel's WebView, "" before the page is there. */
    private static String script(JFXPanel panel, String script) {
        CompletableFuture<String> text = new CompletableFuture<>();
        // WebView must be used on the JavaFX thread, so the script runs there and hands its result
        // back through the future.
        Platform.runLater(() -> {
            try {
                // The first child of the scene root is taken as the WebView; before the scene is
                // built this throws and yields "".
                WebView view = (WebView) panel.getScene().getRoot().getChildrenUnmodifiable().get(0);
                text.complete(String.valueOf(view.getEngine().executeScript(script)));
            } catch (Exception e) {
                text.complete("");
            }
        });
        try {
            // A script that takes more than ten seconds also counts as "", so callers keep
            // polling.
            return text.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return "";
        }
    }

    private static <T> List<T> find(Component component, Class<T> type) {
        // Searches depth first with a parent before its children in component order, which is why
        // get(0) returns the first match and the combos come back in quest, level, status order.
        List<T> result = new ArrayList<>();
        if (type.isInstance(component)) {
            result.add(type.cast(component));
        }
        if (component instanceof Container c) {
            for (Component child : c.getComponents()) {
                result.addAll(find(child, type));
            }
        }
        return result;
    }
}
