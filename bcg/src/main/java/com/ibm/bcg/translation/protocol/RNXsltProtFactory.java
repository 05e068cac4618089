package com.ibm.bcg.translation.protocol;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.DocumentState;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RNSCChannelParse;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.translation.protocol.exception.ProtocolTranslationException;
import com.ibm.bcg.translation.protocol.translators.xslt.XSLTranslation;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * The translation factory class for rosetta net (RN)<->Any protocol (AP)
 * translations. Uses xslt stylesheets to do the required translations.
 */
public class RNXsltProtFactory implements BusinessProcessFactory
{
	public static final String copyright =
		"Licensed Material - Property of Sample Vendor" + " , 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Sample Vendor Inc. 2001,2004 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

    /**
     * Default constructor
     */
    public RNXsltProtFactory()
	{
	}

    /**
     * returns a BusinessProcess whose process() will perform protocol
     * translation described in the BusinessDocument
     * Takes in a BusinessDocument that describes the Protocol and process information
    * @return business process instance
     */
    public BusinessProcess getInstance(BusinessDocument vcDocument)
    {
        // A null document returns null with nothing logged, since there is no document to attach a
        // message to.
        if (vcDocument == null) return null;
        Message[] msgArray = new Message[1];
        Message msg = null;
        String fromProtocol = vcDocument.getValue("FromProtocolName");
        String toProtocol = vcDocument.getValue("ToProtocolName");
        BusinessProcess bp = null;
        try
        {
            // Both protocol names are required. If either is missing, the error is logged with
            // resource id 320000 and no translator is built.
            if (fromProtocol == null || toProtocol == null)
            {
                msg = Util.logError(vcDocument, "200001", "Failed", this.getClass().getName(), null);
                msg.setValue("ResourceId", "320000");
                return null;
            }

            // Evaluate the translation pattern required and
            // create a BusinessProcess instance to handle it
            bp = getRNandRNSCXlateBP(vcDocument);
            // A match is returned as is. msg stays null, so the finally block attaches no message
            // on success.
            if (bp != null)
                return bp;

            // We were not able to find a matching instance
            // Log an error and return with failure
            StringBuffer errMsg = new StringBuffer("Currently not supporting translation from ");
            errMsg.append(fromProtocol).append(" ver. ").append(vcDocument.getValue("FromProtocolVersion"));
            errMsg.append(" to ").append(toProtocol).append(" ver. ").append(vcDocument.getValue("ToProtocolVersion"));
            // This is reached only when both names are present but no translation matched. The
            // detail joins the names and versions with "|", e.g. "RNSC|V01.00|RosettaNet|V02.00".
            // Resource id 320001 separates this case from the missing-name case.
            msg = Util.logError(vcDocument, "200001", "Failed", this.getClass().getName(),fromProtocol+"|"+
                        vcDocument.getValue("FromProtocolVersion") + "|" +
                        toProtocol + "|" + vcDocument.getValue("ToProtocolVersion"),"3");
            msg.setValue("ResourceId", "320001");
            return null;
        }
        catch (ProtocolTranslationException pte)
        {
            // Only the first message carried by the exception is attached to the document.
            Vector msgVec = pte.getVCDocMsgVec();
            msg = (Message) msgVec.get(0);
            return null;
        }
        finally
        {
            // This runs on every return after the null check, so at most one message is attached
            // per call.
            if (msg != null)
            {
                msgArray[0] = msg;
                vcDocument.setNewMessages(msgArray);
            }
        }
    }


    /**
     * Operation on a returned business process instance object
    * @param bp business process instance
    * @param returnInstance true/false
     */
    public void returnInstance(BusinessProcess bp, boolean returnInstance)
    {
        // Nothing to do for now
    }

	/**
	 * Resets anything that should be at default
     * @return status (true/false)
	 */
	public boolean reset()
	{
        // Nothing to do for now
		return true;
	}

    /**
     * returns a BusinessProcess whose process() will perform the requested
     * protocol translation using an xslt translator.
     * RN to any other protocol is handled by RNToAnyProtocol; any non-RN protocol
     * to RN 1.1 or V02.00 is handled by AnyProtocolToRN11 or AnyProtocolToRN20.
     * Returns null when no translation matches.
    * @return business-process
     */
    protected BusinessProcess getRNandRNSCXlateBP(BusinessDocument vcDocument) throws ProtocolTranslationException
    {
        // This repeats the caller's checks so the method can be called on its own. Any null input
        // means no translation rather than an error.
        if (vcDocument == null) return null;

        Message[] msgArray = new Message[1];
        Message msg = null;
        String fromProtocol = vcDocument.getValue("FromProtocolName");
        String toProtocol = vcDocument.getValue("ToProtocolName");

        if (fromProtocol == null || toProtocol == null)
        // Cannot perform any translation
            return null;

        // if fromProtocol is RN then toProtocol can be any other protocol
        if (fromProtocol.equalsIgnoreCase("RosettaNet"))
        {
            // all protocols other than RN are handled the same way
            if (!(toProtocol.equalsIgnoreCase("RosettaNet")))
			{
				// Any target other than RosettaNet gets RNToAnyProtocol with an xslt translator.
				// RosettaNet to RosettaNet falls through to null. All name checks ignore case, so
				// "rosettanet" matches too.
				XSLTranslation rnToCanonXMLXlator =  new XSLTranslation();
                return new RNToAnyProtocol(rnToCanonXMLXlator);
			}
        }
        else if (!fromProtocol.equalsIgnoreCase("RosettaNet"))
        {
        // if fromProtocol is not RN, means it is either RNSC or APs
            String toProtocolVer = vcDocument.getValue("ToProtocolVersion");
            // For a non-RosettaNet source the target must be RosettaNet, and its version picks the
            // wrapper. A missing version yields null. Versions match only "1.1" and "V02.00"
            // exactly, ignoring case; "2.0" finds no translator.
            if (toProtocolVer != null)
            {
                // if toProtocol is RN then pick the wrapper by the RN version
                if (toProtocolVer.equalsIgnoreCase("1.1") && toProtocol.equalsIgnoreCase("RosettaNet"))
                {
					// Each returned process gets a new translator instance, so none is shared
					// between calls.
					XSLTranslation rnToCanonXMLXlator =  new XSLTranslation();
                    return new AnyProtocolToRN11(rnToCanonXMLXlator);
                }
                else if (toProtocolVer.equalsIgnoreCase("V02.00") && toProtocol.equalsIgnoreCase("RosettaNet"))
                {
					XSLTranslation rnToCanonXMLXlator =  new XSLTranslation();
                    return new AnyProtocolToRN20(rnToCanonXMLXlator);
                }
            }
        }

        // Null tells getInstance to log the unsupported-pair error.
        return null;
    }

    /**
     * This is a command-line harness. It builds a document from a file and flags, runs it through
     * this factory, and prints the resulting message history.
     */
    public static void main(String arg[])
    {
        try
        {
			// router properties need to be initialized first
			RouterProperty.getInstance();

			// variable assignments
			String infile = null;
			String frProtocol = null;
			String toProtocol = null;
			String frProtocolVer = null;
			String toProtocolVer = null;
			String frProcess = null;
			String toProcess = null;
			String frProcessVer = null;
			String toProcessVer = null;

	        // Each flag takes the next argument as its value. Flag names ignore case and unknown
	        // arguments are skipped. A flag given last makes arg[++i] throw, which the outer catch
	        // reports.
	        for (int i=0; i<arg.length; i++)
	        {
				if (arg[i].equalsIgnoreCase("-file"))
					infile =  arg[++i];
				else if (arg[i].equalsIgnoreCase("-frProtocol"))
					frProtocol = arg[++i];
				else if (arg[i].equalsIgnoreCase("-toProtocol"))
					toProtocol = arg[++i];
				else if (arg[i].equalsIgnoreCase("-frProtocolVer"))
					frProtocolVer = arg[++i];
				else if (arg[i].equalsIgnoreCase("-toProtocolVer"))
					toProtocolVer = arg[++i];
				else if (arg[i].equalsIgnoreCase("-frProcess"))
					frProcess = arg[++i];
				else if (arg[i].equalsIgnoreCase("-toProcess"))
					toProcess = arg[++i];
				else if (arg[i].equalsIgnoreCase("-frProcessVer"))
					frProcessVer = arg[++i];
				else if (arg[i].equalsIgnoreCase("-toProcessVer"))
					toProcessVer = arg[++i];
			}

			System.out.println("file = " + infile);
			System.out.println("frProtocol = " + frProtocol);
			System.out.println("toProtocol = " + toProtocol);
			System.out.println("frProtocolVer = " + frProtocolVer);
			System.out.println("toProtocolVer = " + toProtocolVer);
			System.out.println("frProcess = " + frProcess);
			System.out.println("toProcess = " + toProcess);
			System.out.println("frProcessVer = " + frProcessVer);
			System.out.println("toProcessVer = " + toProcessVer);

			// all arguments are required
	        if (infile == null ||
				frProtocol == null ||
				toProtocol == null ||
				frProtocolVer == null ||
				toProtocolVer == null ||
				frProcess == null ||
				toProcess == null ||
				frProcessVer == null ||
				toProcessVer == null)
			{
			    // Any missing flag prints this usage and exits with status 0.
			    System.out.println("RNXsltProtFactory -file <RNParts doc if frprotocl is RN, RNSC doc if frprotocol is SC> ");
                System.out.println("            -frProtocol\t\tFrom protocol");
				System.out.println("            -toProtocol\t\tTo protocol");
				System.out.println("            -frProtocolVer\tFrom protocol version");
				System.out.println("            -toProtocolVer\tTo protocol version");
				System.out.println("            -frProcess\t\tFrom process");
				System.out.println("            -toProcess\t\tTo process");
				System.out.println("            -frProcessVer\tTo process version");
				System.out.println("            -toProcessVer\tTo process version");

				System.exit(0);
			}

            RNXsltProtFactory cfp = new RNXsltProtFactory();

            // Assemble vcDocument before sending it to the factory
            BusinessDocument vcdoc = new BusinessDocument("123123123123", new File(infile));
            vcdoc.setValue("InProcessDirectory", new File("/tmp"));
            vcdoc.setValue("FromProtocolName", frProtocol);
            vcdoc.setValue("ToProtocolName", toProtocol);
            vcdoc.setValue("FromProtocolVersion", frProtocolVer);
            vcdoc.setValue("ToProtocolVersion", toProtocolVer);
            vcdoc.setValue("FromProcessCode", frProcess);
            vcdoc.setValue("ToProcessCode", toProcess);
            vcdoc.setValue("FromProcessVersion", frProcessVer);
            vcdoc.setValue("ToProcessVersion", toProcessVer);

			// if the protocol is rnsc, then do a channel parse
			if (frProtocol.equalsIgnoreCase("RNSC"))
			{
				// Only an RNSC source goes through RNSCChannelParse first, using fixed sender,
				// receiver and channel values plus the aux fields copied from the flags.
				vcdoc.setValue("x-aux-sender-id", "Me");
				vcdoc.setValue("x-aux-protocol", frProtocol);
				vcdoc.setValue("x-aux-protocol-version", frProtocolVer);
				vcdoc.setValue("x-aux-process-type", frProcess);
				vcdoc.setValue("x-aux-process-version", frProcessVer);
				vcdoc.setValue("x-aux-receiver-id", "Myself");
				vcdoc.setValue("ChannelId", "180");

				BusinessProcess chnlParse =  new RNSCChannelParse();
				chnlParse.process(vcdoc, null);

				System.out.println("---------------- After Channel Parse-----------------------------");
    	        System.out.println(vcdoc);
			}


            // Send assembled vcDocument to the factory
            BusinessProcess bp = cfp.getInstance(vcdoc);
            // A null process means getInstance rejected the pair. The history is still printed
            // below.
            if(null !=  bp)
				bp.process(vcdoc, null);

          //print out only the messages to the standard output
          DocumentState state = vcdoc.getState();
          Iterator histIter = state.getHistory().iterator();
          while (histIter.hasNext())
          {
		    System.out.println("------------------------------------------------");
            Message aMsg = (Message)histIter.next();
            System.out.println(aMsg);
		    System.out.println("------------------------------------------------");
          }
          System.out.println(vcdoc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // This is reached after success and after a caught exception alike, so the exit status is
        // always 0.
        System.exit(0);
    }

	/**
	 * Returns a business process instance
	 * @param context
	 * @param workflowConfig
	 * @param bDoc
     * @return business process instance
	 */
	public BusinessProcessInterface getBusinessProcess(
		Context context,
		Config workflowConfig,
		BusinessDocumentInterface bDoc)
	{
		// Context and workflow config are ignored. A document that is not a BusinessDocument fails
		// the cast with ClassCastException.
		return getInstance((BusinessDocument)bDoc);
	}

	/**
	 * Returns a business process instance to the factory
	 * @param bp
	 */
	public void returnBusinessProcess(BusinessProcessInterface bp)
	{
		// This delegates to returnInstance, which does nothing, so returned processes are not
		// pooled or reset.
		returnInstance((BusinessProcess)bp, true);
	}
}
