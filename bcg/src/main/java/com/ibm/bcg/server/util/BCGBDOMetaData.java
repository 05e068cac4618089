package com.ibm.bcg.server.util;

/**
 * The type of the business document metadata serializers (BCGBDOMetaDataXML: the metadata of a
 * BusinessDocument as XML in the document store).
 */
public interface BCGBDOMetaData {
}
