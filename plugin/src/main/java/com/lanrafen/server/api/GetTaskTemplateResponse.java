package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields, not the accessors; propOrder lists field names and fixes element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTaskTemplateResponse", propOrder = {
    "_return"
})
public class GetTaskTemplateResponse {

    // "return" is a Java keyword, so the field carries an underscore and the XML name is set here.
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
