/*
 * Sends plugin usage events to Google Analytics through the brsanthu client. The constructor
 * builds the client and routes it through the IDE proxy settings when a proxy applies.
 * beginSession stores the user ID, level and social key, then starts a keepalive hit. Each report
 * method and timeSpentForTask builds its event through the nested HitWithDimensions helper and
 * posts it off the calling thread, but only while isGAReady finds that state set. dispose drains
 * the scheduled executor, closes the client and clears the state, so later reports do nothing.
 */
package com.lanrafen.plugin;

import com.brsanthu.googleanalytics.DefaultRequest;
import com.brsanthu.googleanalytics.GoogleAnalytics;
import com.brsanthu.googleanalytics.GoogleAnalyticsConfig;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GAService implements Disposable {
    protected GoogleAnalytics ga;
    /**
     * Set to this instance by the constructor. The anonymous runnables pass it to the
     * HitWithDimensions factories, and isGAReady treats null here as not ready.
     */
    GAService gaService;
    protected String userID;
    /**
     * Becomes the event category of every hit, so it must be non-null before a hit is built;
     * isGAReady checks this first.
     */
    protected Integer level;
    protected String socialKey;
    /**
     * A single thread is enough because it only runs the keepalive tick, which hands the actual
     * post to a pooled thread, and the closing hits.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * Tracking ID read from the plugin configuration and given both to the client and to every
     * request.
     */
    private final String GA_ACCOUNT = Configuration.getProperties().getString("com.lanrafen.plugin.GAAccount");
    /**
     * Handle of the keepalive task. It is null until beginSession schedules it and null again
     * after dispose, and isGAReady refuses to report while it is null.
     */
    private ScheduledFuture<?> activityHitScheduled;

    /**
     * Builds one event request from the service's current fields. The static factories set the
     * action and any extra dimensions, then return the wrapper, and get() yields the request to
     * post.
     */
    private static class HitWithDimensions {
        /**
         * Простая обертка над {@link DefaultRequest}.
         * Основная задача - удобное проставление (или нет) атрибутов GA.
         */
        private DefaultRequest defaultRequest;
        private GAService gs;

        HitWithDimensions(GAService gs) {
            this.gs = gs;
            // Holds the part every hit shares: the event hit type with the tracking ID, app name
            // "IDEAPlugin" and the plugin version, the user's level as category, the IDE full
            // version in custom dimension 3 and the Java runtime version in dimension 4. If
            // beginSession has not set the level, gs.level.toString() throws.
            this.defaultRequest = new DefaultRequest("event", gs.GA_ACCOUNT,
                            "IDEAPlugin",
                            String.valueOf(LanraFenUtil.PLUGIN_VERSION)
                    )
                    .eventCategory(gs.level.toString())
                    .customDimension(3, ApplicationInfo.getInstance().getFullVersion())
                    .customDimension(4, System.getProperty("java.runtime.version"));

            // Runs the client's parameter discoverer over this request, so it also gets the
            // default parameters the library derives from its config.
            GoogleAnalyticsConfig config = gs.ga.getConfig();
            config.getRequestParameterDiscoverer().discoverParameters(config, defaultRequest);
        }

        protected DefaultRequest get() {
            return defaultRequest;
        }

        private HitWithDimensions setStaticDimensions() {
            // Sets the user ID only when it is non-empty, so a hit built with an empty ID goes out
            // without one.
            if (StringUtil.isNotEmpty(gs.userID)) {
                this.defaultRequest.userId(gs.userID);
            }
            return this;
        }

        /**
         * Fills dimensions in nested order: dimension 1 only when the level is non-blank,
         * dimension 2 only when the lesson is non-blank too, and the label only when all three
         * are. For example, level "3", lesson "7" and task "task0701" give dimension 1 "3",
         * dimension 2 "3.7" and label "level3,lesson7,task0701". A blank lesson stops after
         * dimension 1. Each argument is trimmed for the test, so none may be null, but the
         * untrimmed value is what gets stored.
         */
        private HitWithDimensions addTaskDimensions(String levelID, String lessonID, String taskID) {
            if (StringUtil.isNotEmpty(levelID.trim())) {
                this.defaultRequest.customDimension(1, levelID);
                if (StringUtil.isNotEmpty(lessonID.trim())) {
                    this.defaultRequest.customDimension(2, levelID + "." + lessonID);
                    if (StringUtil.isNotEmpty(taskID.trim())) {
                        this.defaultRequest.eventLabel("level" + levelID + ",lesson" + lessonID + "," + taskID);
                    }
                }
            }
            return this;
        }

        static HitWithDimensions getActivityHit(GAService gs, String eventAction) {
            HitWithDimensions hitWithDimensions = new HitWithDimensions(gs);
            // Activity hits use the social key as their event label and carry no task dimensions.
            hitWithDimensions
                    .get()
                    .eventAction(eventAction)
                    .eventLabel(gs.socialKey);
            return hitWithDimensions.setStaticDimensions();
        }

        static HitWithDimensions getTaskActivityHit(GAService gs, String eventAction, String levelID, String lessonID, String taskID, Integer duration) {
            HitWithDimensions hitWithDimensions = new HitWithDimensions(gs);
            // Puts the duration both into custom metric 1, as text, and into the event value.
            hitWithDimensions
                    .get()
                    .eventAction(eventAction)
                    .customMetric(1, duration.toString())
                    .eventValue(duration);
            return hitWithDimensions.setStaticDimensions().addTaskDimensions(levelID, lessonID, taskID);
        }

        /**
         * Works like the overload above but takes no duration, so it sets no metric and no event
         * value.
         */
        static HitWithDimensions getTaskActivityHit(GAService gs, String eventAction, String levelID, String lessonID, String taskID) {
            HitWithDimensions hitWithDimensions = new HitWithDimensions(gs);
            hitWithDimensions
                    .get()
                    .eventAction(eventAction);
            return hitWithDimensions.setStaticDimensions().addTaskDimensions(levelID, lessonID, taskID);
        }
    }

    GAService() {
        final GoogleAnalyticsConfig config = new GoogleAnalyticsConfig();

        try {
            HttpConfigurable proxyConfigurable = HttpConfigurable.getInstance();
            // Asks the IDE proxy settings which proxy applies to the REST API host URI, and uses
            // the first answer for GA traffic.
            List<Proxy> proxies = proxyConfigurable.getOnlyBySettingsSelector().select(
                    new URI(Configuration.getProperties().getStringWithAppendedHost("lanrafen.rest.api.host")));
            // An empty list or a direct connection (whose address is null) leaves the config with
            // no proxy.
            InetSocketAddress address = proxies.size() > 0 ? (InetSocketAddress) proxies.get(0).address() : null;
            if (address != null) {
                config.setProxyHost(address.getHostName());
                config.setProxyPort(address.getPort());

                // Sets credentials only if the IDE settings hold a non-empty login name.
                String loginName = RestApiClient.getInstance().getProxyLoginFromHttpConfigurable(proxyConfigurable);
                if (!loginName.isEmpty()) {
                    config.setProxyUserName(loginName);
                    config.setProxyPassword(proxyConfigurable.getPlainProxyPassword());
                }
            }
        } catch (Exception e) {
            // Swallows any failure above and shows it only in debug mode. The client is still
            // created below, with whatever proxy settings were applied before the failure.
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(
                    "Ошибка получения настроек прокси для GA.",
                    e
                );
            }
        }

        this.ga = new GoogleAnalytics(config, GA_ACCOUNT);
        this.gaService = this;
    }

    /**
     * Finds the service through the project's LanraFenTasksProjectComponent. Returns null when
     * that component is missing or has no service yet, so callers must check for null.
     */
    public static GAService get(Project project) {
        if (project.hasComponent(LanraFenTasksProjectComponent.class)) {
            LanraFenTasksProjectComponent lanraFenProjectComponent = project.getComponent(LanraFenTasksProjectComponent.class);
            if (lanraFenProjectComponent.getGaService() != null) {
                return lanraFenProjectComponent.getGaService();
            }
        }

        return null;
    }

    /**
     * The nulled fields make isGAReady return false for any later report. Once the executor is
     * shut down, beginSession can no longer schedule. The closing hits (endSession,
     * timeSpentForTask) wait on this executor, so they are sent before GA is closed.
     */
    @Override
    public void dispose() {
        // With the default policy of a scheduled pool, shutdown drops the remaining keepalive
        // repeats, while closing hits already queued through execute still run.
        scheduledExecutorService.shutdown();
        try {
            // Waits at most 10 seconds. A timeout or an interrupt just moves on to closing the
            // client.
            scheduledExecutorService.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        ga.close();
        ga = null;
        userID = null;
        level = null;
        socialKey = null;

        // Cancels the keepalive handle with interruption, in case the shutdown left it pending.
        if (null != activityHitScheduled && !activityHitScheduled.isCancelled()) {
            activityHitScheduled.cancel(true);
        }
        activityHitScheduled = null;
    }

    /**
     * userID and level must be non-null, since userID is converted to text here and level later
     * becomes the event category. The keepalive has no initial delay, so the first ActivityHit is
     * sent at once. Each later one starts 25 minutes after the previous tick finishes, because the
     * delay is fixed.
     */
    void beginSession(final Project project, final Integer userID, final Integer level, final String socialKey) {
        this.userID = userID.toString();
        this.level = level;
        this.socialKey = socialKey;

        // =-= Running activity
        final long GA_KEEPALIVE_TIMEOUT = 25; // 25 минут
        final Project[] projects = new Project[]{project};

        // Each tick only checks readiness and hands the post to a pooled thread, so a slow network
        // call never holds the single scheduler thread.
        activityHitScheduled = scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            public void run() {

                // Once the project's session is gone, a tick skips posting, but the schedule keeps
                // running until dispose.
                if (!isGAReady(projects[0])) return;
                ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
                    public void run() {
                        ga.post(HitWithDimensions.getActivityHit(gaService, "ActivityHit").get());
                    }
                });
            }
        }, 0L, GA_KEEPALIVE_TIMEOUT, TimeUnit.MINUTES);
    }

    /**
     * Sends a final ActivityHit on the scheduler thread instead of a pooled one, so dispose's wait
     * covers it. It does not cancel the keepalive or clear the session fields.
     */
    void endSession(final Project project) {
        if (!isGAReady(project)) return;

        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                ga.post(HitWithDimensions.getActivityHit(gaService, "ActivityHit").get());
            }
        });
    }

    // task activity
    public void reportGetTask(final Project project, final String level, final String lesson, final String taskKID) {
        // Checks readiness on the caller's thread but builds and posts the hit on a pooled thread,
        // so the hit uses the field values at that later moment. The report methods below follow
        // the same pattern and differ only in the event action.
        if (!isGAReady(project)) return;
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
            public void run() {

                // Без защиты от дурака
                HitWithDimensions getTask = HitWithDimensions.getTaskActivityHit(gaService, "getTask", level, lesson, taskKID);
                ga.post(getTask.get());
            }
        });
    }

    public void reportValidateTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (!isGAReady(project)) return;
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
            public void run() {

                // Без защиты от дурака
                HitWithDimensions validateTask = HitWithDimensions.getTaskActivityHit(gaService, "validateTask", level, lesson, taskKID);
                ga.post(validateTask.get());
            }
        });
    }

    public void reportCompleteTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (!isGAReady(project)) return;
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
            public void run() {

                // Без защиты от дурака
                HitWithDimensions completeTask = HitWithDimensions.getTaskActivityHit(gaService, "completeTask", level, lesson, taskKID);
                ga.post(completeTask.get());
            }
        });
    }

    public void reportResetTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (!isGAReady(project)) return;
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
            public void run() {

                // Без защиты от дурака
                HitWithDimensions resetTask = HitWithDimensions.getTaskActivityHit(gaService, "resetTask", level, lesson, taskKID);
                ga.post(resetTask.get());
            }
        });
    }

    public void reportStyleCheck(final Project project, final String level, final String lesson, final String taskKID) {
        if (!isGAReady(project)) return;
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
            public void run() {

                // Без защиты от дурака
                HitWithDimensions styleCheckTask = HitWithDimensions.getTaskActivityHit(gaService, "styleCheck", level, lesson, taskKID);
                ga.post(styleCheckTask.get());
            }
        });
    }

    /**
     * Called from HelpButton after the help page has been opened.
     */
    public void reportWantHelp(final Project project, final String level, final String lesson, final String taskKID) {
        if (!isGAReady(project)) return;
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
            public void run() {
                // Без защиты от дурака
                HitWithDimensions wantHelp = HitWithDimensions.getTaskActivityHit(gaService, "wantHelp", level, lesson, taskKID);
                ga.post(wantHelp.get());
            }
        });
    }

    public void reportDiscussTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (!isGAReady(project)) return;
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
            public void run() {
                // Без защиты от дурака
                HitWithDimensions discussTask = HitWithDimensions.getTaskActivityHit(gaService, "discussTask", level, lesson, taskKID);
                ga.post(discussTask.get());
            }
        });
    }

    /**
     * Uses integer division and a cast to int, so a time of 125999 becomes 125 in the metric and
     * event value. Runs on the scheduler executor, so dispose waits for this hit.
     */
    public void timeSpentForTask(final Project project, final String levelID, final String lessonID, final String taskKey, final long time) {
        if (!isGAReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                // Без защиты от дурака
                HitWithDimensions taskTime = HitWithDimensions.getTaskActivityHit(gaService, "taskTime", levelID, lessonID, taskKey, (int) (time / 1000));
                ga.post(taskTime.get());
            }
        });
    }

    /**
     * Returns true only when the client and self-reference exist, beginSession has scheduled the
     * keepalive, the executor is still open, the user ID, level and social key are all set, and
     * LanraFenUtil.getSession finds a session for the project. After dispose the first checks
     * fail, so every report does nothing.
     */
    private boolean isGAReady(final Project project) {
        if (ga == null || gaService == null) {
            return false;
        }
        if (activityHitScheduled == null) {
            return false;
        }
        if (scheduledExecutorService.isShutdown()) {
            return false;
        }
        if (userID == null || level == null || socialKey == null) {
            return false;
        }

        if (project == null) {
            return false;
        }
        if (LanraFenUtil.getSession(project) == null) {
            return false;
        }

        return true;
    }
}
