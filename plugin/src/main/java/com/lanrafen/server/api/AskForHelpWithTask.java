/*
 * JAXB bean, bound by field, with a session id, a task key and a free-text message, the same
 * three-string shape as CreateTaskHelpTopic under a different XML type name.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AskForHelpWithTask", propOrder = {
    "sessionId",
    "taskKey",
    "message"
})
public class AskForHelpWithTask {

    // propOrder fixes the element sequence as sessionId, taskKey, message, and any new field must
    // be added there too.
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
