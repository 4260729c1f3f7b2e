/*
 * Lists the user filters, with UNKNOWN as the first constant.
 */
package com.lanrafen.plugin.user;

public enum UserFilter {
    UNKNOWN,
    ALL,
    FRIENDS,
    INVITEES,
    FOLOWERS
}
