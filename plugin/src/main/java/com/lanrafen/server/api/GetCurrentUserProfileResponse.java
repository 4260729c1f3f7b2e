/*
 * Wraps one ServiceResultOfUserInfo, the same type ConvertMoneyToGoldResponse carries.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCurrentUserProfileResponse", propOrder = {
    "_return"
})
public class GetCurrentUserProfileResponse {

    // Mapped to the element "return" because Java cannot use that reserved word as a field name.
    @XmlElement(name = "return")
    protected ServiceResultOfUserInfo _return;

    public ServiceResultOfUserInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfUserInfo value) {
        this._return = value;
    }

}
