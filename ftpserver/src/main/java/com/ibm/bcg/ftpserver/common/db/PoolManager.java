package com.ibm.bcg.ftpserver.common.db;

import java.io.StringReader;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Pools of XML document builders (namespace aware) and transformers, which are costly to create
 * and may be used by one thread at a time. A taken instance is handed back when done.
 */
public class PoolManager {

    /** Copies its input: a stylesheet, since the JDK's bare identity transformer can't clear its parameters. */
    private static final String COPY = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='@*|node()'><xsl:copy><xsl:apply-templates select='@*|node()'/></xsl:copy>"
            + "</xsl:template></xsl:stylesheet>";

    private static final ConcurrentLinkedQueue builders = new ConcurrentLinkedQueue();

    private static final ConcurrentLinkedQueue transformers = new ConcurrentLinkedQueue();

    public static DocumentBuilder getDocumentBuilderInstance() throws ParserConfigurationException {
        DocumentBuilder builder = (DocumentBuilder) builders.poll();
        if (builder == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            builder = factory.newDocumentBuilder();
        }
        return builder;
    }

    public static void returnDocumentBuilderInstance(DocumentBuilder builder) {
        if (builder != null) {
            builder.reset();
            builders.offer(builder);
        }
    }

    public static Transformer getTransformerInstance() throws TransformerConfigurationException {
        Transformer transformer = (Transformer) transformers.poll();
        return transformer != null ? transformer
                : TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(COPY)));
    }

    public static void returnTransformerInstance(Transformer transformer) {
        if (transformer != null) {
            transformer.reset();
            transformers.offer(transformer);
        }
    }
}
