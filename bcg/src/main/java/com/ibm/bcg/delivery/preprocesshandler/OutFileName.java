/*
 * Sender pre-process handler that rewrites a document's x-out-filename attribute so it carries the
 * receiving and sending partner business ids between the bcgrcv, bcgsdr and bcgend markers. init
 * must run first because it creates the BCGUtil that every other method traces through. applies
 * accepts every document, and process either rebuilds an existing marked segment with the current
 * ids or puts a new segment in front of the name.
 */
package com.ibm.bcg.delivery.preprocesshandler;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.bcgdk.gateway.SenderPreProcessHandlerInterface;

public class OutFileName implements SenderPreProcessHandlerInterface {
    private Config conf = null;
    private BCGUtil bcgUtil = null;
    private String MODULE = "SenderPreProcess:OutFileName";
    private String TRACE_LEVEL = "";
    /**
     * Markers around the partner segment: the receiver id follows RCVID, the sender id follows
     * SNDRID, and END closes the segment.
     */
    final String RCVID = "bcgrcv";
    final String SNDRID = "bcgsdr";
    final String END = "bcgend";

	public boolean applies(BusinessDocumentInterface doc) throws
		BCGSenderException
	{
	    bcgUtil.trace(TRACE_LEVEL, MODULE, "Inside applies method");
		return true;
	}

	public void init(Context ctx, Config conf) throws BCGSenderException {
	    this.bcgUtil = new BCGUtil();
		TRACE_LEVEL = "Debug";
		bcgUtil.trace(TRACE_LEVEL, MODULE, "Inside init method");
		this.conf = conf;
	}

	public BusinessDocumentInterface process(BusinessDocumentInterface doc)
		throws BCGSenderException {
		String outFileName = (String)doc.getAttribute("x-out-filename");
		String toPartnerId = (String)doc.getAttribute("ToPartnerBusinessId");
		String fromPartnerId = (String)doc.getAttribute("FromPartnerBusinessId");
		String wpgFileName = null;
		// Example with to=X and from=Y: "bcgrcvAbcgsdrBbcgendorder.xml" becomes
		// "bcgrcvXbcgsdrYbcgendorder.xml", and a plain "order.xml" with no markers also becomes
		// "bcgrcvXbcgsdrYbcgendorder.xml".
		boolean isValidFormat = checkFileFormat(outFileName);
		wpgFileName = outFileName;
		if (isValidFormat) {
			wpgFileName = replacePartnerInfo(outFileName, toPartnerId, fromPartnerId);
		} else {
			wpgFileName = RCVID + toPartnerId + SNDRID + fromPartnerId + END + outFileName;
		}
		doc.setAttribute("x-out-filename", wpgFileName);
		return doc;
	}
	
	private boolean checkFileFormat(String orgFileName) {
		int iRcvStart = -1;
		int iSndrStart = -1;
		int iEnd = 0;
		iRcvStart = orgFileName.indexOf(RCVID);
		iSndrStart = orgFileName.indexOf(SNDRID);
		iEnd = orgFileName.indexOf(END);
		// All three markers must be present, but their positions relative to each other are not
		// compared.
		if ((iRcvStart > -1) && (iSndrStart > -1) && (iEnd > -1)) {
			bcgUtil.trace(TRACE_LEVEL, MODULE, "checkFileFormat:True");
			return true;
		} else {
			bcgUtil.trace(TRACE_LEVEL, MODULE, "checkFileFormat:False");
			return false;
		}
	}
	
	private String replacePartnerInfo(String orgFileName, String toPartnerId, String fromPartnerId) {
		int iStart = -1;
		int iEnd = -1;
		String aSubA = null;
		String aSubB = null;
		String replacedFileName = null;
		// Text before the first bcgrcv and after the first bcgend is kept, and everything between
		// them is dropped and rebuilt from the current ids.
		iStart = orgFileName.indexOf(RCVID);
		iEnd = orgFileName.indexOf(END);
		iEnd = iEnd + END.length();
		if (iStart > -1) {
			aSubA = orgFileName.substring(0, iStart);
		}
		if (iEnd > -1) {
			aSubB = orgFileName.substring(iEnd);
		}
		// If either partner id is null, no replacement is built and the name is returned unchanged
		// instead of embedding "null".
		if ((aSubA != null) && (aSubB != null) && (toPartnerId != null) && (fromPartnerId != null)) {
			replacedFileName = aSubA + RCVID + toPartnerId + SNDRID + fromPartnerId + END + aSubB;
		}
		if (replacedFileName != null) {
			bcgUtil.trace(TRACE_LEVEL, MODULE, "replacePartnerInfo:" + replacedFileName);
			return replacedFileName;
		} else { 
			bcgUtil.trace(TRACE_LEVEL, MODULE, "replacePartnerInfo:" + orgFileName);
			return orgFileName;
		}
	}
	
}
