// Stand-in for the EDI translator runtime's document implementation (com.ibm.edi.common.absdom.impl.wdi.WDIDocument).
package com.ibm.edi.common.absdom.impl.wdi;

import com.ibm.edi.common.absdom.AbsDocument;

public class WDIDocument extends AbsDocument {

	public static AbsDocument getInstance() {
		return new WDIDocument();
	}
}
