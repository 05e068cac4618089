/*
 * Reads the inbound file name attribute and pulls partner business IDs out of it by marker
 * substrings: the text between "bcgrcv" and "bcgsdr" becomes the receiver ID, and the text between
 * "bcgsdr" and "bcgend" becomes the sender ID. The sender ID is written as both the initiating and
 * the from partner attribute, and the receiver ID as the to partner attribute. The handler applies
 * to every document and returns the same document in a one-element array.
 */
package com.ibm.bcg.server.receiver.preprocesshandler;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverPreProcessHandlerInterface;

public class FileNamePartnerId implements ReceiverPreProcessHandlerInterface {
	
	private Config conf = null;
	private BCGUtil bcgUtil = null;
	private String MODULE="ReceiverPreProcess:FileNamePartnerId";
	private String TRACE_LEVEL = "";
	

	public void init(Context context, Config handlerConfig)
		throws BCGReceiverException {
		
		// applies and process both trace through bcgUtil, so init must run before either of them.
		bcgUtil = new BCGUtil();
		TRACE_LEVEL = "Debug";
		bcgUtil.trace(TRACE_LEVEL, MODULE, "Inside init method");
		conf = handlerConfig;

		return;
	}

	public boolean applies(ReceiverDocumentInterface request)
		throws BCGReceiverException {
		bcgUtil.trace(TRACE_LEVEL, MODULE, "Inside applies method");
		
		
		return true;
	}

	
	public ReceiverDocumentInterface[] process(ReceiverDocumentInterface rdi)
		throws BCGReceiverException {

		bcgUtil.trace(TRACE_LEVEL, MODULE, ">>> Check File Name:");
		String RCVID 		= "bcgrcv";					//Receiver Partner ID
		String SNDRID 		= "bcgsdr";					//Sender Partner ID
		String END			= "bcgend";					//End of the file definition
		int iRcvIdStart 	= -1;
		int iRcvIdEnd 		= -1;
		int iSndrIdStart 	= -1;
		int iSndrIdEnd 		= -1;
		int iEnd			= 0;
		String fromId		= null;
		String toId			= null;
		String orgFileName = (String)
			rdi.getAttribute("x-aux-in-file-name");
			
		bcgUtil.trace(TRACE_LEVEL, MODULE, "Original File Name:"+orgFileName);
		if(orgFileName == null){
			return new ReceiverDocumentInterface[] { rdi };
		}
		// indexOf finds the first occurrence of each marker. For "bcgrcvABCbcgsdrXYZbcgend.txt":
		// iRcvIdStart is 0+6=6, iRcvIdEnd is 9, iSndrIdStart is 15 and iEnd is 18, which gives
		// toId "ABC" and fromId "XYZ".
		iRcvIdStart 	= orgFileName.indexOf(RCVID);
		if(iRcvIdStart > -1){
			iRcvIdStart = iRcvIdStart + RCVID.length();
		}
		iRcvIdEnd = orgFileName.indexOf(SNDRID);
		if(iRcvIdEnd > -1){
			iSndrIdStart = iRcvIdEnd + SNDRID.length();
		}
		iEnd = orgFileName.indexOf(END);
		
		// The start <= end check skips markers that are out of order, where substring would throw.
		// If the markers are adjacent, an empty string results, and it is still set because it is
		// not null.
		if(iSndrIdStart > -1 && iEnd > -1 && iSndrIdStart <= iEnd){
			fromId = orgFileName.substring(iSndrIdStart, iEnd).trim();
		}
		if(iRcvIdStart > -1 && iRcvIdEnd > -1 && iRcvIdStart <= iRcvIdEnd){
			toId = orgFileName.substring(iRcvIdStart, iRcvIdEnd).trim();
		}
		
		// When a marker is missing, the attribute is left as it was rather than cleared.
		if(fromId != null){
			bcgUtil.trace(TRACE_LEVEL, MODULE,  " From Id:" + fromId);
			rdi.setAttribute(
						"PackageInitPartnerBusinessId",
						fromId);
			rdi.setAttribute(
						"PackageFromPartnerBusinessId",
						fromId);
		}
		if(toId != null){
			bcgUtil.trace(TRACE_LEVEL, MODULE,  " To Id:" + toId);
			rdi.setAttribute(
						"PackageToPartnerBusinessId",
						toId);
		}
		bcgUtil.trace(TRACE_LEVEL, MODULE, "<<< Check File Name:");
				
		return new ReceiverDocumentInterface[] { rdi };

	}

}
