/*
 * JAXB bean, bound by field, carrying a session id, a numeric topic id and a message, written in
 * that propOrder sequence.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCommentToTopic", propOrder = {
    "sessionId",
    "topicId",
    "message"
})
public class AddCommentToTopic {

    protected String sessionId;
    // A primitive int, so an unset topic id is 0 rather than null and is always written out.
    protected int topicId;
    protected String message;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int value) {
        this.topicId = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
