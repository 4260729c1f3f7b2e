/*
 * Login request fields as public strings; Jackson skips unknown JSON properties when binding them.
 */
package com.lanrafen.plugin.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthLoginInfo {
    public String email;
    public String password;
    public String socialKey;
    public String authCode;
    public String secretKey;
}
