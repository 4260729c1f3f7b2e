package com.lanrafen.plugin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Дескриптор плагина с сервера (с версии 3.22): версия, адрес плагина и библиотеки модулей.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PluginDescriptorWithLibs {

    public String version;

    public String pluginUrl;

    public List<LibraryDescriptor> libraries;
}
