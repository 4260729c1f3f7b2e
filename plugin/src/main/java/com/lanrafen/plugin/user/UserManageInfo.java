/*
 * A smaller user record than UserInfo, without contact details, that adds a public status with its
 * message and a visibility status. Unknown JSON properties are skipped.
 */
package com.lanrafen.plugin.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserManageInfo {
    public Integer id;
    public String key;
    public String pictureUrl;
    public String displayName;
    public String country;
    public String city;
    public Integer level;
    public Integer sublevel;
    public UserPublicStatus publicStatus;
    public String publicStatusMessage;
    public UserVisibilityStatus visibilityStatus;
}
