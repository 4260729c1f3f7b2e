/*
 * Empty JAXB type with no fields, so it marshals to an element without content.
 */
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCurrentUserSessionId")
public class GetCurrentUserSessionId {


}
