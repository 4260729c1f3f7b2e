/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.updateSettings.impl;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class PluginDownloader {
    private PluginDownloader() {
    }

    /** The META-INF/plugin.xml of a plug-in jar, or of a jar inside a plug-in zip; null if there is none. */
    public static IdeaPluginDescriptorImpl loadDescriptionFromJar(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] xml = findPluginXml(in);
            if (xml == null) {
                return null;
            }
            Document doc = new SAXBuilder().build(new ByteArrayInputStream(xml));
            return new IdeaPluginDescriptorImpl(doc.getRootElement(), file);
        } catch (JDOMException e) {
            return null;
        }
    }

    private static byte[] findPluginXml(InputStream in) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            if (e.getName().equals("META-INF/plugin.xml")) {
                return zip.readAllBytes();
            }
            if (e.getName().endsWith(".jar")) {
                byte[] inner = findPluginXml(new ByteArrayInputStream(zip.readAllBytes()));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
