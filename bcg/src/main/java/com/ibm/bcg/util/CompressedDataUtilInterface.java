package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;

/**
 * CMS compression of document content (RFC 3274 CompressedData with zlib).
 */
public interface CompressedDataUtilInterface {

	public Data compressAndEncode(Data data, BusinessDocumentInterface doc) throws BcgException;

	public Data decodeAndDecompress(Data data, BusinessDocumentInterface doc)
			throws BcgException, IllegalArgumentException;
}
