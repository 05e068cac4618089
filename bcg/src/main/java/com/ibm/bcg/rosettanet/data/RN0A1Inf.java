/*
 * Marker type for RN0A1 data; redeclaring toString adds no requirement beyond Object's.
 */
package com.ibm.bcg.rosettanet.data;

public interface RN0A1Inf 

{     
	public String toString();
}
