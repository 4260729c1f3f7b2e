/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The project's bus: connections live until disconnected or until the bus is disposed with its project. */
public class MessageBus {
    private final List<MessageBusConnection> connections = new ArrayList<>();

    public synchronized MessageBusConnection connect(Disposable parentDisposable) {
        MessageBusConnection connection = new MessageBusConnection(this);
        connections.add(connection);
        return connection;
    }

    synchronized void remove(MessageBusConnection connection) {
        connections.remove(connection);
    }

    /** A publisher that calls, on the calling thread, every handler subscribed to the topic. */
    public <L> L syncPublisher(Topic<L> topic) {
        Class<L> type = topic.getListenerClass();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            for (Object handler : handlers(topic)) {
                try {
                    method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    // One failing handler does not keep the event from the others.
                    e.getCause().printStackTrace();
                }
            }
            return null;
        }));
    }

    private synchronized List<Object> handlers(Topic<?> topic) {
        List<Object> result = new ArrayList<>();
        for (MessageBusConnection c : connections) {
            for (Map.Entry<Topic<?>, Object> s : c.subscriptions) {
                if (s.getKey() == topic) {
                    result.add(s.getValue());
                }
            }
        }
        return result;
    }

    /** Ends every connection (the project is disposed). */
    public synchronized void dispose() {
        connections.clear();
    }
}
