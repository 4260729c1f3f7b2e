/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

public interface Project extends Disposable {
    String getName();

    VirtualFile getBaseDir();

    String getBasePath();

    String getLocationHash();

    MessageBus getMessageBus();

    <T> T getComponent(Class<T> componentClass);

    boolean hasComponent(Class<?> componentClass);
}
