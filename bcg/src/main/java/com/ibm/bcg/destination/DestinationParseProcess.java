/*
 * Routes an inbound document by reading partner business IDs, the certificate common name and the
 * source IP from it. It looks up partner destinations with those values and writes partner IDs,
 * destination lists and a status message back onto the same document. process runs in fixed
 * stages: pick ChannelLookupType, reject bad sender or receiver IDs, call the PartnerDestinations
 * lookup, compare package, content and authenticated-sender partner IDs for contentAndPackage
 * lookups, then resolve the request URI and DestinationType. Every return hands back the same
 * vcDoc with a message attached, and the normal end attaches code 210060. The Context overload
 * only extracts the DBConnection and delegates.
 */
package com.ibm.bcg.destination;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.destinations.PartnerDestinations;
import com.ibm.bcg.server.cache.destinations.PartnerDestinationsData;
import com.ibm.bcg.server.cache.destinations.PartnerDestinationsParams;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.IPV6AddressParser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Process for destination parse
 *  
 */
public class DestinationParseProcess implements BusinessProcess {

    public static final String copyright =
        "Licensed Material - Property of Acme Systems , 5724-E75,5724-E87,5724-L68,5724-L69.  "
        + "(C) Copyright Acme Systems 2007, 2008 - All Rights Reserved. "
        + "The source code for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";



    private static final String sourceClass = DestinationParseProcess.class.getName();
    private static final BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Instance of IPV6AddressParser used to normalize IPV6 addresses 
	 */    
	
	private IPV6AddressParser ipv6 = new IPV6AddressParser();
	
    /**
     * Mutates vcDoc in place and returns that same object on every path; callers read the outcome
     * from the messages set with setNewMessages and from the values written onto the document.
     */
    public BusinessDocument process(
        BusinessDocument vcDoc,
        Connection transConn) {
        String sourceMethod = "process";
        // A business ID of length 0 or longer than this is rejected before any lookup; a null ID
        // is not checked and goes into the lookup as null.
        int MAX_BUSID_LENGTH = 60;
        
        // A single slot reused by every stage: each stage writes a new Message into index 0 and
        // then passes the whole array to setNewMessages, so at most one message is attached per
        // call.
        Message[] newMessage;
        String commonName;

        
        newMessage = new Message[1];
        commonName = null;
        // The shared PartnerDestinations instance performs the lookups, and destParams collects
        // the values read from the document below.
        PartnerDestinations dest = PartnerDestinations.getInstance();
        PartnerDestinationsParams destParams = new PartnerDestinationsParams();
        // Stays null until getPartnerDestinationsData returns, which is why the first catch block
        // checks it before reading the destination arrays.
        PartnerDestinationsData destData = null;

        /* Check the type of channel lookup and set it - defaults to contentOnly*/
        if (vcDoc.getValue("PackageInitPartnerBusinessId") != null &&
        	vcDoc.getValue("InitiatingPartnerBusinessId") != null ) {
        	// Both initiating IDs present selects contentAndPackage, the only type that later
        	// triggers the partner-ID comparisons. For example, only PackageInitPartnerBusinessId
        	// set gives packageOnly, and only InitiatingPartnerBusinessId set falls through to
        	// contentOnly.
        	vcDoc.setValue("ChannelLookupType", "contentAndPackage");
        }
        else{
        	if (vcDoc.getValue("PackageInitPartnerBusinessId") != null ) {
        		vcDoc.setValue("ChannelLookupType", "packageOnly");
        	}
        	else {
        		vcDoc.setValue("ChannelLookupType", "contentOnly");
        	}
        }
        
        // The partner-ID comparison section between the two inner try blocks is covered by neither
        // catch, and the outer finally is empty, so an exception raised there propagates to the
        // caller.
        try {
            // Covers parameter building and the destinations lookup; any exception in here ends
            // processing with a 210061 message.
            try {

		                /* Try to get the SSL cert information and the IP address */
				String fromBusId = vcDoc.getValue("FromPartnerBusinessId");
				// Values are copied as the document holds them, including null, so the lookup sees
				// exactly the IDs that arrived with the document.
				destParams.fromBusId = fromBusId;
				
		                String fromPkgBusId = vcDoc.getValue("PackageFromPartnerBusinessId");
		                destParams.fromPkgBusId = fromPkgBusId;
		                
		                String toBusId = vcDoc.getValue("ToPartnerBusinessId");
		                destParams.toBusId = toBusId;
		                
		                String toPkgBusId = vcDoc.getValue("PackageToPartnerBusinessId");
		                destParams.toPkgBusId = toPkgBusId;
		                
		                commonName = vcDoc.getValue("PartnerCertName");
		                destParams.clientCertCommonName = commonName;
		                
		                // The sender's IP may be IPv6, which has several textual forms, so it is
		                // normalized before being used as a lookup key.
		                String strIPAddress = vcDoc.getValue("PartnerFromIP");
		              
		                // Only addresses isIPV6 accepts are rewritten; anything else, such as IPv4
		                // text, is passed to the lookup unchanged.
		                if (ipv6.isIPV6(strIPAddress))
		                {
		                	log.debug(sourceClass, sourceMethod, "Before normalise address " 
		                			+ strIPAddress);
		                	destParams.partnerFromIP = ipv6.getNormalizeFormat(strIPAddress);
		                	log.debug(sourceClass, sourceMethod, "After normalize format address" 
		                			+ ipv6.getNormalizeFormat(strIPAddress));
		                }else
		                {
		                	destParams.partnerFromIP = strIPAddress;
		                }

		                
					// Example: a 61-character sender ID fails here, a 210061 message is attached,
					// the routing fields are filled with "Unknown" and the method returns without
					// calling the lookup.
					if( destParams.fromBusId != null &&
						(destParams.fromBusId.length() == 0 ||
						destParams.fromBusId.length() > MAX_BUSID_LENGTH)){
							newMessage[0] =new Message( "210061","Failed","Error");
					        newMessage[0].setDocumentValues(vcDoc);
					        newMessage[0].setValue("MessageName", "Error in Destination Parse" );
					        newMessage[0].setValue("ArgumentString", "Sender ID in the input file is Not specified / Exceeds length." );
					        log.debug(sourceClass, sourceMethod, "Sender ID in the input file is Not specified / Exceeds accepted length. Specify a valid Sender ID." );
					        
					        vcDoc.setNewMessages(newMessage);
							/* Populate the unknown values since they wouldn't be populated since the destnation parse 
							stored procedure was not called */
							vcDoc.setValue("ToProtocolName", "Unknown");
							vcDoc.setValue("ToProtocolVersion", "Unknown");
							vcDoc.setValue("ToProcessCode", "Unknown");  // Unique ID of the packaging schema
							vcDoc.setValue("ToProcessVersion", "Unknown");
							vcDoc.setValue("ChannelStatusName", "Unknown");	
							vcDoc.setValue("WorkFlowName", "Unknown");  // Name of the workflow definition assigned to the inbound message
							vcDoc.setValue("WorkFlowDefinition", "Unknown");	
					        return vcDoc;
					}
					// Runs only after the sender check has passed, so a document with both IDs
					// invalid reports only the sender problem.
					if( destParams.toBusId != null &&
						(destParams.toBusId.length() == 0
						|| destParams.toBusId.length() > MAX_BUSID_LENGTH)){
							newMessage[0] = new Message( "210061","Failed","Error");
					        newMessage[0].setDocumentValues(vcDoc);
					        newMessage[0].setValue("MessageName", "Error in Destination Parse" );
					        newMessage[0].setValue("ArgumentString", "Receiver ID in the input file is Not specified / Exceeds accepted length." );
					        vcDoc.setNewMessages(newMessage);
					        log.debug(sourceClass, sourceMethod, "Receiver ID in the input file is Not specified / Exceeds accepted length. Specify a valid Receiver ID." );
							/* Populate the unknown values since they wouldn't be populated since the destnation parse 
							stored procedure was not called */
							vcDoc.setValue("ToProtocolName", "Unknown");
							vcDoc.setValue("ToProtocolVersion", "Unknown");
							vcDoc.setValue("ToProcessCode", "Unknown");  // Unique ID of the packaging schema
							vcDoc.setValue("ToProcessVersion", "Unknown");
							vcDoc.setValue("ChannelStatusName", "Unknown");	
							vcDoc.setValue("WorkFlowName", "Unknown");  // Name of the workflow definition assigned to the inbound message
							vcDoc.setValue("WorkFlowDefinition", "Unknown");	
					        return vcDoc;
					}
		               
			 
					/* look up the partner destinations */
					destData = dest.getPartnerDestinationsData(destParams);
					
					// Copies the string forms of the resolved IDs; the comparisons further down
					// use the integer fields of destData instead.
					vcDoc.setValue("FromPartnerId", destData.fromPartId);
					vcDoc.setValue("ToPartnerId", destData.toPartId);
					vcDoc.setValue("PackageFromPartnerId", destData.fromPkgPartId);
					vcDoc.setValue("PackageToPartnerId", destData.toPkgPartId);
					 
											
					// The newline-joined destination strings are built only when level 4 logging
					// is enabled, so they cost nothing otherwise.
					if (log.isLoggable(sourceClass, 4)) {
	                    String certDests = new String();
	                	for (int i=0; i<destData.certDestinations.length; i++)
	                	{
	                		certDests += destData.certDestinations[i] + "\n"; 
	                	}
	                	String ipDests = new String();
	                	for (int i=0; i<destData.ipDestinations.length; i++)
	                	{
	                		ipDests += destData.ipDestinations[i] + "\n";
	                	}
	                    log.debug(sourceClass, sourceMethod,
	                        "DESTINATION CHECK VALUES :-" + "\n" +
	                        "Common Name: " + commonName + "\n" +
	                        "From IP: '" + vcDoc.getValue("PartnerFromIP") + "'\n" +
	                        "From Bus ID: '" + vcDoc.getValue("FromPartnerBusinessId") + "'\n" +
	                        "From Part ID: '" + vcDoc.getValue("FromPartnerId") + "'\n" +
	                        "To Bus ID: '" + vcDoc.getValue("ToPartnerBusinessId") + "'\n" +
	                        "To Part ID: '" + vcDoc.getValue("ToPartnerId") + "'\n" +
	                        "Cert dests: '" + certDests + "'\n" +
	                        "IP Dests: '" + ipDests + "'\n");
					}
		               
		            // The full arrays from the lookup are stored on the document, not the joined
		            // strings built for logging.
		            vcDoc.setValue("SSL Cert Destinations",
						   destData.certDestinations );
		                
					vcDoc.setValue("Client IP Destinations",
						   destData.ipDestinations );

                /* Log failed message */
            } catch (Exception e) {
                // The exception text becomes the message's ArgumentString, so the failure reason
                // travels with the document.
                log.error(sourceClass, sourceMethod,
                    "Exception in Destination Parse", e);
                newMessage[0] = new Message("210061", "Failed", "Error");
                newMessage[0].setDocumentValues(vcDoc);
                newMessage[0].setValue("MessageName", "Error in Destination Parse");
                newMessage[0].setValue("ArgumentString",e.getMessage());
                vcDoc.setNewMessages(newMessage);
                
                String certDests = new String();
                String ipDests = new String();
                // destData is still null when the lookup itself failed
                if (destData != null) {
            	for (int i=0; i<destData.certDestinations.length; i++)
            	{
            		certDests += destData.certDestinations[i] + "\n"; 
            	}
            	for (int i=0; i<destData.ipDestinations.length; i++)
            	{
            		ipDests += destData.ipDestinations[i] + "\n";
            	}
                }
                
                log.error(sourceClass, sourceMethod,
                    "DESTINATION CHECK VALUES :-" + "\n" +
                    "Common Name: " + commonName + "\n" +
                    "From IP: '" + vcDoc.getValue("PartnerFromIP") + "'\n" +
                    "From Bus ID: '" + vcDoc.getValue("FromPartnerBusinessId") + "'\n" +
                    "From Part ID: '" + vcDoc.getValue("FromPartnerId") + "'\n" +
                    "To Bus ID: '" + vcDoc.getValue("ToPartnerBusinessId") + "'\n" +
                    "To Part ID: '" + vcDoc.getValue("ToPartnerId") + "'\n" +
                    "Cert dests: '" + certDests + "'\n" +
                    "IP Dests: '" + ipDests + "'\n" +
                    "requestURI dests: '" + vcDoc.getValue("Request URI Destinations") + "'\n");
                
                // Returns before any partner-ID comparison or request URI resolution, so
                // DestinationType is not set on this path.
                return vcDoc;
            }

            /*
             * Now that we know the routing information, check to see if the
             * package and the content id's match. If they don't and destinaion
             * parse is successful, log a message.
             */
           
            		/* If we made it through the transport destination parse fine, check the content. */
					
					if (vcDoc.getValue("ChannelLookupType").equals("contentAndPackage"))
					{
						// success can become false only through the unauthenticated comparison
						// below or the later to-side comparison; both lead to a 210066 message and
						// an early return.
						boolean success = true;
						// A null value takes the unauthenticated branch and "authenticated" takes
						// the sender-ID branch; any other value skips both from-side checks and
						// goes straight to the to-side comparison.
						String authMessage = vcDoc.getValue("authentication_message");			
						log.debug(sourceClass, sourceMethod, " Authentication Message " + authMessage);
						
						if (authMessage == null) {
							// A value of -1 on either side skips the comparison. For example,
							// fromPkgPartIdInt 12 and fromPartIdInt 15 set success false, which
							// triggers the 210066 return at the next check; 12 and -1 leave
							// success true.
							if ( destData.fromPkgPartIdInt != -1 && destData.fromPartIdInt != -1 ) {
								success = (destData.fromPkgPartIdInt == destData.fromPartIdInt );
								log.debug(sourceClass, sourceMethod, " success = " +  success);
							}
					    	
						}
							else if(authMessage.equals("authenticated")) {
							 /* Service provides user id and password, user is authenticated */ 
						       
								String senderInternalId = vcDoc.getValue("sender_internal_id");
								log.debug(sourceClass, sourceMethod, " senderInternalId : " +  senderInternalId);
								// Stays -1 when sender_internal_id is missing or not numeric,
								// because Integer.parseInt throws NumberFormatException for null
								// or non-numeric text and that exception is only logged.
								int senderIdInt = -1;
								try{
									 senderIdInt = Integer.parseInt(senderInternalId);
								 }catch (NumberFormatException e) {
									 log.error(sourceClass, sourceMethod, "Unable to parse sender internal ID ", e);
						         } 
								 // These branches set a 210066 message but never change success,
								 // so processing continues past them, except that a transport
								 // mismatch returns at once.
								 if(senderInternalId != null){	 
									 
									// Resolved package and content IDs are first compared with
									// each other, and only if they match is the content ID
									// compared with the sender. A package ID with no content ID is
									// compared with the sender directly.
									if ( destData.fromPkgPartIdInt != -1 ) {
										if(destData.fromPartIdInt != -1 ) {
											if(destData.fromPartIdInt != destData.fromPkgPartIdInt) {//also an event
												log.debug(sourceClass, sourceMethod, "Logging event 210066. fromPkgPartIdInt = " + 
														 destData.fromPkgPartIdInt + " , fromPartIdInt = " + 
														 destData.fromPartIdInt);
												newMessage[0] = new Message("210066", "Failed", "Error"); // package and content
						                        // id don't match
						                        newMessage[0].setDocumentValues(vcDoc);
						                        newMessage[0].setValue(
						                            "MessageName",
						                            "Package and content partner id's don't match.");
						                        newMessage[0].setValue(
						                            "ArgumentString",   destData.fromPartIdInt + " ID does" +
						                             " not match with " +  destData.fromPkgPartIdInt + " ID");
						                        vcDoc.setNewMessages(newMessage);
											}
											else if( destData.fromPartIdInt != senderIdInt) {
													log.debug(sourceClass, sourceMethod, "Logging event 210066. senderIdInt = " + 
															senderIdInt + " , fromPartIdInt = " + destData.fromPartIdInt);
													newMessage[0] = new Message("210066", "Failed", "Error"); // transport and content
					                                // id don't match
					                                newMessage[0].setDocumentValues(vcDoc);
					                                newMessage[0].setValue(
					                                    "MessageName",
					                                    "Transport and content partner id's don't match." );
					                                newMessage[0].setValue(
					                                    "ArgumentString", destData.fromPartIdInt + " ID does" +
													 " not match with " +  senderIdInt + " ID");
					                                vcDoc.setNewMessages(newMessage);
					                                return vcDoc;
											}													
					    				}
					    				else {	    					
					    					// Logged whether or not the IDs differ; only a
					    					// mismatch attaches 210066 and returns.
					    					log.debug(sourceClass, sourceMethod, "Logging event 210066. senderIdInt = " + senderIdInt + " , fromPkgPartIdInt = " +                                        
					    							destData.fromPkgPartIdInt);
					                        if (destData.fromPkgPartIdInt != senderIdInt) {
					                            newMessage[0] = new Message("210066", "Failed", "Error"); // transport and package
					                            // id don't match
					                            newMessage[0].setDocumentValues(vcDoc);
					                            newMessage[0].setValue(
					                                "MessageName",
					                                "Transport and Package id's don't match." );
					                            newMessage[0].setValue(
					                                "ArgumentString", destData.fromPkgPartIdInt + " ID does" +
							                             " not match with " +  senderIdInt + " ID");
					                            vcDoc.setNewMessages(newMessage);
					                            return vcDoc;
					                        }
					    				}
					                }
								}
								else if ( destData.fromPkgPartIdInt != -1 ) {
									log.debug(sourceClass, sourceMethod, "Logging event 210066. senderIdInt = " + senderIdInt + " , fromPartIdInt = " + 
											 destData.fromPartIdInt);
									if(destData.fromPartIdInt != senderIdInt) {
										newMessage[0] = new Message("210066", "Failed", "Error"); // transport and content
				                        // id don't match
				                        newMessage[0].setDocumentValues(vcDoc);
				                        newMessage[0].setValue(
				                            "MessageName",
				                            "Transport and content partner id's don't match.");
				                        newMessage[0].setValue(
				                            "ArgumentString",  destData.fromPartIdInt + " ID does" +
						                             " not match with " +  senderIdInt + " ID");
				                        vcDoc.setNewMessages(newMessage);
									}	
								}
								 
							} // if(authMessage.equals(authenticated)
						
						// Reachable as false only through the unauthenticated comparison. The
						// ArgumentString joins the four string partner IDs with "|" in the order
						// from, to, package from, package to.
						if (!success) {
			                newMessage[0] =
			                    new Message(
			                        "210066",
			                        "Failed",
			                        "Error"); // package and content id don't match
			                newMessage[0].setDocumentValues(vcDoc);
			                newMessage[0].setValue(
			                    "MessageName",
			                    "Package and content partner id's don't match.");
			                newMessage[0].setValue("ArgumentString", destData.fromPartId + "|" + destData.toPartId + "|" + destData.fromPkgPartId 
			                		+ "|" + destData.toPkgPartId);
			                vcDoc.setNewMessages(newMessage);
			                return vcDoc;
			            }

						// Always true at this point, because a false value has already returned
						// above. The to-side package and content IDs are compared on every
						// authentication path, again skipped when either side is -1.
						if (success) {
							if (destData.toPkgPartIdInt != -1 && destData.toPartIdInt != -1) { 
								success = (destData.toPkgPartIdInt == destData.toPartIdInt);
							}
						}
			           
			            if (!success) {
			                newMessage[0] =
			                    new Message(
			                        "210066",
			                        "Failed",
			                        "Error"); // package and content id don't match
			                newMessage[0].setDocumentValues(vcDoc);
			                newMessage[0].setValue(
			                    "MessageName",
			                    "Package and content partner id's don't match.");
			                newMessage[0].setValue("ArgumentString", destData.fromPartId + "|" + destData.toPartId + "|" + destData.fromPkgPartId 
			                		+ "|" + destData.toPkgPartId);
			                vcDoc.setNewMessages(newMessage);
							return vcDoc;
			            }
			            // Reached only when no to-side mismatch was found; a from-side 210066 set
			            // earlier without returning can still have been attached before this
			            // point.
			            log.debug(sourceClass, sourceMethod, "Partner Id's match.");
					}
					
            
            // Determine the destination for the request URI, if any

            try {
                // Runs for every lookup type once routing has succeeded; a null requestURI skips
                // the URI lookup entirely.
                String requestURI = vcDoc.getValue("requestURI");
                if (requestURI != null) {
                    String destName = dest.getRequestURIDestination(requestURI);
                    if (destName != null) {
                    	vcDoc.setValue("Request URI Destinations", destName);
                    	// the destination the channel check matches, unless unpackaging found one
                    	if (vcDoc.getValue("DestinationType") == null)
                    		vcDoc.setValue("DestinationType", destName);
                    	// Logged only when the lookup returned a name.
                    	log.debug(sourceClass, sourceMethod, "Destination returned from DB :- " + destName);
                    }
                }
                // a document with no request URI destination (one the gateway generated) is matched
                // by the destination it was received or generated for
                if (vcDoc.getValue("DestinationType") == null)
                    vcDoc.setValue("DestinationType", vcDoc.getValue("ReceiverDestinationType"));
                // The final info message overwrites slot 0 of the shared array before being
                // attached, marking the document as having passed this stage.
                newMessage[0] =
                    new Message(
                        "210060",
                        "In Process",
                        "Info");
                newMessage[0].setDocumentValues(vcDoc);
                newMessage[0].setValue("MessageName", "Passed destination parse." );

                vcDoc.setNewMessages(newMessage);

                
                return vcDoc;

                /* Log failed message */
            } catch (Exception e) {
                // Failures while resolving the request URI attach 210061 without an
                // ArgumentString, unlike the earlier handler, which attaches the exception text.
                log.error(sourceClass, sourceMethod,
                    "Exception in Destination Parse", e);
                newMessage[0] = new Message("210061", "Failed", "Error");
                newMessage[0].setDocumentValues(vcDoc);
                newMessage[0].setValue("MessageName", "Error in Destination Parse" );
                vcDoc.setNewMessages(newMessage);
                
                String certDests = new String();
            	for (int i=0; i<destData.certDestinations.length; i++)
            	{
            		certDests += destData.certDestinations[i] + "\n"; 
            	}
            	String ipDests = new String();
            	for (int i=0; i<destData.ipDestinations.length; i++)
            	{
            		ipDests += destData.ipDestinations[i] + "\n";
            	}
               log.error(sourceClass, sourceMethod,
                    "DESTINATION CHECK VALUES :-" + "\n" +
                    "Common Name: " + commonName + "\n" +
                    "From IP: '" + vcDoc.getValue("PartnerFromIP") + "'\n" +
                    "From Bus ID: '" + vcDoc.getValue("FromPartnerBusinessId") + "'\n" +
                    "From Part ID: '" + vcDoc.getValue("FromPartnerId") + "'\n" +
                    "To Bus ID: '" + vcDoc.getValue("ToPartnerBusinessId") + "'\n" +
                    "To Part ID: '" + vcDoc.getValue("ToPartnerId") + "'\n" +
                    "Cert dests: '" + certDests + "'\n" +
                    "IP Dests: '" + ipDests + "'\n" +
                    "requestURI dests: '" + vcDoc.getValue("Request URI Destinations") + "'\n");
                
                return vcDoc;
            }
        } finally {
        }
    }

    /*
     * @see com.ibm.bcg.server.BusinessProcess#reset()
     */
    public boolean reset() {
        // Holds no per-document state beyond the parser instance, so nothing is cleared and the
        // result is always true.
        return true;
    }
    private String[] getResults(
		ResultSet rs,
		String column) throws SQLException
		{
		String[] results = new String[0];
		ArrayList temp = new ArrayList();
		while (rs.next())
	    	temp.add(rs.getString(column).trim());
		results =  (String[])temp.toArray(results);
		return results;
		}

    /**
     * Reads the connection stored under the "DBConnection" key of the context and runs the same
     * processing as the direct overload.
     */
    public BusinessDocumentInterface process( Context context, BusinessDocumentInterface bDoc )
        {
        	Connection connection = (Connection)context.getContext( "DBConnection" );
        	return process( (BusinessDocument)bDoc, connection );
        }
}
