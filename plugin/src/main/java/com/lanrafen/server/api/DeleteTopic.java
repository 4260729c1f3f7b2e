/*
 * JAXB bean, bound by field, with a session id and an int topic id; it has the same shape as
 * CloseTopic but is a separate XML type.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteTopic", propOrder = {
    "sessionId",
    "topicId"
})
public class DeleteTopic {

    protected String sessionId;
    // An unset topic id reads as 0, since an int cannot be null.
    protected int topicId;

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

}
