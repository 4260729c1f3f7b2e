package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply with a topic list result; the type name must stay as the schema declares it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserTopicsResponse", propOrder = {
    "_return"
})
public class GetUserTopicsResponse {

    // Keyword element name, hence the prefix; null if missing.
    @XmlElement(name = "return")
    protected ServiceResultOfTopicListInfo _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceResultOfTopicListInfo }
     *     
     */
    public ServiceResultOfTopicListInfo getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceResultOfTopicListInfo }
     *     
     */
    public void setReturn(ServiceResultOfTopicListInfo value) {
        this._return = value;
    }

}
