/*
 * Wraps one ServiceResultOfTopicInfo value for JAXB field binding.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateTaskHelpTopicResponse", propOrder = {
    "_return"
})
public class CreateTaskHelpTopicResponse {

    // Bound to the element "return"; the getter and setter expose it without the underscore.
    @XmlElement(name = "return")
    protected ServiceResultOfTopicInfo _return;

    public ServiceResultOfTopicInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfTopicInfo value) {
        this._return = value;
    }

}
