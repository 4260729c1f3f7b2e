package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * propOrder fixes the element sequence as Id, Owner, Content, Time, IsCode, and it must name every
 * field. Reordering the field declarations has no effect on the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopicCommentInfo", propOrder = {"id", "owner", "content", "time", "isCode"})
public class TopicCommentInfo {

    // This is a primitive int, so a missing Id reads back as 0 and an unset Id is sent as 0.
    @XmlElement(name = "Id")
    protected int id;
    @XmlElement(name = "Owner")
    protected UserInfo owner;
    @XmlElement(name = "Content")
    protected String content;
    // XMLGregorianCalendar holds the xs:dateTime value as received, including any timezone offset.
    // Null writes no Time element.
    @XmlElement(name = "Time")
    protected XMLGregorianCalendar time;
    // This is a primitive boolean, so a missing IsCode reads as false. By the boolean getter
    // naming rule, its getter is isIsCode.
    @XmlElement(name = "IsCode")
    protected boolean isCode;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return
     *     possible object is
     *     {@link UserInfo }
     *     
     */
    public UserInfo getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value
     *     allowed object is
     *     {@link UserInfo }
     *     
     */
    public void setOwner(UserInfo value) {
        this.owner = value;
    }

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContent(String value) {
        this.content = value;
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

    /**
     * Gets the value of the isCode property.
     * 
     */
    public boolean isIsCode() {
        return isCode;
    }

    /**
     * Sets the value of the isCode property.
     * 
     */
    public void setIsCode(boolean value) {
        this.isCode = value;
    }

}
