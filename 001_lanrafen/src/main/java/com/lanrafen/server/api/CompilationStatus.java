/*
 * Enumerates the outcomes of checking a submitted task for JAXB XML binding; each constant's XML
 * value is its own name.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Статус проверки задания
 *
 */
@XmlType(name = "CompilationStatus")
@XmlEnum
public enum CompilationStatus {

    SUCCESS,
    UNKNOWN_ERROR,
    SAVE_ERROR,
    QUOTE_EXPECTED_ERROR,
    SEMICOLON_EXPECTED_ERROR,
    BRACE_EXPECTED_ERROR,
    PARENTHESIS_EXPECTED_ERROR;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so any text that is not an exact constant name, such as "success", throws
     * IllegalArgumentException.
     */
    public static CompilationStatus fromValue(String v) {
        return valueOf(v);
    }

}
