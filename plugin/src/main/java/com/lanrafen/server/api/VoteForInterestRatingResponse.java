package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the _return field directly, not through the accessors below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VoteForInterestRatingResponse", propOrder = {
        "_return"
})
public class VoteForInterestRatingResponse {

    // The XML element is named return, a Java keyword, so the field takes an underscore.
    @XmlElement(name = "return")
    protected ServiceResultOfTaskInfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfTaskInfo }
     *     
     */
    public ServiceResultOfTaskInfo getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfTaskInfo }
     *     
     */
    public void setReturn(ServiceResultOfTaskInfo value) {
        this._return = value;
    }

}
