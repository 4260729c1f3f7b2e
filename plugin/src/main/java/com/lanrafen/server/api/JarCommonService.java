/*
 * Builds JAX-WS client proxies for IJarCommonService. A static block parses the fixed WSDL URL
 * once, when the class loads. The no-argument constructor pairs that URL with the service QName,
 * while the other constructor takes both from the caller. Each port getter asks the base Service
 * for a proxy bound to the port QName.
 */
package com.lanrafen.server.api;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "JarCommonService", targetNamespace = "http://api1.controller.service.example/", wsdlLocation = "http://api.example/api/api1/JarCommonService?wsdl")
public class JarCommonService
    extends Service
{

    /**
     * Assigned once in the static block; it stays null if the URL fails to parse, and the
     * no-argument constructor passes it on unchanged.
     */
    private final static URL JARCOMMONSERVICE_WSDL_LOCATION;

    static {
        URL url = null;
        try {
            url = new URL("http://api.example/api/api1/JarCommonService?wsdl");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        JARCOMMONSERVICE_WSDL_LOCATION = url;
    }

    public JarCommonService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public JarCommonService() {
        // The namespace and local name must match the service element in the WSDL, or the base
        // Service cannot resolve the service.
        super(JARCOMMONSERVICE_WSDL_LOCATION, new QName("http://api1.controller.service.example/", "JarCommonService"));
    }

    /**
     * 
     * @return
     *     returns IJarCommonService
     */
    @WebEndpoint(name = "JarCommonServicePort")
    public IJarCommonService getJarCommonServicePort() {
        // The port QName shares the service's namespace; the interface class sets the type of the
        // returned proxy.
        return super.getPort(new QName("http://api1.controller.service.example/", "JarCommonServicePort"), IJarCommonService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns IJarCommonService
     */
    @WebEndpoint(name = "JarCommonServicePort")
    public IJarCommonService getJarCommonServicePort(WebServiceFeature... features) {
        // Same port as the other getter, but the given features are applied to the proxy.
        return super.getPort(new QName("http://api1.controller.service.example/", "JarCommonServicePort"), IJarCommonService.class, features);
    }

}
