package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field-bound request; propOrder holds Java field names, not XML names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUnsolvedLessonTasks", propOrder = {
    "sessionId"
})
public class GetUnsolvedLessonTasks {

    // Renaming this field renames its XML element, since no annotation pins it.
    protected String sessionId;

    /**
     * Gets the value of the sessionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSessionId(String value) {
        this.sessionId = value;
    }

}
