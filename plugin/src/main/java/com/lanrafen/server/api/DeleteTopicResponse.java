/*
 * Wraps one ServiceResultOfBoolean value for JAXB.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteTopicResponse", propOrder = {
    "_return"
})
public class DeleteTopicResponse {

    // Named "return" in the XML; the underscore avoids the reserved word on the Java side.
    @XmlElement(name = "return")
    protected ServiceResultOfBoolean _return;

    public ServiceResultOfBoolean getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfBoolean value) {
        this._return = value;
    }

}
