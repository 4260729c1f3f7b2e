package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignUpAsReadOnlyUser", propOrder = {"apiVersion"})
public class SignUpAsReadOnlyUser {

    // This is a primitive int, so an unset version is always sent as 0. It is never left out.
    protected int apiVersion;

    /**
     * Gets the value of the apiVersion property.
     * 
     */
    public int getApiVersion() {
        return apiVersion;
    }

    /**
     * Sets the value of the apiVersion property.
     * 
     */
    public void setApiVersion(int value) {
        this.apiVersion = value;
    }

}
