/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.application;

import com.intellij.openapi.fileEditor.FileDocumentManager;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/** The one application of the host: Swing event thread, a pool of daemon threads, no write lock. */
public class Application {
    private static volatile Runnable restartHook = () -> {
        System.out.println("Application.restart: the host ends; start it again to load the update.");
        System.exit(0);
    };

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ApplicationImpl pooled thread");
        t.setDaemon(true);
        return t;
    });

    Application() {
    }

    /** Host/test hook: what restart() does (default: end the JVM). Returns the previous hook. */
    public static Runnable setRestartHook(Runnable hook) {
        Runnable old = restartHook;
        restartHook = hook;
        return old;
    }

    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public void invokeAndWait(Runnable runnable, ModalityState state) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        }
    }

    public Future<?> executeOnPooledThread(Runnable runnable) {
        return pool.submit(runnable);
    }

    public void runWriteAction(Runnable action) {
        action.run();
    }

    public void saveAll() {
        FileDocumentManager.getInstance().saveAllDocuments();
    }

    public void restart() {
        restartHook.run();
    }
}
