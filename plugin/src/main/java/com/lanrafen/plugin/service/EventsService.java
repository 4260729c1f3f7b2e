/*
 * Reports once a minute which tasks are open in the editor and whether the user was active.
 * startService checks the project structure, keeps the project and schedules a job on one
 * background thread. Each run gathers the distinct task keys of the open task files and sends one
 * event per key through the shared REST client, carrying the component's activity flag. It then
 * resets that flag, so the next minute starts fresh. stopService shuts the executor down and
 * clears it, after which isEventsServiceReady is false and a run that checks it reports nothing.
 */
package com.lanrafen.plugin.service;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.LanraFenTasksProjectComponent;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.client.AbstractRestApiClient;
import com.lanrafen.plugin.client.RestApiClientFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventsService {
    private final static Logger logger = LoggerFactory.getLogger(AbstractRestApiClient.class);
    private ScheduledExecutorService executor;
    private Project lanrafenProject;

    public void startService(Project project) {
        // When the structure check fails, nothing is scheduled and no project is kept, so
        // stopService later finds no executor to stop.
        if (!LanraFenUtil.isProjectStructureCorrect(project)) {
            return;
        }

        this.lanrafenProject = project;
        executor = Executors.newSingleThreadScheduledExecutor(); // если понадобится тоже несколько запусков - делать newScheduledThreadPool с > 1 потоком
        // The first run comes one minute after start and later runs follow every minute; the
        // single thread runs at most one at a time.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LanraFenTasksProjectComponent projectComponent = lanrafenProject.getComponent(LanraFenTasksProjectComponent.class);
                if (projectComponent == null) return;
                if (EventsService.this.isEventsServiceReady()) {
                    FileEditorManager editorManager = FileEditorManager.getInstance(lanrafenProject);
                    VirtualFile[] openedFiles = editorManager.getOpenFiles();
                    Set<String> keys = new HashSet<>(); // set for unique keys
                    String tempTaskKey;
                    for (VirtualFile virtualFile : openedFiles) {
                        // Only files the util treats as task files count, and files without a
                        // current task key are skipped; two open files of the same task give a
                        // single event.
                        if (LanraFenUtil.isJRFile(virtualFile)) {
                            tempTaskKey = LanraFenUtil.getCurrentTask(virtualFile);
                            if (tempTaskKey != null) {
                                keys.add(tempTaskKey);
                            }
                        }
                    }
                    // The flag is read once, so every key in this run gets the same value, and it
                    // is reset only after all sends.
                    boolean isActive = projectComponent.isActive();
                    for (String taskKey : keys) {
                        RestApiClientFactory.CLIENT.sendEvent(taskKey, isActive);
                    }
                    projectComponent.resetActivity();
                }
            }
        }, 1, 1, TimeUnit.MINUTES);
        logger.info("EventsService запущен.");
    }

    public void stopService() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
    }

    /**
     * Also requires the project to be named exactly "LanraFenTasks".
     */
    private boolean isEventsServiceReady() {
        // Reading the field once keeps the null and shutdown checks on the same executor, even if
        // stopService clears the field meanwhile.
        ScheduledExecutorService executor = this.executor;
        return (lanrafenProject != null) && (lanrafenProject.getName().equals("LanraFenTasks")) &&
                (LanraFenUtil.isProjectStructureCorrect(lanrafenProject)) &&
                (executor != null) && (!executor.isShutdown() && (!executor.isTerminated()));
    }

}
