// Stand-in for the EDI translator runtime's control numbers (com.ibm.edi.envdenv.CntlNums).
package com.ibm.edi.envdenv;

/** The next interchange, group and transaction control numbers. */
public class CntlNums {
	private String interchange, group, transaction;

	public CntlNums(String interchange, String group, String transaction) {
		this.interchange = interchange;
		this.group = group;
		this.transaction = transaction;
	}

	public String getInterchangeControlNumber() { return interchange; }
	public void setInterchangeControlNumber(String s) { interchange = s; }
	public String getGroupControlNumber() { return group; }
	public void setGroupControlNumber(String s) { group = s; }
	public String getTransactionControlNumber() { return transaction; }
	public void setTransactionControlNumber(String s) { transaction = s; }
}
