// Stand-in for the EDI translator runtime's translation state (com.ibm.edi.translator.DTCState).
package com.ibm.edi.translator;

import com.ibm.edi.common.component.StateInfoObject;

/** What the translator keeps between the transactions of one interchange; nothing here. */
public class DTCState implements StateInfoObject {
}
