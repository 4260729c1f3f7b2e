package com.lanrafen.server.api;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly rather than through getters, so renaming the result field or changing
 * propOrder changes how this type is read and written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceResultOfByteArray", propOrder = {"result"})
public class ServiceResultOfByteArray
    extends ServiceResult
{

    // The JAXBElement wrapper keeps a nil Result apart from a missing one. A null field writes no
    // Result element at all.
    @XmlElementRef(name = "Result", type = JAXBElement.class)
    protected JAXBElement<byte[]> result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public JAXBElement<byte[]> getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public void setResult(JAXBElement<byte[]> value) {
        this.result = value;
    }

}
