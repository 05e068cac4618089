package com.ibm.bcg.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the data that can be passed around various different
 * methods The data could be of 3 formats 1. Array of bytes 2. File 3.
 * InputStream
 */
public class Data {

	public static final String COPYRIGHT = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2008 - All Rights Reserved. The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	public static final String CLASSNAME = Data.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(CLASSNAME);
	/**
	 * File
	 */
	public static byte DATASOURCE_FILE = 1;

	/**
	 * Byte Array
	 */
	public static byte DATASOURCE_BYTE_ARRAY = 2;

	/**
	 * Input Stream
	 */
	public static byte DATASOURCE_INPUT_STREAM = 3;

	private byte dataSourceType;

	private File file;

	private byte[] baData;

	private InputStream inputStream;
	
	private List<File> tempFileList = new ArrayList<File>(1);

	/** true when the content is large enough to be kept in files rather than in memory */
	private boolean isLarge = false;

	public boolean isLarge() {
		return isLarge;
	}

	public void setIsLarge(boolean isLarge) {
		this.isLarge = isLarge;
	}

	/** The temp files that hold this data or its intermediate results. */
	public List<File> getTempFileList() {
		return tempFileList;
	}

	/**
	 * Returns the byte array. If the Data contains InputStream or File then it
	 * throws exception. Use this method to retrieve raw byte array if it is
	 * known that the Data represents byte array.
	 * 
	 * @throws DataSourceTypeException
	 */
	public byte[] getByteArray() throws DataSourceTypeException {
		final String methodName = "getByteArray";
		logger.entry(CLASSNAME, methodName, null);
		if (dataSourceType == DATASOURCE_BYTE_ARRAY){
			logger.exit(CLASSNAME, methodName, null);
			return baData;
		} else
			throw new DataSourceTypeException(
					"Data contained is not byte array");
	}

	/**
	 * Sets the byte array.
	 */
	public void setByteArray(byte[] baData) {
		final String methodName = "setByteArray";
		logger.entry(CLASSNAME, methodName, null);
		if (baData == null) {
			throw new IllegalArgumentException("Byte Array cannot be null");
		}
		this.baData = baData;
		dataSourceType = DATASOURCE_BYTE_ARRAY;
		file = null;
		inputStream = null;
		logger.exit(CLASSNAME, methodName, null);
	}

	/**
	 * Returns the file. If the Data contains byte array or InputStream then it
	 * throws exception. Use this method to retrieve file if it is known that
	 * the Data represents file.
	 * 
	 * @throws DataSourceTypeException
	 */

	public File getFile() throws DataSourceTypeException {
		final String methodName = "getFile";
		logger.entry(CLASSNAME, methodName, null);
		if (dataSourceType == DATASOURCE_FILE){
			logger.exit(CLASSNAME, methodName, null);
			return file;
		} else
			throw new DataSourceTypeException("Data contained is not file");
	}

	/**
	 * Sets the File.
	 */
	public void setFile(File file) {
		final String methodName = "setFile";
		logger.entry(CLASSNAME, methodName, null);
		if (file == null){
			throw new IllegalArgumentException("File cannot be null");	
		}
		this.file = file;
		dataSourceType = DATASOURCE_FILE;
		inputStream = null;
		baData = null;
		logger.exit(CLASSNAME, methodName, null);
	}
	
	/**
	 * Returns the InputStream. If the Data contains byte array or File then it
	 * throws exception. Use this method to retrieve InputStream if it is known that
	 * the Data represents InputStream
	 * @throws DataSourceTypeException
	 */
	public InputStream getInputStream () throws DataSourceTypeException {
		final String methodName = "getInputStream";
		logger.entry(CLASSNAME, methodName, null);
		if ( dataSourceType == DATASOURCE_INPUT_STREAM ) {
			logger.exit(CLASSNAME, methodName, null);
			return inputStream;
		}else {
			throw new DataSourceTypeException("Data contained is not InputStream");
		}
	}
	/*
	 * Sets the InputStream
	 */
	public void setInputStream ( InputStream inputStream ) {
		final String methodName = "setInputStream";
		logger.entry(CLASSNAME, methodName, null);
		if ( inputStream == null ) {
			throw new IllegalArgumentException("InputStream cannot be null");	
		}
	    this.inputStream = inputStream;
	    dataSourceType = DATASOURCE_INPUT_STREAM;
	    baData = null;
	    file = null;
	    logger.exit(CLASSNAME, methodName, null);
	}
	
	/*
	 * Returns the Data Source Type like File, InputStream, etc
	 */
	public byte getDataSourceType () {
		final String methodName = "getDataSourceType";
	    logger.entry(CLASSNAME, methodName, null);
	    logger.exit(CLASSNAME, methodName, null);
	    return dataSourceType;
	}
	
	
	
	/**
	 * Checks if temp file is set or not.
	 * @return Returns true if temp file is present else false
	 */
	public boolean isTempFilePresent() {
		final String methodName = "isTempFilePresent";
		logger.entry(CLASSNAME, methodName, null);
		logger.exit(CLASSNAME, methodName, null);
		return !tempFileList.isEmpty();
	}
	
	/**
	 * Sets a reference to a temp file. This method will clear any
	 * existing entry in temp file list
	 * @param tempFile
	 */
	public void setTempFile(File tempFile) {
		final String methodName = "setTempFile";
	    logger.entry(CLASSNAME, methodName, null);
	    logger.exit(CLASSNAME, methodName, null);
		if ( tempFile == null ) {		
			throw new IllegalArgumentException("Temp file cannot be null"); 		
		}
		tempFileList.clear();
		tempFileList.add(tempFile);
	}
	
	/**
	 * Closes the input stream, clears the file reference and deletes all files
	 * in the temp file list. Only done for InputStream or File data; any
	 * failure is logged and not rethrown.
	 */
	public void deleteTempFile() {
		final String methodName = "deleteTempFile";
	    logger.entry(CLASSNAME, methodName, null);
		try {
			if ( dataSourceType == DATASOURCE_INPUT_STREAM || dataSourceType == DATASOURCE_FILE ) {
				if ( inputStream != null ) {
					inputStream.close();	
				}
				if ( file != null ) {
					file = null;
				}
				if ( !tempFileList.isEmpty() ) {
					Iterator<File> iter = tempFileList.iterator();
					while ( iter.hasNext() ) {
						Util.deleteTempFileWithoutMarking(iter.next(), null);
					}
					tempFileList.clear();
				} else {
					logger.debug(CLASSNAME, methodName, "Temp file is not set");
				}
			} else {
				throw new IllegalStateException("DataSource is not InputStream");
			}
		} catch ( Exception e ) {
			logger.debug(CLASSNAME, methodName, "Exception while deleting temp file" + e.getMessage());
		}
		logger.exit(CLASSNAME, methodName, null);
	}
	
	/**
	 * Adds a reference to a temp file in temp file list.
	 * @param tempFile
	 */
	public void addTempFile (File tempFile) {
		final String methodName = "addTempFile";
	    logger.entry(CLASSNAME, methodName, null);
	    logger.exit(CLASSNAME, methodName, null);
		if ( tempFile == null ) {		
			throw new IllegalArgumentException("Temp file cannot be null"); 		
		}
		tempFileList.add(tempFile);
	}
}
