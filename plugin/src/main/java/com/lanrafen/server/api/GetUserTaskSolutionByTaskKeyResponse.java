package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Shares its result type with the task template response; only the schema type name sets them
 * apart.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserTaskSolutionByTaskKeyResponse", propOrder = {
    "_return"
})
public class GetUserTaskSolutionByTaskKeyResponse {

    // Keyword element name; null when no return element arrives.
    @XmlElement(name = "return")
    protected ServiceResultOfClassDataInfoList _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfClassDataInfoList }
     *     
     */
    public ServiceResultOfClassDataInfoList getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfClassDataInfoList }
     *     
     */
    public void setReturn(ServiceResultOfClassDataInfoList value) {
        this._return = value;
    }

}
