/*
 * Common type for the signal data classes; it requires only toString, which Object already
 * provides.
 */
package com.ibm.bcg.rosettanet.data;

public interface RNSignalInf 
{     
public String toString();
}
