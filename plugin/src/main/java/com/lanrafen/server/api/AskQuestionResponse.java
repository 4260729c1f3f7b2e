/*
 * Wraps one ServiceResultOfTaskInfo value for JAXB.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AskQuestionResponse", propOrder = {
    "_return"
})
public class AskQuestionResponse {

    // The explicit name keeps the element as "return"; without it JAXB would emit the field name
    // with its underscore.
    @XmlElement(name = "return")
    protected ServiceResultOfTaskInfo _return;

    public ServiceResultOfTaskInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfTaskInfo value) {
        this._return = value;
    }

}
