/*
 * Lists visibility levels, from public through protected and private to disabled or deleted.
 */
package com.lanrafen.plugin.dto.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum VisibilityStatus {
    UNKNOWN,
    RESTRICTED,

    PUBLIC,
    PROTECTED,
    PRIVATE,
    DISABLED,
    DELETED
}
