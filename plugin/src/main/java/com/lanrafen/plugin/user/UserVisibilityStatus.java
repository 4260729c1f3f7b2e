/*
 * Lists the visibility states of a user account, with UNKNOWN first.
 */
package com.lanrafen.plugin.user;

public enum UserVisibilityStatus {
    UNKNOWN,
    PUBLIC,
    PROTECTED,
    PRIVATE,
    DISABLED,
    DELETED
}
