/*
 * Fixed set of teacher identifiers with UNKNOWN first; each constant has an empty argument list
 * and carries no data.
 */
package com.lanrafen.plugin.dto.teacher;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum Teacher {

    UNKNOWN(),
    PROFESSOR(),
    LEELA(),
    BENDER(),
    HERMES(),
    ZOIDBERG(),
    FRY(),
    ZAPP(),
    EMY(),
    AMIGO(),
    DARK_MASTER(),
    DARK_GRANDMASTER()
}
