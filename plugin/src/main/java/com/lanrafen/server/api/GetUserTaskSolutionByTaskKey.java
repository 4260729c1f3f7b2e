package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Two-field request; XML element order follows propOrder, so keep it in step with the fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserTaskSolutionByTaskKey", propOrder = {
    "sessionId",
    "taskKey"
})
public class GetUserTaskSolutionByTaskKey {

    // Element name follows the field name; sent before taskKey.
    protected String sessionId;
    // Null leaves the taskKey element out rather than sending it empty.
    protected String taskKey;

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

    /**
     * Gets the value of the taskKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskKey() {
        return taskKey;
    }

    /**
     * Sets the value of the taskKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskKey(String value) {
        this.taskKey = value;
    }

}
