/*
 * SAX error handler that turns every recoverable or fatal parse error into a shortened message
 * with a sequence id in front, such as "((1))|text", and keeps them in arrival order. Callers
 * parse with it, then use hasErrors and getErrors. Warnings are not overridden, so they fall
 * through to DefaultHandler and are not recorded.
 */
package com.ibm.bcg.validation.xml;

import java.util.Vector;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ValidationErrorHandler
        extends DefaultHandler {
    public final static String copyright = "Licensed Materials - Property of Example Vendor " +
            ", 5724-L68, 5724-L69." +
            " (C) Copyright Example Vendor Inc. 2007 - All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by " +
            "GSA ADP Schedule Contract with Example Vendor Inc.";
    private static String sourceClass = ValidationErrorHandler.class.
            getName();

    private final static String PIPE = "|";
    private boolean errorFlag = false;
    private final static String EID_START = "((";
    private final static String EID_END = "))";
    private int m_errorId = 0;

    /**
     * Formatted messages in arrival order; getErrors returns this same Vector, not a copy.
     */
    private Vector errors = new Vector();

    public boolean hasErrors() {
        return errors.size() > 0;
    }

    public Vector getErrors() {
        return errors;
    }

    /**
     * First drops everything up to and including the first colon, trims, then applies one rewrite.
     * Content-model messages lose each "": sequence, so '{"":item}' becomes '{item}'. A message
     * that, after that first cut, starts with schema_reference.4 keeps only the last path segment
     * inside its first quoted pair, so 'file:/x/y/po.xsd' becomes 'po.xsd'. Any other message
     * drops one more colon-ended prefix. The stack trace still goes to standard error.
     */
    private void add(SAXParseException x) {
        this.errorFlag = true;
        x.printStackTrace();
        String error = x.getMessage();
        // shorten the error string
        int id = error.indexOf(":");
        if (id >= 0) {
            error = error.substring(id + 1);
        }

        error = error.trim();
        boolean contentModelError = error.indexOf("cvc-complex-type.2.4") >= 0;
        boolean schemaRefError = error.startsWith("schema_reference.4");
        if (contentModelError) {
            try {
                StringBuffer buff = new StringBuffer();
                int fromIndex = 0;
                int fid = 0;
                // Skips all three characters of each match; the text between matches is copied
                // unchanged.
                while ((fid = error.indexOf("\"\":", fromIndex)) >= 0) {
                    buff.append(error.substring(fromIndex, fid));
                    fromIndex = fid + 3;
                }

                if (fromIndex < error.length()) {
                    buff.append(error.substring(fromIndex));
                }

                error = buff.toString();
            } catch (Exception e) {
            }
        }
        else if (schemaRefError) {
            try {
                // find out the reference: use the last part
                int sindex = error.indexOf("'");
                int eindex = -1;
                if (sindex >= 0) {
                    eindex = error.indexOf("'", sindex + 1);
                }
                if (sindex >= 0 && eindex > sindex) {
                    String fileName = error.substring(sindex + 1, eindex);
                    int rindex = fileName.lastIndexOf("/");
                    if (rindex >= 0) {
                        fileName = fileName.substring(rindex + 1);
                    }
                    error = error.substring(0, sindex + 1) +
                            fileName +
                            error.substring(eindex);
                }
            } catch (Exception e) {
            }
        }
        else {
            id = error.indexOf(":");
            if (id >= 0) {
                error = error.substring(id + 1);
            }
        }
        error = getErrorId() + PIPE + error;
        this.errors.add(error);
    }

    /**
     * Increments before formatting, so the first id a handler gives out is ((1)).
     */
    protected String getErrorId() {
        m_errorId++;
        return EID_START + Integer.toString(m_errorId) + EID_END;
    }

    @Override
    public void error(SAXParseException e) {
        add(e);
    }

    /**
     * Records the fatal error like any other instead of throwing it, as DefaultHandler would.
     */
    @Override
    public void fatalError(SAXParseException e) throws SAXParseException {
        error(e);
    }
}
