package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries a task list result; its XML type name must stay as the schema declares it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUnsolvedLessonTasksResponse", propOrder = {
    "_return"
})
public class GetUnsolvedLessonTasksResponse {

    // Keyword element name, so the field is prefixed; null if the reply lacks it.
    @XmlElement(name = "return")
    protected ServiceResultOfTaskInfoList _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfTaskInfoList }
     *     
     */
    public ServiceResultOfTaskInfoList getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfTaskInfoList }
     *     
     */
    public void setReturn(ServiceResultOfTaskInfoList value) {
        this._return = value;
    }

}
