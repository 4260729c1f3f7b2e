/*
 * Jackson payload pairing a task key with a visibility status; unknown JSON properties are
 * ignored.
 */
package com.lanrafen.plugin.dto.task.publishgame;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.VisibilityStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppManageInfo {
    public String taskKey;
    public VisibilityStatus visibilityStatus;
}
