package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Direct field binding. The schema type name must match the service's name exactly, case included.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceResultOfTaskInfo", propOrder = {"result"})
public class ServiceResultOfTaskInfo
    extends ServiceResult
{

    // A null result writes no Result element. A reply lacking one reads back as null.
    @XmlElement(name = "Result")
    protected TaskInfo result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link TaskInfo }
     *     
     */
    public TaskInfo getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaskInfo }
     *     
     */
    public void setResult(TaskInfo value) {
        this.result = value;
    }

}
