/*
 * Lists compilation outcomes for JAXB, and each constant is written to XML as its own name.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CompilationStatus")
@XmlEnum
public enum CompilationStatus {

    SUCCESS,
    INVALID,
    TEMP_02,
    TEMP_03,
    TEMP_04,
    TEMP_05,
    TEMP_06,
    TEMP_07,
    TEMP_08,
    TEMP_09,
    TIMEOUT,
    PARAMS_ERROR,
    INITIALIZE_ERROR,
    COMPILATION_ERROR,
    COMPILATION_FATAL_ERROR,
    RUN_ERROR,
    RUN_FATAL_ERROR,
    VALIDATION_FATAL_ERROR;

    public String value() {
        return name();
    }

    /**
     * This relies on valueOf, so an unknown string throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static CompilationStatus fromValue(String v) {
        return valueOf(v);
    }

}
