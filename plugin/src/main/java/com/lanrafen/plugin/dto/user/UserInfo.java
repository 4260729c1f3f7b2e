/*
 * Jackson data holder for a user profile; only id, key and level are public, the other fields are
 * private, and the class declares no methods.
 */
package com.lanrafen.plugin.dto.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
    public Integer id;
    public String key;
    private String pictureUrl;
    private String displayName;
    private String prefferedLanguage;
    public Integer level;
    private Integer sublevel;
    private Integer blackMatter;
    private String country;
    private String city;
    private String email;
    private String phone;
    private String statusMessage;
}
