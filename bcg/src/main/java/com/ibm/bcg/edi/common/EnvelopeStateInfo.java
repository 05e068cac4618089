package com.ibm.bcg.edi.common;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.edi.common.component.StateInfoObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class is used to store the state Information of the envelopes.
 * 
 */
public class EnvelopeStateInfo  implements Serializable {
	public final static String copyright = "Licensed Material - Property of Example ," +
	"5724-L68,5724-L69 " +
	" (C) Copyright Example Corp. 2005- All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or " +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 *  Holds the BatchId
	 */
	private String batchId  = null;
	
	/**
	 * Hold the BatchSequenceNo 
	 */
	private int batchSeqNo  = 0;
	
	/**
	 * Hold the FuntionalAcks for each transaction in that Envelope
	 */
	private Hashtable faTable = null;
	
	/**
	 * Marked as true when the last transaction is processed. 
	 */
	private boolean lastTrxProcessed = false;
	
	/**
	 * Holds the transactions not yet mapped to a FunctionalAck
	 */
	private ArrayList tempArray = null;
	/**
	 * transactionInfo holds every transaction added, in order. faList holds every ack added, in
	 * order, and lists an ack shared by several transactions only once.
	 */
	private ArrayList transactionInfo = null;
	private ArrayList faList = null;
	
	/**
	 * Holds the VUID 
	 */
	private String vuid = null;
	
	/**
	 * Hold the BusinessDocument containing the TA1.
	 */
	private BusinessDocumentInterface ta1BDO = null;
	private StateInfoObject stateInfoObject = null;
	
	/**
	 * Creates a new Instance of the EnvelopeStatInfo. 
	 */
	public EnvelopeStateInfo()
	{
		// All four collections start empty and stay non-null until reset.
		this.faTable = new Hashtable();
		this.tempArray = new ArrayList();
		this.transactionInfo = new ArrayList();
		this.faList = new ArrayList();
	}
	
	/**
	 * Add a FunctionalAcknowledgement as a BusinessDocument to the list of 
	 * functional acknowledges.
	 * @param faBdo
	 */
	public void addFunctionalAck(BusinessDocumentInterface faBdo)
	{
		// Every transaction added since the last purge is mapped to this ack. tempArray is not
		// cleared here, so unless purgeTransactions runs in between, the next ack also claims
		// these transactions and replaces their entries in faTable.
		Iterator iter = tempArray.iterator();
		TransactionInfo trxInfo = null;
		while(iter.hasNext())
		{
			trxInfo = (TransactionInfo)iter.next();
			// Hashtable rejects null keys and values, so a null trxId, or a null faBdo while
			// transactions are pending, throws NullPointerException.
			faTable.put(trxInfo.trxId,faBdo);
		}
		faList.add(faBdo);
	
	}
	
	/**
	 * Adds a transaction to this envelope.
	 * @param tInfo The transaction to add.
	 */
	public void addTransaction(TransactionInfo tInfo)
	{
		this.transactionInfo.add(tInfo);
		// Each transaction goes into both lists. transactionInfo keeps every transaction of the
		// envelope; tempArray keeps only those not yet tied to an ack.
		this.tempArray.add(tInfo);
	}
	
	/**
	 * Returns the FunctionalAck for a Transction
	 * 
	 * @param transId The TransactionId for the transaction for which
	 * the FunctionalAck is Required.
	 * 
	 * @return The BusinessDocument containing the TransactionSetResponse or
	 * null if the given transaction does not have a TransactionSetResponse.
	 */
	public BusinessDocumentInterface getFunctionalAck(String transId)
	{
		// A null transId throws NullPointerException, because Hashtable does not accept null keys.
		return (BusinessDocumentInterface)faTable.get(transId);
	}
	
	public Iterator getTransactions()
	{
		return this.transactionInfo.iterator();
	}
	/**
	 * Returns the VUID of the persisted object.
	 * @return The String that Identifies the VUID for
	 * this instance
	 */
	public String getVuid() {
			return vuid;
	}

	/**
	 * Returns true if All the transactions within this Envelope
	 * have been processed
	 * @return Returns true if All the transactions have been processed
	 * else it returns false.
	 */
	public boolean isLastTrxProcessed() {
		return lastTrxProcessed;
	}
	/**
	 * Set the boolean to true when the last transaction is processed.
	 * @param lastTrxProcessed This should be set to true when the last transaction is 
	 * processed and to false when there are more transaction processed
	 * within this Envelope.
	 */
	public void setLastTrxProcessed(boolean lastTrxProcessed) {
		this.lastTrxProcessed = lastTrxProcessed;
	}
	/**
	 * Set the VUID of the Persisted object.
	 * @param vuid	The String that Identifies the VUID for
	 * this instance
	 */
	public void setVuid(String vuid) {
		this.vuid = vuid;
	}
	/**
	 * @return Returns an Iterator to iterate through the list of
	 * FunctionalAcks 
	 */
	public Iterator getFunctionalAcks()
	{
		return this.faList.iterator();
	}
	/**
	 * Closes the current group of transactions waiting for an ack. transactionInfo still holds
	 * them for getTransactions.
	 */
	public void purgeTransactions() {
		tempArray.clear();
		
	}
	/**
	 * Sets the TA1 BusinessDocument for this envelope.
	 * @param ta1 The TA1 BusinessDocument
	 */
	public void setTA1(BusinessDocumentInterface ta1)
	{
		this.ta1BDO = ta1;
	}
	/**
	 * Gets the TA1 BusinessDocument for this envelope.
	 * @return The TA1 BusinessDocument
	 */
	public BusinessDocumentInterface getTA1()
	{
		return this.ta1BDO;
	}
	
	/**
	 * Reset the instance.
	 */
	public void reset()
	{
		this.faList.clear();
		this.faTable.clear();
		this.tempArray.clear();
		this.transactionInfo.clear();
		this.faList = null;
		this.faTable = null;
		this.ta1BDO = null;
		this.tempArray = null;
		this.transactionInfo = null;
		this.vuid = null;
	}

	/**
	 * @return Returns the batchId.
	 */
	public String getBatchId() {
		return batchId;
	}
	/**
	 * @param batchId The batchId to set.
	 */
	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}
	public void incrementBatchSeq() {
		batchSeqNo++;
	}
	/**
	 * @return Returns the batchSeqNo.
	 */
	public int getBatchSeqNo() {
		return batchSeqNo;
	}
	public StateInfoObject getStateInfoObject() {
		return stateInfoObject;
	}
	public void setStateInfoObject(StateInfoObject stateInfoObject) {
		this.stateInfoObject = stateInfoObject;
	}
}
