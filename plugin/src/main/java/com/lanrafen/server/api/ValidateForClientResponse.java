/*
 * JAXB wrapper for a validation response to a client. Its only element, named return, carries a
 * ServiceResultOfValidationInfo. The Java field is called _return because return is a reserved
 * word.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateForClientResponse", propOrder = {
        "_return"
})
public class ValidateForClientResponse {

    @XmlElement(name = "return")
    protected ServiceResultOfValidationInfo _return;

    public ServiceResultOfValidationInfo getReturn() {
        return this._return;
    }

    public void setReturn(ServiceResultOfValidationInfo value) {
        this._return = value;
    }

}
