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
 * Fields are bound directly, and propOrder must list every bound field. A new field without an
 * entry here breaks the binding for this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceResultOfTaskInfoList", propOrder = {"result"})
public class ServiceResultOfTaskInfoList
    extends ServiceResult
{

    // The JAXBElement wrapper keeps a nil Result apart from an absent one. A null field writes no
    // element, and a missing Result reads back as null.
    @XmlElementRef(name = "Result", type = JAXBElement.class)
    protected JAXBElement<ServiceResultOfTaskInfoList.Result> result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ServiceResultOfTaskInfoList.Result }{@code >}
     *     
     */
    public JAXBElement<ServiceResultOfTaskInfoList.Result> getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ServiceResultOfTaskInfoList.Result }{@code >}
     *     
     */
    public void setResult(JAXBElement<ServiceResultOfTaskInfoList.Result> value) {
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
     *         &lt;element name="Result" type="taskInfo" maxOccurs="unbounded" minOccurs="0"/>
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

        // Each task is its own Result element inside the outer Result. Because items are nillable,
        // null entries travel as nil elements and keep their positions.
        @XmlElement(name = "Result", nillable = true)
        protected List<TaskInfo> result;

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
         * {@link TaskInfo }
         * 
         * 
         */
        public List<TaskInfo> getResult() {
            // The list is created on first access, so callers never get null. A reply with no
            // items gives an empty list.
            if (result == null) {
                result = new ArrayList<TaskInfo>();
            }
            return this.result;
        }

    }

}
