package com.ibm.bcg.sample.handlers.actions;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.StringTokenizer;

/**
 * This task is used to parse EDI X12 documents. 
 *
 */
public class EDIX12TransTypeBusinessProcess implements BusinessProcessInterface {
	/**
	 * Both trace calls and the process state live per instance; the factory creates a new instance
	 * for each document.
	 */
	BCGUtil bcgUtil;
	private final String className = "com.ibm.bcg.sample.handlers.actions.EDIX12TransTypeBusinessProcessFactory";
	
/**
 * Constructor
 */	
public EDIX12TransTypeBusinessProcess(){
	bcgUtil = new BCGUtil();
}

/**
 * The real work for the task. This method will look into the input EDI X12 stream for a predetermined value defined in a user selectable segment in order to use that value as a search criteria for the business document.
 *
 * @param         context            the workflow context
 * @param         bdoc      the business document to examine
 * @return the business document, with SearchField1 set when the value was found
 */
public BusinessDocumentInterface  process(Context context,BusinessDocumentInterface /* business document */ bdoc)
{
	bcgUtil.trace("Debug",className, "process() start"); 
    bcgUtil.trace("Debug",className, "process() working with " + bdoc);

	// Stays empty if the segment or element is not found, and SearchField1 is then left unset.
	String newTransType = "";
	
	//FRbcg.ro.user.User01  must contain a value seperated by semicolons in the following order
	//segmentDelimeter;segmentName;elementDelimeter;elementNumber;encoding 
	//segmentDelimeter is the hex equivalent for example: \n = 0A
	String segmentDelimeter = "";
	//segmentName is the segment name for example: BIG is a Beginning Segment for Invoice
	String segmentName = "ST";
	//elementDelimeter the character that defines where one element ends and the next begins for example: *
	String elementDelimeter = "";
	//elementNumber the number of the element within the segment for example: for the BIG segment element 3 is the invoice number.
	int elementNumber = 1;
	//encoding user defined encoding for example US-ASCII, UTF-8, UCS2, UTF-16, UTF-16LE etc.
	String encoding = "US-ASCII";
	
	//Get the User defined attribute values
	String user01 = (String) bdoc.getAttribute("FRbcg.ro.user.User01");
	bcgUtil.trace("Debug",className, "EDIX12TransTypeBusinessProcess: user attribute value bcg.ro.user.User01= " + user01);
	
	// At most about this many characters are examined, so the target segment must occur near the
	// start of the document.
	int bufferSize = 16384;
	InputStream inputs = null;
	PushbackInputStream pbis= null;
	boolean segmentFound = false;
	
	//get the header values for the incoming EDI X12 document 
	try {
		//user defined user01 must contain a value seperated by semicolons in the following order
		// segmentDelimeter;segmentName;elementDelimeter;elementNumber;encoding
		if (user01!= null && user01.length()>0){
			StringTokenizer userInputTokens = null;
			userInputTokens = new StringTokenizer(user01,";");
			int numTokens = userInputTokens.countTokens();
			// With any other field count the defaults are kept, and the delimiters are then taken
			// from the ISA header.
			if ( numTokens == 4 || numTokens == 5) {
				segmentDelimeter = convertHexToString(userInputTokens.nextToken());
				segmentName = userInputTokens.nextToken();
				elementDelimeter = convertHexToString(userInputTokens.nextToken());
				elementNumber = Integer.parseInt(userInputTokens.nextToken());
				bcgUtil.trace("Debug",className, "Values have been taken from the attribute bcg.ro.user.User01");
			}else {
				bcgUtil.trace("Debug",className,"EDIX12TransTypeBusinessProcess will not use this user defined attribute value: [" + user01 + "]. Value must contain 4 or 5 fields seperated by semicolons." );
			} 
			// The encoding is only read when exactly 5 fields were given; the first 4 have already
			// been consumed.
			if (numTokens == 5) {
				encoding = userInputTokens.nextToken();
				bcgUtil.trace("Debug",className, "process() User specified encoding = " + encoding);
			}else {
				bcgUtil.trace("Debug",className, "process() Using default encoding = " + encoding);	
			}
		}
	}catch (Exception e){
		segmentDelimeter = "";
		segmentName = "ST";
		elementDelimeter = "";
		elementNumber = 1;
		bcgUtil.trace("Debug",className,"EDIX12TransTypeBusinessProcess will not use this user defined attribute value: [" + user01 + "]. Value must contain 4 or 5 fields seperated by semicolons.  Error was:" + e );
	}
	
    try {
    	// create input stream that can be wrapped for the PushbackInputStream used to read
    	inputs = new FileInputStream(bdoc.getDocument());
    	pbis = new PushbackInputStream(inputs,4);
      
		// make sure there is a stream to read from
		if (pbis == null) {
			throw new Exception(className +" EXCEPTION: InputStream is null. Cannot read document. ");
		}
		
		byte data[] = new byte[bufferSize];	// buffer for reading block
		int numRead = 0; // amount of data read
		String line = null;
      
		// read in the whole stream up to either the end or the buffer size limit
		while (((numRead = pbis.read(data)) > 0)) {
		
			if (line == null) {
				line = new String(data, 0, numRead,encoding);
			} else {  // more than one chunk
				line += new String(data, 0, numRead,encoding);
        	}
        
			// Compares characters, not bytes, so with multi-byte encodings more than bufferSize
			// bytes may be read.
			if (line.length() >= bufferSize)
				break; // got enough data to match against
    	}

		//find the delimiter values from the document X12 ISA header. Only try if user defined the delimiters as blank. 
		if ( segmentDelimeter.equals("") ) {
			bcgUtil.trace("Debug",className, "Finding delimiter values from the document X12 ISA header.");
			elementDelimeter = new StringBuilder().append(line.charAt(3)).toString();
			if (    line.charAt(105) == '\r' &&  line.charAt(106) == '\n') {
				segmentDelimeter = new StringBuilder().append(line.charAt(105)).append(line.charAt(106)).toString();
			}else {
				segmentDelimeter = new StringBuilder().append(line.charAt(105)).toString();
			}
		}
	
	
		bcgUtil.trace("Debug",className, "process() Segment Delimeter = " + segmentDelimeter);
		bcgUtil.trace("Debug",className, "process() Segment Name = " + segmentName);
		bcgUtil.trace("Debug",className, "process() Element Delimeter  = " + elementDelimeter);
		bcgUtil.trace("Debug",className, "process() Element Number = " + elementNumber);
	
		// StringTokenizer treats each character of the delimiter string as a separate delimiter,
		// so "\r\n" splits on either one, and empty tokens are skipped.
		StringTokenizer tokens = new StringTokenizer(line, segmentDelimeter);
		String segment = null;
		while (tokens.hasMoreTokens() &&  !segmentFound) {
			segment = tokens.nextToken();
			// Consecutive element delimiters collapse, so empty elements are not counted towards
			// elementNumber.
			StringTokenizer  elementTokens = new StringTokenizer(segment, elementDelimeter);
			if (elementTokens.hasMoreTokens()) {
				String s = elementTokens.nextToken();
				if (s.trim().equalsIgnoreCase(segmentName)) {
					// elementNumber 1 is the first element after the segment name. For
					// "ST*810*0001" with "*", it yields "810".
					for (int j=1; j<elementNumber; j++) { //skip the elements before the elementNumber
						if (elementTokens.hasMoreTokens()) {
							elementTokens.nextToken();
						}else {
							break; //get out we could not find the data 
						}
					}
					if (!elementTokens.hasMoreTokens()) {
						bcgUtil.trace("Warning",className, "WARNING: process() failed to locate the segment");
						break;
					}
					newTransType = elementTokens.nextToken();
					// getting rid of the delimeter in the search if the delimeter is at the end of the line.
					int k = newTransType.indexOf("\n");
					// Only trims when the newline is not the first character.
					if ( k > 0 )
						newTransType = newTransType.substring(0,k);
					
					bcgUtil.trace("Debug",className, "process() located the following value = " + newTransType);
					bdoc.setAttribute("SearchField1",newTransType); 
					segmentFound = true;
				}
			}
		}
	} 	catch (Exception ex) {
		bcgUtil.trace("Error",className, "process(): Caught Exception:", ex);
	}
	finally{
		try {
	      	// close all the streams and readers
	    	if ( inputs != null) 
	    		inputs.close();
	    	if ( pbis != null) 
	    		pbis.close();
		} catch (Exception ex) {
			bcgUtil.trace("Error",className, "process(): Caught Exception", ex);
		}
	}
	return bdoc;
}



	/**
	 * reset() - does not do anything
	 * 
	 * @return success (true)
	 */
	public boolean reset() {
		return (true);
	}

	/**
	 * Converts a string in hex digits to an ascii string representation.
	 * 
	 * @param hexIn
	 *            String that represents input in hex not ascii
	 * @return String that represents ascii values of input
	 */
	private String convertHexToString(String hexIn) throws Exception {
		// Each pair of hex digits becomes one character: "0D0A" gives "\r\n" and "2A" gives "*".
		// An odd trailing digit throws.
		if (hexIn.length() < 2)
			throw new Exception("Error: Input string was not an even number of characters.");

		String firstHexChar = hexIn.substring(0, 2); // Get the first 2 chars
		char c = (char) Integer.parseInt(firstHexChar, 16); // parses to an integer in base 16 you get the ascii value
		// do the next two bytes
		if (hexIn.length() > 2) {
			String remainingHexChars = hexIn.substring(2);
			return c + convertHexToString(remainingHexChars);
		}

		return c + "";
	}

}
