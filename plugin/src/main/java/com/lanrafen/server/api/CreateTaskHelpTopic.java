/*
 * JAXB bean, bound by field, holding a session id, a task key and a message in that propOrder.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateTaskHelpTopic", propOrder = {
    "sessionId",
    "taskKey",
    "message"
})
public class CreateTaskHelpTopic {

    // All three are nullable strings, and JAXB leaves any of them null when its element is missing
    // from the input.
    protected String sessionId;
    protected String taskKey;
    protected String message;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
