/*
 * Builds a RosettaNet RNIF 2.0 message from a service content XML file named on the command line,
 * and writes it into a receive directory as three files sharing one fresh VUID. main reads the
 * options and the content file. It takes the PIP version from the DOCTYPE system id, and the
 * partner ids and document function code from XML queries. It then looks up the PIP's actions
 * through RNInfo and builds the preamble, delivery header and service header XML. These are packed
 * with the content into an RNDocument, wrapped in a MIME boundary, and written out as an
 * HTTP-style header file, a body file and a metadata file.
 */
package com.ibm.bcg.rosettanet.util;

import com.ibm.bcg.rosettanet.RNCore;
import com.ibm.bcg.rosettanet.RNDeliveryHeader;
import com.ibm.bcg.rosettanet.RNPreamble;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.rosettanet.pkg.RNDocument;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

/**
 * Generates a RosettaNet MIME entity that can be dropped into the receive queue for processing by
 * RosettaNet Router Receiver.
 * <p>
 *
 */

public class RouterRNDocGenerator {

	public static final String copyright =
		"Licensed Material - Property of Example Vendor "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
			+ " (C) Copyright Example Vendor Corp. 2001,2004,2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";


  /**
   * Usage text printed by the catch block when the parameter error is raised; -rnifVer is listed
   * here but the argument loop has no case for it.
   */
  public static String   helpText= new String(
                                " -sc <...>           RosettaNet PIP action service content file\r\n"+
                                " -pipInstanceId      PIP instance id \r\n"+
                                " -debug              debug output generated if present\r\n"+
                                " -usage <...>        Preamble global usage code, values=Test, Production\r\n"+
                                "                      default=Production\r\n"+
                                " -rnifVer <...>      RNIF version, values = 1.1, 2.0; default=2.0\r\n"+
                                " -msgId              Delivery header message tracking id; default=VUID\r\n"+
                                " -outputDir          Can override the default output directory specified in bcg.properties\r\n"+
								" -fromIP             Specify from IP address; default=current host ip\r\n" );


  /**
   * Runs the whole generation in one try block, so any failure (bad option, unreadable file, parse
   * error, unknown PIP) ends in the catch below with a printed message rather than a partial
   * result.
   */
  public static void main(String[] args) {

	String                      scFile=null;
	String                      usage="Production";
	String                      rnifVer="2.0";
    boolean		                debug=false;

	String                      pipVersion=null;
	String                      pipInstanceId=null;
	String                      outputDir=null;
	String                      fromIP = null;

	try {
		// Default sender address, replaced by -fromIP; it is written as fromIP in the metadata
		// file.
		fromIP = InetAddress.getLocalHost().getHostAddress();
		VUID	vuid = new VUID();
		// Default tracking id; -msgId replaces it, and either value is later prefixed with "vdoc-"
		// in the delivery header.
		String	msgTrackingId = vuid.getMessageID();

      	if (args.length==0) { //no arguments specified
		   // The catch block matches this message ignoring case, so it prints the usage text
		   // instead of a stack trace.
		   throw new Exception("Parameter error");
		}

    	if (debug)
		 System.out.println("args.length="+args.length);

        int i=0;

		// Options taking a value read args[i+1] and skip two slots; a value flag given as the last
		// argument throws ArrayIndexOutOfBoundsException, which is reported by the catch block.
		// Unknown flags are printed and skipped one slot at a time.
		while (i<args.length) {
			if (args[i].compareToIgnoreCase("-sc")==0) {
				scFile=args[i+1];
				i+=2;
			} else if (args[i].compareToIgnoreCase("-usage")==0) {
				usage=args[i+1];
				i+=2;
			} else if (args[i].compareToIgnoreCase("-debug")==0) {
				debug=true;
				i++;
			} else if (args[i].compareToIgnoreCase("-msgId")==0) {
			       msgTrackingId=args[i+1];
				   i+=2;
			} else if (args[i].compareToIgnoreCase("-pipInstanceId")==0) {
			       pipInstanceId=args[i+1];
				   i+=2;
			} else if (args[i].compareToIgnoreCase("-outputDir")==0) {
			       outputDir=args[i+1];
				   i+=2;
			} else if (args[i].compareToIgnoreCase("-fromIP") == 0) {
				fromIP = args[i + 1];
				i+=2;
			}
			  else {
			      System.out.println("Unknown arg: "+args[i]);
			      i++;
			}
		}

		 // Directory handed to the RNPreamble, RNDeliveryHeader and RNServiceHeader constructors;
		 // "./" is used when the property is unset.
		 String    rnPath = RouterProperty.getInstance().getPropertyValue("bcg.server.docsPath");

		if (debug)
		 System.out.println("RosettaNet directory="+rnPath);

		if (rnPath==null) {
		 rnPath="./";
		}

  	    if (outputDir==null) {
		  outputDir = RouterProperty.getInstance().getProp("bcg.receiver.persistpath");
		 }
	     if (debug)
		  System.out.println("Output directory="+outputDir);


		XMLSchemaValidateParser      m_xmlParser = new XMLSchemaValidateParser();

		String                       fromDuns=null;
		String                       toDuns=null;
		String                       docFuncCode=null;

		boolean		                 serviceContentFile = false;
		boolean		                 responseAction=false;

		byte[]                       scData=null;

		if (scFile != null) {
			serviceContentFile = true;
			RNPIP                    rnPip = null;
			RNAction                 rnAction = null;
			RNAction                 reqAction=null;

			// Queries must be registered before parse; after parsing, getQueryValue is called with
			// the identical strings to read the sender id, receiver id and document function code.
			m_xmlParser.setQuery(new String("fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]"));
			m_xmlParser.setQuery(new String("toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]"));
			m_xmlParser.setQuery(new String("GlobalDocumentFunctionCode[0]"));

			FileInputStream 	fis = new FileInputStream(scFile);
			scData = new byte[fis.available()];
			fis.read(scData);
			fis.close();

			// Only the first 200 bytes are searched for the DOCTYPE, so a content file shorter
			// than 200 bytes throws here.
			String scHeader = new String(scData, 0, 200);
			// Derives the PIP version from the system id: for SYSTEM
			// "3A4_V02_02_PurchaseOrderRequest.dtd", the characters after "_V" up to the first
			// letter give "V02.02." (underscores become dots), and the trailing dot is dropped to
			// leave "V02.02".
			int pos = scHeader.indexOf("SYSTEM \"");
			if (pos>=0) {
				int	pos2 = scHeader.indexOf("_V", pos+8);
				if (pos2>=0) {
					StringBuffer sb = new StringBuffer();
					sb.append("V");
					pos2+=2;
					char ch = scHeader.charAt(pos2);
					while (!Character.isLetter(ch)) {
						if (ch=='_') {
							sb.append(".");
						} else {
							sb.append(ch);
						}
						// Stops at the first letter; if no letter follows within the 200
						// characters, charAt throws.
						ch = scHeader.charAt(++pos2);
					}
					int	len = sb.length();
					if (sb.charAt(len-1)=='.') {
						pipVersion = sb.substring(0, len-1);
					} else {
						pipVersion = sb.toString();
					}
				}
			}
			if (debug)
				System.out.println("Pip version=" + pipVersion);
			ByteArrayInputStream   bais = new ByteArrayInputStream( scData );
			boolean goodParse = m_xmlParser.parse( bais, false );
			bais.close();
			bais=null;
			if ( goodParse==false ) {
				throw new Exception("Document parsing error");
			}

			String docName= m_xmlParser.getDocumentName();
			if (debug)
				System.out.println("docName="+docName);
			fromDuns   = m_xmlParser.getQueryValue("fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]");
			if (debug)
				System.out.println("fromDuns="+fromDuns);
			toDuns     = m_xmlParser.getQueryValue("toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]");
			if (debug)
				System.out.println("toDuns="+toDuns);
			docFuncCode= m_xmlParser.getQueryValue("GlobalDocumentFunctionCode[0]");
			if (debug)
				System.out.println("docFuncCode="+docFuncCode);

			// A "Response" function code, in any case, switches the service header to reply form
			// and makes the receiver id the known identity party.
			if ((docFuncCode != null) && (docFuncCode.compareToIgnoreCase("response")==0) ) {
			  responseAction=true;
			}

			String
			prefix = docName.substring(0,3);

			// The process code follows the "Pip" prefix: "Pip3A4PurchaseOrderRequest" gives code
			// "3A4", while for "Pip3B12Request" the action would start with '2', so the code
			// widens to "3B12".
			if (prefix.compareToIgnoreCase("Pip")==0) {
			  String processCode   = docName.substring(3,6);
			  String processAction = docName.substring(6);

			  //PIP code may have a fourth digit
			  if (Character.isDigit(processAction.charAt(0))) {
				 processCode   = docName.substring(3,7);
				 processAction = docName.substring(7);
			  }
			  if (debug)
			   System.out.println("processCode="+processCode+"; processAction="+processAction);

			  rnPip = RNInfo.getPIP(processCode, pipVersion);

			  if (rnPip==null)
				throw new Exception("Pip "+processCode+" "+pipVersion + " was not found in PipInfo");

			  if (debug)
				System.out.println("rnPip="+rnPip.toString());

			  // The first action is always taken as the request. With a single action, it is also
			  // the action sent. Otherwise the second action is sent, and a PIP instance id is
			  // required, whatever the function code says.
			  Vector actionList  = rnPip.actionList;
			  reqAction=(RNAction) actionList.elementAt(0);

			  if (actionList.size() == 1) {
				if (debug)
				 System.out.println("1 way PIP");

				rnAction=(RNAction) rnPip.actionList.elementAt(0);
			  }
			  else {
				if (debug)
				 System.out.println("2 way PIP");

				rnAction=(RNAction) rnPip.actionList.elementAt(1);
				if (pipInstanceId==null)
				 throw new Exception("PIP instance id required for response service content");
			  }

			}

			if (rnifVer.compareTo("2.0")==0) {
			RNPreamble              rnPreamble;

			RNDeliveryHeader        rnDH;

			// Only the RNIF 2.0 path exists. rnifVer is never changed from "2.0" by the argument
			// loop, so this branch always runs once a content file is given.
			rnPreamble        = new RNPreamble("V02.00", rnPath);
			RNPreambleRNIF20Data   preamble20 = new RNPreambleRNIF20Data();

			rnPreamble.createPreamble(preamble20);

			String preambleStr = rnPreamble.getXMLString();
			if (debug)
			  System.out.println(preambleStr);

				 rnDH=new RNDeliveryHeader("V02.00", rnPath);
				 RNDeliveryHeaderRNIF20Data    dh = new RNDeliveryHeaderRNIF20Data() ;

				 dh.secTransReqInd="Yes";
				 dh.msgDateTime=RNCore.getGMTDateTimeStamp();
				 dh.msgRec_glbBusId=toDuns;
				 dh.msgSnd_gblBusId=fromDuns;
				 dh.msgTrackingId="vdoc-"+msgTrackingId;

				 rnDH.createDeliveryHeader(dh);

				 String dhStr = rnDH.getXMLString();
				 if (debug)
				   System.out.println(dhStr);

				 RNServiceHeader           rnSH=new RNServiceHeader("V02.00", rnPath);
				 RNServiceHeaderRNIFDoc    doc = new RNServiceHeaderRNIFDoc ();

				 // Action code 1 selects action service header XML; the same value is passed to
				 // createServiceHeader below.
				 doc.setActionCode(1); //set action code used for creating shxml
				 RNServiceHeaderRNIF20Data data20 = new RNServiceHeaderRNIF20Data();
				 data20.act_busActivityId              = rnPip.pipName;
				 data20.act_fromRoleClassCode          = rnAction.fromRole;
				 data20.act_fromServiceBusServiceCode  = rnAction.fromService;

				 // For a response, the tracking instance id links back to the original PIP
				 // instance, and the request action's name is recorded alongside the response
				 // action.
				 if (responseAction) {
				   data20.act_msgTrackingInstanceId=pipInstanceId;
				   data20.act_GBAC=reqAction.name;
				 }


				 data20.act_actGBAC                    = rnAction.name;
				 data20.act_toRoleClassCode            = rnAction.toRole;
				 data20.act_toServiceBusServiceCode    = rnAction.toService;
				 data20.globalUsageCode                = usage;
				 data20.globalProcessIndicatorCode     = rnPip.pipCode;
				 data20.pipInstanceId                  = pipInstanceId;
				 data20.pipVersionId                   = rnPip.pipVersion;

				// Identity party: the receiver for responses, the sender for requests.
				if (responseAction) {
				data20.kip_globalBusId                = toDuns;
				}
				else {
				data20.kip_globalBusId                = fromDuns;
				}

				 doc.setData(data20);

				 rnSH.createServiceHeader(doc,1);

				 String shStr = rnSH.getXMLString();
				 if (debug)
				  System.out.println(shStr);
				 byte [] rno=null;

				ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
				// RNDocument combines preamble, delivery header, service header and the raw
				// content bytes, in that order, into one body.
				RNDocument             rnDoc = new RNDocument (
							 							        preambleStr.getBytes(),
														        dhStr.getBytes(),
														        shStr.getBytes(),
														        scData );

				 rno = rnDoc.getRNObject();

				 vuid = new VUID();
				 // A second VUID makes the boundary; the body is wrapped as "--boundary\r\n" +
				 // body + "\r\n--boundary--", and contentType below declares the same boundary.
				 String boundary = "----="+ "vdoc-" + vuid.getMessageID();

				 byteArray.write( ("--"+boundary+"\r\n").getBytes() );
				 byteArray.write( rno );
				 byteArray.write( ("\r\n--"+boundary + "--").getBytes() );
				 byteArray.flush();
				 rno = byteArray.toByteArray();

				 if (debug) {
				  System.out.println("MIME object length="+rno.length);
				 }
				 String contentType = "multipart/related; type=\"multipart/related\"; boundary=\"" + boundary+"\"";

				 if (debug) {
				  System.out.println("contentType="+contentType);
				 }

				 File                        outputDirFile = new File(outputDir);

				String fileVUID = new VUID().getMessageID();
				File metaFile = new File(outputDirFile, fileVUID+".receive");
				// createNewFile fails if the name already exists, so the loop keeps drawing VUIDs
				// until it reserves an unused .receive name; the header and body files then reuse
				// that VUID.
				while (!metaFile.createNewFile()) {
					System.out.println("Error:UUID collision, regenerating");
					fileVUID = new VUID().getMessageID();
					metaFile = new File(outputDir, fileVUID+".receive");
				}

				 StringBuffer headerSB = new StringBuffer();
				 // Header lines are CRLF-terminated and end with a blank line, like an HTTP/1.0
				 // request head.
				 headerSB.append("POST /bcg/local HTTP/1.0\r\n");
				 headerSB.append("content-type: "+contentType+"\r\n");
				 headerSB.append("content-length: " +rno.length+"\r\n");
				 headerSB.append("user-agent: Bcg RosettaNet support tool\r\n");
				 headerSB.append("x-RN-Response-Type: async\r\n");
				 headerSB.append("x-RN-Version: RosettaNet/V02.00\r\n");
				 headerSB.append("\r\n");

				File                 headerFile = new File(outputDirFile, fileVUID + ".vhd");
				FileWriter			fw = new FileWriter(headerFile);
				fw.write(headerSB.toString());
				fw.close();

				 File                        dataFile = new File(outputDirFile, fileVUID+".vcm");
				 FileOutputStream 		fos = new FileOutputStream(dataFile);
				 fos.write(rno);
				 fos.close();

				 // Metadata goes into the reserved .receive file, which is renamed to .vmd only
				 // after the .vhd and .vcm files are fully written. A .vmd file therefore appears
				 // only once its header and body exist.
				 fw	= new FileWriter(metaFile);
				 fw.write("VUID="+fileVUID+"\n");
				 fw.write("certDN=null\n");
				 fw.write("fromIP="+fromIP+"\n");
				 fw.write("receiverIP="+InetAddress.getLocalHost().getHostAddress()+"\n");
				 fw.write("timestamp="+String.valueOf(new Date().getTime())+"\n");
				 fw.write("requestURI=/bcg/local\n");
				 fw.write("rawLength="+rno.length+"\n");
				 // Adds the header's character count to the body's byte count; e.g. a 5000-byte
				 // body with a 300-character header gives 5300.
				 fw.write("MsgLengthIncHeaders="+((rno.length+headerSB.length()))+"\n");
				 fw.write("content-type="+contentType+"\n");
				 fw.write("content-length="+rno.length+"\n");
				 fw.write("x-rn-version="+"RosettaNet/V02.00\n");
				 fw.write("x-rn-response-type=async\n");
				 fw.write("x-aux-system-msg-id=null\n");
				 fw.write("x-aux-production=null\n");
				 fw.write("x-aux-process-version=null\n");
				 fw.write("x-aux-protocol-version=null\n");
				 fw.write("x-aux-process-type=null\n");
				 fw.write("x-aux-process-instance-id=null\n");
				 fw.write("x-aux-receiver-id=null\n");
				 fw.write("x-aux-protocol=null\n");
				 fw.write("x-aux-sender-id=null\n");
				 fw.close();
				if (!metaFile.renameTo(new File(outputDirFile.getPath()+"/"+fileVUID+".vmd"))) {
					throw new Exception("Unable to rename \""+metaFile.getPath()+"\" to \""+outputDirFile.getPath()+"/"+fileVUID+".vmd"+"\"") ;
				}
				 System.out.println("\nNew file VUID generated: "+fileVUID+", directory: "+outputDirFile.getPath());
			}
			}
		} catch(Exception e) {
		  // getMessage can be null for some exceptions, hence the null check before the
		  // case-insensitive match against "Parameter error".
		  if (e!=null && e.getMessage()!=null && (e.getMessage()).compareToIgnoreCase("Parameter Error")==0) {
		    System.out.println("java com.ibm.bcg.rosettanet.util.RouterRNDocGenerator");
		    System.out.println(helpText);
		  }
		  else {
		   System.out.println("Exception: "+e.getMessage());
		   e.printStackTrace();
		  }
		}
  }
}
