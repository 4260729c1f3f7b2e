/*
 * JAXB bean, bound by field, holding a session id and a task key, the same two-string shape as
 * AskForHelp.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTaskTemplate", propOrder = {
    "sessionId",
    "taskKey"
})
public class GetTaskTemplate {

    // Both fields stay null until set or read from XML, and propOrder emits sessionId before
    // taskKey.
    protected String sessionId;
    protected String taskKey;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String value) {
        this.taskKey = value;
    }

}
