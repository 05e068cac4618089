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
import com.ibm.bcg.translation.protocol.translators.RNSCToRN;
import com.ibm.bcg.translation.protocol.translators.RNToRNSC;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * The translation factory class for RN<->RNSC standard translations. Uses a
 * concrete translator that knows its "from" and "to" types.
 */
public class StdRNandRNSCProtFactory implements BusinessProcessFactory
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
    public StdRNandRNSCProtFactory()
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
        // A null document returns null without logging, because messages can only be attached to a
        // document.
        if (vcDocument == null) return null;
        Message[] msgArray = new Message[1];
        Message msg = null;
        String fromProtocol = vcDocument.getValue("FromProtocolName");
        String toProtocol = vcDocument.getValue("ToProtocolName");
        BusinessProcess bp = null;
        try
        {
            // Missing source or target names are logged with resource id 320000 before any
            // translator lookup.
            if (fromProtocol == null || toProtocol == null)
            {
                msg = Util.logError(vcDocument, "200001", "Failed", this.getClass().getName(), null);
                msg.setValue("ResourceId", "320000");
                return null;
            }

            // Evaluate the translation pattern required between RN<->SC and
            // create a BusinessProcess instance to handle it
            bp = getRNandRNSCXlateBP(vcDocument);
            // On success msg remains null, so no message is added to the document.
            if (bp != null)
                return bp;

            // We were not able to find a matching instance
            // Log an error and return with failure
            StringBuffer errMsg = new StringBuffer("Currently not supporting translation from ");
            errMsg.append(fromProtocol).append(" ver. ").append(vcDocument.getValue("FromProtocolVersion"));
            errMsg.append(" to ").append(toProtocol).append(" ver. ").append(vcDocument.getValue("ToProtocolVersion"));
            // This is reached when both names are present but the pair is not RN<->RNSC. The
            // detail joins names and versions with "|", e.g. "RosettaNet|V02.00|RNSC|V01.00". It
            // is logged with resource id 320001.
            msg = Util.logError(vcDocument, "200001", "Failed", this.getClass().getName(),fromProtocol+"|"+
                        vcDocument.getValue("FromProtocolVersion") + "|" +
                        toProtocol + "|" + vcDocument.getValue("ToProtocolVersion"),"3");
            msg.setValue("ResourceId", "320001");
            return null;
        }
        catch (ProtocolTranslationException pte)
        {
            // Only the first message of the exception's vector is attached.
            Vector msgVec = pte.getVCDocMsgVec();
            msg = (Message) msgVec.get(0);
            return null;
        }
        finally
        {
            // Every return after the null check passes here. A single message, if any, is set on
            // the document.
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
	 */
	public boolean reset()
	{
        // Nothing to do for now
		return true;
	}

    /**
     * returns a BusinessProcess whose process() will perform the requested
     * protocol translation between RN and RNSC.
     * RN to RNSC is handled by RNToAnyProtocol; RNSC to RN 1.1 or V02.00 is
     * handled by AnyProtocolToRN11 or AnyProtocolToRN20.
     * Returns null when no translation matches.
    * @return business-process
     */
    protected BusinessProcess getRNandRNSCXlateBP(BusinessDocument vcDocument)
        throws ProtocolTranslationException
    {
        // Null document or names yield no translator instead of an error; the caller decides what
        // to log.
        if (vcDocument == null) return null;

        Message[] msgArray = new Message[1];
        Message msg = null;
        String fromProtocol = vcDocument.getValue("FromProtocolName");
        String toProtocol = vcDocument.getValue("ToProtocolName");

        if (fromProtocol == null || toProtocol == null)
        // Cannot perform any translation
            return null;

        // if fromProtocol is RN then toProtocol must be RNSC
        if (fromProtocol.equalsIgnoreCase("RosettaNet"))
        {
            // From RosettaNet the only target is RNSC, handled by RNToRNSC inside RNToAnyProtocol.
            // Name checks ignore case. Any other target returns null.
            if (toProtocol.equalsIgnoreCase("RNSC"))
            {
                RNToRNSC rnToRNSCXlator = new RNToRNSC();
                return new RNToAnyProtocol(rnToRNSCXlator);
            }
        }
        else if (fromProtocol.equalsIgnoreCase("RNSC"))
        {
        // if fromProtocol is RNSC then toProtocol must be RN
            String toProtocolVer = vcDocument.getValue("ToProtocolVersion");
            // From RNSC the target must be RosettaNet, and the version picks the wrapper. A
            // missing version, or any value other than "1.1" or "V02.00" (case ignored), gives
            // null.
            if (toProtocolVer != null)
            {
                // pick the wrapper by the RN version
                if (toProtocolVer.equalsIgnoreCase("1.1") && toProtocol.equalsIgnoreCase("RosettaNet"))
                {
                    // Each call builds a new RNSCToRN, so translators are never shared between
                    // processes.
                    RNSCToRN rnscToRNXlator = new RNSCToRN();
                    return new AnyProtocolToRN11(rnscToRNXlator);
                }
                else if (toProtocolVer.equalsIgnoreCase("V02.00") && toProtocol.equalsIgnoreCase("RosettaNet"))
                {
                    RNSCToRN rnscToRNXlator = new RNSCToRN();
                    return new AnyProtocolToRN20(rnscToRNXlator);
                }
            }
        }

        // This is also reached for any source that is neither RosettaNet nor RNSC.
        return null;
    }

    /**
     * This is a command-line harness that assembles a document from flags, translates it through
     * this factory, and prints the message history.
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

	        // Each recognized flag consumes the following argument. Unknown arguments are skipped.
	        // A trailing flag with no value throws, and the outer catch prints the trace.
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
			    // All nine flags are required. Otherwise usage is printed and the program exits
			    // with status 0.
			    System.out.println("StdRNandRNSCProtFactory -file <RNParts doc if frprotocl is RN, RNSC doc if frprotocol is SC> ");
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

            StdRNandRNSCProtFactory cfp = new StdRNandRNSCProtFactory();

            // Assemble vcDocument before sending it to the factory
            BusinessDocument vcdoc = new BusinessDocument("123123123123",new File(infile));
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
				// For an RNSC source the document must first go through RNSCChannelParse. Fixed
				// sender, receiver and channel values are set, with the aux fields taken from the
				// flags.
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
            // When the pair is rejected no process runs, but the history is printed anyway.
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

        // The program exits with status 0 whether the run succeeded or an exception was caught.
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
		// Context and config are unused. The cast throws ClassCastException for any document type
		// other than BusinessDocument.
		return getInstance((BusinessDocument)bDoc);
	}

	/**
	 * Returns a business process instance to the factory
	 * @param bp
	 */
	public void returnBusinessProcess(BusinessProcessInterface bp)
	{
		// returnInstance is a no-op, so nothing is pooled or cleared here.
		returnInstance((BusinessProcess)bp, true);
	}
}
