/*
 * Holds one fault message, set at construction, which toString escapes and places in the
 * faultstring element under code soapenv:Server.
 */
package com.ibm.bcg.server.util.soap;

/**
 * A SOAP 1.1 server fault for a web-service requester; toString gives the fault envelope.
 */
public class SoapFault
{
	private final String faultString;

	public SoapFault(String faultString)
	{
		this.faultString = faultString;
	}

	public String toString()
	{
		// The & is replaced first so the &lt; and &gt; entities are not escaped again; a null
		// message gives an empty faultstring.
		String text = faultString == null ? ""
				: faultString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><soapenv:Fault><faultcode>soapenv:Server</faultcode>"
				+ "<faultstring>" + text + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
	}
}
