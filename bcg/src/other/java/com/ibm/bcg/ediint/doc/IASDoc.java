package com.ibm.bcg.ediint.doc;

/*
 * 
 * An AS document is used to send and received in an AS1 transaction.
 */

public interface IASDoc {
	//------------------------------------------------------------------
	public byte[] generate() throws Exception;
	
	//------------------------------------------------------------------

} // IASDoc
