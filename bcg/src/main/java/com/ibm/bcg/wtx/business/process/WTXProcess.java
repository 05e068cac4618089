package com.ibm.bcg.wtx.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.services.MapServiceInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.translation.MapServiceImpl;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactory;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.envdenv.EDIDenv;
import com.ibm.websphere.dtx.dtxpi.MAdapter;
import com.ibm.websphere.dtx.dtxpi.MCard;
import com.ibm.websphere.dtx.dtxpi.MMap;
import com.ibm.websphere.dtx.dtxpi.rmi.IMAdapter;
import com.ibm.websphere.dtx.dtxpi.rmi.IMCard;
import com.ibm.websphere.dtx.dtxpi.rmi.IMFactory;
import com.ibm.websphere.dtx.dtxpi.rmi.IMMap;
import com.ibm.websphere.dtx.dtxpi.rmi.MRMIAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is a wrapper for the WTX map to carry out the translations in this business process.
 *
 */
public class WTXProcess implements BusinessProcessInterface  {

	private static final String CLASSNAME = WTXProcess.class.getName();

	/**
	 * Config instance used to hold the configuration information
	 */
	private Config cfg = null;	
	
	/**
	 * maproot from the configuration information
	 */
	private String maproot = null;
	
	/**
	 * BCGUtil helper used for tracing and event logging
	 */
	protected BCGUtil bcgUtil = null;
	
	/** 
	 * WTXMetaData instance which will hold the metadata details
	 */
	private WTXMetaData wtxMetaData = null;	

	/**
	 * Shared by every instance. It becomes true only after MMap.initializeAPI succeeds, so a
	 * failed initialisation is tried again on the next local call.
	 */
	private static volatile boolean MMAP_INITIALIZED = false;
	
	// Work objects for intermediate parsing stages
	//
	String metaData = null;
	/**
	 * Filled by callRemoteWTX or callLocalWTX and read afterwards by process and
	 * processOutputDocs, so one of those calls must run before either reader. Entry i holds the
	 * file name for output card i+1.
	 */
	String[] outputFiles = null;
	
	String host = "";
	int portInt=0;
	String usermi = null;
	
	
    public WTXProcess() {
    }    
    
    /**
     * rmiuseserver missing or empty counts as "no". Only "yes", in any case, reads the RMI host
     * and port, so local invocation is the default.
     */
    public WTXProcess(Config cfg) {
    	this.cfg = cfg;
		String ausermi = (String)cfg.getAttribute("rmiuseserver");
		if ((ausermi != null) && (!ausermi.equals(""))) {
			usermi = ausermi;
        	} else { usermi = "no"; }
        	if ("yes".equalsIgnoreCase(usermi)) {
    			setHostname((String)cfg.getAttribute("wtx.rmihostname"));
    			setPort((String)cfg.getAttribute("wtx.rmiport"));
        	}
		

		bcgUtil = new BCGUtil();

    }
    
    /**
     * This method is the entry point method for this business process. This method calls the WTX map with the source and 
     * output filenames as inputs and does all the post processing on the output of the WTX map and updates the 
     * state of the BusinessDocument accordingly.
     */
	public BusinessDocumentInterface process(Context ctx, BusinessDocumentInterface busDoc) {
    	bcgUtil.trace("Debug", CLASSNAME, "Inside process method");
    	WTXReturnCode wtxretcode = null;
    	String inputFilename = null;
    	try {
    		// 1. get transformation map path
    		MapServiceInterface msi = new MapServiceImpl();
    		String mapname = msi.getTransformationMapPath(ctx,busDoc);
    		
    		// 2. Get the source/input filename from the BDO
    		inputFilename = getInputFilename(busDoc);
    		if ("yes".equalsIgnoreCase(usermi)) {
    			bcgUtil.trace("Debug",CLASSNAME,"Using Remote invocation");
    			wtxretcode = callRemoteWTX(inputFilename, mapname);
    		} else {
    			bcgUtil.trace("Debug",CLASSNAME,"Using Local invocation");
    			wtxretcode = callLocalWTX(inputFilename, mapname);
    		}
    		
    		// Sign of the map return code decides the outcome. Zero means success and outputs are
    		// handled. Positive is a warning event without fault type, but the document is still
    		// marked Failed. Negative is an error event with fault type 1, and the document state
    		// is not changed here.
    		if (wtxretcode.getReturnCode() == 0) {
    			bcgUtil.trace("Debug", CLASSNAME, "::process(): " + wtxretcode.toString());
    			EventInfo ei = new EventInfo("BCG200004",busDoc,new String[]{"process(): "+wtxretcode.toString()});
    			// Set the source class
    			//
    			ei.setSourceClass(getClassname());
    			// No fault for ReturnCode == 0
    			EventInfo[] aei = {ei};
    			busDoc.addEvents(aei);
    			busDoc.setAttribute("bcg.edi.translated", Boolean.TRUE);

				// The length equals the map's output card count. One file becomes the document's
				// new location, more than one go through processOutputDocs, and none fails the
				// document.
				if (outputFiles.length > 1) {
					// Deal with the case where multiple output cards
					// are present 
					processOutputDocs(busDoc);
				} else if (outputFiles.length == 1) {
					// If only one output file was generated then
					// it becomes the new location of the document.
					//
					bcgUtil.trace("Debug", CLASSNAME, "Outputfiles length is 1");
					((BusinessDocument)busDoc).setLocation(new File(outputFiles[0]));
				} else if (outputFiles.length == 0) {
					// Report that the map produced no output
					//
					bcgUtil.trace("Debug", CLASSNAME, "No output files present");
					EventInfo ei1 = new EventInfo("BCG200005",busDoc,new String[]{"process(): map doesn't provide any output"});
	    			// Set the source class
	    			//
	    			ei1.setSourceClass(getClassname());
					ei1.setFaultType("1");
					EventInfo[] aei1 = {ei1};
					busDoc.addEvents(aei1);
					busDoc.setDocumentState("Failed");
				}				
    		} else if (wtxretcode.getReturnCode() > 0) {
    			bcgUtil.trace("Debug", CLASSNAME, "::process(): " + wtxretcode.toString()+", issuing warning event");
				// Set the document state
				//
				busDoc.setDocumentState("Failed");
    			EventInfo ei = new EventInfo("BCG200005",busDoc,new String[]{"process(): WARNING " + wtxretcode.toString()});
    			// Set the source class
    			//
    			ei.setSourceClass(getClassname());
    			// This is an warning - so no fault type set
    			//
    			EventInfo[] aei = {ei};
    			busDoc.addEvents(aei);
    		} else if (wtxretcode.getReturnCode() < 0) {
    			bcgUtil.trace("Debug", CLASSNAME, "::process(): " + wtxretcode.toString() + ", failing process");
				// Report error in process and don't deal with output
				//
    			EventInfo ei = new EventInfo("BCG200005",busDoc,new String[]{"process(): map error return"+wtxretcode.toString()});
    			// Set the source class
    			//
    			ei.setSourceClass(getClassname());
    			// This is an error!! fault set to 1
    			ei.setFaultType("1");
    			EventInfo[] aei = {ei};
    			busDoc.addEvents(aei);    			
    		}
		} catch(Exception e){
			bcgUtil.trace("Error", CLASSNAME, "process(): Caught exception: "+e.toString(), e);
			busDoc.setDocumentState("Failed");
			EventInfo ei = new EventInfo("BCG200005", busDoc, new String[]{e.getMessage()}, e);
			ei.setSourceClass(getClassname());
			ei.setFaultType("1");
			EventInfo[] aei = {ei};
			busDoc.addEvents(aei);
		}
		return busDoc;
	}// end function process() 
	

	/**
	 * Always reports false.
	 */
	public boolean reset() {
		return false;
	}// end function reset()

	public String getClassname() {
		return CLASSNAME;
	}
	
	/**
	 * Getter for the cfg instance
	 * @return Config - the cfg instance
	 */
	public Config getCfg() {
		return cfg;
	}

	/**
	 * Setter for the config class
	 * Also caches information in cfg
	 * @param cfg - the Config instance
	 */
	public void setCfg(Config cfg) {
		this.cfg = cfg;
		
		setMaproot((String)cfg.getAttribute("wtx.maproot"));
	}

	/**
	 * getter for maproot
	 * @return String - maproot
	 */
	public String getMaproot() {
		return maproot;
	}

	/**
	 * setter for the maproot
	 * The cached maproot information in this class
	 * is first trimmed of white space and '/' and
	 * then cached properly - if need be
	 * @param maproot
	 */
	public void setMaproot(String maproot) {
		this.maproot = processMaproot(maproot);	
	}
	
	/**
	 * Processes the incoming maproot string
	 * to trim of spaces and trailing '/'s
	 *  
	 * @param maproot - the maproot directory to be processed
	 * @return String - the processed maproot
	 */
	protected String processMaproot(String maproot) {
		String maproottmp = null;
		
		// Return null if need be
		if (maproot == null)
			return null;
		
		maproottmp = maproot.trim();
		
		// Also return null if need be
		if (maproottmp.equals(""))
			return null;
		
		int len = maproottmp.length();
		if ('/' == maproottmp.charAt(len-1))
			maproottmp = maproottmp.substring(0,len-1);
		
		return maproottmp;
	}
	
	/**
	 * This method defines a scheme as to how outputFileNames are generated from inputFileNames.
	 * In case, we do not specify anything in metadata
	 * override this method for your own convention
	 * @param inputFilename the input filename
	 * @return the generated output filename
	 */
	protected String createOutputFilename(String inputFilename) {
		// Used for naming when metadata specifies nothing. For example, "/in/a.edi" gives
		// "/in/a.edi.wtx".
		return inputFilename + ".wtx";
	}
	
	protected String getInputFilename(BusinessDocumentInterface bdoc){
		// This will do for now. This can be overridden in child classes
		// for other ways of getting the inputfilename
		//
		File inputFile = bdoc.getDocument();
		return inputFile.getAbsolutePath();	
	}
	
	public WTXReturnCode callRemoteWTX(String inputFilename, String mapname) throws BcgException {
		IMCard card = null;
		IMAdapter adapter = null;
		IMMap map = null;
		int iRC=0;
		WTXReturnCode wtxretcode = null;
		
		bcgUtil.trace("Debug", CLASSNAME, "::callWTX: inputs: " +
				"inputFilename [" + inputFilename + "] " +
				"mapName [" + mapname + "]"
				);
		
		try {

			IMFactory factory = MRMIAPI.getFactory(host,portInt);
			// Load the map file with the factory rmi object
			// that has been obtained
			//
			map = factory.loadMapFile(mapname);

			// Get the input card and its corresponding
			// adapter
			//
			card = map.getInputCardObject(1);
			adapter = card.getAdapter();
			
			adapter.setTextProperty(
					318, -1, inputFilename
					);
			// Set each of the output adapters.
			//
			int outputCardCount = map.getOutputCardCount();
			
			// Output names derive from the input path and card number. For example, input "/d/x"
			// with 3 output cards gives "/d/x_out1", "/d/x_out2" and "/d/x_out3".
			outputFiles = new String[outputCardCount];
			for (int i = 1; i <= outputCardCount; i++ ) {
				card = map.getOutputCardObject(i);
				
				// Only output card 1 supplies the metadata text that processOutputDocs later
				// tests.
				if (i == 1) {
					metaData = card.getTextProperty(
						217,-1);
				}
				
				outputFiles[i-1] = inputFilename + "_out" + i;
				
				adapter = card.getAdapter();
				
				adapter.setTextProperty(
					318,-1,outputFiles[i-1]
				);
			}
			

			// Now run the map and get the output
			// 
			map.run();
		    // Return code and message are read after run and before unload. If run or any earlier
		    // step throws, the catch below wraps the Throwable and the finally block unloads the map.
		    iRC = map.getIntegerProperty(0,0);
			String rcMsg = map.getTextProperty(1,0);
			
			wtxretcode = new WTXReturnCode(iRC,rcMsg);
			
			// Once we have finished with the map call the unload method
			// on the map to release it
			map.unload();
			map = null;

		} catch (Throwable e) {
			bcgUtil.trace("Error", CLASSNAME, "::callWTX: Error running Map " + e.toString(), e);
			// Every Throwable, including errors from the RMI layer, surfaces as BcgException.
			// process catches it and marks the document Failed with fault type 1.
			throw new BcgException("Unable to Invoke WTX calls", e.getMessage(), null, null, e);
		} finally {
			if (map != null) {
				try {
					map.unload();
				} catch (Throwable t) {
					bcgUtil.trace("Error", CLASSNAME, "::callWTX: Error unloading Map " + t.toString(), t);
				}
			}
		}
			
		
		return wtxretcode;
	}

	public WTXReturnCode callLocalWTX(String inputFilename, String mapname) throws BcgException {
		MCard card = null;
		MAdapter adapter = null;
		MMap map = null;
		int iRC=0;
		WTXReturnCode wtxretcode = null;

		bcgUtil.trace("Debug", CLASSNAME, "::callWTX: inputs: " +
				"inputFilename [" + inputFilename + "] " +
				"mapName [" + mapname + "]"
				);

		
		try {
			if(!MMAP_INITIALIZED) {
				synchronized (WTXProcess.class) {
					if (!MMAP_INITIALIZED) {
						try {
							// On failure no business document is at hand, so the event is logged
							// under a fixed identifier string. The map is still built and run
							// afterwards.
							MMap.initializeAPI(null);
							MMAP_INITIALIZED = true;
						} catch (java.lang.Throwable t) {
							System.out.println("WTXProcessLocal:: static block: Error on MMap.initializeAPI(null): " + t.toString());
							t.printStackTrace();
							String dummyUUID = "WTXProcessLocal";
				    		EventInfo ei = new EventInfo("BCG200005",dummyUUID,new String[]{"static block: Error on MMap.initializeAPI(null)"},t);
			    			// Set the source class
			    			//
			    			ei.setSourceClass(WTXProcessLocal.class.getName());
			    			// This is an error,fault set to 1
							ei.setFaultType("1");
			    			BCGUtil util = new BCGUtil();
			    			util.logEvent(ei);
						}
					}
				}
			}
			map = new MMap(mapname);

			//
			// Get the input card and its corresponding
			// adapter
			//
			card = map.getInputCardObject(1);
			adapter = card.getAdapter();

			adapter.setTextProperty(
					318, -1, inputFilename
					);
			//
			// Set each of the output adapters.
			//
			int outputCardCount = map.getOutputCardCount();

			outputFiles = new String[outputCardCount];
			for (int i = 1; i <= outputCardCount; i++ ) {
				card = map.getOutputCardObject(i);

				if (i == 1) {
					metaData = card.getTextProperty(
							217,-1);
				}

				outputFiles[i-1] = inputFilename + "_out" + i;

				adapter = card.getAdapter();

				adapter.setTextProperty(
						318,-1,outputFiles[i-1]
						);
			}

			//
			// Now run the map and get the output
			// 
			map.run();
			iRC = map.getIntegerProperty(0,0);
			String rcMsg = map.getTextProperty(1,0);
			
			wtxretcode = new WTXReturnCode(iRC,rcMsg);
			map.unload();
			map = null;

		} catch (Throwable e) {
			bcgUtil.trace("Error", CLASSNAME, "::callWTX: Error running Map " + e.toString(), e);
			throw new BcgException("Unable to Invoke WTX calls", e.getMessage(), null, null, e);
		} finally {
			if (map != null) {
				try {
					map.unload();
				} catch (Throwable t) {
					bcgUtil.trace("Error", CLASSNAME, "::callWTX: Error unloading Map " + t.toString(), t);
				}
			}
		}

		return wtxretcode;
	}
	
	public void processOutputDocs(BusinessDocumentInterface busDoc) {
		bcgUtil.trace("Debug", CLASSNAME, "Inside processoutputdocs");
		
		boolean metaDataSet = false;
		wtxMetaData = null;
		
		// Metadata mode applies only when the text read from output card 1 is exactly
		// "BCGMetaData". In that mode output file 0 is the metadata description, and the other
		// files are looked up in it by card number.
		if (metaData != null && "BCGMetaData".equals(metaData)) {
			metaDataSet = true;
		}
		for (int i = 0; i < outputFiles.length; ++i) {

			File currentOutputFile = new File(outputFiles[i]);
			// Directories and files the map did not write are skipped, so a card without output
			// creates no child document.
			if (currentOutputFile.isDirectory()) continue;
			// skip output files that do not exist
			if(!currentOutputFile.exists()) continue;		

			if ((i == 0) && metaDataSet) {

				// save output card number and output filename
				// for metadata card to be parsed
				//
				wtxMetaData = new WTXMetaData(currentOutputFile);
				try {
					String metadataProperties = new String(Util.readFile(currentOutputFile));
					bcgUtil.trace("Debug", CLASSNAME, "Metadata card is "+metadataProperties);
				} catch (IOException e) {
					bcgUtil.trace("Debug", CLASSNAME, "error reading metadata file ",e);
				}

			} else {

				if (metaDataSet) {
					bcgUtil.trace("Debug", CLASSNAME, "Metadata is set");
					// wtxMetaData is assigned during the i == 0 pass of this loop. The lookup uses
					// card numbers, e.g. outputFiles[2] is card 3.
					if (wtxMetaData != null && wtxMetaData.hasMetaData(i+1)) {
						bcgUtil.trace("Debug", CLASSNAME, "card has metadata set"+(i+1));						
						HashMap<String,String> outputProperties = wtxMetaData.getProperties(i+1);						
						handleOutput(currentOutputFile, outputProperties, busDoc);
					} else {
						bcgUtil.trace("Debug", CLASSNAME, "card has metadata not set"+(i+1));
						handleOutputDefault(currentOutputFile, busDoc);
					}
				} else {
					bcgUtil.trace("Debug", CLASSNAME, "metadata not set"+(i+1));
					handleOutputDefault(currentOutputFile, busDoc);
				}
			}// end else 

		}// end for 

	}// end function processOutputDocs()
	
	/**
	 * Method which sets the BDO properties based on the metadata provided.
	 * @param outputFile         File       output file after wtx translation.
	 * @param properties         HashMap    Metadata of the output file.
	 * @param busDoc             BusinessDocumentInterface  Input BusinessDocument
	 */
	public void handleOutput(File outputFile, HashMap<String, String> properties, BusinessDocumentInterface busDoc) {		

		bcgUtil.trace("Debug", CLASSNAME, "Inside handle output");
		bcgUtil.trace("Debug", CLASSNAME, "Output File :"+outputFile.getAbsolutePath());
		bcgUtil.trace("Debug", CLASSNAME, "Properties :"+properties.toString());
		boolean reRoute = false;
		boolean reEnvelope = false;
		boolean deEnvelopedFilesPresent = false;
		String docSyntax = properties.get("BCG_DOCSYNTAX");
		String reRouteS = properties.get("BCG_REROUTE");
		String protocolName = properties.get("ProtocolName");
		String protocolVersion = properties.get("ProtocolVersion");
		String processCode = properties.get("ProcessCode");
		String processVer = properties.get("ProcessVersion");
		String reEnvelopeS = properties.get("BCG_REENVELOPE");
		String segCountElementName = properties.get("SegmentCountElementName");
		String segCount = properties.get("SegmentCount");
		
		// Flags are true only for the value "true" in any case. A missing or other value means
		// false.
		if (reRouteS != null && "true".equalsIgnoreCase(reRouteS)) {
			reRoute = true;
		}
		if (reEnvelopeS != null && "true".equalsIgnoreCase(reEnvelopeS)) {
			reEnvelope = true;
		}
	
		
		TransactionDetails transDet[] = null;
		
		// Call ediDeEnvelope if reEnvelope is true and document syntax is EDI_INTERCHANGE
		//
		if (reEnvelope && "EDI_INTERCHANGE".equals(docSyntax)) {
			bcgUtil.trace("Debug", CLASSNAME, "ReEnvelope is true and docSyntax is EDI_Interchange");
			transDet = ediDeEnvelope(outputFile, busDoc);
			if(transDet != null){
				if (transDet.length > 0) {
					deEnvelopedFilesPresent = true;
				} else {
					deEnvelopedFilesPresent = false;
				}
			}
		}
		if (reRoute) {
			bcgUtil.trace("Debug", CLASSNAME, "ReRoute is true");
			if(deEnvelopedFilesPresent) {
				// there can be 1 or more child bdos of different types.
				bcgUtil.trace("Debug", CLASSNAME, "DeEnveloped files present");
				for (int i=0;i<transDet.length;i++) {
					BusinessDocumentInterface childDoc = busDoc.createChildBDOforReroute(transDet[i].transactionFile);
					childDoc.setAttribute("FRBCG_DOCSYNTAX", "EDI_TRANSACTION");
					// check transactionDetail count and place at appropriate name
					if ("X".equals(transDet[i].envType) || ("U".equals(transDet[i].envType))) {
						childDoc.setAttribute("bcg.edi.target.SE01", transDet[i].transactionCount);
					} else if ("E".equals(transDet[i].envType)){
						childDoc.setAttribute("bcg.edi.target.UNT01", transDet[i].transactionCount);
					}
					childDoc.setAttribute("FromPackagingName", "N/A");
					childDoc.setAttribute("FromPackagingVersion", "N/A");
					childDoc.setAttribute("FromProtocolName", transDet[i].dictionary);
					childDoc.setAttribute("FromProtocolVersion", "ALL");
					childDoc.setAttribute("FromProcessCode", transDet[i].document);
					childDoc.setAttribute("FromProcessVersion", "ALL");
		
					childDoc.setAttribute("FromPartnerId", busDoc.getAttribute("FromPartnerId"));
					childDoc.setAttribute("ToPartnerId", busDoc.getAttribute("ToPartnerId"));
					busDoc.addChildBDO(childDoc);
					bcgUtil.trace("Debug", CLASSNAME, "Child doc set with trx details"+transDet[i].toString());
				}
				busDoc.setDocumentState("Sent");
			} else {
				bcgUtil.trace("Debug", CLASSNAME, "DeEnveloped files not preesnt");
				BusinessDocumentInterface childDoc = busDoc.createChildBDOforReroute(outputFile);
				if("EDI_TRANSACTION".equals(docSyntax)) {
					// The attribute name is built from metadata. For example,
					// SegmentCountElementName "SE01" gives "bcg.edi.target.SE01".
					childDoc.setAttribute("bcg.edi.target."+segCountElementName,segCount);
				}
				childDoc.setAttribute("FRBCG_DOCSYNTAX", docSyntax);
				childDoc.setAttribute("FromPackagingName", "N/A");
				childDoc.setAttribute("FromPackagingVersion", "N/A");
				childDoc.setAttribute("FromProtocolName", protocolName);
				childDoc.setAttribute("FromProtocolVersion", protocolVersion);
				childDoc.setAttribute("FromProcessCode", processCode);
				childDoc.setAttribute("FromProcessVersion", processVer);
		
				childDoc.setAttribute("FromPartnerId", busDoc.getAttribute("FromPartnerId"));
				childDoc.setAttribute("ToPartnerId", busDoc.getAttribute("ToPartnerId"));
				busDoc.addChildBDO(childDoc);
				bcgUtil.trace("Debug", CLASSNAME, "Child doc set with metadata properties");
				busDoc.setDocumentState("Sent");
			}
		} else {
			bcgUtil.trace("Debug", CLASSNAME, "ReRoute is false");
			if(deEnvelopedFilesPresent){
				bcgUtil.trace("Debug", CLASSNAME, "DeEnveloped files present");
				// A single transaction replaces the parent's location instead of creating a child.
				// Several transactions each become a non-rerouted child.
				if (transDet.length == 1){
					bcgUtil.trace("Debug", CLASSNAME, "Only one trasaction is present "+transDet[0].toString());
					// it will be TOBCG
					((BusinessDocument)busDoc).setLocation(transDet[0].transactionFile);					
					// check transactionDetail count and place at appropriate name
					if ("X".equals(transDet[0].envType) || "U".equals(transDet[0].envType)) {
						busDoc.setAttribute("bcg.edi.target.SE01", transDet[0].transactionCount);
					} else if ("E".equals(transDet[0].envType)){
						busDoc.setAttribute("bcg.edi.target.UNT01", transDet[0].transactionCount);
					}
					busDoc.setAttribute("TOBCG_DOCSYNTAX", "EDI_TRANSACTION");
				} else {
				// create multiple child bdo not needed to be rerouted.
					bcgUtil.trace("Debug", CLASSNAME, "Many transactions present");
					for (int i=0;i<transDet.length;i++){
						bcgUtil.trace("Debug", CLASSNAME, "Setting Transaction details "+i+" : "+transDet[i].toString());
						BusinessDocumentInterface childDoc = busDoc.createChildBDOforNoReroute(transDet[i].transactionFile);
						childDoc.setAttribute("TOBCG_DOCSYNTAX", "EDI_TRANSACTION");
						// check transactionDetail count and place at appropriate name
						if ("X".equals(transDet[i].envType) || "U".equals(transDet[i].envType)) {
							childDoc.setAttribute("bcg.edi.target.SE01", transDet[i].transactionCount);
						} else if ("E".equals(transDet[i].envType)){
							childDoc.setAttribute("bcg.edi.target.UNT01", transDet[i].transactionCount);
						}
						busDoc.addChildBDO(childDoc);
					}
					busDoc.setDocumentState("Sent");
				}
				
			} else {
				bcgUtil.trace("Debug", CLASSNAME, "DeEnveloped files not present");				
				busDoc.setAttribute("TOBCG_DOCSYNTAX", docSyntax);
				if ("EDI_TRANSACTION".equals(docSyntax)) {
					bcgUtil.trace("Debug", CLASSNAME, "docSyntax is EDI_TRANSACTION");
					busDoc.setAttribute("bcg.edi.target." + segCountElementName,
							segCount);
				}
				((BusinessDocument)busDoc).setLocation(outputFile);
			}	
					
		}
	}// end function handleOutput()
	
	/**
	 * This method is called to set the Output from a WTX translation in default case.
	 * @param outputFile          File                       Input file which is result of WTX translation
	 * @param busDoc              BusinessDocumentInterface  BusinessDocument object to be set.
	 */
	public void handleOutputDefault(File outputFile, BusinessDocumentInterface busDoc) {
		bcgUtil.trace("Debug", CLASSNAME, "Inside handle output Default");
		// Each output handled this way becomes a non-rerouted child, and the parent is marked
		// Sent.
		BusinessDocumentInterface childBDO = busDoc.createChildBDOforNoReroute(outputFile);
		
		// Add the possible child document and BDO
		// to the parent BDO.
		//
    	busDoc.addChildBDO(childBDO);
    	
    	busDoc.setDocumentState("Sent");
	}	
	
	/**
	 * The below method does the EDI DeEnvelope of Interchange file.
	 * @param inputFile           File               File which is input EDI to be de enveloped.
	 * @param ichBDO              BusinessDocument   Interchange document object used for metadata lookup.
	 * @return                    TransactionDetails[]  Details of the de-enveloped transactions, or null if there are none
	 */
	TransactionDetails[] ediDeEnvelope(File inputFile,
			BusinessDocumentInterface ichBDO) {
		bcgUtil.trace("Debug", CLASSNAME, "Inside ediDeEnvelope");
		AbsDocument absIchDoc = toAbsDocumentForDenv(ichBDO, inputFile);
		// Create an arraylist here and return.
		
		ArrayList<TransactionDetails> trxDetailList = new ArrayList<TransactionDetails>();
	
		
		EDIDenv deenvInst = new EDIDenv();

		Terminal inTerm = deenvInst.getTerminal("input");
		inTerm.postContent(absIchDoc);

		// check error terminal
		Terminal errTerminal = deenvInst
				.getTerminal("error");
		// Any content on the error terminal fails the interchange and returns null before the
		// output terminal is read. handleOutput then treats it as having no de-enveloped files.
		if (errTerminal.extractContent() != null) {
			ichBDO.setDocumentState("Failed");
			bcgUtil
					.logEvent(new EventInfo("BCGEDIEV0058", ichBDO, null));
			return null;
		}

		
		Terminal outTerminal = deenvInst.getTerminal("output");
		
		AbsDocument outDoc = null;
		// Drains the output terminal until it yields null. Each extracted document is one
		// de-enveloped transaction.
		while ( (outDoc= (AbsDocument) outTerminal.extractContent()) != null) {
			boolean noImageFound = false;
			try {
				// A negative available() or any exception means the transaction has no content. It
				// is skipped and the whole interchange is marked Failed, but the remaining
				// transactions are still read.
				noImageFound = outDoc.getSrcDataSrc().getInputStream().available() < 0 ? true : false;
			} catch (Exception ie) {
				noImageFound = true;
			}

			if (noImageFound) {
				ichBDO.setDocumentState("Failed");
				continue;
			}

			File deEnvelopedFile = writeToFile(outDoc, false, ichBDO);
			TransactionDetails trxDet = new TransactionDetails();
			trxDet.dictionary = outDoc.getMetaDictionary();
			trxDet.document = outDoc.getMetaDocument();
			trxDet.transactionFile = deEnvelopedFile;
			trxDet.envType = outDoc.getMsgProperty("ICHGSYNTAXID");
			
			if ("X".equals(trxDet.envType) || ("U".equals(trxDet.envType))) {
				trxDet.transactionCount = outDoc.getMsgProperty("source","SE01");
			}else if ("E".equals(trxDet.envType)){
				trxDet.transactionCount = outDoc.getMsgProperty("source","UNT01");
			}
			
			// A transaction that could not be written is skipped and fails the interchange too.
			if (deEnvelopedFile == null) {
				ichBDO.setDocumentState("Failed");
				continue;
			}
			bcgUtil.trace("Debug",CLASSNAME,"Transaction details are"+trxDet.toString());						
			trxDetailList.add(trxDet);
		}
		
		if(trxDetailList != null && (trxDetailList.size() > 0)){
			bcgUtil.trace("Debug",CLASSNAME,"returning transaction details list");
			return trxDetailList.toArray(new TransactionDetails[trxDetailList.size()]);
		} else {
			bcgUtil.trace("Debug",CLASSNAME,"No Transaction details available");
		}
		return null;
	}

	
	private AbsDocument toAbsDocumentForDenv(BusinessDocumentInterface bdo, File contentFile)
	{
		AbsFactory wdiFactory = AbsFactoryLocator.getabsFactoryInstance();
		AbsDocument absDoc = wdiFactory.createDocument();
		MsgProperties msgProps = WDIBCGUtil.getMsgProperties(bdo);
		
		absDoc.setMetaSyntax("ediIchg");
	
		// set pojo message property - accept bad envelopes property
		//             used to allow bad l-ichg control segements - UNA/UNB/UNG
		msgProps.setMsgProperty("ACCBADENV", "N" );
		String encoding = (String)bdo.getAttribute("InboundEncoding");
		
		if(encoding != null){
			msgProps.setMsgProperty("source", "CHARSET", encoding);
		}
		absDoc.setMsgProperties(msgProps);
	
		AbsDataSrc srcDs =  wdiFactory.createDataSrc(contentFile);
		absDoc.setSrcDataSrc( srcDs );
		absDoc.getMsgProperties().setMsgProperty("source", "PROCDUPENV","Y");
		absDoc.getMsgProperties().setMsgProperty("ALLOWTA1GEN","N");
		absDoc.getMsgProperties().setMsgProperty("SINGLEICHGONLY","Y");
		absDoc.getRootNode().setCompleteDown(false);
		absDoc.getRootNode().setCompleteRight(false);
	
		return(absDoc);
	}
	
	/**
	 * Writes the transaction to a new file named by a generated UUID under the document's
	 * InProcessDirectory. Returns null if the file cannot be created or the content cannot be
	 * read. If only the write fails, an event is logged and the file is still returned.
	 */
	private File writeToFile(AbsDocument outDoc, boolean serialize,
			BusinessDocumentInterface ichBDO) {
		
		byte[] transactionBytes = null;
		File inprocessDir = (File)ichBDO.getAttribute("InProcessDirectory");
		File file = null;
		
		if (inprocessDir != null) {
			file = new File(inprocessDir, BCGUtil.generateUUID());		
			try{
				if(!file.exists()){
					file.createNewFile();
				}
			}catch (Exception e){
				return null;
			}
		}
		
		try {
			if (serialize) {
				AbsDataSrc tDataSrc = AbsFactoryLocator
						.getabsFactoryInstance().createDataSrc(
								file);
				outDoc.setTrgDataSrc(tDataSrc);
				outDoc.serialize();
				return tDataSrc.getFile();
			} else {
				// The stream is read to its end and then closed.
				InputStream ipStream = outDoc.getSrcDataSrc()
						.getInputStream();
				try {
					transactionBytes = ipStream.readAllBytes();
				} finally {
					ipStream.close();
				}
			}
		} catch (Exception e) {
			return null;
		}
		
		FileOutputStream outSteam = null;

		if (transactionBytes != null && file != null) {
			try {
				file.createNewFile();
				outSteam = new FileOutputStream(file);
				outSteam.write(transactionBytes);
				outSteam.flush();
				outSteam.close();
			} catch (IOException e) {
				bcgUtil.logEvent(new EventInfo("BCGEDIEM0201",
						ichBDO, new String[] { inprocessDir
								.getAbsolutePath() }));
			} finally {
				if (outSteam != null) {
					try {
						outSteam.close();
					} catch (IOException ce) {
						// nothing more can be done with the handle
					}
				}
			}
		}
		transactionBytes = null;
		return file;
	}
	
	/**
	 * Missing, empty or non-numeric input gives port 0. For example, "1099" gives 1099 and "abc"
	 * gives 0.
	 */
	public void setPort(String aport) {
		if ((aport == null) || (aport.equals(""))){
			portInt= 0;
		} else {
			try {
			    Integer pInt = new Integer(aport);
				portInt = pInt.intValue();
			} catch(Exception e) {
				portInt = 0;
			}
		}
    }
    
    /**
     * An empty or missing host is stored as null, not as the initial empty string.
     */
    public void setHostname(String ahostname) {
		if ((ahostname == null) || (ahostname.equals("")) ){
			host = null;
		} else {
			host = ahostname;
		}

    }
	
	/**
	 * Holder for one de-enveloped transaction. toString requires transactionFile to be non-null.
	 */
	private class TransactionDetails {
		
		public File transactionFile = null;
		public String dictionary = null;
		public String document = null;
		public String transactionCount = null;
		public String envType = null;
		
		public TransactionDetails(){};
		
		public String toString(){
			StringBuffer sb = new StringBuffer();
			sb.append("TransactionFile :").append(transactionFile.getAbsolutePath()).append("\r\n");
			sb.append("dictionary :").append(dictionary).append("\r\n");
			sb.append("document :").append(document).append("\r\n");
			sb.append("transactioncount :").append(transactionCount).append("\r\n");
			sb.append("envtype :").append(envType).append("\r\n");
			return sb.toString();
		}
	}
 
}// end class WTXProcess
