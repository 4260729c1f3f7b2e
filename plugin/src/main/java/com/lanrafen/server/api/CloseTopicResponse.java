/*
 * Wraps one ServiceResultOfTopicInfo, the same type CreateTaskHelpTopicResponse carries.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CloseTopicResponse", propOrder = {
    "_return"
})
public class CloseTopicResponse {

    // Mapped to the element "return", since a Java field cannot take a reserved word as its name.
    @XmlElement(name = "return")
    protected ServiceResultOfTopicInfo _return;

    public ServiceResultOfTopicInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfTopicInfo value) {
        this._return = value;
    }

}
