package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply carrying a single string result inside the service result wrapper.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetVideoUrlFromPlayerUrlResponse", propOrder = {
    "_return"
})
public class GetVideoUrlFromPlayerUrlResponse {

    // return is a keyword, so the field is prefixed; null if absent.
    @XmlElement(name = "return")
    protected ServiceResultOfString _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfString }
     *     
     */
    public ServiceResultOfString getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfString }
     *     
     */
    public void setReturn(ServiceResultOfString value) {
        this._return = value;
    }

}
