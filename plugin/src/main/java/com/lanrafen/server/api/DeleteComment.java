/*
 * JAXB bean carrying a session id and an int comment id, bound by field.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteComment", propOrder = {
    "sessionId",
    "commentId"
})
public class DeleteComment {

    protected String sessionId;
    // A primitive int, so it is never null, is 0 when not set, and is always written to the XML.
    protected int commentId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int value) {
        this.commentId = value;
    }

}
