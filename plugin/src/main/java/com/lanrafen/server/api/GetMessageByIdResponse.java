/*
 * Wraps one ServiceResultOfMessageInfo value for JAXB field binding.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetMessageByIdResponse", propOrder = {
    "_return"
})
public class GetMessageByIdResponse {

    // Mapped to the element "return", a name Java reserves, so the field carries an underscore.
    @XmlElement(name = "return")
    protected ServiceResultOfMessageInfo _return;

    public ServiceResultOfMessageInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfMessageInfo value) {
        this._return = value;
    }

}
