package com.ibm.bcg.consoleUI.api.utility;

import javax.xml.transform.stream.StreamSource;

/**
 * Configuration side of ApiUtility, obtained through ApiUtility.getConfiguration(), which returns
 * the same instance as getEnumerations(). It resolves a request method name to its XSLT maps or
 * invoker class and loads maps by file name.
 */
public interface PublicApiConfiguration
{
    /**
     * This method takes the fully qualified URL of a request and returns the
     * ApiInvokerData object that contains the data to perform the request. The
     * object returned can represent a request that contains no transforms, one
     * transform, or two transforms.<br>
     * Transforms are the XSL maps that convert the incoming request document
     * into something the ApiUtility class can operate on and the transform that
     * converts the outbound response to XML.
     * 
     * 
     * @param methodName
     *            String The unqualified URL of the request - it is generally in
     *            the form: namespace/action
     * @param namespace
     *            String The namespace of the requested action.
     * @return ApiInvokerData The ApiInvokerData object that describes the
     *         action requested.
     */

    public ApiInvokerData getInvokerData(String methodName, String namespace);

    /**
     * This method returns a StreamSource containing the XSLT document described
     * by xsltName.
     * 
     * 
     * @param xsltName
     *            String The name of the XSLT document that is to be used as a
     *            StreamSource
     * @return StreamSource A StreamSource representing the XSLT named in
     *         xsltName
     */

    public StreamSource getXsltStreamSource(String xsltName);
}
