/*
 * Wraps a single ServiceResultOfTaskInfo value for JAXB, bound by field.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCommentToTaskResponse", propOrder = {
    "_return"
})
public class AddCommentToTaskResponse {

    // The explicit name maps the underscored field to the element "return", a Java reserved word
    // that cannot itself name a field.
    @XmlElement(name = "return")
    protected ServiceResultOfTaskInfo _return;

    public ServiceResultOfTaskInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfTaskInfo value) {
        this._return = value;
    }

}
