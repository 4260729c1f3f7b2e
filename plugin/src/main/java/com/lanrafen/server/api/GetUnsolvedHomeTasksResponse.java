package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Same result type as the lesson-task response; only the schema type name differs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUnsolvedHomeTasksResponse", propOrder = {
    "_return"
})
public class GetUnsolvedHomeTasksResponse {

    // Named explicitly because return is a keyword; null when the element is absent.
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
