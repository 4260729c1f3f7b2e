/*
 * Wraps one ServiceResultOfUserInfo, the type GetCurrentUserProfileResponse also carries.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConvertMoneyToGoldResponse", propOrder = {
    "_return"
})
public class ConvertMoneyToGoldResponse {

    // The element is named "return", which Java forbids as an identifier, so the field carries an
    // underscore.
    @XmlElement(name = "return")
    protected ServiceResultOfUserInfo _return;

    public ServiceResultOfUserInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfUserInfo value) {
        this._return = value;
    }

}
