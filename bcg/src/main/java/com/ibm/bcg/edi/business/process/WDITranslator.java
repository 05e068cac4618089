/*
 * Runs one business document through a TranslatorComponent and returns the result as the input
 * document, a reroute child, or a set of child documents. process looks up the map name, a
 * database connection, the envelope state stored per interchange key and any envelope profile
 * overrides. It then builds an AbsDocument with toAbsDocument, posts it to the translator's input
 * terminal, and checks the error and output terminals. Each output is serialized by writeToFile
 * into the in-process directory, and addAttributes copies its metadata onto a BDO. The helpers
 * read the instance fields trxBDO and tMapName, so they only work while process is running.
 * finalizeProcessing removes stored envelope state once a document is done.
 */
package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.services.MapServiceInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessUtil;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.edi.common.EnvelopeStateInfo;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.common.WDIStateMgmtService;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactory;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.parser.absparser.AbsParserException;
import com.ibm.edi.translator.DTCState;
import com.ibm.edi.translator.TranslatorComponent;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class encapsulating WDI Translation component.
 * 
 * Implements BusinessProcessInterface of BCG.
 * 
 */
public class WDITranslator implements BusinessProcessInterface {

	public static final String copyright =
			"Licensed Material - Property of ExampleCo "
			+ ",5724-L68,5724-L69  (C) Copyright ExampleCo 2005-"
			+ " All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with ExampleCo";
	
	/**
	 * Document being handled by the current process call. writeToFile and addAttributes read
	 * partner, packaging and delimiter attributes from it, so they must run only after process has
	 * assigned it. process sets it to null at the end of a normal run.
	 */
	private BusinessDocumentInterface trxBDO=null; //Business Document.

	/**
	 * Generated once, when the instance is built. Every batch of children created by this
	 * instance, across all its process calls, carries this same id in BCG_BATCHID.
	 */
	private String batch_Id =BCGUtil.generateUUID(); //Batch Id.
	
	/**
	 * Filled by process from the context's "DBConnection" entry. Falls back to DBManager when that
	 * entry is null or the lookup throws.
	 */
	private Connection con = null;

	/**
	 * Trace and event logger used by process and its helper methods.
	 */
	private BCGUtil tracer = new BCGUtil();
	
	private final String SEVERITY = "Debug";
	
	private final String CLASSNAME = null;
	
	/**
	 * Set at the start of process from the map service's bytes, decoded with the database
	 * encoding. toAbsDocument copies it into the MAPNAME message property. If the lookup throws,
	 * the field keeps whatever value an earlier call left.
	 */
	private String tMapName=null;
	
	/**
	 * Envelope profile name taken from the BDO. Because it is a field, it keeps an earlier call's
	 * value when neither profile attribute is present on the current document.
	 */
	private String envProf = null;
	
	/*
	 * Envelope Profile Namespace Attributes.
	 */
	
	private static final String ENVPROF = "bcg.envelope.profile.edi.";
	
	private static final String PREFIX = "bcg.edi.target.";
	
	private static final String DELIM = ",";
	
	/* (non-Javadoc)
	 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#process(com.ibm.bcg.bcgdk.common.Context, com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
	 */
	public BusinessDocumentInterface process(
			Context context,
			BusinessDocumentInterface atrxBDO) {
		// Steps: resolve the map and connection, pick or create the envelope state, apply profile
		// overrides, translate, then route the output by how many documents came back and by the
		// REROUTE flag.
		tracer.trace(SEVERITY, CLASSNAME,"Entering Into process method of WDITranslator");
		MapServiceInterface mapService = BusinessProcessUtil.getMapService();
		// A failed map lookup is only traced, and translation goes ahead with the previous
		// tMapName.
		try
	    {
	    	// Get the name of the map being used for the transformation of the document from the map service.
	    	tMapName = new String(mapService.getTransformationMap(context,atrxBDO),WDIBCGUtil.getDatabaseEncoding());
	    }
	    catch (Exception e) {tracer.trace(SEVERITY, CLASSNAME,"Expection Occurred while Trying to Retrive MapName from Map Service.");}
	    
				
		// The null check comes after the map lookup, so the map service is asked even for a null
		// document. In that case null is returned.
		trxBDO = atrxBDO;//Initializing the Transaction BDO.
				
		if(trxBDO == null){
			tracer.trace(SEVERITY, CLASSNAME,"Transaction BDO was Null");
			return atrxBDO;
		}
		/*  Obtaining the Global Context and the Thread Context.
		 */
		
		
		
		AbsGlobalContext aGlbCxt =
			AbsGlobalContext.getUniqueInstance();
		AbsThreadContext aThreadContxt =
			aGlbCxt.getThreadContext();
		// A fresh WDIEvents on the thread context collects the translator's events for this
		// document only. Each outcome later reads them back and converts them to EventInfo objects
		// on a BDO.
		aThreadContxt.setWdiEvents( new WDIEvents());
		tracer.trace(SEVERITY, CLASSNAME,"Setup the Global & Thread Context");
		try
		{
			
			/* 
			 * We now try to get the Database Connection Object from the Input Context.
			 */
			tracer.trace(SEVERITY, CLASSNAME,"Retriving the Connection Object from the context.");
			// A missing entry gives null and a failing lookup is caught. Both lead to the
			// DBManager fallback below.
			con = (Connection) context.getContext("DBConnection");
			tracer.trace(SEVERITY, CLASSNAME,"The connection passed in the context is null :"+(con ==null));
		}
		catch(Exception ex){
			/* 
			 * We just trace the exception, but do not throw it. If the
			 * connection information is not supplied, then we try to make 
			 * a new connection.
			 */
			tracer.trace(SEVERITY, 
					CLASSNAME,
					"Exception Occurred while trying to retrive the connection from the context",
					ex);
		}
		
		/*
		 *If the connection is null, we try and get a valid connection from the connection pool. 
		 */
		if(con==null){
			try{
				tracer.trace(SEVERITY, 
						CLASSNAME,
						"Trying to make a new connection as the connection in the context was null");
				// If this throws, an event is logged and processing goes on with con still null.
				con = DBManager.getConnection();
			}
			catch (Exception ex) {
				tracer.logEvent(
					new EventInfo(
						"BCGEDICM0023",
						trxBDO,
						new String[] { DBManager.class.getName()}));
				tracer.trace(SEVERITY, 
							 CLASSNAME,
							 "Exception Occurred while trying to make a new connection",
							 ex);
			}
			
		}//end of if-con==null
		
		/*
		 * Here we obtain the Envelope State Information object.
		 * For an EDI transaction whose BEGENV attribute is missing or not Y,
		 * we obtain the envelope state information from the state management
		 * service. Otherwise we create a new instance of the 
		 * Envelope Information Object, and set it into the service.
		 */
		EnvelopeStateInfo oEnvInfo=null;
		// begEnv is true for any syntax other than EDI_TRANSACTION, including a missing one. For
		// EDI_TRANSACTION it is true only when BEGENV is "Y". For example, an EDI_TRANSACTION with
		// BEGENV "N" leaves it false, so stored state is reused.
		boolean begEnv=false;
		
		String metaSyntax = (String)trxBDO.getAttribute("FRBCG_DOCSYNTAX");
		if((metaSyntax != null) && metaSyntax.equals("EDI_TRANSACTION")){
			String isFirstTrans =(String)atrxBDO.getAttribute("bcg.edi.source.BEGENV");
			if( isFirstTrans!=null && isFirstTrans.equals("Y")) begEnv=true;
		}
		else {
			begEnv=true;
		}
		
		
			tracer.trace(SEVERITY, CLASSNAME, "The Received Business Document is of Type :"+trxBDO.getAttribute("FRBCG_DOCSYNTAX"));
			/*
			 * The BCG_PARENTINCLUSION attribute, when present, determines the
			 * interchange to which the document belongs.
			 */
			String uuid = null;
			// Documents that share a BCG_PARENTINCLUSION value share one state entry, so later
			// transactions of an interchange find the state left by earlier ones.
			if(trxBDO.getAttribute("BCG_PARENTINCLUSION")!=null){
				uuid = (String)trxBDO.getAttribute("BCG_PARENTINCLUSION");
			}
			else {uuid = trxBDO.getDocumentUUID();}
			
			if(!begEnv){
				// Continuing an interchange: reuse its state, or create and store a fresh DTCState
				// if none exists yet.
				oEnvInfo = WDIStateMgmtService.getUniqueInstance().getStateInfoForTranslator(uuid);
				tracer.trace(SEVERITY, CLASSNAME, "Retriving the state info from the state management service");
				if(oEnvInfo == null){
					tracer.trace(SEVERITY, CLASSNAME, "No State Information was found");
				    oEnvInfo = new EnvelopeStateInfo();
				    oEnvInfo.setStateInfoObject(new DTCState());
				    WDIStateMgmtService.getUniqueInstance().setStateInfoForTranslator(uuid,oEnvInfo);
				    tracer.trace(SEVERITY, CLASSNAME, "Creating new Instance and Associating to Interchange");
				}
			}
			else {
				  // Starting an envelope: a fresh DTCState replaces any entry already stored under
				  // this key.
				  oEnvInfo = new EnvelopeStateInfo();
			      oEnvInfo.setStateInfoObject(new DTCState());
				  WDIStateMgmtService.getUniqueInstance().setStateInfoForTranslator(uuid,oEnvInfo);
				  tracer.trace(SEVERITY, CLASSNAME, "Created and associated a new Envelope State Information object to the service.");
			   }
		   
		
		 /*
		  * Here we try and fetch the name of the envelope profile using which 
		  * the document is to be packaged.
		  */
		tracer.trace(SEVERITY,CLASSNAME,"Trying to retrive envelope profile attributes.");
		// The target ENVPROFNAME wins when it is non-blank. A blank or missing value falls through
		// to TObcg.ro.edi.EnvelopeProfile.
		if(trxBDO.getAttribute("bcg.edi.target.ENVPROFNAME")!= null && 
		((String)trxBDO.getAttribute("bcg.edi.target.ENVPROFNAME")).trim().length()>0){
				envProf = (String)trxBDO.getAttribute("bcg.edi.target.ENVPROFNAME");	
		}else if(trxBDO.getAttribute("TObcg.ro.edi.EnvelopeProfile")!=null)
		{
			envProf = (String)trxBDO.getAttribute("TObcg.ro.edi.EnvelopeProfile");
		}
		tracer.trace(SEVERITY,CLASSNAME,"Envelope profile name in the BDO is :"+ envProf);
		
		
		/*
		 * UNB0101 and UNB0102 from the envelope profile, if any, override
		 * the values produced by the translator.
		 */

		String UNB0101=null,UNB0102=null;
		
		// Only a non-blank profile name triggers a lookup in the enveloper configuration.
		if(envProf!=null && envProf.trim().length()>0){
			tracer.trace(SEVERITY,CLASSNAME,"Trying to get envelope profile value");
			BCGEDIEnveloperConfig envCfg = BCGEDIEnveloperConfig.getInstance();
			HashMap map = envCfg.getEnvelopeProfile(envProf);
			if(map!=null){
				tracer.trace(SEVERITY,CLASSNAME,"Retrived envelope profile value");
			}else {
				tracer.trace(SEVERITY,CLASSNAME,"Unable to retrive envelope profile value");
			}
			
			// An unknown profile, giving a null map, leaves both overrides null, so the
			// translator's own values stand.
			UNB0101   =  map != null ? (String) map.get("bcg.envelope.profile.edi.UNB0101") : null;
			UNB0102   =  map != null ? (String) map.get("bcg.envelope.profile.edi.UNB0102") : null;
			
			tracer.trace(SEVERITY,CLASSNAME,"Value of UNB0101:"+UNB0101);
			tracer.trace(SEVERITY,CLASSNAME,"Value of UNB0102:"+UNB0102);
		}else
		{
			tracer.trace(SEVERITY,CLASSNAME,"No envelope profile associated to the BDO");
		}
		
			TranslatorComponent transInst = new TranslatorComponent();
			// A new translator per call, loaded with the shared DTCState. State from earlier
			// transactions under the same key is therefore visible to this translation.
			transInst.restoreStateInfo(oEnvInfo.getStateInfoObject());
			/*
			 * Here we convert the BDO to the internal parsed format understood by the Wdiparser,
			 * reusing the already parsed document kept on the BDO when there is one.
			 */
			tracer.trace(SEVERITY,CLASSNAME,"Converting the BDO to an AbsDocument");
			// A parsed form stored on the BDO by an earlier step, for example by addAttributes, is
			// reused instead of reparsing the file.
			AbsDocument parsedDocument =
				(AbsDocument) trxBDO.getTempObject("bcg.edi.absDocument");
			AbsDocument atTrxDoc = null;
			
			if(parsedDocument == null){atTrxDoc = toAbsDocument(null,trxBDO);}
			else{atTrxDoc = toAbsDocument(parsedDocument,trxBDO);}
			// The overrides are applied after toAbsDocument, because that method replaces the
			// message properties with ones built from the BDO. Setting them earlier would lose
			// them.
			if(UNB0101!=null){
				atTrxDoc.getMsgProperties().setMsgProperty("target", "UNB0101",UNB0101);
			}
			if(UNB0102!=null){
				atTrxDoc.getMsgProperties().setMsgProperty("target", "UNB0102",UNB0102);
			}
			Terminal inTerm = transInst.getTerminal("input");
	        tracer.trace(SEVERITY,CLASSNAME,"Posting absDocument to the input terminal.");
			// The error and output terminals are read right after this call.
			inTerm.postContent(atTrxDoc);
			tracer.trace(SEVERITY,CLASSNAME,"Completed Processing the input document");
			Terminal errOut=transInst.getTerminal("error");
			
			
			// Any content on the error terminal marks the document Failed, attaches the collected
			// events, and returns at once.
			if(errOut.extractContent()!=null){
				tracer.trace(SEVERITY,CLASSNAME,"Error Occurred While Translating the document");
				trxBDO.setDocumentState("Failed");
				WDIEvents wdiEvts = aThreadContxt.getWdiEvents();
				trxBDO.addEvents(
						WDIBCGUtil.toEventInfoWithBDO(
								wdiEvts,
								trxBDO));
				tracer.trace(SEVERITY,CLASSNAME,"Updated Events");
				return trxBDO;
			}
			

			
		Terminal outTerm= transInst.getTerminal("output");
		tracer.trace(SEVERITY,CLASSNAME,"Processing the Input document was successful");
		/*
		 * At this point the map execution has succesfully completed and hence, we try and obtain
		 * the transformed document from the terminal and process it.  
		 */
		
		AbsDocument tTgDoc= null;
		
		/*
		 * The terminal output is a list of AbsDocument elements. 
		 * With a single element, the transformed document is associated
		 * to the input BDO or to a reroute child.
		 * 
		 * With several elements (polymorphic mapping), each of them becomes a child BDO,
		 * and if the input was part of a batch, the children are associated with a new batch-id.
		 */
		 
		if(outTerm.getContent() instanceof List){
		   
			// If the output terminal's content is not a List, none of this runs and the input BDO
			// is returned unchanged after cleanup.
			List tList = outTerm.getContent();
			// An empty output list logs an event, attaches the collected events and fails the
			// input document.
			if (tList.size() == 0) {
				tracer.trace(SEVERITY, CLASSNAME, "There was no output generated by the Map the was executed.");
				tracer.logEvent(new EventInfo(
				"BCGEDICM0001",
				trxBDO,
				new String[] { "WDITranslator", "Map did not produce any output" }));
							
				
				WDIEvents wdiEvts = aThreadContxt.getWdiEvents();
				trxBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvts, trxBDO));
				tracer.trace(SEVERITY, CLASSNAME, "Updated the Events on the Transaction BDO.");
				trxBDO.setDocumentState("Failed");
				return trxBDO;
		     }
		   
		   if(tList.size()>1){
			   tracer.trace(SEVERITY,CLASSNAME,"There are more than one output generated by the map(Polymorphic Mapping case)");
			   Iterator iter = tList.iterator();
			   // Counts children placed in the batch. The pre-increment makes serials start at 1:
			   // the first child gets "1" and the third gets "3".
			   int batchSerialNo=0;
			   boolean inBatch = false;
			   while(iter.hasNext()){
			   tTgDoc = (AbsDocument) iter.next();
			   String sReRoute = tTgDoc.getMsgProperties().getMsgProperty("target","REROUTE");
			   tracer.trace(SEVERITY, 
						 CLASSNAME,
						 "Value of Reroute Required : {"+sReRoute+"}");
			   
			   /*
				*Reroute child required indicates to the toolkit, whether a child needs to created 
				*with a target attributes of the source element.
				*/
				BusinessDocumentInterface subBdo = null;
				
				
				try{
				// The output is serialized first, because each child BDO is created from the
				// resulting file.
				File tFile = writeToFile(tTgDoc);
				// With REROUTE "Y" the child is built for rerouting and its attributes take the FR
				// prefix. Otherwise it is a no-reroute child with TO attributes.
				if(sReRoute!=null && sReRoute.equals("Y")) {
					tracer.trace(SEVERITY,CLASSNAME,"Reroute Required : True");
					subBdo = trxBDO.createChildBDOforReroute(tFile);
					subBdo = addAttributes(subBdo,tTgDoc,true);
					}
				  else {
					  tracer.trace(SEVERITY,CLASSNAME,"Reroute Required : False");
					 subBdo = trxBDO.createChildBDOforNoReroute(tFile);
				     subBdo = addAttributes(subBdo,tTgDoc,false);
				 	 
				  }
				/*
				 * In case the input Document is part of a batch,
				 * then we update the children with the batch information.
				 */
				if(trxBDO.getAttribute("BCG_BATCHID")!=null){
					// Each child gets this instance's batch_Id and its serial, and keeps the
					// input's batch id as the parent batch id.
					tracer.trace(SEVERITY,CLASSNAME,"The Input document was a part of batch");
							inBatch = true;
							subBdo.setAttribute("BCG_BATCHID",batch_Id);
							subBdo.setAttribute("BCG_BATCHSERIAL",Integer.toString(++batchSerialNo));
							subBdo.setAttribute("BCG_PARENTBATCHID",trxBDO.getAttribute("BCG_BATCHID"));
							tracer.trace(SEVERITY,CLASSNAME,"Updated Batch Serial and Parent Batch Information");
				}		
				subBdo.setDocumentState("In Process");	
				tracer.trace(SEVERITY,CLASSNAME,"Translated Child BDO:");		
				tracer.trace(SEVERITY,CLASSNAME,subBdo.toString());
				WDIEvents wdiEvts = aThreadContxt.getWdiEvents();
				subBdo.addEvents(
						WDIBCGUtil.toEventInfoWithBDO(wdiEvts, subBdo));
				tracer.trace(SEVERITY,CLASSNAME,"Updated Events on the ChildBDO");
				// Events are attached to the child before it is added to the parent.
				trxBDO.addChildBDO(subBdo);
				tracer.trace(SEVERITY,CLASSNAME,"Adding Child BDO to the Parent");
			
				}
				catch(AbsParserException e){
				 // writeToFile has already marked the input Failed and logged the error. Children
				 // added in earlier iterations stay attached.
				 return trxBDO;
				}
			   
			}
			   // We now set the BCG_BATCHCOUNT attribute on the first element.
			   if(inBatch){
		  	   	// After the loop batchSerialNo equals the number of outputs, and that number goes
		  	   	// on the first child as BCG_BATCHCOUNT. For example, three outputs give the first
		  	   	// child a count of "3".
		  	   	Iterator it = trxBDO.getChildBDOs().iterator();
			   	BusinessDocumentInterface toUpdate=null;
				if(trxBDO!=null && trxBDO.getChildBDOs()!=null)
				{
				
					it =  trxBDO.getChildBDOs().iterator();
					toUpdate = (BusinessDocumentInterface)it.next();
					toUpdate.setAttribute("BCG_BATCHCOUNT",Integer.toString(batchSerialNo));
					
				}
			   
			   tracer.trace(SEVERITY,CLASSNAME,"Updated Batch Count ");
			   }
			   
			   /*
				*	The outputs travel as child BDOs, so the input document
				*	is marked as sent.
				*/
			   trxBDO.setDocumentState("Sent");
			   tracer.trace(SEVERITY,CLASSNAME,"Input Business Document Marked As Sent.");
			   
		   } 
		   else {
			   // A single output is either rerouted as one child or written back onto the input
			   // BDO itself.
			   tracer.trace(SEVERITY,CLASSNAME,"Map Generated Single Output (Non-Polymorphic Map)");
			   AbsDocument atDoc =null;
			   try{
			    // Only the first element is used, since the list holds exactly one here.
			    atDoc = (AbsDocument)tList.iterator().next();
			   }catch(Exception e){
				  tracer.trace(SEVERITY,CLASSNAME,"No Output in the terminal");
			   }
			    String sReRoute = atDoc.getMsgProperties().getMsgProperty("target","REROUTE");
				// Rerouted single output: one child that, in a batch, is serial 1 of a count of 1,
				// while the parent is marked Sent.
				if(sReRoute!=null && sReRoute.equals("Y")){
					tracer.trace(SEVERITY,CLASSNAME,"Reroute Required : True");
						try{
						File tFile = writeToFile(atDoc);
						tracer.trace(SEVERITY,CLASSNAME,"Serialized the output to a file :"+tFile.getAbsolutePath());
						BusinessDocumentInterface tReR=trxBDO.createChildBDOforReroute(tFile);
						tracer.trace(SEVERITY,CLASSNAME,"Created Child For Reroute:-"+tReR.getDocumentParentUUID());
						tReR = addAttributes(tReR,atDoc,true);
						tracer.trace(SEVERITY,CLASSNAME,"Updated Attributes on the ChildBDO");
						if(trxBDO.getAttribute("BCG_BATCHID")!=null){
							tracer.trace(SEVERITY,CLASSNAME,"Parent Was as a part of Batch");
							tReR.setAttribute("BCG_BATCHID",batch_Id);
							tReR.setAttribute("BCG_BATCHSERIAL",Integer.toString(1));
							tReR.setAttribute("BCG_BATCHCOUNT",Integer.toString(1));
							tReR.setAttribute("BCG_PARENTBATCHID",trxBDO.getAttribute("BCG_BATCHID"));
							tracer.trace(SEVERITY,CLASSNAME,"Updated Batch Serial and Batch Count on the Child");
						}
						tReR.setDocumentState("In Process");
						WDIEvents wdiEvts = aThreadContxt.getWdiEvents();
						trxBDO.addEvents(
								WDIBCGUtil.toEventInfoWithBDO(wdiEvts, trxBDO));
						tracer.trace(SEVERITY,CLASSNAME,"Updated Events on the Child BDO");
						trxBDO.addChildBDO(tReR);
						tracer.trace(SEVERITY,CLASSNAME,"Added the Child BDO to the Parent");
						// The translated content now travels in the child, so the parent is marked
						// Sent.
						trxBDO.setDocumentState("Sent");
						tracer.trace(SEVERITY,CLASSNAME,"Marked the Parent Document as 'Sent'");
					}
						catch(AbsParserException e){
						 return trxBDO;
						}
				}
				else{
					// Non-reroute single output: the input BDO takes the translated file and TO
					// attributes, and addAttributes leaves it In Process.
					tracer.trace(SEVERITY,CLASSNAME,"'Map Type' : Non-Polymorphic || ' Reroute Required' : False");
					tracer.trace(SEVERITY,CLASSNAME,"Updating The input Business DOcument with the transformed output attributes");
					try{
						
						File tFile = writeToFile(atDoc);
						tracer.trace(SEVERITY,CLASSNAME,"Serializing output to File:-"+tFile.getAbsolutePath());
						// addAttributes returns the same object it was given, so trxBDO still
						// refers to the input document.
						trxBDO = addAttributes(trxBDO,atDoc,false);
					    // The document file is swapped only after the attributes are updated from
					    // the output.
					    trxBDO.setDocument(tFile);
					    tracer.trace(SEVERITY,CLASSNAME,"Set Document on the Input BDO:-"+trxBDO.getDocument().getAbsolutePath());
					    WDIEvents wdiEvts = aThreadContxt.getWdiEvents();
						trxBDO.addEvents(
								WDIBCGUtil.toEventInfoWithBDO(wdiEvts, trxBDO));
						tracer.trace(SEVERITY,CLASSNAME,"Updated the Events on the Transaction BDO.");
					
					}
					catch(AbsParserException e){
					 return trxBDO;
					}
					
				}
		   }//end-Else-Polymorphic
		}//end-if
		// Clearing the references and resetting the thread context happens only on paths that
		// reach here. The early returns above skip this step.
		tTgDoc =null;
		atTrxDoc = null;
		trxBDO = null;
		
		aThreadContxt.reset();
		tracer.trace(SEVERITY,CLASSNAME,"Thread Context Reset.");
		tracer=null;
		return atrxBDO;
	}

	
	/**
	 * Builds the AbsDocument the translator reads. It reuses the parsed document when one is
	 * given, otherwise it creates an empty one backed by the BDO's file. It then sets the source
	 * metadata from the BDO attributes and replaces the message properties with those from
	 * WDIBCGUtil.getMsgProperties. Source-side properties are added only when their attribute is
	 * present.
	 */
	private AbsDocument toAbsDocument(AbsDocument parsedDocument,
			BusinessDocumentInterface bdo) {
		tracer.trace(SEVERITY,CLASSNAME,"Entering toAbsDocument Method");
		
		AbsFactory wdiFactory = AbsFactoryLocator.getabsFactoryInstance();
		
		AbsDocument outputDoc = null;
		if (parsedDocument == null) {
			outputDoc = wdiFactory.createDocument();
		} else {
			outputDoc = parsedDocument;
		}
		MsgProperties msgProps = WDIBCGUtil.getMsgProperties(bdo);

		// trim() is called directly, so FromProtocolName and FromProcessCode must be present on
		// the BDO, or a NullPointerException follows.
		String frDct      =  ((String)bdo.getAttribute("FromProtocolName")).trim();
		String frDoc      =  ((String)bdo.getAttribute("FromProcessCode")).trim();
		String frSynTax   =  ((String)bdo.getAttribute("FRBCG_DOCSYNTAX"));
		String valctrlyy  = (String)bdo.getAttribute("FRbcg.ro.edi.VALCTRLYY");
		String tErrLevel  = (String)bdo.getAttribute("FRbcg.ro.TRANSFORMATIONERRLEVEL");
		String xmlNsActive= (String)bdo.getAttribute("FRbcg.ro.xml.XMLNSACTIVE");
		String ibEncoding = (String)bdo.getAttribute("InboundEncoding");
				
		tracer.trace(SEVERITY,CLASSNAME,"MapName:-"+tMapName);
		tracer.trace(SEVERITY,CLASSNAME,"Dictonary:-"+frDct);
		tracer.trace(SEVERITY,CLASSNAME,"Document:-"+frDoc);
		tracer.trace(SEVERITY,CLASSNAME,"Syntax:-"+frSynTax);
		
		// The raw syntax is set here and then replaced by the mapped form just before the method
		// returns.
		outputDoc.setMetaSyntax(frSynTax);
		outputDoc.setMetaDictionary(frDct);
		outputDoc.setMetaDocument(frDoc);
		
		tracer.trace(SEVERITY,CLASSNAME,"Transfornation Map-Name:-"+tMapName);
		
		
		// This replaces any message properties on a reused parsed document. It is why process
		// applies its UNB overrides only after this method.
		outputDoc.setMsgProperties(msgProps);
		
//		  Taking care of the Mapname.
		 if(tMapName!=null) outputDoc.setMsgProperty("MAPNAME", tMapName);
        
//	      Source-side properties: control year, error level,
//	      namespace flag and inbound encoding.
		 if(valctrlyy!=null){
		     outputDoc.setMsgProperty("source","CTRLYY", valctrlyy);
		 }
		 if(tErrLevel!=null){
			outputDoc.setMsgProperty("source","VALERRLEVEL", tErrLevel);
		 }
		 if(xmlNsActive!=null){
			 outputDoc.setMsgProperty("source","XMLNSACTIVE", xmlNsActive);
		 }
		 if(ibEncoding!=null){
			 outputDoc.setMsgProperty("source","CHARSET",ibEncoding);
		 }
		 						
		// Only a newly created document gets a data source. The root node is left flagged as not
		// complete downward or rightward.
		if (parsedDocument == null) {
			AbsDataSrc srcDs=
				wdiFactory.createDataSrc(bdo.getDocument());
			outputDoc.setSrcDataSrc(srcDs);
			outputDoc.getRootNode().setCompleteDown(false);
			outputDoc.getRootNode().setCompleteRight(false);
		}

		tracer.trace(SEVERITY,CLASSNAME,"Exiting toAbsDocument Method");
		// Syntax mapping: null or "XML" becomes "xml", "EDI_TRANSACTION" becomes "ediTrx", and
		// "ROD" becomes "rod". Any other value stays as set from the raw attribute.
		if (frSynTax == null){
			outputDoc.setMetaSyntax("xml");
		} else if (
			frSynTax.equals("EDI_TRANSACTION")) {
			outputDoc.setMetaSyntax("ediTrx");
		} else if (frSynTax.equals("XML")) {
			outputDoc.setMetaSyntax("xml");
		} else if (frSynTax.equals("ROD")) {
			outputDoc.setMetaSyntax("rod");
		}

		return outputDoc;
	}

	/**
	 * Moves a translated output's metadata onto a BDO. It stores the parsed document, copies
	 * attributes, search fields, syntax, partner ids and qualifiers, protocol and packaging, and
	 * encoding. reRoute true writes the syntax with the FR prefix and fills the From* protocol and
	 * packaging. False uses TO and the To* attributes. Packaging values and partner ids come from
	 * trxBDO, not from childBDo.
	 */
	private BusinessDocumentInterface addAttributes(
			BusinessDocumentInterface childBDo,
			AbsDocument outDoc,
			boolean reRoute) {
		tracer.trace(SEVERITY,CLASSNAME,"Entering AddAttributes Method");
		// Stored under the key process reads back, so a later pass can skip reparsing.
		childBDo.
		setTempObject("bcg.edi.absDocument", outDoc);
		tracer.trace(SEVERITY,CLASSNAME,"Adding the parsed form of absDocument to the BDO ");
		WDIBCGUtil.copyAttributes(outDoc, childBDo);
		tracer.trace(SEVERITY,CLASSNAME,"Copying Attributes from AbsDocument to BDO");
		// Each of SEARCHFIELD1 to SEARCHFIELD10 is copied only when non-blank. A blank or missing
		// value leaves the BDO's existing search field alone.
		String field = null;
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD1");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField1",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD1"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField1"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD2");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField2",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD2"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField2"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD3");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField3",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD3"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField3"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD4");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField4",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD4"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField4"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD5");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField5",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD5"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField5"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD6");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField6",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD6"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField6"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD7");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField7",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD7"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField7"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD8");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField8",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD8"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField8"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD9");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField9",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD9"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField9"));
		}
		field =
				outDoc.getMsgProperty(
					"target",
					"SEARCHFIELD10");
		if(field!=null && field.trim().length()>0){
			childBDo.setAttribute(
					"SearchField10",
					outDoc.getMsgProperty(
						"target",
						"SEARCHFIELD10"));
			tracer.trace(SEVERITY,CLASSNAME,"value set as "+childBDo.getAttribute("SearchField10"));
		}		
		// ToProcessCode is set whatever reRoute is. The non-reroute branch below sets it again to
		// the same value.
		childBDo.setAttribute("ToProcessCode",outDoc.getMetaDocument());
		tracer.trace(SEVERITY,CLASSNAME,"Updating the To Process Code on the BDO");
		String prefix = "TO";
		String toPackaging ="None";
		String toPackagingVer = "N/A";
		
		if (reRoute) prefix = "FR";
		tracer.trace(SEVERITY,CLASSNAME,"Target Prefix :"+prefix);
		// The syntax decides packaging. "ediTrx" maps to EDI_TRANSACTION with packaging and
		// version both "N/A". "rod" and anything else copy ToPackagingName and ToPackagingVersion
		// from the input document. For example, a rerouted "rod" output gets FRBCG_DOCSYNTAX "ROD"
		// and FromPackagingName equal to the input's ToPackagingName.
		if(outDoc.getMetaSyntax().equals("ediTrx")){
			childBDo.setAttribute(prefix+"BCG_DOCSYNTAX",
					"EDI_TRANSACTION");
			toPackaging ="N/A";
		}
		else if(outDoc.getMetaSyntax().equals("rod")){
			childBDo.setAttribute(prefix+"BCG_DOCSYNTAX",
					"ROD");
			toPackaging = (String)trxBDO.getAttribute("ToPackagingName");
			toPackagingVer=(String)trxBDO.getAttribute("ToPackagingVersion");
		}
		else{
			childBDo.setAttribute(prefix+"BCG_DOCSYNTAX",
					"XML");
			
			toPackaging = (String)trxBDO.getAttribute("ToPackagingName");
			toPackagingVer=(String)trxBDO.getAttribute("ToPackagingVersion");
			
		}
		tracer.trace(SEVERITY,CLASSNAME,"Document Syntax of Child BDO : "+childBDo.getAttribute(prefix+"BCG_DOCSYNTAX"));
		// Partner business ids come from the input document. Their qualifiers come from the
		// output's ICHGSNDRQL and ICHGRCVRQL message properties.
		childBDo.setAttribute(
				"FromPartnerBusinessId",
				trxBDO.getAttribute("FromPartnerBusinessId"));
		tracer.trace(SEVERITY,CLASSNAME,"From Business Id  :::"+trxBDO.getAttribute("FromPartnerBusinessId"));
		childBDo.setAttribute(
				"BCG_FRBUSINESSIDQUAL",
				outDoc.getMsgProperty(
					"ICHGSNDRQL"));
		childBDo.setAttribute(
				"ToPartnerBusinessId",
				trxBDO.getAttribute("ToPartnerBusinessId"));
		tracer.trace(SEVERITY,CLASSNAME,"To Business Id  :::"+trxBDO.getAttribute("ToPartnerBusinessId"));
		childBDo.setAttribute(
				"BCG_TOBUSINESSIDQUAL",
				outDoc.getMsgProperty(
						"ICHGRCVRQL"));

		String connectionQual = outDoc.getMsgProperty("target",
				"ConnectionQual");
		if(!connectionQual.endsWith("")){
			childBDo.setAttribute(
					"TObcg.ro.edi.CONNECTIONQUALIFIER",
					connectionQual);
		}

		// A first value that the target or source CHARSET check at the end of the method can
		// overwrite.
		childBDo.setAttribute(
				"OutboundEncoding",
				outDoc.getMsgProperty("CHARSET"));
		
		// Protocol and process versions are set to "ALL". The partner ids are copied from the
		// input document the same way in both branches.
		if(!reRoute){
		  childBDo.setAttribute("ToPackagingName",toPackaging);
		  childBDo.setAttribute("ToPackagingVersion",toPackagingVer);
		  childBDo.setAttribute(
				"ToProtocolName",
				outDoc.getMetaDictionary());	  				
		  childBDo.setAttribute(
				"ToProtocolVersion","ALL");
		  childBDo.setAttribute(
				"ToProcessCode",
				outDoc.getMetaDocument());
		  childBDo.setAttribute(
				  "ToProcessVersion","ALL");
		  childBDo.setAttribute("FromPartnerId", 
				  trxBDO.getAttribute("FromPartnerId"));
		  childBDo.setAttribute("ToPartnerId", 
				  trxBDO.getAttribute("ToPartnerId"));
		}
		else {
		  childBDo.setAttribute("FromPackagingName",toPackaging);
		  childBDo.setAttribute("FromPackagingVersion",toPackagingVer);
		  childBDo.setAttribute(
			  "FromProtocolName",
			  	  outDoc.getMetaDictionary());	  				
		  childBDo.setAttribute(
			  "FromProtocolVersion","ALL");
		  childBDo.setAttribute(
			  "FromProcessCode",
			  	  outDoc.getMetaDocument());
		  childBDo.setAttribute(
			  "FromProcessVersion","ALL");
		  childBDo.setAttribute("FromPartnerId", 
			  trxBDO.getAttribute("FromPartnerId"));
		  childBDo.setAttribute("ToPartnerId", 
			  trxBDO.getAttribute("ToPartnerId"));
		}
		  // Marks the BDO as translated and transformed and sets it In Process, before the
		  // encoding is settled below.
		  childBDo.setAttribute("bcg.edi.translated", Boolean.TRUE);
		  tracer.trace(SEVERITY,CLASSNAME,"Marked BDO as translated");
		  childBDo.setAttribute("TransformedDoc",
				  "true");
		  childBDo.setDocumentState("In Process");
		  tracer.trace(SEVERITY,CLASSNAME,"Updated BDO:");
		  tracer.trace(SEVERITY,CLASSNAME,"---------------------------------------------------------------------");
		  tracer.trace(SEVERITY,CLASSNAME,childBDo.toString());
		  tracer.trace(SEVERITY,CLASSNAME,"---------------------------------------------------------------------");
			tracer.trace(SEVERITY,CLASSNAME,"Exiting addAttributes Method");
		 
		 // The target CHARSET wins, then the source CHARSET, which toAbsDocument fills from
		 // InboundEncoding. The value is trimmed, so " UTF-8 " becomes "UTF-8". If both are null
		 // or empty, the value set above stays.
		 String out_encoding = outDoc.getMsgProperty("target","CHARSET");
		 if (out_encoding != null && out_encoding.length() > 0)
		 {
			 childBDo.setAttribute("OutboundEncoding", out_encoding.trim());
		 }
		 else
		 {
			 out_encoding = outDoc.getMsgProperty("source","CHARSET");
			 if (out_encoding != null && out_encoding.length() > 0)
			 {
				 childBDo.setAttribute("OutboundEncoding", out_encoding.trim());
			 }
		 }

		 return childBDo;
	  }
	
	
	/**
	 * 
	 * The function returns a file(except errors).
	 */
	private File writeToFile(AbsDocument outDoc) throws AbsParserException {
		
		
		// Copies the input document's output-side delimiter and segment settings into the output's
		// target message properties, then serializes the output to a new file. A null attribute
		// leaves the matching target property as the translator set it.
		String SEG_OUTPUT = (String) trxBDO.getAttribute("TObcg.ro.SEGOUTPUT");
		String DELIM_EDI_SEG_SEP = (String) trxBDO.getAttribute("TObcg.ro.edi.EDIDESEP");
		String DELIM_EDI_SEG_DLM = (String) trxBDO
				.getAttribute("TObcg.ro.edi.EDISEGDLM");
		String DELIM_EDI_DE_DLM = (String) trxBDO
				.getAttribute("TObcg.ro.edi.EDIDEDLM");
		String DELIM_EDI_SE_DLM = (String) trxBDO
				.getAttribute("TObcg.ro.edi.EDISEDLM");
		String DELIM_EDI_RLS_CHAR = (String) trxBDO
				.getAttribute("TObcg.ro.edi.EDIRLSCHAR");
		String DELIM_EDI_DE_SEP = (String) trxBDO
				.getAttribute("TObcg.ro.edi.EDIDESEP");
		String DELIM_EDI_DEC_NOT = (String) trxBDO
				.getAttribute("TObcg.ro.edi.EDIDECNOT");
		tracer.trace(SEVERITY, CLASSNAME, "TObcg.ro.SEGOUTPUT>>" + SEG_OUTPUT);
		tracer.trace(SEVERITY, CLASSNAME, "TObcg.ro.edi.EDIDESEP>>" + DELIM_EDI_SEG_SEP);
		tracer.trace(SEVERITY, CLASSNAME, "TObcg.ro.edi.EDISEGDLM>>" + DELIM_EDI_SEG_DLM);
		tracer.trace(SEVERITY, CLASSNAME, "TObcg.ro.edi.EDIDEDLM>>" + DELIM_EDI_DE_DLM);
		tracer.trace(SEVERITY, CLASSNAME, "TObcg.ro.edi.EDISEDLM>>" + DELIM_EDI_SE_DLM);
		tracer.trace(SEVERITY, CLASSNAME, "TObcg.ro.edi.EDIRLSCHAR>>" + DELIM_EDI_RLS_CHAR);
		tracer.trace(SEVERITY, CLASSNAME, "TObcg.ro.edi.EDIDESEP>>" + DELIM_EDI_DE_SEP);
		tracer.trace(SEVERITY, CLASSNAME, "TObcg.ro.edi.EDIDECNOT>>" + DELIM_EDI_DEC_NOT);
		
		if (SEG_OUTPUT != null) {
			outDoc.getMsgProperties().setMsgProperty("target","SEGOUTPUT", SEG_OUTPUT);
		}
		if (DELIM_EDI_SEG_SEP != null) {
			outDoc.getMsgProperties().setMsgProperty("target","EDISEGSEP", DELIM_EDI_SEG_SEP);
		}
		if (DELIM_EDI_SEG_DLM != null) {
			outDoc.getMsgProperties().setMsgProperty("target","EDISEGDLM", DELIM_EDI_SEG_DLM);
		}
		if (DELIM_EDI_DE_DLM != null) {
			outDoc.getMsgProperties().setMsgProperty("target","EDIDEDLM", DELIM_EDI_DE_DLM);
		}
		if (DELIM_EDI_SE_DLM != null) {
			outDoc.getMsgProperties().setMsgProperty("target","EDISEDLM", DELIM_EDI_SE_DLM);
		}
		if (DELIM_EDI_RLS_CHAR != null) {
			outDoc.getMsgProperties().setMsgProperty("target","EDIRLSCHAR", DELIM_EDI_RLS_CHAR);
		}
		if (DELIM_EDI_DE_SEP != null) {
			outDoc.getMsgProperties().setMsgProperty("target","EDIDESEP", DELIM_EDI_DE_SEP);
		}
		if (DELIM_EDI_DEC_NOT != null) {
			outDoc.getMsgProperties().setMsgProperty("target","EDIDECNOT", DELIM_EDI_DEC_NOT);
		}

		// The in-process directory is a File attribute on the input BDO. The output file is
		// created inside it.
		File inprocess_dir = (File) trxBDO
				.getAttribute("InProcessDirectory");
		tracer.trace(SEVERITY,CLASSNAME,"Directory-Name:-"+inprocess_dir.getAbsolutePath());
		File tFile = null;
		if (inprocess_dir != null) {
			// A fresh UUID as the file name gives each serialized output its own file.
			tFile = new File(inprocess_dir, BCGUtil.generateUUID());
		}
		AbsDataSrc tDs =
			AbsFactoryLocator.getabsFactoryInstance().createDataSrc(tFile);
		// On a serialization failure the input BDO is marked Failed and gets the thread's events
		// keyed by its UUID. An event is logged and the exception is rethrown, so process returns
		// early.
		try {
			outDoc.setTrgDataSrc(tDs);
			outDoc.serialize();
		} 
		catch (AbsParserException e) {
			trxBDO.setDocumentState("Failed");
			AbsGlobalContext aGlbCxt =
				AbsGlobalContext.getUniqueInstance();
			AbsThreadContext aThreadContxt =
				aGlbCxt.getThreadContext();
			WDIEvents wdiEvts = aThreadContxt.getWdiEvents();
			trxBDO.addEvents(
					WDIBCGUtil.toEventInfo(
							wdiEvts,
							trxBDO.getDocumentUUID()));
			tracer.logEvent(new EventInfo("BCGEDIEM0202",trxBDO,null));
			tracer.trace(SEVERITY,CLASSNAME,"AbsParserException whil trying to serialize the output",e);
			throw e;
		}
		return tFile;
	}

	/* (non-Javadoc)
	 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#reset()
	 */
	public boolean reset() {
		
		// Clears nothing and always reports false.
		return false;
	}
	
	/**
	 * Deletes the envelope state stored under this document's UUID and returns false if the
	 * deletion throws. process stores state under BCG_PARENTINCLUSION when that attribute is
	 * present, so such an entry is removed only when that value equals this UUID.
	 */
	public final static boolean finalizeProcessing(BusinessDocumentInterface create){
		
		boolean isRemoved = true;
		try{
			WDIStateMgmtService.getUniqueInstance().deleteStateInfo(create.getDocumentUUID());
		}catch(Exception ex){
			isRemoved =false;
		}
		return isRemoved;
	}
}
