/*
 * Kinds of job a result can describe, held in TaskJobResult.type.
 */
package com.lanrafen.plugin.task.common;

public enum TaskJobType {
    UNKNOWN,
    COMPILATION,
    EXECUTION,
    VALIDATION,
    STYLE_CHECK,
    CONDITION
}
