/*
 * Wraps one ServiceResultOfMessageInfoList, the list counterpart of the single-message result in
 * GetMessageByIdResponse.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetMessagesResponse", propOrder = {
    "_return"
})
public class GetMessagesResponse {

    // Written as the element "return"; the getter and setter drop the underscore.
    @XmlElement(name = "return")
    protected ServiceResultOfMessageInfoList _return;

    public ServiceResultOfMessageInfoList getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfMessageInfoList value) {
        this._return = value;
    }

}
