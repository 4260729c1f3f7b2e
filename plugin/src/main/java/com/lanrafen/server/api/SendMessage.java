package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, while the annotations below set capitalised XML names; both
 * must be kept in step.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SendMessage", propOrder = {
    "sessionId",
    "recipientVkSocialId",
    "subject",
    "body"
})
public class SendMessage {

    // No annotation, so this element stays lower case, unlike the three that follow.
    protected String sessionId;
    // The XML name starts upper case; the field name is what propOrder refers to.
    @XmlElement(name = "RecipientVkSocialId")
    protected String recipientVkSocialId;
    // Element is written as Subject, not subject.
    @XmlElement(name = "Subject")
    protected String subject;
    // Likewise written as Body; null leaves it out.
    @XmlElement(name = "Body")
    protected String body;

    /**
     * Gets the value of the sessionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSessionId(String value) {
        this.sessionId = value;
    }

    /**
     * Gets the value of the recipientVkSocialId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRecipientVkSocialId() {
        return recipientVkSocialId;
    }

    /**
     * Sets the value of the recipientVkSocialId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRecipientVkSocialId(String value) {
        this.recipientVkSocialId = value;
    }

    /**
     * Gets the value of the subject property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets the value of the subject property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubject(String value) {
        this.subject = value;
    }

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBody(String value) {
        this.body = value;
    }

}
