/*
 * JAXB bean, bound by field, reporting a CompilationStatus, a validity flag and a message.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompilationInfo", propOrder = {
    "status",
    "isValid",
    "message"
})
public class CompilationInfo {

    // The element names are capitalized (Status, IsValid, Message), while propOrder still lists
    // the Java field names.
    @XmlElement(name = "Status")
    protected CompilationStatus status;
    // A primitive boolean, so it is false when unset or absent from the XML and is always written;
    // its getter follows the JavaBeans is-prefix rule, which yields isIsValid.
    @XmlElement(name = "IsValid")
    protected boolean isValid;
    @XmlElement(name = "Message")
    protected String message;

    public CompilationStatus getStatus() {
        return status;
    }

    public void setStatus(CompilationStatus value) {
        this.status = value;
    }

    public boolean isIsValid() {
        return isValid;
    }

    public void setIsValid(boolean value) {
        this.isValid = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
