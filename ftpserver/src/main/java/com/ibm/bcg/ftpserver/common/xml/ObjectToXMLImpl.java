package com.ibm.bcg.ftpserver.common.xml;

import java.io.OutputStream;

/**
 * Base of the classes that turn objects into an XML document: process builds the document,
 * getXML and writeXML give it out.
 */
public abstract class ObjectToXMLImpl {

    public abstract void process(Object object) throws XMLException;

    public abstract void setElementFieldMap(ElementFieldMap elementMap);

    public abstract byte[] getXML();

    public abstract void writeXML(OutputStream xmlTarget) throws XMLException;
}
