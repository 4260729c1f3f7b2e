package com.lanrafen.plugin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Библиотека, которую модуль проекта (moduleName) получает с сервера.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryDescriptor {

    public String moduleName;

    public String libraryName;

    public String libraryVersion;
}
