/*
 * Lists teacher identities as enum constants, with UNKNOWN first. By default Jackson maps them by
 * constant name.
 */
package com.lanrafen.plugin.teacher;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum Teacher {
    UNKNOWN,
    PROFESSOR,
    LEELA,
    BENDER,
    HERMES,
    ZOIDBERG,
    FRY,
    ZAPP,
    EMY,
    AMIGO,
    DARK_MASTER,
    DARK_GRANDMASTER;
}
