/*
 * Periodically reports which tasks have files open in the editor. startService validates the
 * project, stores it and schedules a single-threaded job that first runs after one minute and then
 * every minute. Each run collects the distinct task keys of open files and sends one event per key
 * through RestApiClient. stopService shuts the executor down and clears the field, which makes
 * isEventsServiceReady return false for later runs.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EventsService {
    private ScheduledExecutorService executor;
    private Project lanrafenProject;

    /**
     * Returns false without scheduling anything when the project structure check fails.
     */
    public boolean startService(Project project) {
        if (!LanraFenUtil.isProjectStructureCorrect(project)) {
            return false;
        }
        lanrafenProject = project;
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (isEventsServiceReady()) {
                    FileEditorManager fileEditorManager = FileEditorManager.getInstance(lanrafenProject);
                    VirtualFile[] openFiles = fileEditorManager.getOpenFiles();
                    // The set removes duplicates, so several open files belonging to one task
                    // produce a single event.
                    Set<String> keys = new HashSet<>();
                    for (VirtualFile file : openFiles) {
                        if (LanraFenUtil.isJRFile(file)) {
                            String tempTaskKey = LanraFenUtil.getCurrentTask(file);
                            if (tempTaskKey != null) {
                                keys.add(tempTaskKey);
                            }
                        }
                    }
                    for (String taskKey : keys) {
                        RestApiClient.getInstance().sendEvent(taskKey);
                    }
                }
            }
        }, 1, 1, TimeUnit.MINUTES);

        return true;
    }

    public void stopService() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
    }

    /**
     * Checked on every tick, because the project and executor state can change between runs.
     */
    private boolean isEventsServiceReady() {
        if (lanrafenProject == null) {
            return false;
        }

        // Events are sent only for a project named exactly "LanraFenTasks".
        if (!lanrafenProject.getName().equals("LanraFenTasks")) {
            return false;
        }

        if (!LanraFenUtil.isProjectStructureCorrect(lanrafenProject)) {
            return false;
        }

        // After stopService the field is null, so a run that starts afterwards exits here.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            return false;
        }
        return true;
    }
}
