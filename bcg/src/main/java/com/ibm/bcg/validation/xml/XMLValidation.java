/*
 * Validates a business document's XML content as one step of a business process. process reads the
 * TransformedDoc flag to choose between the From* and To* protocol, process-code and version
 * values. It then sends the document by protocol name to SOAP payload validation, RosettaNet
 * service-content parsing or schema validation of plain XML. Each handler returns null when the
 * document is valid, or a Vector of String or EventDesc errors that process turns into logged
 * messages, a payload-failure attribute and, for some transformed RosettaNet documents, a
 * state-log row. Collected messages are attached to the document in a finally block, so they are
 * attached even after a caught exception. The two date-stamp flags must be set through their
 * setters before process runs, because only the plain-XML path reads them.
 */
package com.ibm.bcg.validation.xml;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.XPathExpression;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.translation.MapServiceImpl;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.MimeUtility;
import com.ibm.bcg.util.SaxPath;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.soap.SOAPInfo;
import com.ibm.bcg.util.soap.SOAPUtility;
import com.ibm.bcg.util.soap.SchemaInfo;
import com.ibm.bcg.validation.ValidationUtil;
import com.ibm.bcg.validation.rosettanet.RNServiceContent;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;
import com.ibm.bcg.validation.soap.WebserviceValidator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 *  Business process step that validates XML, RosettaNet service content
 *  and SOAP payloads.
 */

public class XMLValidation implements BusinessProcess {
	static public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69." +
										   "  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for " +
										   "this program is not published or otherwise" +
                                           "divested of its trade secrets, irrespective of what has been" +
                                           "deposited with the U.S. Copyright Office. ";


	/**
	 * Fully qualified class name, used as the logging source in every log call; the logger built
	 * from it is shared by all instances.
	 */
	private static final String sourceClass = XMLValidation.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
   	/**
   	 * Comes from getClass(), so a subclass reports under its own name; it is passed as the
   	 * reporting component to every Util.logError and Util.logInfo call.
   	 */
   	protected  String thisClassName = this.getClass().getName();

   	/**
   	 * Forwarded to XMLSchemaValidateParser.setValidateDateStamp only in handleXmlValidation; the
   	 * SOAP and RosettaNet paths ignore it.
   	 */
   	protected boolean validateDateStamp = false;
   	/**
   	 * Forwarded to XMLSchemaValidateParser.setValidateTimeDateStamp, again only on the plain-XML
   	 * path.
   	 */
   	protected boolean validateDateTimeStamp = false;

	/**
 	*   Construct an XMLValidation processor
 	*/
	public XMLValidation () {
		String sourceMethod = "XMLValidation";

		// Any exception raised while obtaining the RouterProperty singleton is printed and
		// swallowed, so construction itself does not throw.
		try {
			// make sure the VP object is created
			RouterProperty vp = RouterProperty.getInstance();
			vp = null;

			if ( m_logger.isLoggable(sourceClass, 4) ) {
			    m_logger.debug(sourceClass, sourceMethod, "XMLValidation() - Created");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Collaboration step that extracts the input document and
     * validates the document against the specified schema or
     * controlling document. An error will be reported if the
     * document is invalid.
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
        String sourceMethod = "process";

        // A null document gives a null result, and no messages are produced.
        if ( vcDoc == null )
        {
        	return null;
        }
		// Every Message built below is gathered here and attached to the document in the finally
		// block, whichever branch or catch ran.
		Vector msgVec = new Vector();

		try {
            // With debug logging on, a null location or original file throws on toString and ends
            // up in the general catch as message 230004.
            if ( m_logger.isLoggable(sourceClass, 4) ) {
                m_logger.debug(sourceClass, sourceMethod, "XMLValidation.process() - Enter");
                m_logger.debug(sourceClass, sourceMethod, "XMLValidation.process() - vcDoc.getLocation() = "
                               +vcDoc.getLocation().toString());
                m_logger.debug(sourceClass, sourceMethod, "XMLValidation.process() - vcDoc.getOriginalFile() = "
                               +vcDoc.getOriginalFile().toString());
            }

			boolean transformedDoc = false;
			boolean webservice = false;



			String transformedValue = vcDoc.getValue("TransformedDoc");
			// The comparison ignores case, so "TRUE" also counts; a missing or other value means
			// the inbound input file is being validated.
			if ( transformedValue!=null && transformedValue.equalsIgnoreCase("true") ) {
				transformedDoc = true;
			}

			String processCode = null;
			String processVer = null;
			String protocolName = null;

		   	if (!transformedDoc) {
				// validation on the inputfile, so it should be from protocol
				processCode = vcDoc.getValue("FromProcessCode");
				processVer  = vcDoc.getValue("FromProcessVersion");
				protocolName = vcDoc.getValue("FromProtocolName");
		   	}
			else {
		   		// validation on the outputfile
				processCode = vcDoc.getValue("ToProcessCode");
				processVer  = vcDoc.getValue("ToProcessVersion");
				protocolName = vcDoc.getValue("ToProtocolName");
		   	}

		    if ( m_logger.isLoggable(sourceClass, 4) ) {
				m_logger.debug(sourceClass, sourceMethod, "XMLValidation.process() - protocolName="+protocolName+", processCode="+processCode+", processVer="+processVer);
			}

            // All three values are required. A missing one throws BcgException, which the catch
            // below turns into message 230004 carrying the exception text.
            if (protocolName == null || processCode==null || processVer==null) {
                // we can't find protocol name, process code, and/or process version
                throw new BcgException(
                    "Fail to get document information (protocol="+protocolName+",processCode="+processCode+", processVer="+processVer+")",
                    protocolName+"|"+processCode+"|"+processVer, null, "300047");
            }


			// Vector of Error Objects
			Vector errorList = null;


		   	// Protocol names are compared exactly and case-sensitively. Any other name, such as
		   	// the "xml" default that main sets, falls through to handleXmlValidation.
		   	if (protocolName.equals("Web Service") ) {
		   		webservice = true;
		   		errorList= handleWebservice(vcDoc);
			}
        	else if ( protocolName.equals("RosettaNet") || protocolName.equals("RNSC") ) {
				errorList = handleRNSCValidation(vcDoc, processCode, processVer);
		    } else {
		    	errorList = handleXmlValidation(vcDoc);
		    }

		   	// get ready to report error
		    if (errorList != null && errorList.size()>0) {
				String textId = null;


				// Only outbound (transformed) failures get a text id, which later becomes the
				// ResourceId of the summary message.
				if (transformedDoc)
					textId = "110124";
				else {
					// This is on inbound, do nothing
					textId = null;
				}

                if ( m_logger.isLoggable(sourceClass, 4) ) {
                    m_logger.debug(sourceClass, sourceMethod, "XMLValidation.process() - Validation errors : ");
                }

				 // General validation error
				EventDesc edesc = null;
				String msg1 = null;
                // Event desc is returned log each to event
                StringBuffer errorReason = new StringBuffer();
                StringBuffer valError = new StringBuffer();
                // Each entry is either a plain String or an EventDesc. For example, entries "bad
                // date" and an EventDesc with piped args "a|b" give valError "bad datea|b",
                // because no separator is added between them. Only inbound documents get one
                // 230001 message per entry, with the EventDesc text id as ResourceId, or null for
                // String entries.
                for (int i=0; i<errorList.size(); i++) {
					edesc = null;
					msg1 = null;
				    Object obj = errorList.elementAt(i);	// could be EventDesc or String
					if (obj instanceof String) {
						msg1 = (String)obj;
						errorReason.append(msg1);
			 	} else {
						edesc = (EventDesc)obj;
                errorReason.append(edesc.toString());
          }
                	if (!transformedDoc) {
						Message msg = Util.logError(vcDoc, "230001"
								, "Failed", thisClassName,
                       	    (edesc==null ? msg1 : edesc.getPipedArgString()));
						msg.setValue("ResourceId", (edesc==null? null : edesc.getTextId()));

                msgVec.add(msg);
                	}
                errorReason.append("\r\n");
                valError.append(edesc==null ? msg1 : edesc.getPipedArgString());
                }
                // Set whenever any errors exist, whichever protocol handler produced them.
                vcDoc.setAttribute("bcg.soap.PayloadValidationFailure", "SOAP Validation Failure.\r\n"+valError.toString());

                // Failed to validate payload, log the error
				Message msg = Util.logError(vcDoc, "230010"
									, "Failed", thisClassName,
        					"Input document failed schema validation or the schema could not be located");
       			if ( textId != null ) {
    				msg.setValue("ResourceId", textId);
                }
				msgVec.add(msg);


				if (transformedDoc) {
					String fromProtocol = vcDoc.getValue("FromProtocolName");
					// The state row is written only for a transformed document whose source
					// protocol is RosettaNet and that has no x-VC-rnsignal value.
					if ("RosettaNet".equals(fromProtocol) && vcDoc.getValue("x-VC-rnsignal") == null) {
						// This is RosettaNet document so we need to update the Rn instance table
						try {
							// Fills the fields the state log needs: initiator business id, process
							// instance id, next action GE, failure status 1 and the error code.
							// The row is written on the caller's transaction connection.
							RNStateLog rnStateLogger = new RNStateLog();
							rnStateLogger.initDuns = vcDoc.getValue("InitiatingPartnerBusinessId");
							rnStateLogger.procInstId = vcDoc.getValue("ProcessId");
							rnStateLogger.rnNextActCd = "GE";
							rnStateLogger.errReasonText = "The transformed document does not conform to the target document guideline";
							rnStateLogger.statusCd2 = 1;	// 1 failed
							rnStateLogger.errCd = "PRF.ACTN.GENERR";
							rnStateLogger.log(transConn, false);
                        } catch (Exception e) {
                            m_logger.error(sourceClass, sourceMethod, "Failed to log RN State", e);
                        }
					}
				}

			} else {
                if ( m_logger.isLoggable(sourceClass, 4) )
			    {
				    m_logger.debug(sourceClass, sourceMethod, "XMLValidation.process() - No validation errors.");
                }

				// Everything is valid
				Message msg = Util.logInfo(vcDoc, "230005"
				                           , thisClassName);

				msg.setValue("ArgumentString", "Validation Successful");
				msgVec.add(msg);
			}
		} catch (Exception e) {
            // Any exception from the checks, routing or reporting above becomes one 230004 error
            // message that carries the exception. Returning here still runs the finally block, so
            // this message is attached.
            m_logger.error(sourceClass, sourceMethod, "Exception:" + DebugMgr.getStackTrace(e));
            Message msg =
                Util.logError(
                    vcDoc,
                    "230004",
                    "Failed",
                    thisClassName,
                    e.toString(),
                    "3",
                    e);
			msgVec.add(msg);
			return vcDoc;
		}
        finally {
            // The messages replace the document's new-message list on every exit path except the
            // early null return.
            vcDoc.setNewMessages( (Message[]) msgVec.toArray( new Message[0] ) );
        }

		return vcDoc;
	}

 	/**
  	*   Reset the process.
  	*  @return true if resetting is successful.
  	*/
	public boolean reset ()
	{
		// Holds no per-document state, so it always reports success and leaves the date-stamp
		// flags as they are.
		return true;
	}

    /**
     * Parses the document file as RosettaNet service content. The error list comes from the parser
     * when parse returns false, and null means valid. Any exception becomes a single EventDesc
     * that carries the exception message.
     */
    protected Vector handleRNSCValidation(BusinessDocument vcDoc, String processCode, String processVer) throws Exception {
        String sourceMethod = "handleRNSCValidation";
        InputStream inputs = null;

        try {
            inputs = new FileInputStream(vcDoc.getLocation());
			RNServiceContent rnsc = new RNServiceContent(vcDoc, processVer, processCode);
            if (!rnsc.parse(inputs, true, null) )
                return rnsc.getErrorList();
            else
                return null;
        }
        catch (Exception e) {
            m_logger.error(sourceClass, sourceMethod, "Exception:", e);
            Vector v = new Vector();
            v.add(new EventDesc("/RNSC - Failed to parse the service content.  Error={0}", e.getMessage()));
            return v;
        }
        finally {
            // Closing is best effort: failures to close are ignored so they cannot replace the
            // validation result.
            try {
                if ( inputs != null )
                    inputs.close();
            }
            catch (Exception e) { }
        }
    }


    /**
     * Validates a plain XML document against the schema named by its guideline map. A preset
     * subtree expression is used when present; otherwise the whole file is schema-parsed. The
     * From* process code and version are read even when the document was transformed.
     */
    protected Vector handleXmlValidation(BusinessDocument vcDoc) throws Exception {
        String sourceMethod = "handleXmlValidation";
        InputStream inputs = null;
        String rootTag = null;
        Vector ev = new Vector();

        try {
			String processCode = vcDoc.getValue("FromProcessCode");
			String processVer  = vcDoc.getValue("FromProcessVersion");

            // SaxPath reads only the root element's name and namespace, using the inbound encoding
            // attribute, which may be null.
            String encoding = (String)vcDoc.getAttribute("InboundEncoding");
			// Get the name space and the root tag first, then build the schema name
			SaxPath saxPath = new SaxPath(vcDoc.getLocation(), encoding);
			String namespace = saxPath.getRootNamespace();
            rootTag = saxPath.getRootNodeName();

            m_logger.debug(sourceClass, sourceMethod, "rootTag="+rootTag+", namesapce="+namespace);

            // A document with no root element yields error 110123 with no argument.
            if ( rootTag == null ) {
                ev.add(new EventDesc("110123"));
				return ev;
			}

			// A blank namespace such as "  " is normalised to null, so the parser treats the
			// document as having no namespace.
			if (namespace != null && namespace.trim().length()<=0)
                // no name space
                namespace = null;

            // With no guideline map the schema name is unknown, so error 110121 is returned with
            // the root tag as its argument.
            String schemaName = ValidationUtil.getDocumentGuidelineMap(vcDoc);
		    if ( schemaName==null ) {
                // Failed to get document information
                m_logger.error(sourceClass, sourceMethod, "GuidelineMap didn't defined in BusinessDocument, build by process code");
                ev.add(new EventDesc("110121", rootTag));
                return ev;
            }

            if ( m_logger.isLoggable(sourceClass, 4) ) {
                m_logger.debug(sourceClass, sourceMethod, "Check for XML payload validation saved using ValidationRootExpression");
            }

			// When a ValidationRootExpression attribute is present, only the subtree it selects is
			// validated, through XMLSubTreeValidate. That result is returned directly, which skips
			// the full-file parse and the root-tag value set further down.
			if ( vcDoc.getAttribute("ValidationRootExpression") != null )
            {

                if ( m_logger.isLoggable(sourceClass, 4) )
                {
                    m_logger.debug(sourceClass, sourceMethod, "Found XML payload validation saved using ValidationRootExpression");
                }

                Vector errors = null;
                try {
                    XPathExpression exp = (XPathExpression)vcDoc.getAttribute("ValidationRootExpression");

                    if ( m_logger.isLoggable(sourceClass, 4) ) {
                        m_logger.debug(sourceClass, sourceMethod, "Obtained XPathExpression from ValidationRootExpression");
                    }
                    XMLSubTreeValidate treeValidator = new XMLSubTreeValidate(exp, vcDoc, schemaName);
                    if ( m_logger.isLoggable(sourceClass, 4) ) {
                        m_logger.debug(sourceClass, sourceMethod, "Starting validation payload");
                    }
                    errors = treeValidator.validate();
                    if ( m_logger.isLoggable(sourceClass, 4) ) {
                        m_logger.debug(sourceClass, sourceMethod, "Validation completed for payload");
                    }
                } catch (Exception e ) {
                    if ( m_logger.isLoggable(sourceClass, 4) ) {
                        m_logger.debug(sourceClass, sourceMethod, "Caught payload validation exception: "+e);
                    }
                    // A subtree-validation exception becomes error 110122 with the root tag and
                    // the exception text joined by "|".
                    ev.add(new EventDesc("110122", rootTag+"|" + e.toString()));
                    errors =ev;
                }
                if ( m_logger.isLoggable(sourceClass, 4) ) {
                    m_logger.debug(sourceClass, sourceMethod, "Payload validation returning");
                }
                return errors;
            } else {
                if ( m_logger.isLoggable(sourceClass, 4) ) {
                    m_logger.debug(sourceClass, sourceMethod, "Did not find XML payload validation saved using ValidationRootExpression");
                }
            }

	        if ( m_logger.isLoggable(sourceClass, 4) )
	        {
		        m_logger.debug(sourceClass, sourceMethod,
		          "XMLValidation.handleXmlValidation() - namespace="+namespace
		          +", schemaName="+schemaName);
	        }


			// The schema root is passed as a property key. The date-stamp flags must be applied
			// before parse, which is why the setters run first.
			XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser("bcg.validation.ValidationEng.SchemaRoot", processCode, processVer, false);

			// In validate only mode
			inputs = new FileInputStream(vcDoc.getLocation());
			xmlParser.setValidateDateStamp(validateDateStamp);
			xmlParser.setValidateTimeDateStamp(validateDateTimeStamp);
			boolean goodParse = xmlParser.parse(inputs, schemaName, true, namespace);

			// On failure the parser's own error list is returned as it is.
			if (!goodParse)
				return xmlParser.getErrorList();

			// Only a successful full parse records the parsed document name under
			// x-aux-payload-root-tag.
			vcDoc.setValue("x-aux-payload-root-tag", xmlParser.getDocumentName());

			return null;

		} catch (Exception e) {
            m_logger.error(sourceClass, sourceMethod, "Failed to validation", e);
			// If SaxPath itself failed, rootTag is still null, so the argument reads "null|"
			// followed by the message.
			ev.add(new EventDesc("110123", rootTag+"|"+e.getMessage()));
			return ev;
		}
        finally {
            try {
                if ( inputs != null )
                    inputs.close();
            }
            catch (Exception e) { }
        }
    }

    /**
     * Takes effect only for process calls made after it on this instance.
     */
    public void setValidateDateStamp ( boolean validate ) {
		validateDateStamp = validate;
    }
    public void setValidateDateTimeStamp ( boolean validate ) {
		validateDateTimeStamp = validate;
    }

    /**
     * Command-line driver that builds a BusinessDocument from arguments and runs process with no
     * database connection. Option names are matched ignoring case, and each one consumes the next
     * argument. Unknown arguments are skipped.
     */
    public static void main(String args[])
    {
		String  protocol = null;
        String  processCode = null;
        String  processVer = null;
        String  fileName = null;
        String  dest = "1";
        String  guidelineId = null;

        try {
        for( int i=0; i<args.length; i++ )
        {
          if ( args[i].equalsIgnoreCase( "-protocol" ))
             protocol = args[++i];
          else if ( args[i].equalsIgnoreCase( "-code" ) )
             processCode = args[++i];
          else if ( args[i].equalsIgnoreCase( "-version" ) )
             processVer = args[++i];
          else if ( args[i].equalsIgnoreCase( "-i" ) )
             fileName = args[++i];
          else if ( args[i].equalsIgnoreCase( "-dest" ) )
             dest = args[++i];
          else if ( args[i].equalsIgnoreCase( "-guideid" ) )
             guidelineId = args[++i];
        }
        } catch ( ArrayIndexOutOfBoundsException e ) {
          // A trailing option with no value runs past the array end; clearing processCode forces
          // the usage text to print.
          processCode = null;
        }

        // Protocol and destination are optional, with destination defaulting to "1"; the other
        // four values are required.
        if( processCode == null || processVer == null || fileName == null ||
                 guidelineId == null )
        {
          System.out.println( "Usage: java com.ibm.bcg.validation.xml.XMLValidation [options]" );
          System.out.println( "       -protocol      protocol name" );
          System.out.println( "       -code          process code" );
          System.out.println( "       -version       process version" );
          System.out.println( "       -i             file name" );
          System.out.println( "       -dest          Destination type (1, 2)" );
          System.out.println( "\t   -guideId\t\t  Guideline map id" );
          System.exit( 0 );
        }

        String poolName   = "oracleThinPool";
        String dbPrefix   = "bcg.vms.db";
        String poolPrefix = "bcg.vms.pool";


        try
        {

          // The same file serves as both original and current location. Protocol defaults to
          // "xml", so without -protocol the plain-XML path is taken.
          BusinessDocument vcDoc = new BusinessDocument(new VUID().getMessageID(), new File(fileName));
		  vcDoc.setValue("FromProtocolName", protocol == null ? "xml" : protocol);
          vcDoc.setValue("FromProcessCode", processCode);
          vcDoc.setValue("FromProcessVersion", processVer);
          vcDoc.setValue("DestinationType", dest);
		  vcDoc.setValue("FRGuidelineMap", guidelineId);

          File f = new File(fileName);

          vcDoc.setOriginalFile(f);
          vcDoc.setLocation(f);

          XMLValidation xmlValidation = new XMLValidation();
		  // The null connection is never used here, because TransformedDoc is unset and the
		  // RosettaNet state write is therefore not reached.
		  xmlValidation.process(vcDoc, null);
		  System.out.println("vcDoc="+vcDoc);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          System.exit(1);
        }

        // Exits 0 even when validation fails, since process reports failures as messages rather
        // than exceptions.
        System.exit(0);
    }

	/**
	 * Adapter for the context-based interface. It takes the connection stored under "DBConnection"
	 * and requires bDoc to be a BusinessDocument, since the cast throws ClassCastException
	 * otherwise.
	 */
	public BusinessDocumentInterface process
		(Context context, BusinessDocumentInterface bDoc)
	{
		Connection connection = (Connection)context.getContext("DBConnection");
		return process( (BusinessDocument)bDoc, connection );
	}


	/**
	 * Validates the SOAP Body payload of a web-service document. It reads the envelope, either
	 * directly or unwrapped from MIME, and skips SOAP faults and responses that have validation
	 * turned off. It rejects non-envelopes, then validates the Body against the validation map.
	 * All errors are reported as 110121, and the document state is set to "failed" on rejection or
	 * exception.
	 */
	protected Vector handleWebservice(BusinessDocument bdo) {
		String sourceMethod = "handleWebservice";

		if ( m_logger.isLoggable(sourceClass, 4) ) {
		    m_logger.debug(sourceClass, sourceMethod, "XMLValidation.handleWebservice() - Enter");
        }

		boolean mimeWrapped = false;
		String mimeProp = null;
		mimeProp = bdo.getValue("bcg.soap.DocumentMimeWrapped");
		// Only a case-insensitive "TRUE" counts; any other value reads the document file directly
		// as the envelope.
		if (mimeProp!= null && mimeProp.equalsIgnoreCase("TRUE"))
			mimeWrapped = true;
		Vector ev = new Vector();
		FileInputStream soapEnvFIS = null;
		File documentFile = bdo.getDocument();
		InputStream envIS = null;
		String tempFileName = null;
		File envFile = null;
		FileOutputStream envFOS =  null;


		 try {
			if ( m_logger.isLoggable(sourceClass, 4) ) {
			    m_logger.debug(sourceClass, sourceMethod, "XMLValidation.handleWebservice() - mimeWrapped :" + mimeWrapped);
            }
			if (mimeWrapped) {

				 // The extracted envelope is copied to a temp file in the working directory, named
				 // SOAPTemp plus the VUID plus "$$$". documentFile is switched to it so the later
				 // payload extraction reads the envelope instead of the MIME package; the finally
				 // block deletes the file.
				 envIS = MimeUtility.extractSOAPEnvelope(bdo);
				 if ( m_logger.isLoggable(sourceClass, 4) ) {
				     m_logger.debug(sourceClass, sourceMethod, "XMLValidation.handleWebservice() - envelopeInputStream envis obtained :");
                }
							byte[] buffer = new byte[1024];

							tempFileName = "SOAPTemp" + bdo.getVUID() + "$$$";
							envFile = new File(tempFileName);
							documentFile = envFile;
							envFOS = new FileOutputStream(envFile);
							//load all the contents of this document into a new file
							int numRead = 0;
							// Copies in chunks of up to 1024 bytes until read returns end of
							// stream.
							while((numRead=envIS.read(buffer)) > 0){
								envFOS.write(buffer, 0, numRead);
							}
							envFOS.close();
                            // Nulling the stream after closing keeps the finally block from
                            // closing it a second time.
                            envFOS = null;
                            if ( m_logger.isLoggable(sourceClass, 4) ) {
                                m_logger.debug(sourceClass, sourceMethod, "XMLValidation.handleWebservice() - Temp File created :" + envFile.getAbsolutePath());
                            }
							  soapEnvFIS = new FileInputStream(tempFileName);

			} else {
			   if ( m_logger.isLoggable(sourceClass, 4) )
			   {
			   	  m_logger.debug(sourceClass, sourceMethod, "XMLValidation.handleWebservice() - Creating FileInputStream from :" + bdo.getDocument().getAbsolutePath());
			   }
			   soapEnvFIS = new FileInputStream(bdo.getDocument());
			}
			// Reads the envelope's encoding, root namespace, root qualifier and root tag, which
			// drive the checks and the Body tag built below.
			SOAPInfo soapInfo = WebserviceValidator.getSOAPInfo(soapEnvFIS);
			if ( m_logger.isLoggable(sourceClass, 4) ) {
				m_logger.debug(sourceClass, sourceMethod, "Got SOAP Info");
				m_logger.debug(sourceClass, sourceMethod,  "soapInfo.getEncoding() ="+soapInfo.getEncoding() );
				m_logger.debug(sourceClass, sourceMethod,  "soapInfo.getRootNameSpace()=" +soapInfo.getRootNameSpace());
				m_logger.debug(sourceClass, sourceMethod,  "soapInfo.getRootQualifier()=" + soapInfo.getRootQualifier());
				m_logger.debug(sourceClass, sourceMethod,  "soapInfo.getRootTag()" + soapInfo.getRootTag());
			}



				String VUID = bdo.getVUID();
				String replyToMessageId = (String)bdo.getAttribute("ReplyToMessageId");

				// A ReplyToMessageId that differs from this document's VUID, compared ignoring
				// case, marks a response. A response is skipped when it is a SOAP fault or its
				// response-validation attribute is "NO" or "N". Returning null then counts as
				// success in process.
				if (replyToMessageId != null )	 {
					if ( !VUID.equalsIgnoreCase(replyToMessageId)) {
						//This is Response Document
						String respVal = (String)bdo.getAttribute("FRbcg.soap.ResponseValidation");
						if ( SOAPUtility.isSOAPFault(soapInfo) ) {
							m_logger.debug(sourceClass, sourceMethod,      "XMLValidation.handleWebservice() - This is SOAP Fault document.No Validation will be done.");
							return null;
						}
						else if ( respVal!= null
							&& (respVal.equalsIgnoreCase("NO") || respVal.equalsIgnoreCase("N"))
						    ) {
							m_logger.debug(sourceClass, sourceMethod,      "XMLValidation.handleWebservice() - This is Response Doc and Response validation set to No.Hence no validation will be done");
							return null;
						}
					}
				}

				// Anything that is not a SOAP envelope is rejected. Here the failure attribute and
				// the failed state are set before returning.
				if (!SOAPUtility.isSOAPEnvelope(soapInfo)) {
					ev.add(new EventDesc( "110121" ,"Payload is not SOAP Envelope"));
					bdo.setAttribute("bcg.soap.PayloadValidationFailure", "Payload is not SOAP Envelope");
					bdo.setDocumentState("failed");
				return ev;
				}


			String charSet = (String)bdo.getAttribute("InboundCharset");
			// The document encoding is worked out from the SOAP info, with the inbound charset
			// attribute passed alongside.
			String encoding = SOAPUtility.getDocumentEncoding(soapInfo,charSet);

			InputStream payLoadIS = null;
			String qualifier = soapInfo.getRootQualifier();
			String startTag = null;
			String endTag = null;

			// An empty qualifier gives "<Body>". A qualifier such as "soapenv" gives
			// "<soapenv:Body>", which marks where the payload starts.
			if (qualifier != null && qualifier.equalsIgnoreCase("")) {
				startTag = "<Body>";
				endTag = "</Body>";
			} else {
				startTag = "<"+ qualifier + ":Body>";
				endTag = "</" + qualifier + ":Body>";
			}

				payLoadIS = SOAPUtility.getPayload(documentFile, startTag, null, encoding);

				SchemaInfo schemaInfo = new SchemaInfo();
				schemaInfo.setNameSpace(soapInfo.getRootNameSpace());
				schemaInfo.setStream(payLoadIS);


				MapServiceImpl mapServiceImpl = new MapServiceImpl();

				// When validation-map bytes are returned they become the schema source. When null
				// is returned, no schema source is set on the SchemaInfo.
				byte[] validationMap = mapServiceImpl.getFromValidationMap(null,bdo);



				if (validationMap != null) {
				   // we must have a schema file, create inputsource before calling validate
					InputSource schemaSource = new InputSource(new ByteArrayInputStream(validationMap));
					schemaInfo.setSchemaSource(schemaSource);
				}




				String contentVal = null;
				contentVal = (String)bdo.getAttribute("FRbcg.soap.ContentValidation");
				// Only "N", ignoring case, turns content validation off; unlike the response check
				// above, "NO" does not.
				if (contentVal != null && contentVal.equalsIgnoreCase("N"))
					schemaInfo.setContentValidation(false);

				m_logger.debug(sourceClass, sourceMethod,
                               "XMLValidation.handleWebservice() - bdo.getAttribute(DocumentConst.FR_CONTENT_VALIDATION)="+contentVal);

                String guideLineMapName = mapServiceImpl.getGuideLineMapFileName();
				m_logger.debug(sourceClass, sourceMethod,
                               "XMLValidation.handleWebservice() - guideLineMapName="+guideLineMapName);
                // A guideline map file name ending in ".dtd" switches the SchemaInfo to DTD-based
                // validation.
                if ( (guideLineMapName!=null) && (guideLineMapName.endsWith(".dtd")) )
					schemaInfo.setDtdBased(true);


				// SOAPUtility's error vector, or null, becomes this method's result without
				// change.
				return SOAPUtility.validate(schemaInfo);  // can be null
		} catch (BcgException e) {
			// A BcgException is reported as an invalid envelope or missing Body, and it also sets
			// the failure attribute and the failed state.
			DebugLogger.warn(sourceClass, sourceMethod,
               "process :: " + e.getMessage());
			ev.add(new EventDesc("110121", "Invalid SOAP envelope or missing SOAP Body ::" + e.getMessage()));

			bdo.setAttribute("bcg.soap.PayloadValidationFailure", "Invalid SOAP envelope or missing SOAP Body");
			bdo.setDocumentState("failed");
			return  ev;

		}
		catch (Exception e) {
             // Other exceptions set the failed state and return the exception message as error
             // 110121.
             m_logger.error(sourceClass, sourceMethod, "Failed to validation", e);
			 ev.add(new EventDesc("110121", e.getMessage()));
			 bdo.setDocumentState("failed");
			 return ev;
		}
        finally {
			try{
				if (soapEnvFIS != null) soapEnvFIS.close();
				if (envIS != null) envIS.close();
				if (envFOS != null) envFOS.close();
				} catch(IOException ioe) { ioe.printStackTrace(); }
				// The temp file is deleted whether validation passed, failed or threw, and only
				// when the MIME path created it.
				if (tempFileName != null) new File(tempFileName).delete();
	    }
   }


}
