/*
 * Lists the orderings for user lists, with UNKNOWN as the first constant.
 */
package com.lanrafen.plugin.user;

public enum UserOrder {
    UNKNOWN,
    CITY,
    NAME,
    LEVEL,
    STATUS,
    CREATED_TIME
}
