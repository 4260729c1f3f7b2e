/*
 * Holds a session id, a task key and comment text as a JAXB bean bound by field, so the marshaller
 * reads and writes these three fields directly and emits them in the propOrder sequence.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCommentToTask", propOrder = {
    "sessionId",
    "taskKey",
    "comment"
})
public class AddCommentToTask {

    // No @XmlElement renames these, so each element takes its field name, and a missing element
    // leaves the field null.
    protected String sessionId;
    protected String taskKey;
    protected String comment;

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

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

}
