package com.ibm.bcg.bcgdk.common;

import java.io.File;

/**
 * An attachment carried by a business document: its content file, MIME type, encoding,
 * description and URI (the content id it is referred to by).
 */
public interface AttachmentInterface {

	File getFile();

	void setFile(File file);

	String getContentType();

	void setContentType(String contentType);

	String getEncoding();

	void setEncoding(String encoding);

	String getDescription();

	void setDescription(String desc);

	String getURI();

	void setURI(String uri);
}
