package com.ibm.bcg.sample.handlers.actions;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.StringTokenizer;

public class EDITransTypeBusinessProcess implements BusinessProcessInterface {
    
    // BCGUtil is used for all the output to the log
    BCGUtil bcgUtil ;
    
    //set this member variable below with the name of the current class.
    private final String className = "com.ibm.bcg.sample.handlers.actions.EDITransTypeBusinessProcessFactory";
    
    /** Creates new EDITransTypeBusinessProcess */
    public EDITransTypeBusinessProcess() {
        bcgUtil = new BCGUtil() ;
    }
    
    // ------------------------------------------------------------
    /**
     * Does the work in this workflow exit: reads the configured element of the
     * configured segment and stores it in SearchField1.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        
        bcgUtil.trace("Debug", className, "process() start");
        bcgUtil.trace("Debug", className, "process() working with " + bDoc);

        // Get the value set by the user on the source side of this connection
        String userAttribute = (String) bDoc.getAttribute("FRbcg.ro.user.User01") ;
        bcgUtil.trace("Debug", className, "EDITransTypeBusinessProcess: user attribute value= " + userAttribute);
        
        // The userAttribute should be in the following format:
        // Hex Value of Segment Delimeter 1B
        // Segment Name SE
        // Hex Value of Element Delimeter 1D
        // Element Number of where the transaction type is, such as the 2nd element 2
        // Encoding
        //   such as US-ASCII or UTF-8
        //   If this value is missing, the defaul encoding will be assumed to be US-ASCII
        
        if(userAttribute != null && userAttribute.length() > 0) {

            String segmentDelim = "";
            String segmentName = "";
            String elementDelim = "";
            int elementNumber = 0;
            String newTransType = "";
            int bufferSize = 1024 * 16;

            InputStream inputs = null;
            PushbackInputStream pbis = null;

            try {
                
	            boolean segmentFound = false;
        		StringTokenizer userInputTokens = null;
        		userInputTokens = new StringTokenizer(userAttribute, ";") ;
        		int numTokens = userInputTokens.countTokens();
        		// StringTokenizer skips empty fields, so ";;" adds no field. "1B;SE;1D;2" gives 4
        		// fields and the default encoding. Any other count leaves bDoc unchanged.
        		if (numTokens != 4 && numTokens != 5) {
        			bcgUtil.trace("Warning", className, "WARNING: Invalid user defined attribute value: [" + userAttribute + "]. Value must contain 4 or 5 fields seperated by semicolons.") ;
	                return bDoc;
        		}
        		String encoding;		// encoding is an optional field
        		// Each hex pair becomes one char, so "1B" gives char 0x1B. StringTokenizer treats
        		// every char of a multi-char delimiter as a separate delimiter, not as one
        		// sequence.
        		segmentDelim = convertHexToString(userInputTokens.nextToken()); // this handles multiple character delimeters;
        		segmentName = userInputTokens.nextToken();			
        		elementDelim = convertHexToString(userInputTokens.nextToken());	// this handles multiple character delimeters
        		// A non-numeric value throws NumberFormatException. The catch below logs it and
        		// bDoc is returned unchanged.
        		elementNumber = Integer.parseInt(userInputTokens.nextToken()) ;	
        		bcgUtil.trace("Debug", className, "process() Segment Delimeter = " + segmentDelim) ;
        		bcgUtil.trace("Debug", className, "process() Segment Name = " + segmentName);
        		bcgUtil.trace("Debug", className, "process() Element Delimeter  = " + elementDelim) ;	
        		bcgUtil.trace("Debug", className, "process() Element Number = " + elementNumber) ;	
        		if(numTokens == 5) {
	        		encoding = userInputTokens.nextToken();
	        		bcgUtil.trace("Debug", className, "process() User specified encoding = " + encoding);
        		}
        		else {
        			encoding = "US-ASCII";
        			bcgUtil.trace("Debug", className, "process() Using default encoding = " + encoding);
        		}
        		
                // Open the document file for reading
                inputs = new FileInputStream(bDoc.getDocument());
                pbis = new PushbackInputStream(inputs, 4);
	        
	            if (pbis != null) {
	                byte[] data = new byte[bufferSize];
	                StringTokenizer tokens = null;
	                int numRead = 0;
	                String line = null; 
	                while (true) {
	                	// Reads in chunks of up to 16 KB and appends them until at least
	                	// bufferSize chars are held or read() returns -1. Only that accumulated
	                	// text is searched.
	                	if ((numRead = pbis.read(data)) > 0) {
		                	if(line == null) { // this is the first run through
		                		// trim() drops every char <= U+0020 at both ends of the first
		                		// chunk, including control-char delimiters such as 0x1B.
		                		line = new String(data, 0, numRead, encoding);
		                		line = line.trim();
		                	}
		                	else { // this is not the first time through the loop
		                		line += new String(data, 0, numRead, encoding);
		                	}
		                	// keep reading until the buffer size is reached or the data ends,
		                	// then process what has been read.
		                	if(line.length() < bufferSize) {
		                		continue;
		                	}
	                	}
		                // Split the data into segments
		                tokens = new StringTokenizer(line, segmentDelim);
		                String segment = null;
		        		while(tokens.hasMoreTokens() && segmentFound == false) {
		        			segment = tokens.nextToken();
		        			StringTokenizer elementTokens = new StringTokenizer(segment, elementDelim);
		        			if(elementTokens.hasMoreTokens()) {
		        				String s = elementTokens.nextToken();
		        				// Matches if the first element equals the name ignoring case, or
		        				// contains it after position 0. For example, "\r\nSE" gives
		        				// indexOf 2 and matches.
		        				if((s.equalsIgnoreCase(segmentName)) || (s.indexOf(segmentName) > 0)) {
		        					// Skips elementNumber-1 elements after the name. With
		        					// "SE*10*0001" and elementNumber 2, "10" is skipped and "0001"
		        					// is taken. Values <= 1 take the first element after the name.
		        					for(int j = 1; j < elementNumber; j++) {
		        						if(elementTokens.hasMoreTokens()) {
		        							elementTokens.nextToken();
		        						}
		        						else {
			        						break;
		        						}
		        					}
		        					if(!elementTokens.hasMoreTokens()) {
		        						// we failed to find the segment
		        						bcgUtil.trace("Warning", className, "WARNING: process() failed to locate the segment");
		        						break;
		        					}
		        					newTransType = elementTokens.nextToken();
		        					// cut the value at the first LF character
		        					int k = newTransType.indexOf("\n");
		        					if(k > 0) {
		        						newTransType = newTransType.substring(0, k);
		        					}
				    				bcgUtil.trace("Debug", className, "process() located the following value = " + newTransType) ;
		        					// SearchField1 is set only on this path.
		        					bDoc.setAttribute("SearchField1", newTransType);
		        					segmentFound = true;
		        					break;
		        				}
		        				else {
		        					continue;
		        				}
		        			}
		        		}
		        		// Reading stops after one scan, whether or not the segment was found.
		        		break;
	                }
	            }
	        } catch (Exception e) {
	    		bcgUtil.trace("Error", className, "process(): Caught Exception:", e);
	        } finally {
	        	try {
	        		if(inputs != null) {
	        			inputs.close();
	        		}
	        		if(pbis != null) {
	        			pbis.close();
	        		}
	        	} catch (Exception ex) {
	        		bcgUtil.trace("Error", className, "process(): Caught Exception", ex);
	        	}
	        }
        }
        else {
            bcgUtil.trace("Debug", className, "process() - User attribute bcg.ro.user.User01 on souce side of connection was empty.");        	
        }
        return bDoc;
    }
    
    //-------------------------------------------------------------------
    // Asks the business process to reset, clearing all stored state.
    public boolean reset() {
        // This class holds no per-document state, so reset always reports success.
        return true;
    }
    
    /* The following method will take a hex string and return a string of bytes
     * multiple charcters can be sent
     */
    private String convertHexToString(String hexIn) throws Exception {
    	// Throws for length < 2. An odd-length input such as "1B1" fails on its last char. A pair
    	// that is not valid hex throws NumberFormatException.
    	if(hexIn.length() < 2) {
    		throw new Exception("Error: Input string was not an even number of characters.");
    	}
    	String firstHexChar = hexIn.substring(0, 2);
    	// Each pair gives one char in the range 0x00-0xFF.
    	char c = (char)Integer.parseInt(firstHexChar, 16);
    	if(hexIn.length() > 2) {
    		return c + convertHexToString(hexIn.substring(2));
    	}
    	else {
    		return c + "";
    	}
    }
}
