/*
 * Presents a file as a read-only activation DataSource with a content type fixed at construction,
 * opening a SharedFileInputStream over the file's absolute path on each read request and keeping
 * the newest stream in a field for finalize to close.
 */
package com.ibm.bcg.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.mail.util.SharedFileInputStream;

public class MimeDataSourceImpl implements DataSource {
	public static final String Copyright = "Acme Confidential OCO Source Materials 5724-L68, 5724-L69" +
	"(C) Copyright Acme Ltd. 2007 - All Rights Reserved." +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";

	File sourceFile = null;
	String conType  = null;
	SharedFileInputStream sfis = null;
	
	public MimeDataSourceImpl(File fd, String contentType) {
		this.sourceFile = fd;
		this.conType    = contentType;
	}
    public InputStream getInputStream() throws IOException {
    	// Each call opens a fresh stream and the field keeps only the newest one; with a null
    	// file, the field's current value is returned, null if nothing was opened.
    	if(sourceFile != null)
    		sfis = new SharedFileInputStream(sourceFile.getAbsolutePath());
    	return sfis;
    }
    public OutputStream getOutputStream() throws IOException {
    	// Writing is unsupported, so every call throws an IOException.
    	throw new IOException("Illegal call to the method");
    }
    public String getContentType(){
    	return conType;
    }
    public String getName(){
    	// No name is reported, so callers always get null.
    	return null;
    }
    @Override
    protected void finalize() throws Exception {
       // No stream exists if getInputStream was never called successfully
       if (sfis != null)
          sfis.close();
    }
	
}
