// Stand-in for the EDI translator runtime's saved component state (com.ibm.edi.common.component.StateInfoObject).
package com.ibm.edi.common.component;

/** State a component hands out between documents and takes back for the next one. */
public interface StateInfoObject extends java.io.Serializable {
}
