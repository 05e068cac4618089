// Stand-in for the EDI translator runtime's IBM VAN network acknowledgement reader
// (com.ibm.edi.ibmvanackprocessor.IBMVanAckProcessor). The network's acknowledgement format is not
// published and no library reads it, so no document is taken for one and a posted one is refused.
package com.ibm.edi.ibmvanackprocessor;

import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.component.AbsComponent;

public class IBMVanAckProcessor extends AbsComponent {

	public static boolean applies(AbsDataSrc dataSrc) {
		return false;
	}

	protected void process(AbsDocument doc) {
		error(doc, "EV0095", new Object[] { "IBM VAN network acknowledgements are not read on this host" });
	}
}
