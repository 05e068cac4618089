/*
 * Marks service-header data types and names two kinds, ACTION (1) and SIGNAL (2).
 */
package com.ibm.bcg.rosettanet.data;

public interface RNServiceHeaderInf {

	public static final int ACTION = 1;
	public static final int SIGNAL = 2;

public String toString();

}
