/*
 * Wraps one ServiceResultOfTopicCommentInfo value for JAXB field binding.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCommentToTopicResponse", propOrder = {
    "_return"
})
public class AddCommentToTopicResponse {

    // Renamed to the element "return" because that word is reserved in Java and cannot be the
    // field name itself.
    @XmlElement(name = "return")
    protected ServiceResultOfTopicCommentInfo _return;

    public ServiceResultOfTopicCommentInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfTopicCommentInfo value) {
        this._return = value;
    }

}
