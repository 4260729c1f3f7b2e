/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.ide.startup;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;

/**
 * File actions done at the host's next start (the launcher runs executeActionScript), kept one a line in the
 * plug-ins folder's .startup-actions file. Only files inside the plug-ins folder are ever deleted.
 */
public final class StartupActionScriptManager {
    private StartupActionScriptManager() {
    }

    public static void addActionCommand(ActionCommand command) throws IOException {
        File script = scriptFile();
        Files.createDirectories(script.getParentFile().toPath());
        // Commands are kept as tab-separated UTF-8 text lines in a file inside the plug-ins
        // folder, whereas IntelliJ keeps serialized command objects in its own script file.
        Files.writeString(script.toPath(), command.toLine() + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Host side: performs the recorded actions in order and forgets them. */
    public static void executeActionScript() throws IOException {
        File script = scriptFile();
        if (!script.isFile()) {
            return;
        }
        List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
        Files.delete(script.toPath());
        for (String line : lines) {
            String[] f = line.split("\t");
            if (f[0].equals("delete")) {
                new DeleteCommand(new File(f[1])).execute();
            } else if (f[0].equals("copy")) {
                new CopyCommand(new File(f[1]), new File(f[2])).execute();
            }
        }
    }

    private static File scriptFile() {
        return new File(PathManager.getPluginsPath(), ".startup-actions");
    }

    public interface ActionCommand {
        void execute() throws IOException;

        /**
         * toLine exists only in this stub, for its text format; IntelliJ's ActionCommand has no
         * such method.
         */
        String toLine();
    }

    public static class DeleteCommand implements ActionCommand {
        private final File file;

        public DeleteCommand(File file) {
            this.file = file.getAbsoluteFile();
        }

        @Override
        public void execute() throws IOException {
            File plugins = new File(PathManager.getPluginsPath()).getAbsoluteFile();
            if (!file.toPath().normalize().startsWith(plugins.toPath().normalize())) {
                System.out.println("StartupActionScriptManager: not deleting " + file + " (outside " + plugins + ")");
                return;
            }
            VirtualFile found = LocalFileSystem.getInstance().findFileByIoFile(file);
            if (found != null) {
                found.delete(this);
            }
        }

        @Override
        public String toLine() {
            return "delete\t" + file;
        }
    }

    public static class CopyCommand implements ActionCommand {
        private final File source;
        private final File target;

        public CopyCommand(File source, File target) {
            this.source = source.getAbsoluteFile();
            this.target = target.getAbsoluteFile();
        }

        @Override
        public void execute() throws IOException {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.deleteIfExists(source.toPath());
        }

        @Override
        public String toLine() {
            return "copy\t" + source + "\t" + target;
        }
    }
}
