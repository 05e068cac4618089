package com.ibm.bcg.util;

import java.io.InputStream;
import java.io.Reader;

/**
 * Stores and fetches message parts by VUID. Fetched arrays are ordered message, metadata, headers.
 */
public interface NonRepudiationDb {

	/**
	 * store message file parts
	 * @param VUID  Value Unique Id - unique identifier assigned to message
	 * @param msgFilename  message filename
	 * @param metaFilename metadata filename
	 * @param headers      headers filename or null if no headers
	 * @throws Exception
	 */
	public abstract void store(
		String VUID,
		String msgFilename,
		String metaFilename,
		String headers)
		throws Exception;

	/**
	 * Variant of store without a headers argument.
	 */
	public abstract void store(
		String VUID,
		String msgFilename,
		String metaFilename)
		throws Exception;

	/**
	 *
	 * @param VUID
	 * @return Reader[] [0] is message Reader
	 * 							    [1] is document data metadata Reader
	 * 								[2] is headers Reader
	 * @throws Exception
	 */
	public abstract Reader[] fetch(String VUID) throws Exception;

	/**
	 * Get references to input streams on storage location
	 * @param VUID
	 * @return InputStream[]
	 * @exception Exception
	 */
	public abstract InputStream[] fetchBinary(String VUID) throws Exception;

	/**
	 * Stores the given file as the document's content, with its metadata (MetaFilePath) and
	 * transport headers (HeaderFilePath) files, under its VUID.
	 */
	public abstract void store(com.ibm.bcg.server.BusinessDocument doc, String msgFilename)
		throws Exception;

}
