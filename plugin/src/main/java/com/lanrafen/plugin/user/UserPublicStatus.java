/*
 * Lists public user statuses. Here FREE, not UNKNOWN, is the first constant, so FREE has ordinal
 * 0.
 */
package com.lanrafen.plugin.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum UserPublicStatus {
    FREE,
    UNKNOWN,
    BEGINNER,
    ACTIVE,
    STRONG,
    GRADUATED,
    INTERNSHIP_IN_PROGRESS,
    INTERNSHIP_COMPLETED,
    RESUME_COMPLETED,
    LOOKING_FOR_JOB,
    HAVE_JOB
}
