package com.ibm.bcg.bcgdk.services;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;

/**
 * Map service offered to handlers: the validation, transformation and FA maps configured for a
 * document, and DTDs or schemas by name.
 */
public interface MapServiceInterface
{
	byte[] getFromValidationMap(Context context, BusinessDocumentInterface document);

	byte[] getTransformationMap(Context context, BusinessDocumentInterface document);

	String getTransformationMapPath(Context context, BusinessDocumentInterface document);

	byte[] getDTDOrXSD(String key);

	byte[] getFAMap(Context context, BusinessDocumentInterface document);
}
