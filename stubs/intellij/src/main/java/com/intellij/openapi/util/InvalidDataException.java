/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
