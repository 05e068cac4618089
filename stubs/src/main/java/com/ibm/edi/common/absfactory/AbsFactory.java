// Stand-in for the EDI common library's object factory (com.ibm.edi.common.absfactory.AbsFactory).
package com.ibm.edi.common.absfactory;

import java.io.File;
import java.io.InputStream;

import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;

/** Creates documents and data sources on streams, files and bytes. */
public class AbsFactory {

	public AbsDocument createDocument() {
		return WDIDocument.getInstance();
	}

	/** A stream can only be read. */
	public AbsDataSrc createDataSrc(InputStream in) {
		return new WDIDataSrc(in);
	}

	/** WRITE creates or truncates the file. */
	public AbsDataSrc createDataSrc(File file) {
		return new WDIDataSrc(file);
	}

	public AbsDataSrc createDataSrc(byte[] bytes) {
		return new WDIDataSrc(bytes);
	}
}
