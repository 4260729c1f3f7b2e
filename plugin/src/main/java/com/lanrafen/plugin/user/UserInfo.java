/*
 * Holds a user's profile: identity, display data, level counters, location and contact details.
 * Jackson builds it through the no-argument constructor and the public fields. Code can instead
 * fill every field at once through the full constructor.
 */
package com.lanrafen.plugin.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
    public Integer id;
    public String key;
    public String pictureUrl;
    public String displayName;
    public String prefferedLanguage;
    public Integer level;
    public Integer sublevel;
    public Integer blackMatter;
    public String country;
    public String city;
    public String email;
    public String phone;
    public String statusMessage;

    /**
     * Jackson uses this constructor, since the other one carries no creator annotation, and then
     * sets the fields by name.
     */
    public UserInfo() {
    }

    /**
     * Arguments must follow the field order exactly. Most of them are Strings or Integers, so
     * swapping two of the same type still compiles but stores the wrong value.
     */
    public UserInfo(Integer id, String key, String pictureUrl, String displayName, String prefferedLanguage, Integer level, Integer sublevel, Integer blackMatter, String country, String city, String email, String phone, String statusMessage) {
        this.id = id;
        this.key = key;
        this.pictureUrl = pictureUrl;
        this.displayName = displayName;
        this.prefferedLanguage = prefferedLanguage;
        this.level = level;
        this.sublevel = sublevel;
        this.blackMatter = blackMatter;
        this.country = country;
        this.city = city;
        this.email = email;
        this.phone = phone;
        this.statusMessage = statusMessage;
    }
}
