package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This schema type name is capitalised, and binding depends on it matching the service's name
 * exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceResultOfMessageInfo", propOrder = {"result"})
public class ServiceResultOfMessageInfo
    extends ServiceResult
{

    // A null result writes no element. A reply without Result leaves this null.
    @XmlElement(name = "Result")
    protected MessageInfo result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link MessageInfo }
     *     
     */
    public MessageInfo getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link MessageInfo }
     *     
     */
    public void setResult(MessageInfo value) {
        this.result = value;
    }

}
