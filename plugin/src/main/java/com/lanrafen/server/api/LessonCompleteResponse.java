package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Unlike most replies here, the result holds user info rather than a flag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LessonCompleteResponse", propOrder = {
    "_return"
})
public class LessonCompleteResponse {

    // Keyword element name, hence the prefix; null if absent.
    @XmlElement(name = "return")
    protected ServiceResultOfUserInfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfUserInfo }
     *     
     */
    public ServiceResultOfUserInfo getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfUserInfo }
     *     
     */
    public void setReturn(ServiceResultOfUserInfo value) {
        this._return = value;
    }

}
