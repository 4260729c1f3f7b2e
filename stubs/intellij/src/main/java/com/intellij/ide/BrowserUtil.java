/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.ide;

import java.util.ArrayList;
import java.util.List;

/** There is no browser here: the URL is printed and recorded (tests read it from getBrowsedUrls). */
public final class BrowserUtil {
    private static final List<String> BROWSED = new ArrayList<>();

    private BrowserUtil() {
    }

    public static void browse(String url) {
        System.out.println("BrowserUtil.browse: " + url);
        synchronized (BROWSED) {
            BROWSED.add(url);
        }
    }

    /** Host/test hook: the URLs given to browse, oldest first. */
    public static List<String> getBrowsedUrls() {
        synchronized (BROWSED) {
            return new ArrayList<>(BROWSED);
        }
    }
}
