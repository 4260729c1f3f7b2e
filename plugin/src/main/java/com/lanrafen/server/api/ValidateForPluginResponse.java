/*
 * Same shape as ValidateForClientResponse: a single XML element named return holds a
 * ServiceResultOfValidationInfo in the field _return. Only the XML type name differs.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateForPluginResponse", propOrder = {
        "_return"
})
public class ValidateForPluginResponse {

    @XmlElement(name = "return")
    protected ServiceResultOfValidationInfo _return;

    public ServiceResultOfValidationInfo getReturn() {
        return this._return;
    }

    public void setReturn(ServiceResultOfValidationInfo value) {
        this._return = value;
    }

}
