/**
 * Gives JAXB the XML namespace for the schema types declared in this package.
 */
@XmlSchema(namespace = "http://api1.controller.diana.lanrafen.com/")
package com.lanrafen.server.api;

import javax.xml.bind.annotation.XmlSchema;
