/*
 * JAXB bean with a session id and an int topic id, bound by field.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CloseTopic", propOrder = {
    "sessionId",
    "topicId"
})
public class CloseTopic {

    protected String sessionId;
    // As a primitive, the topic id is 0 when never set and cannot be left out of the XML.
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
