/*
 * Task status choices. toString returns a Russian label, while getFilterParameter returns the
 * constant name.
 */
package com.lanrafen.plugin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum LanraFenTaskStatus {
    ANY ("Любой статус"    ),
    ASSIGNED ("Доступные"     ),
    IN_PROGRESS ("В прогрессе"    ),
    SOLVED ("Решенные"      ),
    SOLVED_FINAL ("Решенные окончательно"),
    UNKNOWN ("Неизвестный статус");

    private final String statusName;
    private LanraFenTaskStatus(String statusName) {
        this.statusName = statusName;
    }

    @Override
    public String toString() {
        return statusName;
    }

    //For filter
    public String getFilterParameter() {
        // For example, SOLVED_FINAL gives "SOLVED_FINAL" rather than its label.
        return super.toString();
    }
}
