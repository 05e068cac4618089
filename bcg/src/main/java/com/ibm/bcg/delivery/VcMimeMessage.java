/*
 * Writes a mail message as at most two header lines, From and To, each ended by CRLF, followed by
 * the raw body bytes from the message's input stream. It replaces the full header block that
 * MimeMessage would normally write.
 */
package com.ibm.bcg.delivery;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * VcMimeMessage extends javax.mail MimeMessage to write the From and To
 * headers before the raw content.
 */
public class VcMimeMessage extends MimeMessage {

    public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69. "
                                              + "(C) Copyright Acme Corp. 2007 - All Rights Reserved. "
                                              + "US Government Users Restricted Rights - Use, duplication "
                                              + "or disclosure restricted by GSA ADP Schedule Contract "
                                              + "with Acme Corp.";


    public VcMimeMessage(Session s) {
        super(s);
    }

    /**
     * Writes the From and To headers followed by the raw content;
     * ignoreList is not used.
     */
    public void writeTo(OutputStream os, String[] ignoreList)
        throws IOException, MessagingException {
        // Write the From and To headers
        Address[] fromAdd = getFrom();
        String fromHeader = "From: ";
        // When getFrom returns null, no From line is written at all, not even the bare "From: "
        // prefix. Addresses are joined with commas and no spaces, so two senders a and b give
        // "From: a,b".
        if (fromAdd != null) {
            for (int i = 0; i < fromAdd.length; i++) {
                fromHeader = fromHeader + fromAdd[i].toString();
                if ((i + 1) != fromAdd.length)
                    fromHeader = fromHeader + ',';
            }
            // getBytes uses the platform default charset, so non-ASCII address text depends on the
            // JVM's setting.
            os.write(fromHeader.getBytes());
            os.write("\r\n".getBytes());
            
        }
        // Only TO recipients are written; CC and BCC addresses never appear in the output.
        Address[] toAdd = getRecipients(Message.RecipientType.TO);
        String toHeader = "To: ";
        if (toAdd != null) {
            for (int i = 0; i < toAdd.length; i++) {
                toHeader = toHeader + toAdd[i].toString();
                if ((i + 1) != toAdd.length)
                    toHeader = toHeader + ',';
            }
            os.write(toHeader.getBytes());
            os.write("\r\n".getBytes());
        }
        
        // Write content stream to 'os'
        InputStream is = getInputStream();
        byte[] buf = new byte[8192];
        int len;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream. The finally block
            // closes the input even when a write throws.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        } finally {
            is.close();
        }

        // Flush 'os'
        os.flush();


    }
}
