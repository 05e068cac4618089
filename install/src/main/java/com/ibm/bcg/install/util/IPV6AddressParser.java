package com.ibm.bcg.install.util;

import java.net.InetAddress;
import java.net.URL;
import java.util.StringTokenizer;

public class IPV6AddressParser {
    /**
     * Holds the bracketed address text, and after parsingIPV6 runs it holds the normalized form.
     */
    private String IPV6Address = null;
    private String FileURL = null;
    /**
     * The last normalized result, written by getNormalizeFormat and getNormalizeFormatIPV6Only.
     */
    private String normalizeFormat = null;
    private int IPV6Port=0;
    private URL url = null;
    private int iPos = 0;

    /**
     * A port of -1 means no port is known, and getIPV6Port turns it into 443.
     */
    public IPV6AddressParser() {
    	this.IPV6Address = "";
        this.IPV6Port = -1;
    }

    /**
     * Does nothing when inURL contains no "[". The port argument survives only when the text has
     * no "]:" part.
     */
    public void parsingIPV6(String inURL, int port) {
    
    	this.IPV6Port = port;
        System.out.println("URL passsed is - " + inURL);
            
        int firstIndex = inURL.indexOf("[");
        if (firstIndex != -1) {
            int secondIndex = inURL.indexOf("]:");
            if (secondIndex != -1) {
            this.IPV6Address = inURL.substring(firstIndex + 1, secondIndex);
            
            // Normalization can throw IllegalArgumentException, which ends parsing before the
            // port, path or URL are set.
            this.setIPV6HostName(   	getNormalizeFormat(this.IPV6Address)   );
            
            int thirdIndex = inURL.indexOf("/", secondIndex + 2 );
            if (thirdIndex == -1) {
                thirdIndex = inURL.length();
            }
            
            // Port text that is not numeric makes Integer.parseInt throw NumberFormatException.
            this.setIPV6Port(Integer.parseInt(inURL.substring(
                          secondIndex + 2, thirdIndex)));
                                
            this.setFileURL(inURL.substring(thirdIndex));
             
             
              
            setURL();
            }
            // All input of ipv6 with no port number defined
            else {
            
            	
            	
                System.out.println("No port specified");
                
                // Without a port, the address ends at the first "]" and everything after it
                // becomes the path.
                secondIndex = inURL.indexOf("]");
              
                this.IPV6Address = inURL.substring(firstIndex + 1, secondIndex);
                
                this.setIPV6HostName(   	getNormalizeFormat(this.IPV6Address)   );
                
                System.out.println(this.IPV6Address);
                
                
                this.setIPV6Port(IPV6Port);  // keep the port passed by the caller
                this.setFileURL(inURL.substring(secondIndex + 1, inURL.length()));
                
               
                setURL();
                
            }
        } 
    }  


    public String getIPV6Address() {
        return IPV6Address;
    }

    public String getFileURL() {
        return FileURL;
    }

    /**
     * Writes 443 over the -1 sentinel, so the first call also changes the field.
     */
    public int getIPV6Port() {
        if (IPV6Port == -1)  {
            IPV6Port=443;
        }
        return IPV6Port;
    }

    public URL getURL() {
        return url;
    }

    private void setIPV6HostName(String inIPV6HostName) {
        this.IPV6Address = inIPV6HostName;
    }

    private void setFileURL(String inFileURL) {
        // Values of one character or fewer, such as a bare "/", become an empty path.
        if (inFileURL != null && inFileURL.length() > 1) {
            this.FileURL = inFileURL;
        }
        else {
            this.FileURL = "";
        }
    }

    private void setIPV6Port(int inIPV6Port) {
        this.IPV6Port = inIPV6Port;
    }

    private void setURL()    {
        try {
           
          	// The protocol is always http. If construction fails, the trace is printed and url
          	// keeps its earlier value, which is null on a new parser.
          	url = new URL("http",IPV6Address,getIPV6Port(),FileURL);
          	        
        }
        catch (Exception e)
        {
            System.out.println("IPV6AddressParser::setURL()-Exception occured while constructing URL object");
            e.printStackTrace();
        }
    }

    public boolean isIPV6(String inURL) {
    	int firstIndex = 0;
        boolean options = false;
        
         
        firstIndex = inURL.indexOf("://[");
        if (firstIndex != -1) {
        	System.out.println("URL passed is IPV6");
           options=true;
        }
        else
        {
           firstIndex = inURL.indexOf("://"); 
           if (firstIndex != -1) {
        	System.out.println("URL passed is IPV4");
          // is IPV4
               options=false;
           	}
           	
           	else {
           		firstIndex = inURL.indexOf(":");
           		
           		if (firstIndex != -1) {
        	System.out.println("IP Address passed is IPV6");
          // is IPV6
               options=true;
                		}     		
           		else {
        	System.out.println("URL / IP Address passed is not IPV6");
           		options=false;
           		}
           	}
           
        }   
       
        return options;
    }
    
	/**
	 * Text without a dot is accepted unchanged, because only mixed IPv6/IPv4 text is checked. Each
	 * failed rule sets valid to false, and none of them returns early.
	 */
	public boolean validateLengthIPv6(String hostname)    { 
		boolean valid = true;
		
		
		
		if (hostname.indexOf(".") != -1)  {
	
			// may be ipv6 followed by ipv4 without subnet mask, e.g. ::d.d.d.d
			// or x:x:x:x:x:x:d.d.d.d
	
				String [] tokens = null;
	
				int tokenCount = 0;
	
				StringTokenizer t = new StringTokenizer( hostname,":" );
				while ( t.hasMoreTokens() )   {
			 
					t.nextToken();
					tokenCount++;
				}
	
	
	
			// expected is x:x:x:x:x:x:d.d.d.d
		
				if ( tokenCount > 7 )    {
				
					valid = false;
				}
	
	
	//   the dotted part may only follow the last ":" colon
	
		
			String subHostname = hostname.substring( 0, hostname.lastIndexOf(":") );
	
			   	
			// The part before the last colon must contain no dot, so the dotted quad has to be the
			// final group.
			if (subHostname.indexOf(".") != -1)  {
	
				//  found a dot before the last colon
			
					valid = false;
			} 
	
	
			// the first dot must not be at the very start
	
			if (hostname.indexOf(".") <= 1)  {
			
				valid = false;
	
			}    
	
		
		}	
	
		return  valid;
		
}

    /**
     * Null or one-character input skips all the work and returns normalizeFormat as it stands,
     * which is null on a fresh parser.
     */
    public String getNormalizeFormat(String inNormalize)
    {
        int nTok = 0;
        String replace = "";
           
	// check for null pointer problem
	
	if ( inNormalize != null && inNormalize.length() > 1  ) {
		   
        	nTok = new StringTokenizer(inNormalize, "::").countTokens();

 	       if (find(inNormalize, "." ))
    	    {
        	    System.out.println("IPV6/IPV4 Format");
		
            // expected is x:x:x:x:x:x:d.d.d.d
            // "::" is filled with as many zero groups as are missing
                             
            switch(nTok)
                {
                    // Seven or more tokens, or none, leave replace empty.
                    default:
                        System.out.println("No Changes Required");
                        break;
                    case 1:
                        replace = ":0:0:0:0:0:0:";
                        break;
                    case 2:
                        replace = ":0:0:0:0:0:";
                        break;
                    case 3:
                        replace = ":0:0:0:0:";
                        break;
                    case 4:
                        replace = ":0:0:0:";
                        break;
                    case 5:
                        replace = ":0:0:";
                        break;
                    case 6:
                        replace = ":0:";
                        break;
                }

		
		    // Every "::" is replaced, not only the first.
		    normalizeFormat = replace(inNormalize, "::", replace);
                    
			
			           
        }
        else
        {
            System.out.println("IPV6 Format only");
			// If this lookup fails, an IllegalArgumentException is thrown.
			getNormalizeFormatIPV6Only(inNormalize);
        }
                 
            // Only one leading colon is removed, which covers the colon left behind when "::"
            // began the text.
            if (normalizeFormat.startsWith(":"))
            {
                normalizeFormat = normalizeFormat.substring(normalizeFormat.indexOf(":") + 1, normalizeFormat.length());
            }
        
	
	}   
	
	
	
        return normalizeFormat;
    }
     
    private void setNormalizeFormat(String inNomralizeString)
    {
        this.normalizeFormat = inNomralizeString;
    }

    private String checkNull(String inNorlmalize)
    {
        if (inNorlmalize != null && inNorlmalize.length() > 0)
        {
            System.out.println(inNorlmalize);
            return inNorlmalize;
        }
        else
        {
            System.out.println("0");
            return "0";
        }
    }

    /**
     * Replaces every non-overlapping occurrence literally, without regular expressions, scanning
     * left to right. The loop stops when indexOf returns -1.
     */
    private String replace(String text, String repl, String with) {
        int max = 0;
        int start = 0;
        int end = 0;

        StringBuffer buf = new StringBuffer();

        while ((end = text.indexOf(repl, start)) >= start) {
            buf.append(text.substring(start, end));
            buf.append(with);
            start = end + repl.length();
        }

        buf.append(text.substring(start));

        return buf.toString();
    }
 
    /**
     * Returns true when repl occurs anywhere in text; the other locals do not affect the result.
     */
    private boolean find(String text, String repl)
    {
        int max = 0;
        int start = 0;
        int end = 0;
		boolean found = false;
        
		StringBuffer buf = new StringBuffer();

        if((end = text.indexOf(repl, start)) >= 0 )   {
        
				found = true;
	    }
		else {
        	       	found = false;
				}
				
			   
		return found;
    }
    
    
      /**
       * InetAddress.getByName parses a literal address without a lookup, but a host name may
       * trigger a name lookup. getHostAddress then gives the textual form, so ::1 becomes
       * 0:0:0:0:0:0:0:1. Any failure is rethrown as IllegalArgumentException with the cause
       * attached.
       */
      private void getNormalizeFormatIPV6Only(String URL) {
    
    	
    
        try {
       	
		InetAddress address = InetAddress.getByName(URL);
 		normalizeFormat =  address.getHostAddress();
   	
   	} catch (Exception e) {
            System.out.println("IPV6AddressParser::getNormalizeFormatIPV6Only()-Exception occured");
            e.printStackTrace();
            throw new IllegalArgumentException("Cannot parse IPv6 address: " + URL, e);
        }   	
    
    

        
    }
       

}
