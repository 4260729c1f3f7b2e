/*
 * Sets up usage tracking for a project named LanraFenTasks. The constructor registers a
 * project-manager listener, and its first projectOpened adds a file logger, builds shared key and
 * mouse adapters and turns on Project View autoscroll. Only when the server is reachable and login
 * succeeds does it start GA, subscribe to editor file events and start EventsService. Those file
 * events keep a start time per open task file and fold elapsed time into a per-task total, which
 * projectClosing reports to GAService before ending the session. The isActive flag is shared state
 * that editor, key and mouse events set and outside callers read and reset.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.project.ex.ProjectEx;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.client.ServerAvailabilityStatus;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.user.UserInfo;
import com.lanrafen.plugin.service.EventsService;
import com.lanrafen.plugin.service.GAService;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-project component that does its work only for a project named "LanraFenTasks". It times how
 * long task files stay open, tracks user activity, and reports through GAService and
 * EventsService.
 */
public class LanraFenTasksProjectComponent implements ProjectComponent {
    private static final Logger logger = LoggerFactory.getLogger(LanraFenTasksProjectComponent.class);
    /**
     * Static, so it is shared by every instance; projectClosed sets it to null, and projectClosing
     * skips all timing reports and service shutdown while it is null.
     */
    static String sessionId;
    private GAService gaService;
    private UserInfo userInfo;
    /**
     * Accumulated viewing time in milliseconds per task key, summed over every file of that task
     * until projectClosing reports and clears it.
     */
    private final Hashtable<String, Long> taskTimingsMap = new Hashtable<>();
    /**
     * Start time in epoch milliseconds for each task file currently being timed; a file has an
     * entry only between its start and end tracking calls.
     */
    private final Hashtable<VirtualFile, Long> fileStartTimeMap = new Hashtable<>();
    private EventsService eventsService;
    private KeyAdapter keyAdapter;
    private MouseAdapter mouseAdapter;
    /**
     * Set to true by every editor file event, key event and mouse event handled here; other
     * classes read it with isActive and clear it with resetActivity or setActivity.
     */
    private AtomicBoolean isActive = new AtomicBoolean(false);

    public LanraFenTasksProjectComponent(Project p) {
        // The name check ignores case; for any other project the component registers nothing, so
        // its fields stay null or empty and the flag stays false.
        if (p == null || !p.getName().equalsIgnoreCase("LanraFenTasks")) {
            return;
        }

        // The listener is registered only for this one project.
        ProjectManager.getInstance().addProjectManagerListener(p, new ProjectManagerListener() {

            // The first project passed to projectOpened; later projectOpened calls return at once,
            // and the close callbacks act only for a project with the same location hash.
            private Project listeningTo;
            private RollingFileAppender appender;

            public void projectOpened(Project project) {
                if (listeningTo != null) {
                    return;
                }

                listeningTo = project;
                // The logger is configured before the first info lines so that they already reach
                // out.log.
                configureLogger();
                logger.info("---------- Project LanraFenTasks opened ----------");
                logger.info("---------- Version " + LanraFenUtil.PLUGIN_VERSION + " ----------\n");

                // The adapters are built before any editor gets listeners, since
                // addListenersToEditors creates a missing adapter instead of attaching it.
                LanraFenTasksProjectComponent.this.initKeyListener();
                LanraFenTasksProjectComponent.this.initMouseListener();
                LanraFenTasksProjectComponent.this.setAutoscrolls(project);

                // An unreachable server or a failed login ends setup here: no GA session, no
                // file-event subscription and no EventsService, so no file time is tracked in this
                // run.
                ServerAvailabilityStatus status = RestApiClientFactory.CLIENT.getServerAvailabilityStatus();
                if (ServerAvailabilityStatus.AVAILABLE != status) {
                    return;
                }

                boolean isAuthorized = RestApiClientFactory.CLIENT.login(project);
                if (!isAuthorized) {
                    return;
                }

                gaService = new GAService();
                // userInfo is only assigned through setUserInfo, so it has to be non-null by this
                // point.
                RestApiClientFactory.CLIENT.startGA(project, userInfo.id, userInfo.level, userInfo.key);

                // The connection is tied to the project as its parent disposable, so the
                // subscription ends when the project is disposed.
                project.getMessageBus().connect(project).subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
                    public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
                        isActive.set(true);
                        startFileTimeTracking(file);
                        // Every opened file also re-attaches the adapters to all editors, which
                        // covers editors created since the previous open.
                        addListenersToEditors();
                    }

                    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
                        isActive.set(true);
                        endFileTimeTracking(file);
                    }

                    public void selectionChanged(@NotNull FileEditorManagerEvent event) {
                        isActive.set(true);
                        // Switching tabs closes out the old file's interval and starts the new
                        // one; startFileTimeTracking keeps an existing start time, so a file
                        // already being timed is not restarted.
                        if (event.getOldFile() != null) {
                            endFileTimeTracking(event.getOldFile());
                        }

                        if (event.getNewFile() != null) {
                            startFileTimeTracking(event.getNewFile());
                        }
                    }
                });

                eventsService = new EventsService();
                eventsService.startService(project);
            }

            private void configureLogger() {
                try {
                    appender = new RollingFileAppender();
                    appender.setName("PluginHTRLogger");
                    // Writes out.log in the project's base directory; rolling at 4 MB with one
                    // backup keeps at most the current file and one older file.
                    appender.setFile(p.getBasePath() + File.separator + "out.log");
                    appender.setLayout(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p %c{1}.%M(%L) - %m%n"));
                    appender.setThreshold(Level.INFO);
                    appender.setAppend(true);
                    appender.setMaxFileSize("4Mb");
                    appender.setMaxBackupIndex(1);
                    appender.setEncoding("UTF-8");
                    // activateOptions opens the file with the settings above; the filter added
                    // afterwards still applies to every later event.
                    appender.activateOptions();

                    // The appender sits on the root logger, but only events from loggers under
                    // com.lanrafen.plugin are written to this file.
                    appender.addFilter(new org.apache.log4j.spi.Filter() {

                        public int decide(LoggingEvent loggingEvent) {
                            if (loggingEvent.getLoggerName().startsWith("com.lanrafen.plugin")) {
                                return Filter.ACCEPT;
                            }

                            return Filter.DENY;
                        }
                    });
                    org.apache.log4j.Logger.getRootLogger().addAppender(appender);
                } catch (Exception e) {
                    String message = "Ошибка настройки логгера.";
                    logger.error(message, e);
                }
            }

            public boolean canCloseProject(Project project) {
                return true;
            }

            public void projectClosed(Project project) {
                // Closes of any project other than the one in listeningTo are ignored.
                if (!project.getLocationHash().equals(listeningTo.getLocationHash())) {
                    return;
                }

                // Stops this listener from receiving further project events.
                ProjectManager.getInstance().removeProjectManagerListener(project, this);
                sessionId = null;
                // The next opening of the project adds an appender of its own.
                if (appender != null) {
                    org.apache.log4j.Logger.getRootLogger().removeAppender(appender);
                    appender.close();
                }
            }

            public void projectClosing(Project project) {
                if (!project.getLocationHash().equals(listeningTo.getLocationHash())) {
                    return;
                }

                logger.info("---------- Project LanraFenTasks closed ----------\n");
                // A project renamed while open gets its name set back to LanraFenTasks and saved,
                // so the constructor's name check still passes on a later load.
                if (!project.getName().equalsIgnoreCase("LanraFenTasks")) {
                    ProjectEx pex = (ProjectEx) project;
                    pex.setProjectName("LanraFenTasks");
                    pex.save();
                }

                if (sessionId == null) {
                    return;
                }

                // Each still-open file's interval is added with cleanUp false, because removing
                // entries while iterating the key set would break the loop; the map is cleared
                // afterwards instead.
                Set<VirtualFile> keys = fileStartTimeMap.keySet();
                for (VirtualFile key : keys) {
                    endFileTimeTracking(key, false);
                }

                fileStartTimeMap.clear();

                // A task total is sent only if the server still returns the task and GA was
                // started; totals that are not sent are lost in the clear below.
                for (Map.Entry<String, Long> entry : taskTimingsMap.entrySet()) {
                    String taskKey = entry.getKey();
                    TaskInfo ti = RestApiClientFactory.CLIENT.getTask(taskKey);
                    if (ti != null && gaService != null) {
                        gaService.timeSpentForTask(project, String.valueOf(ti.quest.level), String.valueOf(ti.quest.lesson), taskKey, entry.getValue());
                    }
                }
                taskTimingsMap.clear();
                // The GA session ends only after all timeSpentForTask reports have been sent.
                if (gaService != null) {
                    gaService.endSession(project);
                }

                if (eventsService != null) {
                    eventsService.stopService();
                }
            }
        });
    }

    /**
     * Normal close path: the file's interval is stored and its start entry removed, so a later
     * open starts a fresh interval.
     */
    private void endFileTimeTracking(@NotNull VirtualFile file) {
        endFileTimeTracking(file, true);
    }

    private void endFileTimeTracking(@NotNull VirtualFile file, Boolean cleanUp) {
        // Only files that isJRFile accepts and that map to a task key are timed, the same rule as
        // in startFileTimeTracking.
        if (!LanraFenUtil.isJRFile(file)) {
            return;
        }

        String taskKey = LanraFenUtil.getCurrentTask(file);
        if (taskKey == null) {
            return;
        }

        // Nothing is stored for a file that was never started, so a close without a matching open
        // adds no time.
        if (fileStartTimeMap.containsKey(file)) {
            storeTaskTimings(file);
            if (cleanUp) {
                fileStartTimeMap.remove(file);
            }
        }
    }

    private void startFileTimeTracking(@NotNull VirtualFile file) {
        if (!LanraFenUtil.isJRFile(file)) {
            return;
        }

        String taskKey = LanraFenUtil.getCurrentTask(file);
        if (taskKey == null) {
            return;
        }

        // An existing entry is kept, so repeated open or selection events for the same file do not
        // restart its interval.
        if (!fileStartTimeMap.containsKey(file)) {
            fileStartTimeMap.put(file, new Date().getTime());
        }
    }

    /**
     * Each key event marks activity and then falls through to KeyAdapter's empty default; the
     * adapter is stored for editors and panels to attach.
     */
    private void initKeyListener() {
        try {
            keyAdapter = new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    isActive.set(true);
                    super.keyTyped(e);
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    isActive.set(true);
                    super.keyPressed(e);
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    isActive.set(true);
                    super.keyReleased(e);
                }
            };
        } catch (Exception e) {
            logger.warn("Ошибка инициализации KeyAdapter.", e.getMessage());
        }
    }

    /**
     * Each mouse event, including moves, drags and wheel turns, marks activity before the empty
     * MouseAdapter default runs.
     */
    private void initMouseListener() {
        try {
            mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    isActive.set(true);
                    super.mouseClicked(e);
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    isActive.set(true);
                    super.mousePressed(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    isActive.set(true);
                    super.mouseReleased(e);
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    isActive.set(true);
                    super.mouseEntered(e);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    isActive.set(true);
                    super.mouseExited(e);
                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    isActive.set(true);
                    super.mouseWheelMoved(e);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    isActive.set(true);
                    super.mouseDragged(e);
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    isActive.set(true);
                    super.mouseMoved(e);
                }
            };
        } catch (Exception e) {
            logger.warn("Ошибка инициализации MouseAdapter.", e.getMessage());
        }
    }

    /**
     * Goes over every editor that EditorFactory returns, not only editors of this project.
     */
    private void addListenersToEditors() {
        EditorFactory factory = EditorFactory.getInstance();
        Editor[] allEditors = factory.getAllEditors();
        for (Editor editor : allEditors) {
            // Removed first, so an editor that already has the adapter does not get it twice.
            if (keyAdapter != null) {
                editor.getContentComponent().removeKeyListener(keyAdapter);
                editor.getContentComponent().addKeyListener(keyAdapter);
            } else {
                // A null adapter is created instead of attached, so this editor gets it only on a
                // later call, while the following editors in the same loop already get the new
                // one.
                initKeyListener();
            }

            if (mouseAdapter != null) {
                editor.getContentComponent().removeMouseListener(mouseAdapter);
                editor.getContentComponent().addMouseListener(mouseAdapter);
            } else {
                initMouseListener();
            }
        }
    }

    /**
     * Turns on autoscroll from and to source in the Project View shared settings through
     * reflection, then records that with storeAutoscrollToProperties; any failure is logged and
     * stops the remaining steps.
     */
    private void setAutoscrolls(Project lanrafenProject) {
        // It uses reflection to get access to the class. If there is any troubles, leave it as is.
        try {
            // Boolean.valueOf gives false for a missing value or anything other than "true" (case
            // ignored), so the step runs unless the property is set to true.
            Boolean skipSetAutoscrolls = Boolean.valueOf(LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.skip.set.autoscrolls", lanrafenProject));
            if (skipSetAutoscrolls) return;

            Class projectViewSharedSettingsClass = Class.forName("com.intellij.ide.projectView.impl.ProjectViewSharedSettings");
            Object projectViewSharedSettingsObject = Class.forName("com.intellij.openapi.components.ServiceManager").getMethod("getService", Class.class).invoke(null, projectViewSharedSettingsClass);
            projectViewSharedSettingsClass.getMethod("setAutoscrollFromSource", boolean.class).invoke(projectViewSharedSettingsObject, true);
            projectViewSharedSettingsClass.getMethod("setAutoscrollToSource", boolean.class).invoke(projectViewSharedSettingsObject, true);
            logger.info("Autoscrolls успешно установлены");
            // Reached only after both setters have succeeded.
            LanraFenUtil.storeAutoscrollToProperties(lanrafenProject);
        } catch (Exception e) {
            logger.warn("Ошибка установки autoscrolls", e.getMessage());
        }
    }

    /**
     * Adds the time since the file's start to its task's total; for example, a file started at
     * 10000 ms and ended at 70000 ms, with 30000 already stored for its task, leaves 90000. The
     * start entry is left in place, so callers remove it or clear the map to avoid counting the
     * interval twice.
     */
    private void storeTaskTimings(@NotNull VirtualFile file) {
        if (!fileStartTimeMap.containsKey(file)) {
            return;
        }

        String taskKey = LanraFenUtil.getCurrentTask(file);
        if (taskKey == null) {
            return;
        }

        taskTimingsMap.put(taskKey, (taskTimingsMap.containsKey(taskKey) ? taskTimingsMap.get(taskKey) : 0) + (new Date().getTime() - fileStartTimeMap.get(file)));
    }

    /**
     * Empty; the per-project work happens in the listener the constructor registers.
     */
    public void projectOpened() {

    }

    public void projectClosed() {

    }

    @Override
    public void initComponent() {

    }

    @Override
    public void disposeComponent() {
        // The GA service exists only if login succeeded on opening, hence the null check.
        if (gaService != null) {
            gaService.dispose();
        }
    }

    @NotNull
    @Override
    public String getComponentName() {
        return "LanraFenTasksComponent";
    }

    public GAService getGaService() {
        return gaService;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * True after any tracked event until resetActivity or setActivity(false) clears it.
     */
    public boolean isActive() {
        return isActive.get();
    }

    public void setActivity(boolean active) {
        isActive.set(active);
    }

    public void resetActivity() {
        isActive.set(false);
    }

    public KeyAdapter getKeyAdapter() {
        return keyAdapter;
    }

    public MouseAdapter getMouseAdapter() {
        return mouseAdapter;
    }
}
