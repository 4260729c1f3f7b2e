/*
 * Extends ServiceResult with one ValidateInfo payload. JAXB binds it by field access, not through
 * the getter and setter.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceResultOfValidationInfo", propOrder = {
        "result"
})
public class ServiceResultOfValidationInfo
        extends ServiceResult
{

    // The XML element name is "Result" with a capital R, unlike the Java field.
    @XmlElement(name = "Result")
    protected ValidateInfo result;

    public ValidateInfo getResult() {
        return this.result;
    }

    public void setResult(ValidateInfo value) {
        this.result = value;
    }

}
