/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.project.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectEx;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * A project over a folder. Its name is the folder's name, or the one saved in .idea/.name; its modules are the
 * folder's top-level directories (see ModuleManager).
 */
public class ProjectImpl implements ProjectEx {
    private final File dir;
    private volatile String name;
    private final MessageBus messageBus = new MessageBus();
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public ProjectImpl(File dir) {
        this.dir = dir.getAbsoluteFile().toPath().normalize().toFile();
        String saved = null;
        try {
            File nameFile = new File(this.dir, ".idea/.name");
            if (nameFile.isFile()) {
                saved = Files.readString(nameFile.toPath(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException ignored) {
            // the folder's name is used
        }
        this.name = saved != null && !saved.isEmpty() ? saved : this.dir.getName();
    }

    public File getDir() {
        return dir;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public VirtualFile getBaseDir() {
        return LocalFileSystem.getInstance().findFileByIoFile(dir);
    }

    @Override
    public String getBasePath() {
        return dir.getPath().replace(File.separatorChar, '/');
    }

    @Override
    public String getLocationHash() {
        return dir.getName() + Integer.toHexString(dir.getPath().hashCode());
    }

    @Override
    public MessageBus getMessageBus() {
        return messageBus;
    }

    /** Host side: registers a project component under its class. */
    public void addComponent(Object component) {
        // Components are keyed by their concrete class, so getComponent with an interface or
        // superclass gives null, unlike the platform, which registers components under their
        // interface.
        components.put(component.getClass(), component);
    }

    @Override
    public <T> T getComponent(Class<T> componentClass) {
        Object c = components.get(componentClass);
        return c == null ? null : componentClass.cast(c);
    }

    @Override
    public boolean hasComponent(Class<?> componentClass) {
        return components.containsKey(componentClass);
    }

    /** Host side: the project's own instance of a per-project service (FileEditorManager, ModuleManager, ...). */
    public <T> T getService(Class<T> type, Function<Project, T> factory) {
        return type.cast(services.computeIfAbsent(type, t -> factory.apply(this)));
    }

    @Override
    public void setProjectName(String name) {
        this.name = name;
    }

    @Override
    public void save() {
        try {
            File ideaDir = new File(dir, ".idea");
            Files.createDirectories(ideaDir.toPath());
            // Saving writes only the name file, and a failed write is just printed; the platform's
            // save also stores the project's other settings.
            Files.writeString(new File(ideaDir, ".name").toPath(), name, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispose() {
        // Only the message bus is disposed here; the platform also disposes the project's
        // components and services.
        messageBus.dispose();
    }

    @Override
    public String toString() {
        return "Project '" + name + "' " + getBasePath();
    }
}
