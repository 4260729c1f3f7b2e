/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.io.File;

import org.jdom.Element;

/** What a META-INF/plugin.xml says: id and version, and where the plug-in was loaded from. */
public class IdeaPluginDescriptorImpl implements IdeaPluginDescriptor {
    private final PluginId id;
    private final String version;
    private final File path;

    public IdeaPluginDescriptorImpl(Element ideaPlugin, File path) {
        this.id = PluginId.getId(ideaPlugin.getChildTextTrim("id"));
        this.version = ideaPlugin.getChildTextTrim("version");
        this.path = path;
    }

    @Override
    public PluginId getPluginId() {
        return id;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public File getPath() {
        return path;
    }
}
