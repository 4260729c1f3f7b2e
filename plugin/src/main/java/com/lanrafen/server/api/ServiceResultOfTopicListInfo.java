package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Direct field binding. The schema type name must match the service's name exactly, case included.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceResultOfTopicListInfo", propOrder = {"result"})
public class ServiceResultOfTopicListInfo
    extends ServiceResult
{

    // One TopicListInfo object is carried, not a list. Null means no Result element is written.
    @XmlElement(name = "Result")
    protected TopicListInfo result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link TopicListInfo }
     *     
     */
    public TopicListInfo getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link TopicListInfo }
     *     
     */
    public void setResult(TopicListInfo value) {
        this.result = value;
    }

}
