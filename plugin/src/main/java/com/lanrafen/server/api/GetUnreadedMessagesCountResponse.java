package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper whose single result element is named return, matching the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUnreadedMessagesCountResponse", propOrder = {
    "_return"
})
public class GetUnreadedMessagesCountResponse {

    // Field is prefixed because return is a keyword; stays null if the reply omits the element.
    @XmlElement(name = "return")
    protected ServiceResultOfInteger _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfInteger }
     *     
     */
    public ServiceResultOfInteger getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfInteger }
     *     
     */
    public void setReturn(ServiceResultOfInteger value) {
        this._return = value;
    }

}
