/*
 * Pairs a login with an auth token; unknown JSON properties are ignored.
 */
package com.lanrafen.plugin.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthSudoInfo {
    public String login;
    public String authToken;
}
