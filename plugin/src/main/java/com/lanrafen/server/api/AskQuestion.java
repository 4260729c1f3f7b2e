/*
 * JAXB bean, bound by field, holding a session id, a task key and question text, emitted in
 * propOrder sequence.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AskQuestion", propOrder = {
    "sessionId",
    "taskKey",
    "question"
})
public class AskQuestion {

    // Field access means JAXB reads these fields directly and ignores the getters and setters
    // below, so renaming a field changes its XML element name.
    protected String sessionId;
    protected String taskKey;
    protected String question;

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

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String value) {
        this.question = value;
    }

}
