package com.lanrafen.server.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, and propOrder must list every bound field. Adding a field without an
 * entry here breaks the binding for this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceResultOfMessageInfoList", propOrder = {"result"})
public class ServiceResultOfMessageInfoList
    extends ServiceResult
{

    // The JAXBElement wrapper keeps a nil Result apart from an absent one. A null field writes no
    // element, and a reply without Result reads back as null.
    @XmlElementRef(name = "Result", type = JAXBElement.class)
    protected JAXBElement<ServiceResultOfMessageInfoList.Result> result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ServiceResultOfMessageInfoList.Result }{@code >}
     *     
     */
    public JAXBElement<ServiceResultOfMessageInfoList.Result> getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ServiceResultOfMessageInfoList.Result }{@code >}
     *     
     */
    public void setResult(JAXBElement<ServiceResultOfMessageInfoList.Result> value) {
        this.result = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Result" type="messageInfo" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"result"})
    public static class Result {

        // Each message is its own Result element inside the outer Result. Because items are
        // nillable, a null entry is written as a nil element, so positions in the list are kept.
        @XmlElement(name = "Result", nillable = true)
        protected List<MessageInfo> result;

        /**
         * Gets the value of the result property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the result property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getResult().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link MessageInfo }
         * 
         * 
         */
        public List<MessageInfo> getResult() {
            // The list is created on first access, so callers never get null. A reply with zero
            // items yields an empty list.
            if (result == null) {
                result = new ArrayList<MessageInfo>();
            }
            return this.result;
        }

    }

}
