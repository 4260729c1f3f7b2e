/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.util.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/** The host has no proxy settings of its own: no proxy host, and the JVM's default proxy selector. */
public class HttpConfigurable {
    private static final HttpConfigurable INSTANCE = new HttpConfigurable();

    public String PROXY_HOST;
    public int PROXY_PORT = 80;
    public String PROXY_LOGIN;

    public static HttpConfigurable getInstance() {
        return INSTANCE;
    }

    public String getProxyLogin() {
        return PROXY_LOGIN;
    }

    public String getPlainProxyPassword() {
        return null;
    }

    public ProxySelector getOnlyBySettingsSelector() {
        ProxySelector selector = ProxySelector.getDefault();
        return selector != null ? selector : new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        };
    }
}
