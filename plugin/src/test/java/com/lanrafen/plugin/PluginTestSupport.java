package com.lanrafen.plugin;

import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.stubhost.Launcher;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.server.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * What the job tests share: the stand-in server, a LanraFenTasks project opened through the stand-in host's
 * launcher (plugin.xml joins the plug-in), and the dialogs the plug-in shows, answered without a screen.
 */
public final class PluginTestSupport {

    public static final String SECRET_KEY = "stub-secret-key-1";
    public static final String[] MODULES = {"1.JavaSyntax", "2.JavaCore", "3.JavaMultithreading", "4.JavaCollections", "5.OnlineInternship"};

    /** Texts of the message dialogs shown, in order. */
    public static final List<String> shown = new CopyOnWriteArrayList<>();
    /** Answers for the next yes/no dialogs (Messages.YES / NO); YES when empty. */
    public static final ConcurrentLinkedDeque<Integer> answers = new ConcurrentLinkedDeque<>();

    private PluginTestSupport() {
    }

    public static StubServer server() {
        StubServer server = StubServer.start();
        Messages.setTestDialog(message -> {
            shown.add(message);
            Integer answer = answers.poll();
            return answer == null ? Messages.YES : answer;
        });
        Messages.setTestInputDialog(message -> {
            shown.add(message);
            return SECRET_KEY;
        });
        return server;
    }

    /**
     * A LanraFenTasks folder with the five modules and the user's secret key, opened in the stand-in host as after
     * an IDE start: the client holds no key yet, so opening signs in and starts a session.
     */
    public static Launcher.HostProject openProject(File parent, String secretKey) throws Exception {
        server();
        RestApiClientFactory.CLIENT.setSecretKey(null);
        File root = new File(parent, "LanraFenTasks");
        for (String module : MODULES) {
            new File(root, module + "/src").mkdirs();
        }
        if (secretKey != null) {
            Files.writeString(new File(root, "LanraFenPlugin.properties").toPath(),
                    "lanrafen.user.secretkey=" + secretKey + "\n", StandardCharsets.ISO_8859_1);
        }
        Launcher.loadPlugin();
        return Launcher.openProject(root, false);
    }

    public static VirtualFile file(File file) {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
    }

    public static String read(File file) throws IOException {
        return Files.readString(file.toPath(), StandardCharsets.UTF_8);
    }

    /** Waits until the condition holds, letting the Swing event thread run the plug-in's queued work. */
    public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            SwingUtilities.invokeAndWait(() -> { });
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in " + millis + " ms; dialogs shown: " + shown);
    }

    public static boolean shownContains(String text) {
        return shown.stream().anyMatch(message -> message.contains(text));
    }
}
