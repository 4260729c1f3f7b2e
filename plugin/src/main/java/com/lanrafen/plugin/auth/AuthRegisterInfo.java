/*
 * Registration request fields as public strings; unknown JSON properties are skipped during
 * Jackson binding.
 */
package com.lanrafen.plugin.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthRegisterInfo {
    public String email;
    public String password;
    public String displayName;
    public String socialKey;
    public String providerId;
}
