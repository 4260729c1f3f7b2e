/*
 * Wraps one ServiceResultOfTaskInfo, the same result type that AddCommentToTaskResponse and
 * AskQuestionResponse carry.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AskForHelpResponse", propOrder = {
    "_return"
})
public class AskForHelpResponse {

    // Serialized under the element name "return"; the leading underscore exists only on the Java
    // side.
    @XmlElement(name = "return")
    protected ServiceResultOfTaskInfo _return;

    public ServiceResultOfTaskInfo getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfTaskInfo value) {
        this._return = value;
    }

}
