/*
 * Wraps a ServiceResultOfBoolean, the same type DeleteTopicResponse uses.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteCommentResponse", propOrder = {
    "_return"
})
public class DeleteCommentResponse {

    // Serialized as the element "return" rather than under the Java field name.
    @XmlElement(name = "return")
    protected ServiceResultOfBoolean _return;

    public ServiceResultOfBoolean getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfBoolean value) {
        this._return = value;
    }

}
