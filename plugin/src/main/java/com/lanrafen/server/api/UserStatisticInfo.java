package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * propOrder fixes the element sequence as Action, then Time, and it must list both fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserStatisticInfo", propOrder = {"action", "time"})
public class UserStatisticInfo {

    // Capitalised element names come from the annotations, not the field names. Null writes no
    // Action element.
    @XmlElement(name = "Action")
    protected UserStatisticAction action;
    // Null writes no Time element. A value keeps any timezone offset it was read with.
    @XmlElement(name = "Time")
    protected XMLGregorianCalendar time;

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link UserStatisticAction }
     *     
     */
    public UserStatisticAction getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link UserStatisticAction }
     *     
     */
    public void setAction(UserStatisticAction value) {
        this.action = value;
    }

    /**
     * Gets the value of the time property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setTime(XMLGregorianCalendar value) {
        this.time = value;
    }

}
