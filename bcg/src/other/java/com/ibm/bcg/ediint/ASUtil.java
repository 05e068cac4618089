package com.ibm.bcg.ediint;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.mail.internet.ContentDisposition;

/**
 * Collections function for As2 and As3
 * 
 *
 */
public class ASUtil { 

   public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

   public ASUtil(){}

	/**
	 * Returns an 'unwrapped' String, dequoting and
	 * removing escape characters.
	 */
   public static String parseIdentifier(String id) throws Exception {
      boolean quoted = false;
      id = id.trim();
      String parsed = id;
      if(id.startsWith("\"")) {
	      if(!id.endsWith("\"")) {
          throw new Exception("Illegal identifier format: close quote missing:" + id);
	      }
        quoted = true;
        parsed = id.substring(1, id.length()-1);
      }
      if((!quoted)&&(id.indexOf(" ")>0)) {
        throw new Exception("Illegal identifier format: unquoted id with embedded space(s):" + id);
      }
      char[] pa = parsed.toCharArray();
      String dequoted = "";
      String unescaped = "";
      for(int i=0; i<pa.length; i++ ) {
        if(pa[i]=='\\') {
          // A backslash as the last character has nothing to escape, so it is rejected.
          if(i>pa.length-2) {
            throw new Exception("Illegal identifier format: illegal escape character:" + id);
          }
          // "\\ and \" are acceptable in a quoted string
          // and the literal char will be copied to de-quoted, for example \\ becomes \
          // The edge case is one escaped character with no peer following it.
          if((pa[i+1]=='"')||(pa[i+1]=='\\')) {
            // Copy the escaped character and skip past it, so \\ becomes one backslash and is not
            // read again as a new escape.
            dequoted += pa[i+1];
            i++;
          } else {
            throw new Exception("Illegal identifier format: illegal escape character:" + id);
          }
        } else {
          dequoted += pa[i];
          unescaped += pa[i];
        }
      }
      // must have no unescaped " double quotes in the dequoted identifier
      if(unescaped.indexOf("\"")>=0) {
        throw new Exception("Illegal identifier format: unquoted DQUOTE:" + id);
      }
      if(unescaped.indexOf("\\")>=0) {
        throw new Exception("Illegal identifier format: unquoted backslash:" + id);
      }
      return dequoted;
    }


  /**
   * Wraps an incoming identifier with quotes when it contains a space
   * and inserts escape characters as needed.
   * Any leading and trailing whitespace is preserved as given.
   */
   public static String wrapIdentifier(String id) {

     boolean quoteit = (id.indexOf(" ")>0);
     char[] chars = id.toCharArray();
     String wrapped = "";
     if(quoteit) {
       wrapped = "\"";
     }

     for(int i=0; i<id.length(); i++) {
       if((chars[i]=='\\')||((chars[i]=='"'))) {
         wrapped += "\\";
       }
       wrapped +=chars[i];
     }
     if(quoteit) {
       wrapped += "\"";
     }
     return wrapped;
   }

   /**
    * Each argument has the form digest[,algorithm]. The digest is compared case-sensitively and
    * the algorithm case-insensitively, so "abc=, SHA1" matches "abc=,sha1". A missing algorithm
    * counts as empty, so "abc=" does not match "abc=, sha1".
    */
   public static boolean micEquiv(String mic1, String mic2) throws Exception {

     String micpart1="";
     String micpart2="";
     String algpart1="";
     String algpart2="";

     if(mic1==null||mic2==null) {
       throw new IllegalArgumentException("null mic argument: mic1="+mic1+" mic2="+mic2);
     }
     String[] parts = split(mic1,",");
     if(parts==null) {
       return false;
     }
     micpart1=parts[0].trim();
     if(parts.length>1) {
       algpart1 = parts[1].trim();
     }
     parts = split(mic2,",");
     if(parts==null) {
       return false;
     }
     micpart2=parts[0].trim();
     if(parts.length>1) {
       algpart2 = parts[1].trim();
     }
     if(micpart1.equals(micpart2)&&algpart1.equalsIgnoreCase(algpart2)) {
       return true;
     }
     return false;
   }
   /**
    * Remove the <,> from the message id
    */
   public static String parseMessageId(String id) throws Exception {
		if(id == null) return null;
		String parsed=id.trim();
		// Brackets are removed only when both are present, so "<id" is returned unchanged.
		if(parsed.startsWith("<") && parsed.endsWith(">")) {
			parsed=parsed.substring(1, parsed.length()-1);
		}
		return parsed;
   }
   
   /**
    * Add the <,> to the message id
    */
   public static String formatMessageId(String id) throws Exception {
		if(id == null) return null;
		String formatted=id.trim();
		// Only the leading bracket is checked, so abc@host becomes <abc@host> after trimming.
		if(!formatted.startsWith("<")) {
			formatted = "<" + formatted + ">";
		} 
		return formatted;
   }
   
   
   /**
	* Split the input string based on the specified delimeter. For example,
	* if the input string is "A,B,C,D" and the delimeter is ",", then it
	* will return an array of 4 strings: "A","B","C","D".
	* This implementation uses the StringTokenizer method to do the split.
	*
	* @param strToSplit  The input string to split, such as "A,B,C,D"
	* @param delim  The character to split on, such as "," 
	* @return A String array, each element is one of its string elements,
	*  otherwise null is returned.
	*
	*/
   public static String[] split(String strToSplit, String delim) {

	   // Split the string
	   StringTokenizer strToken = new StringTokenizer(strToSplit, delim);	   
	   String[] tokens = null;	   
	   // If there are no tokens, null is returned instead of an empty array. Empty fields between
	   // delimiters are dropped, and tokens are not trimmed.
	   int nbrTokens = strToken.countTokens();
	   if(nbrTokens > 0) {
		   tokens = new String[nbrTokens];
		   int idx=0;
		   while(strToken.hasMoreTokens()) {
			   tokens[idx++] = strToken.nextToken();
		   }
	   }
	   
	   return tokens;
   }   
   
	/**
	 * Get content type.
	 * Infer usage from arguments.
	 * Test the file contents and check for tprimary content beginnins
	 * @param: protocolName from bcg.business.as2
	 * @param: Outcontentype contenttype from bcg.business.as2
	 * @param: content
	 * @result: the content type
	 */
	
	public static String getContentType(String protocolName, String Outcontentype, byte[] content){
		
		String contentType = "application/octet-stream";
		
		// A non-empty explicit content type always wins over the protocol name.
		if(Outcontentype != null && Outcontentype.length() !=0){
			contentType = Outcontentype;
		}
		else if(protocolName.equalsIgnoreCase("Binary")){
			contentType = "application/octet-stream";
		}
		else if(protocolName.equalsIgnoreCase("EDI-X12")){
			contentType = "application/edi-x12";
		}
		else if(protocolName.equalsIgnoreCase("EDI-EDIFACT")){
			contentType = "application/edifact";
		}
		else if(protocolName.equalsIgnoreCase("EDI-Consent")){
		  contentType = "application/edi-consent";
		}
		else if(protocolName.equalsIgnoreCase("XML")){
			contentType = "application/xml";
		}
		else if(protocolName.equalsIgnoreCase("RNSC")){
			contentType = "application/xml";
		}
		else if(protocolName.equalsIgnoreCase("FlatFile")){
			contentType = "application/text";
		}
		else if(protocolName.equalsIgnoreCase("CSV")){
			contentType = "application/text";
		}
		else{
			// Look at the start of the document to see if it is XML
			int size = 50;
			byte[] beginning = new byte[size];
			if(content!=null) {
			  // Copy at most 50 bytes. The rest of the buffer stays zero, and trim() strips those
			  // zeros along with leading whitespace.
			  System.arraycopy(content, 0, beginning, 0, Math.min(size, content.length));
			}
			String begin_str = new String(beginning);
			begin_str = begin_str.trim(); // remove white space at start
			if(begin_str.startsWith("<")){
				contentType = "application/xml";
			}
		}
		return contentType;
	
	}//end getContentType
	
	/**
	 * Remove any leading 'mailto:' from smtp Uri string
	 */
     public static String removeMailTo(String mailUri){
       if(mailUri == null) return null;
       String mailAddress=mailUri.trim();
       int ix = mailAddress.indexOf(":");
       if(ix>0) {
         mailAddress=mailAddress.substring(ix+1);
       }
       return mailAddress;
     }

	/**
	 * Ensuure mailto: is present
	 */
     public static String addMailTo(String mailAddress){
       if(mailAddress == null) return null;
       // Non-SMTP input is returned untrimmed and without a prefix.
       if(!ASUtil.isSmtpUri(mailAddress)) {
         return mailAddress;
       }
       String mailUri=mailAddress.trim();
       int ix = mailUri.indexOf(":");
       if(ix<0) {
         mailUri="mailto:"+mailUri;
       }
       return mailUri;
     }
     
     /**
      * Apply rudimentary smarts to the input Uri and 
      * to determine if it is an smtp uri
      */
     public static boolean isSmtpUri(String uri) {  
       if(uri==null) {
         return false;
       }
       String newuri=uri.trim();
       if(newuri.toLowerCase().startsWith("http")) {
         return false;
       }
       if(newuri.toLowerCase().startsWith("ftp")) {
         return false;
       }
       if(newuri.toLowerCase().startsWith("mailto:")) {
         return true;
       }
       int ix = newuri.indexOf("@");
       if(ix>0) {
         return true;
       }
       return false;
     }

   /**
    * Apply rudimentary smarts to the input Uri and 
    * to determine if it is an ftp uri
    */
   public static boolean isFtpUri(String uri) {  
     if(uri==null) {
       return false;
     }
     String newuri=uri.trim();
     // Case-insensitive prefix test, so ftps URIs also match.
     if(newuri.toLowerCase().startsWith("ftp")) {
       return true;
     }
     return false;
   }

     /**
      * Extract a filename if present from a message disposition. 
      */
 
    public static String getFilename(String contentDisposition) {
            
            String filename = null;
            try {
                    // Returns null when there is no filename parameter or when parsing fails. The
                    // exception is printed, not thrown.
                    ContentDisposition cd = new ContentDisposition(contentDisposition);
                    filename = cd.getParameter("filename");
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return filename;
    } 
	
    /**
     * Generate a message id corresponding to the form
     * 
     * vuid@hostname
     */

    public static String generateMessageId(String vuid) {
      String msgId = null;
      String hostName = "Unknown";
      try {
        hostName=InetAddress.getLocalHost().getHostName();
      } catch(UnknownHostException uhe) {
        // Fall back to the address text. If that also fails, the host part stays "Unknown", giving
        // for example 123@Unknown.
        try {
          hostName=InetAddress.getLocalHost().getHostAddress();
        } catch(Exception e) {
          //Ignore
        }
     }
     msgId=vuid+"@"+hostName;
     return msgId;
   }
   
   public static void main(String[] args) {
   
     // Tokens keep their leading spaces, so this prints 'This', ' is', ' my' and ' test'.
     String myString = "This, is, my, test";
	   // Use my split function
	   String[] tokens = split(myString, ",");
	   if(tokens != null) {
		   for(int i=0; i<tokens.length; i++) {
			   System.out.println("'" + tokens[i] + "'");
		   }
	   }
   
     String disposition = "attachment; filename=edi.txt";
     String filename = getFilename(disposition);
     System.out.println("filename="+filename);
   
  }
}
