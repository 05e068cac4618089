/*
 * Implements the control-number interface with no state. getCntlNums hands back the object it was
 * given, and setCntlNums does nothing, so control numbers are neither stored nor changed here.
 */
package com.ibm.bcg.edi.server;

import com.ibm.edi.envdenv.CntlNums;
import com.ibm.edi.envdenv.EVException;
import com.ibm.edi.envdenv.ICntlNums;

public class EDIEnveloperComponentUtility implements ICntlNums 
{
	
	public static final String copyright = "Licensed Material - Property of IBM " +
  ",5724-L68,5724-L69  (C) Copyright IBM Corp. 2005-" +
  " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
	


	// get method, returns the given control numbers unchanged
	public CntlNums getCntlNums ( 	String	sender,
											String	receiverId,
											String	receiverQl,
											String	transid,
											CntlNums cNumObj)  throws EVException 
	{

			// The same reference is returned, so a null argument gives null and the sender and
			// receiver arguments have no effect.
			CntlNums myCntlNums = cNumObj;
      
			return myCntlNums;

	}
  
	// set method
	public void setCntlNums(	String	sender,
										String	receiverId,
										String	receiverQl,
										String	transid,
										CntlNums cNums) throws EVException 
	{

			//No implementation required
	}

}
