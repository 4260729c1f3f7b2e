package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Direct field binding. The schema type name must match the service's name exactly, case included.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceResultOfCompilationInfo", propOrder = {"result"})
public class ServiceResultOfCompilationInfo
    extends ServiceResult
{

    // A null result writes no Result element. A reply that lacks one reads back as null.
    @XmlElement(name = "Result")
    protected CompilationInfo result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link CompilationInfo }
     *     
     */
    public CompilationInfo getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompilationInfo }
     *     
     */
    public void setResult(CompilationInfo value) {
        this.result = value;
    }

}
