/*
 * Marks delivery header data types; Object already supplies toString, its only method.
 */
package com.ibm.bcg.rosettanet.data;

public interface RNDeliveryHeaderInf
{
	public String toString();
}
