package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Direct field binding. The schema type name must match the service's name exactly, case included.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceResultOfTopicCommentListInfo", propOrder = {"result"})
public class ServiceResultOfTopicCommentListInfo
    extends ServiceResult
{

    // A single TopicCommentListInfo is carried here, not a list. Null means no Result element is
    // written.
    @XmlElement(name = "Result")
    protected TopicCommentListInfo result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link TopicCommentListInfo }
     *     
     */
    public TopicCommentListInfo getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link TopicCommentListInfo }
     *     
     */
    public void setResult(TopicCommentListInfo value) {
        this.result = value;
    }

}
