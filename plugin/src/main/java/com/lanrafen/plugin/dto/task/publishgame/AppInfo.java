/*
 * Jackson data holder for a published app: identity, title, image and page addresses, visibility
 * and publish time; unknown JSON properties are skipped.
 */
package com.lanrafen.plugin.dto.task.publishgame;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.VisibilityStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfo {
    public Integer id;
    public String projectKey;
    public String title;
    public String iconUrl;
    public String coverUrl;
    public String pictureUrl;
    public String pageUrl;
    public String appUrl;
    public VisibilityStatus visibilityStatus;
    public Long publishedTime;
}
