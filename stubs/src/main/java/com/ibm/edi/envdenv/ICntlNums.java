// Stand-in for the EDI translator runtime's control-number hook (com.ibm.edi.envdenv.ICntlNums), which the host implements.
package com.ibm.edi.envdenv;

public interface ICntlNums {
	CntlNums getCntlNums(String sender, String receiverId, String receiverQl, String transid, CntlNums cNumObj) throws EVException;

	void setCntlNums(String sender, String receiverId, String receiverQl, String transid, CntlNums cNums) throws EVException;
}
