package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply holding one page of topic comments inside the result wrapper.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserTopicCommentsResponse", propOrder = {
    "_return"
})
public class GetUserTopicCommentsResponse {

    // Field carries an underscore because return is a keyword; null if the element is absent.
    @XmlElement(name = "return")
    protected ServiceResultOfTopicCommentListInfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfTopicCommentListInfo }
     *     
     */
    public ServiceResultOfTopicCommentListInfo getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfTopicCommentListInfo }
     *     
     */
    public void setReturn(ServiceResultOfTopicCommentListInfo value) {
        this._return = value;
    }

}
