package com.ibm.bcg.shared;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import javax.mail.util.SharedFileInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * This data source can be used to have large attachments.
 * This class encapsulates an existing file as a Data Source 
 * 
 */
public class LargeFileDataSource implements DataSource  {

public static final String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69.  (C) Copyright Example Corp. 2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

private static final String sourceClass = LargeFileDataSource.class.getName();
private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

private String cnttype = null;
private String filePath = null;
private SharedFileInputStream sfis = null;


/**
 * Constructor to initialize the data source
 * @param absFilePath
 * @param contentType
 */
public LargeFileDataSource(String absFilePath, String contentType)  throws Exception{
	String sourceMethod = "LargeFileDataSource";
	m_logger.debug(sourceClass, "LargeFileDataSource", "absFilePath is "+ absFilePath +" and contentType is " +contentType);
	
	 	this.cnttype = contentType;
	 	this.filePath = absFilePath;

	 	// The fields are assigned before validation. Whitespace-only values are rejected like
	 	// empty ones. The file's existence is not checked until getInputStream.
	 	if (cnttype == null || cnttype.trim().length() == 0)
	 		throw new Exception("Content type is empty");
	 	if (filePath == null || filePath.trim().length() == 0)
	 		throw new Exception("File Path is empty");
	 	
}
 
/**
 * Retrieves the content type of the data source
 * @return the content type
 */
public String getContentType() {
    return this.cnttype;
}

/**
 * Retrieves the InputStream for accessing the file system file
 * @return the input stream for this file
 */
public InputStream getInputStream() throws IOException {
	// return a new stream over the same shared file if it is already opened once.
	if ( sfis != null) return sfis.newStream(0, -1);
	// Every call returns an independent stream positioned at the start of the file.
	try {
		// If opening fails, sfis stays null, so the next call tries again.
		sfis =  new SharedFileInputStream(this.filePath);
	}
	catch(IOException e) {
			throw e ;
	}		
	return sfis.newStream(0, -1);
}

/**
 * The name is the full path exactly as passed to the constructor.
 */
public String getName() {
    return this.filePath;
}

/**
 * This data source is read-only.
 */
public OutputStream getOutputStream() {
  throw new UnsupportedOperationException();
}

}
