/*
 * Wraps one ServiceResultOfString, the result type AskForHelpWithTaskResponse also carries.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCurrentUserSessionIdResponse", propOrder = {
    "_return"
})
public class GetCurrentUserSessionIdResponse {

    // Mapped to the element "return"; the underscore exists only because the word is reserved in
    // Java.
    @XmlElement(name = "return")
    protected ServiceResultOfString _return;

    public ServiceResultOfString getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfString value) {
        this._return = value;
    }

}
