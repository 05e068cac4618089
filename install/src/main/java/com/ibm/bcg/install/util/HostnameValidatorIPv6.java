package com.ibm.bcg.install.util;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputFieldValidator;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * Validates a host field. Values that look like IPv6 are checked only by format, and all other
 * values are checked by name resolution.
 */
public class HostnameValidatorIPv6 extends UserInputFieldValidator {
  

	public static final String copyright =
		"Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. " +
		"(C) Copyright Acme Systems 2006 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

 

	/**
	 * This method validates the host name. IPv6 addresses are checked for their
	 * format, other names are checked by calling lookup.
	 *
	 * @return boolean - the validation status
	 */
	public boolean validate() {
          
        
	    // If the host name is not valid, we call selectField() to highlight 
	    // the content in the text box. Otherwise, the cursor will be placed 
	    // in front of the first character. The result is some of the characters
	    // are lost when user tries to correct the entry.
	    String hostname = resolveString( getField().getValue() );
		String msg = "";
		String hostField = "";
		String keyLabel = "";
		String keyName = "";
		
		
		
	     IPV6AddressParser ipv6addMaker = new IPV6AddressParser();
	   	
		// obtain the key label and key name from the builder information,
		// given as "label=name"
		StringTokenizer st = new StringTokenizer(getField().getValidatorData().trim(), "=");
		// The validator data must be "label=name". Both parts are message keys, not message text.
		if (st.hasMoreTokens()) {
			keyLabel = st.nextToken();
			keyName = st.nextToken();
		}
		
		
		// Obtain the product name from the bean
		String prodName = resolveString( "$P(displayName)" );
		Object[] errArgs = { keyLabel, keyName };
		
		// Message shown when the host name cannot be resolved
		MessageFormat msgFormat = new MessageFormat("{0}");
		msg = resolveString( msgFormat.format(errArgs) );

		// Message shown when no host name was entered
		msgFormat = new MessageFormat("{1}");
		hostField = resolveString( msgFormat.format(errArgs) );

		// A value of only whitespace counts as empty.
		if ( hostname.trim().length() == 0 ) { 	
														
			logEvent( this, "wrn", hostField );
			getUserInterface().displayUserMessage(prodName, hostField, 3);
			selectField();
			return false;
			
		}         
		
		// isIPV6 is true for any value that contains a colon, so a value such as "host:80" is
		// checked here and is never passed to lookup.
		if (ipv6addMaker.isIPV6(hostname)) {
		
 				
			// This check rejects only values that contain a dot, so pure hex forms always pass it.
			if (ipv6addMaker.validateLengthIPv6(hostname))   { 
			
				selectField();
				
			} else {
			
				String messageInvalidlength = "Invalid dual IPv6 format try again";
				getUserInterface().displayUserMessage(prodName,messageInvalidlength, 1);
				selectField();
				return false;
			
			}
			
			
			try {
			
				// The normalized text is not used; the value is rejected if
				// getNormalizeFormat throws or returns null.
				String normalized = ipv6addMaker.getNormalizeFormat(hostname);
				if (normalized == null) {
					throw new IllegalArgumentException(hostname);
				}
				selectField();
			    
			
		    } catch ( Exception e ) {
		
		        
				String messageInvalidFormat = "Invalid IPv6 format try again";
				getUserInterface().displayUserMessage(prodName,messageInvalidFormat, 1);
				selectField();
				return false;
		
		    }
		
			
			
		
  	} 
	else {
	
		// Resolution may query DNS, so this step can block the panel.
		if ( !lookup(hostname) ) //try validating the IPV4 address or Hostname passed
		{
			logEvent( this, "wrn", "Could not resolve hostname=" + hostname );  
			getUserInterface().displayUserMessage(prodName, msg, 3);
			selectField();  
			return false;
		}
	
	
	}
  return true;
   }

  /**
   * This method calls java.net.InetAddress.getByName() to determine if the name
   * or ip address is valid.
   * @param hostname
   * @return true if the name could be resolved
   */
  private boolean lookup(String hostname) {
    boolean value = true;
    try {
    
    InetAddress.getByName(hostname);
   
    } catch ( UnknownHostException e ) {
      value = false;
    } catch ( SecurityException s ) {
      value = false;
      StringWriter eStringWriter = new StringWriter();
      s.printStackTrace(new PrintWriter(eStringWriter, true));
      logEvent( this, "err", eStringWriter.toString() );
    }
    return value;
  }
                                             

	/**
	 * Adds the classes needed by the validator to the installer.
	 *
	 * @param support WizardBuilderSupport object used to construct files.
	 */
	public void build( WizardBuilderSupport support ) {
		try {
			support.putClass("com.installshield.wizardx.panels.UserInputFieldValidator");
			support.putClass("com.ibm.bcg.install.util.IPV6AddressParser");
			

		} catch ( IOException e ) {
			support.setBuildCanceled(true);
		}
	}
}
