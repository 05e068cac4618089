package com.ibm.bcg.translation.protocol.translators.xslt;

/**
 * Interface to retrieve XSLT supplemental modules.
 * 
 */
public interface XSLTSource {

	/**
	 * read a data block from this source.
	 * 
	 * @param sourceId - source id to query.
	 * 
	 * @return byte[] as a data block. In case of any error, it returns NULL.
	 */
	abstract public byte[] read(int sourceId);

	/**
	 * read a data block from this source.
	 * 
	 * @param name -
	 *            identifier to query, normally it is module import name.
	 * 
	 * @return byte[] as a data block. In case of any error, it returns NULL.
	 */
	abstract public byte[] read(String name);

	/**
	 * get the error code for any read error.
	 * 
	 * @return int as the error code reporting to read operation. In case of
	 *         success, it returns 0.
	 */
	abstract public int getErrorCode();

	/**
	 * get the error reason for any read error.
	 * 
	 * @return String as the error reason reporting to read operation.
	 */
	abstract public String getErrorReason();
}
