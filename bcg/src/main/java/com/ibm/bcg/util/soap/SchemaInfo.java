/*
 * Carries the settings for validating one XML document against an XML schema or DTD: the document
 * stream, grammar name, encoding, schema source, namespace and two flags. It is a plain mutable
 * holder with no logic; each setter stores the given reference and each getter returns it
 * unchanged. A new instance starts with content validation on, DTD mode off, and every reference
 * field null.
 */
package com.ibm.bcg.util.soap;

import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * This class contains only the information necessary for xml schema based validation.
 */
public class SchemaInfo {

    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69." +
                            "  (C) Copyright Examplesoft Corp. 2001,2007 - All Rights Reserved. " +
                            "The source code for this program is not published or otherwise" +
                            "divested of its trade secrets, irrespective of what has been" +
                            "deposited with the U.S. Copyright Office. ";
    
    /**
     * The document to read; nothing in this class opens, reads or closes it, so closing stays with
     * whoever supplied it.
     */
    protected InputStream stream =null;
    protected String grammarName = null;
    /**
     * Nothing here ties this flag to grammarName or schemaSource, so callers keep them consistent
     * themselves.
     */
    protected boolean dtdBased = false;
    protected String encoding = null;
    /**
     * Starts true, unlike dtdBased, so a fresh instance reports content validation enabled until
     * setContentValidation(false) is called.
     */
    protected boolean contentValidation = true;
    protected InputSource schemaSource = null;
    protected String nameSpace = null;
    
    public boolean isContentValidation() {
        return contentValidation;
    }

    public void setContentValidation(boolean contentValidation) {
        this.contentValidation = contentValidation;
    }

    public boolean isDtdBased() {
        return dtdBased;
    }
    
    public void setDtdBased(boolean dtdBased) {
        this.dtdBased = dtdBased;
    }
    
    public String getEncoding() {
        return encoding;
    }
    
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
    
    public String getGrammarName() {
        return grammarName;
    }
    
    public void setGrammarName(String grammarName) {
        this.grammarName = grammarName;
    }
    
    public String getNameSpace() {
        return nameSpace;
    }
    
    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }
    
    public InputSource getSchemaSource() {
        return schemaSource;
    }
    
    public void setSchemaSource(InputSource schemaSource) {
        this.schemaSource = schemaSource;
    }
    
    public InputStream getStream() {
        return stream;
    }
    
    public void setStream(InputStream stream) {
        this.stream = stream;
    }

}
