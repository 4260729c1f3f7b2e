/*
 * Task list filters; @JsonProperty makes Jackson read and write each one as its lowercase name.
 */
package com.lanrafen.plugin.task;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum TaskFilter {
    @JsonProperty("unknown") UNKNOWN,
    @JsonProperty("all") ALL,
    @JsonProperty("my") MY,
    @JsonProperty("unsolved") UNSOLVED
}
