/*
 * Wraps a ServiceResultOfString rather than the task-info result that AskForHelpResponse carries.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AskForHelpWithTaskResponse", propOrder = {
    "_return"
})
public class AskForHelpWithTaskResponse {

    // Set to "return" explicitly, because otherwise JAXB would use the field name _return.
    @XmlElement(name = "return")
    protected ServiceResultOfString _return;

    public ServiceResultOfString getReturn() {
        return _return;
    }

    public void setReturn(ServiceResultOfString value) {
        this._return = value;
    }

}
