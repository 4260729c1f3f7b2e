package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds a Result element to the fields of ServiceResult; propOrder covers only this class's field,
 * and base fields come first in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceResultOfBoolean", propOrder = {
    "result"
})
public class ServiceResultOfBoolean
    extends ServiceResult
{

    // Boxed, so it may be null; unboxing a missing result throws NullPointerException.
    @XmlElement(name = "Result")
    protected Boolean result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setResult(Boolean value) {
        this.result = value;
    }

}
