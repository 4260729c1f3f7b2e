package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Paged topic query: the filter sits between the session id and the paging values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserTopics", propOrder = {
    "sessionId",
    "filter",
    "offset",
    "limit"
})
public class GetUserTopics {

    protected String sessionId;
    // Complex element; null leaves it out, so no filter is sent.
    protected TopicFilter filter;
    // Primitive, so it is always sent and defaults to 0.
    protected int offset;
    // Also always sent; a caller that never sets it sends 0.
    protected int limit;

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
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link TopicFilter }
     *     
     */
    public TopicFilter getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link TopicFilter }
     *     
     */
    public void setFilter(TopicFilter value) {
        this.filter = value;
    }

    /**
     * Gets the value of the offset property.
     * 
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     */
    public void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Gets the value of the limit property.
     * 
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets the value of the limit property.
     * 
     */
    public void setLimit(int value) {
        this.limit = value;
    }

}
