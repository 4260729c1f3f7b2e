/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.util.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageBusConnection {
    private final MessageBus bus;
    final List<Map.Entry<Topic<?>, Object>> subscriptions = new ArrayList<>();

    MessageBusConnection(MessageBus bus) {
        this.bus = bus;
    }

    public <L> void subscribe(Topic<L> topic, L handler) {
        synchronized (bus) {
            subscriptions.add(Map.entry(topic, handler));
        }
    }

    public void disconnect() {
        bus.remove(this);
    }
}
