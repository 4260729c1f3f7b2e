/*
 * Carries a reset code and a new password; Jackson ignores unknown JSON properties.
 */
package com.lanrafen.plugin.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthPasswordResetInfo {
    public String code;
    public String password;
}
