package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply to the id-list request; the profile list sits inside the result wrapper.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserProfilesByIdListResponse", propOrder = {
    "_return"
})
public class GetUserProfilesByIdListResponse {

    // return is a keyword, hence the prefixed field; null when the reply omits it.
    @XmlElement(name = "return")
    protected ServiceResultOfUserInfoList _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfUserInfoList }
     *     
     */
    public ServiceResultOfUserInfoList getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfUserInfoList }
     *     
     */
    public void setReturn(ServiceResultOfUserInfoList value) {
        this._return = value;
    }

}
