/*
 * Sends usage events from the plugin to Google Analytics. The constructor builds the analytics
 * client and routes it through the proxy the IDE would use for the plugin's REST host.
 * beginSession then stores the user, level and social key and schedules a keep-alive activity hit.
 * Only after that do the report methods send anything, since isGANotReady gates each of them.
 * Every hit is built by the nested HitWithDimensions and posted on the service's one-thread
 * executor, so posting never blocks the caller and posts run one at a time. dispose stops the
 * executor, closes the client and clears the session state.
 */
package com.lanrafen.plugin.service;

import com.brsanthu.googleanalytics.DefaultRequest;
import com.brsanthu.googleanalytics.GoogleAnalytics;
import com.brsanthu.googleanalytics.GoogleAnalyticsConfig;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.LanraFenTasksProjectComponent;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GAService implements Disposable {

    private final static Logger logger = LoggerFactory.getLogger(GAService.class);

    private GoogleAnalytics ga;
    /**
     * Always refers to this same instance; report tasks pass it to the hit builder, and
     * isGANotReady checks it alongside the client.
     */
    private final GAService gaService;

    /**
     * Session values set by beginSession and cleared by dispose; every hit uses level as its event
     * category and userID as its user id, and the activity hit uses socialKey as its label.
     */
    private String userID;
    private Integer level;
    private String socialKey;
    /**
     * One thread runs both the keep-alive schedule and every post.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * Tracking id read when the service is created, used both for the client and for each request
     * that HitWithDimensions builds.
     */
    private final String GA_ACCOUNT = Configuration.getProperties().getString("com.lanrafen.plugin.GAAccount");
    /**
     * Handle of the keep-alive task, set from the executor thread by beginSession; while it is
     * null, isGANotReady is true.
     */
    private ScheduledFuture<?> activityHitScheduled;

    /**
     * Returns null when the project has no LanraFen component or its component holds no service,
     * so callers must check.
     */
    public static GAService get(Project project) {
        if (project.hasComponent(LanraFenTasksProjectComponent.class)) {
            LanraFenTasksProjectComponent lanraFenProjectComponent =
                    project.getComponent(LanraFenTasksProjectComponent.class);
            if (lanraFenProjectComponent.getGaService() != null) {
                return lanraFenProjectComponent.getGaService();
            }
        }
        return null;
    }

    public GAService() {

        // Proxy setup is best-effort: any failure here is logged by exception class only, and the
        // client is still created with whatever the config already holds, possibly no proxy.
        GoogleAnalyticsConfig config = new GoogleAnalyticsConfig();
        try {
            HttpConfigurable proxyConfigurable = HttpConfigurable.getInstance();
            List<Proxy> proxies = proxyConfigurable.getOnlyBySettingsSelector().
                    select(new URI(Configuration.getProperties().getStringWithAppendedHost("lanrafen.rest.api.host")));
            // Only the first proxy the IDE selector returns for the REST host is used; an empty
            // list, or a direct entry whose address is null, leaves the config without a proxy.
            InetSocketAddress address = proxies.size() > 0 ? (InetSocketAddress) proxies.get(0).address() : null;
            if (address != null) {
                config.setProxyHost(address.getHostName());
                config.setProxyPort(address.getPort());
                String loginName = getProxyLoginFromHttpConfigurable(proxyConfigurable);
                // Credentials are set only when a login name was found; the helper returns an
                // empty string when it cannot read one.
                if (!loginName.isEmpty()) {
                    config.setProxyUserName(loginName);
                    config.setProxyPassword(proxyConfigurable.getPlainProxyPassword());
                }
            }
        } catch (Exception e) {
            String message = "Ошибка получения настроек прокси для GA.";
            logger.error(message + " : " + e.getClass().getName());
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        }

        ga = new GoogleAnalytics(config, GA_ACCOUNT);
        gaService = this;
    }


    @Override
    public void dispose() {
        // Afterwards the session fields are null and the executor is shut down, so isGANotReady
        // returns true for every later report. Every hit is posted on this executor, so the ones
        // already queued are sent before GA is closed.
        scheduledExecutorService.shutdown();
        try {
            // Waits up to ten seconds for queued posts; an interrupt ends the wait early and
            // closing goes on.
            scheduledExecutorService.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        ga.close();
        ga = null;
        userID = null;
        level = null;
        socialKey = null;
        // cancel(true) also interrupts the keep-alive run if one is in progress.
        if (activityHitScheduled != null && !activityHitScheduled.isCancelled()) {
            activityHitScheduled.cancel(true);
        }
        activityHitScheduled = null;
    }

    /**
     * Reports have no effect before this is called. userID must not be null because it is turned
     * into text at once, and level and socialKey must be non-null or isGANotReady stays true.
     */
    public void beginSession(final Project project, Integer userID, Integer level, String socialKey) {
        this.userID = userID.toString();
        this.level = level;
        this.socialKey = socialKey;

        // Keep-alive period in minutes; with an initial delay of zero, the first activity hit goes
        // out at once and each later one 25 minutes after the previous run finished.
        final long GA_KEEP_ALIVE_TIMEOUT = 25; // сеанс GA в Universal Analytics может жить до 30 минут

        // Scheduled from the executor's single thread, so activityHitScheduled is set before the
        // first hit checks isGANotReady.
        scheduledExecutorService.execute(() -> activityHitScheduled = scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Checked on every tick, so once dispose clears the session values or the project
                // has no LanraFen session, ticks send nothing.
                if (isGANotReady(project)) return;
                // The scheduler thread only checks readiness. The network post is queued as a
                // task of its own, which dispose lets finish before closing GA.
                scheduledExecutorService.execute(new Runnable() {
                    public void run() {
                        ga.post(HitWithDimensions.getActivityHit(GAService.this).get());
                    }
                });
            }
        }, 0, GA_KEEP_ALIVE_TIMEOUT, TimeUnit.MINUTES));
    }

    /**
     * Sends one last activity hit; the keep-alive schedule is not cancelled here, so ticks keep
     * firing while the service stays ready.
     */
    public void endSession(final Project project) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                ga.post(HitWithDimensions.getActivityHit(GAService.this).get());
            }
        });
    }

    /**
     * Every report checks readiness on the caller's thread, then builds and posts the hit on the
     * service's executor. The event action name is the fixed string passed below.
     */
    public void reportGetTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                HitWithDimensions getTask = HitWithDimensions.getTaskActivityHit(gaService, "getTask", level, lesson, taskKID);
                ga.post(getTask.get());
            }
        });
    }

    public void reportValidateTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                HitWithDimensions validateTask = HitWithDimensions.getTaskActivityHit(gaService, "validateTask", level, lesson, taskKID);
                ga.post(validateTask.get());
            }
        });
    }

    public void reportCompleteTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                HitWithDimensions completeTask = HitWithDimensions.getTaskActivityHit(gaService, "completeTask", level, lesson, taskKID);
                ga.post(completeTask.get());
            }
        });
    }

    public void reportResetTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                HitWithDimensions resetTask = HitWithDimensions.getTaskActivityHit(gaService, "resetTask", level, lesson, taskKID);
                ga.post(resetTask.get());
            }
        });
    }

    public void reportStyleCheck(final Project project, final String level, final String lesson, final String taskKID) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                HitWithDimensions styleCheckTask = HitWithDimensions.getTaskActivityHit(gaService, "styleCheck", level, lesson, taskKID);
                ga.post(styleCheckTask.get());
            }
        });
    }

    public void reportWantHelp(final Project project, final String level, final String lesson, final String taskKID) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                HitWithDimensions wantHelp = HitWithDimensions.getTaskActivityHit(gaService, "wantHelp", level, lesson, taskKID);
                ga.post(wantHelp.get());
            }
        });
    }

    public void reportDiscussTask(final Project project, final String level, final String lesson, final String taskKID) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                HitWithDimensions discussTask = HitWithDimensions.getTaskActivityHit(gaService, "discussTask", level, lesson, taskKID);
                ga.post(discussTask.get());
            }
        });
    }

    public void reportPublish(final Project project, final String level, final String lesson, final String taskKID) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                // The action sent is publishGame, which differs from the method's name.
                HitWithDimensions publishGame = HitWithDimensions.getTaskActivityHit(gaService, "publishGame", level, lesson, taskKID);
                ga.post(publishGame.get());
            }
        });
    }

    public void timeSpentForTask(final Project project,
                                 final String levelID, final String lessonID, final String taskKey, final long time) {
        if (isGANotReady(project)) return;
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                // Calls the overload that takes an Integer duration; milliseconds become whole
                // seconds by integer division, so 125400 ms gives 125 and anything under 1000
                // gives 0.
                HitWithDimensions taskTime = HitWithDimensions.getTaskActivityHit(gaService, levelID, lessonID, taskKey, (int) (time / 1000)); //convert to seconds
                ga.post(taskTime.get());
            }
        });
    }

    /**
     * True until beginSession has set all three session values, after dispose, or when the project
     * has no LanraFen session.
     */
    private boolean isGANotReady(Project project) {
        // The cheap field checks come first, so the session lookup happens only for a started,
        // live service.
        if (ga == null || gaService == null) return true;
        if (activityHitScheduled == null) return true;
        if (scheduledExecutorService.isShutdown()) return true;
        if (userID == null || level == null || socialKey == null) return true;
        if (project == null) return true;
        return (LanraFenUtil.getSession(project) == null);
    }

    /**
     * Tries the getProxyLogin method first and, if that throws for any reason, reads the
     * PROXY_LOGIN field by reflection. If both fail, the error is logged and the empty string is
     * returned, which the constructor treats as no login.
     */
    private String getProxyLoginFromHttpConfigurable(HttpConfigurable httpConfigurable) {
        String loginName = "";
        try {
            Method method = HttpConfigurable.class.getDeclaredMethod("getProxyLogin");
            loginName = method.invoke(httpConfigurable).toString();
        } catch (Exception ignored) {
            try {
                Field field = HttpConfigurable.class.getDeclaredField("PROXY_LOGIN");
                field.setAccessible(true);
                loginName = field.get(httpConfigurable).toString();
            } catch (Exception e) {
                logger.error("Ошибка получения логина прокси из HttpConfigurable.", e);
            }
        }
        return loginName;
    }

    /**
     * Wraps one DefaultRequest: the constructor fills the fields shared by all hits, and the
     * static factories add the action and task data. It must be built only for a ready service,
     * because level is dereferenced and the client's config is read.
     */
    private static class HitWithDimensions {
        private final DefaultRequest defaultRequest;
        private final GAService gs;

        HitWithDimensions(GAService gs) {
            this.gs = gs;
            // Hit type event, the tracking id, and the plugin name and version; the category is
            // the user's level, dimension 3 is the IDE full version and dimension 4 is the Java
            // runtime version.
            defaultRequest = new DefaultRequest(
                    "event", gs.GA_ACCOUNT, "IDEAPlugin", String.valueOf(LanraFenUtil.PLUGIN_VERSION)
            ).eventCategory(this.gs.level.toString())
                    .customDimension(3, ApplicationInfo.getInstance().getFullVersion())
                    .customDimension(4, System.getProperty("java.runtime.version"));

            GoogleAnalyticsConfig config = gs.ga.getConfig();
            // Lets the client's parameter discoverer add the values it detects to this request
            // before it is sent.
            config.getRequestParameterDiscoverer().discoverParameters(config, defaultRequest);
        }

        DefaultRequest get() {
            return defaultRequest;
        }

        private HitWithDimensions setStaticDimensions() {
            // A null or empty userID leaves the request without a user id.
            if (StringUtil.isNotEmpty(gs.userID)) defaultRequest.userId(gs.userID);
            return this;
        }

        private HitWithDimensions addTaskDimensions(String levelID, String lessonID, String taskID) {
            // Each dimension requires the ones before it: with levelID 2, lessonID 5 and taskID
            // t1, the hit gets dimension 1 "2", dimension 2 "2.5" and the label
            // "level2,lesson5,t1", while a blank lessonID stops after dimension 1. None of the IDs
            // may be null, since trim is called on them.
            if (StringUtil.isNotEmpty(levelID.trim())) {
                defaultRequest.customDimension(1, levelID);
                if (StringUtil.isNotEmpty(lessonID.trim())) {
                    defaultRequest.customDimension(2, levelID + "." + lessonID);
                    if (StringUtil.isNotEmpty(taskID.trim())) {
                        defaultRequest.eventLabel("level" + levelID + "," + "lesson" + lessonID + "," + taskID);
                    }
                }
            }
            return this;
        }

        static HitWithDimensions getActivityHit(GAService gs) {
            // Keep-alive hit: action ActivityHit, labelled with the social key and carrying the
            // user id, with no task dimensions.
            HitWithDimensions hitWithDimensions = new HitWithDimensions(gs);
            //noinspection ConstantConditions
            hitWithDimensions.get().eventAction("ActivityHit").eventLabel(gs.socialKey);
            return hitWithDimensions.setStaticDimensions();
        }

        static HitWithDimensions getTaskActivityHit(GAService gs, String levelID, String lessonID, String taskID, Integer duration) {
            HitWithDimensions hitWithDimensions = new HitWithDimensions(gs);
            // The duration in seconds goes into both custom metric 1 and the event value, under
            // the fixed action taskTime.
            hitWithDimensions.get().eventAction("taskTime").customMetric(1, duration.toString()).eventValue(duration);
            return hitWithDimensions.setStaticDimensions().addTaskDimensions(levelID, lessonID, taskID);
        }

        static HitWithDimensions getTaskActivityHit(GAService gs, String eventAction, String levelID, String lessonID, String taskID) {
            HitWithDimensions hitWithDimensions = new HitWithDimensions(gs);
            // The action comes from the caller, for example getTask from reportGetTask.
            hitWithDimensions.get().eventAction(eventAction);
            return hitWithDimensions.setStaticDimensions().addTaskDimensions(levelID, lessonID, taskID);
        }
    }

}
