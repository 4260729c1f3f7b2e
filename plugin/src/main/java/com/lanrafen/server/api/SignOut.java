package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body carrying a single field. Its element name comes from the field name, because no
 * annotation overrides it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignOut", propOrder = {"sessionId"})
public class SignOut {

    // Renaming this field renames the sessionId element on the wire.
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
