/*
 * Two static helpers for RosettaNet messages. One reduces a service header's numeric document type
 * to a short label. The other passes message bytes through CRLFCanonicalizationStream and returns
 * the bytes read back out.
 */
package com.ibm.bcg.rosettanet.util;

import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.sequence.RNPipSequence;
import com.ibm.bcg.util.CRLFCanonicalizationStream;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;

public class RNUtil
{
   public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	public static String getRNDocType(RNServiceHeaderRNIFDoc	shHdrDoc)
	{
	    RNServiceHeaderInf shHdrData = shHdrDoc.getData();	    
	    int rnDocType = RNPipSequence.getRNDocType(shHdrData);
		rnDocType = rnDocType & 0xFFF0;	//clear the low four bits before comparing
		// After masking, a type of 19 becomes 16 and maps to "REQ"; any masked value without a
		// match, such as 0 or 128, falls through to null.
		if (rnDocType == 16)
			return "REQ";
		if (rnDocType == 32)
			return "REQACK";
		if (rnDocType == 64)
			return "REQEX";
		if (rnDocType == 256)
			return "RESP";
		if (rnDocType == 512)
			return "RESPACK";
		if (rnDocType == 1024)
			return "RESPEX";
		return null;
	}
	
	public static byte[] canonicalize(byte[] messageContent) throws Exception
	{
		String  sourceMethod = "canonicalize";
		
		ByteArrayInputStream bais = new ByteArrayInputStream(messageContent);

	
        // Wrapping the in-memory copy lets Util.readFromStream collect the stream's whole output
        // as the result.
        CRLFCanonicalizationStream crlfIS = new CRLFCanonicalizationStream(bais); 

		return Util.readFromStream(crlfIS);
	}

}
