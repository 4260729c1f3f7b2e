/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.project;

import com.intellij.openapi.project.impl.ProjectImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.jdom.JDOMException;

public class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();

    private final List<Project> openProjects = new CopyOnWriteArrayList<>();
    private final Map<Project, List<ProjectManagerListener>> listeners = new ConcurrentHashMap<>();
    /** How loadAndOpenProject opens a folder: the launcher sets it (a new window); by default a bare project. */
    private volatile Function<File, Project> opener = folder -> {
        Project project = new ProjectImpl(folder);
        projectOpened(project);
        return project;
    };

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public Project[] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }

    public void addProjectManagerListener(Project project, ProjectManagerListener listener) {
        listeners.computeIfAbsent(project, p -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeProjectManagerListener(Project project, ProjectManagerListener listener) {
        List<ProjectManagerListener> list = listeners.get(project);
        if (list != null) {
            list.remove(listener);
        }
    }

    public Project loadAndOpenProject(String path) throws IOException, JDOMException {
        File folder = new File(path);
        if (!folder.isDirectory()) {
            throw new IOException("No project folder: " + path);
        }
        return opener.apply(folder);
    }

    /** Host side: sets how loadAndOpenProject opens a folder. */
    public void setOpener(Function<File, Project> opener) {
        this.opener = opener;
    }

    /** Host side: the project is open; its listeners get projectOpened. */
    public void projectOpened(Project project) {
        openProjects.add(project);
        for (ProjectManagerListener l : listenersOf(project)) {
            l.projectOpened(project);
        }
    }

    /**
     * Host side: closes the project if every listener agrees (canCloseProject), firing projectClosing then
     * projectClosed; the caller disposes its components and then the project. Returns false if it stays open.
     */
    public boolean closeProject(Project project) {
        for (ProjectManagerListener l : listenersOf(project)) {
            if (!l.canCloseProject(project)) {
                return false;
            }
        }
        for (ProjectManagerListener l : listenersOf(project)) {
            l.projectClosing(project);
        }
        openProjects.remove(project);
        for (ProjectManagerListener l : listenersOf(project)) {
            l.projectClosed(project);
        }
        listeners.remove(project);
        return true;
    }

    private List<ProjectManagerListener> listenersOf(Project project) {
        return new ArrayList<>(listeners.getOrDefault(project, List.of()));
    }
}
