/*
 * JAXB bean, bound by field, holding a session id and a boxed integer id.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetMessageById", propOrder = {
    "sessionId",
    "id"
})
public class GetMessageById {

    protected String sessionId;
    // It is an Integer rather than an int, so the id can be null, and JAXB then omits the element
    // instead of writing 0.
    protected Integer id;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer value) {
        this.id = value;
    }

}
