/*
 * Wraps one ServiceResultOfByteArray, the only byte-array result among these response classes.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCurrentUserTaskArchiveResponse", propOrder = {
    "_return"
})
public class GetCurrentUserTaskArchiveResponse {

    // Mapped to the element "return", while the Java name carries an underscore to avoid the
    // reserved word.
    @XmlElement(name = "return")
    protected ServiceResultOfByteArray _return;

    public ServiceResultOfByteArray getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfByteArray value) {
        this._return = value;
    }

}
