/*
 * JAXB bean, bound by field, holding only a session id and a task key, in that element order.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AskForHelp", propOrder = {
    "sessionId",
    "taskKey"
})
public class AskForHelp {

    // Both are plain strings, and an element missing from the XML leaves its field null.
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
