package com.ibm.bcg.consoleUI.api.utility;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that validates a public API request against its schema and collects every
 * error and fatal error (warnings are let through) as a message instead of stopping at the first one.
 */
public class RequestErrorHandler extends DefaultHandler
{
    private final List errors = new ArrayList();

    public void error(SAXParseException e)
    {
        errors.add(message("Error", e));
    }

    public void fatalError(SAXParseException e)
    {
        errors.add(message("Fatal error", e));
    }

    public boolean hasErrors()
    {
        return !errors.isEmpty();
    }

    /**
     * @return the messages, each "kind at line l, column c: text"
     */
    public List getErrors()
    {
        return errors;
    }

    private static String message(String kind, SAXParseException e)
    {
        return kind + " at line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": "
            + e.getMessage();
    }
}
