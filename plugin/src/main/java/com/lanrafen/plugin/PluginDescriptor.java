/*
 * Plugin release metadata mapped by JAXB onto a root element named plugin. The version is read
 * from an attribute, while the API and update numbers, the plugin URL and the message come from
 * child elements.
 */
package com.lanrafen.plugin;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="plugin")
public class PluginDescriptor implements Serializable{
    @XmlAttribute(name="version")
    public String version;

    @XmlElement(name="api-version")
    public int apiVersion;

    @XmlElement(name="update-version")
    public int updateVersion;

    @XmlElement(name="plugin-url")
    public String pluginUrl;

    @XmlElement(name="message")
    public String updateMessage;

}
