/*
 * Carries each document a receiver hands in through the steps needed before and after the engine
 * processes it. preProcess gives the request a VUID that the document processor accepts and stores
 * its persist location. It then runs the first applicable pre-process handler, which may split the
 * document, and syncCheck asks sync handlers whether the request is synchronous. One of the three
 * process variants then passes content and headers to the document processor through sendToDPI.
 * The async variant returns at once, the blocking variant waits on the sync engine and builds the
 * response, and the correlation variant stores a ResponseCorrelation for a later reply.
 * postProcess applies the first matching post-process handler. The VUID is held in the shared
 * field vuidStr, which preProcess, checkUniqueVUID, sendToDPI and writeFiles all overwrite, so
 * calls on one instance depend on their order.
 */
package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.docmgr.PropertyHolder;
import com.ibm.bcg.server.receiver.ReceiverExitCacheInterface;
import com.ibm.bcg.server.receiver.util.ReceiverUtil;
import com.ibm.bcg.server.sync.SyncConnectionMgr;
import com.ibm.bcg.server.sync.SyncEngine;
import com.ibm.bcg.server.sync.SyncRequestInfo;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.bcg.util.ReceiverFileUtil;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class which implements all the receiver operations
 * needed to process a document.
 */
public class ReceiverFrameWorkImpl implements ReceiverFrameworkInterface {

	/**
	 * Directory named by bcg.receiver.persistpath; the async process variant passes its path to
	 * sendToDPI as the DAELocation header.
	 */
	private File rtrInbound = null;
	private File rejectDir = null;
	private File tmpDir = null;
	/**
	 * Directory named by bcg.receiver.sync.persistpath; both synchronous process variants use it
	 * as DAELocation, and sendToDPI adds ReplyToMessageId only when DAELocation equals this path.
	 */
	private File syncInbound = null;

	protected static String sourceClass = ReceiverFrameWorkImpl.class.getName();
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	private static VMSLog vmsLog = new VMSLog(false, sourceClass);
	/**
	 * Sync-check handler configs, replaced on every syncCheck call by the list the receiver exit
	 * cache returns.
	 */
	private ArrayList syncClassesAr = new ArrayList();
	/**
	 * Prefix of router properties that map transport header names to BCG header names in
	 * getBCGHeaders.
	 */
	private static String BCG_HDR_DEF_PREFIX = "bcg.hdrdef.";

	private SyncEngine syncEngine = null;
	/**
	 * Replaced on each blocking process call by the object the sync engine returns from
	 * waitConnectionResponse.
	 */
	private SyncRequestInfo srInfo = null;

	/**
	 * Key passed to the cache manager to obtain the receiver exit cache that holds receiver
	 * configs and handler lists.
	 */
	private final String receiverExitCacheCode = "104011";
	private ArrayList preProcHdlrs = new ArrayList();
	private ArrayList postProcHdlrs = new ArrayList();
	private RouterProperty vcp = null;
	/**
	 * Current document VUID shared by the methods of this instance; each uniqueness check,
	 * sendToDPI and writeFiles overwrite it, and the process variants read it back.
	 */
	private String vuidStr = null;

	private final String DEFAULT_SYNC_SERVLET = "/Receiver/SyncResponse";

	/**
	 * Set once in the constructor, which throws when it is false, so any instance that finished
	 * construction has it true.
	 */
	private boolean dirsExist = false;

	private File vcmFile = null;

	/**
	 * Header key under which the inbound directory path is passed to the document processor.
	 */
	private final String DAELocation = "DAELocation";
	private final String PersistLocation = "PersistLocation";

	BCGCacheMgr bcgCacheMgr = null;
	
	/**
	 * Used both to test VUID uniqueness in preProcess and checkUniqueVUID and to process documents
	 * in sendToDPI.
	 */
	DocumentProcessingImpl docProcessor = null;
	
	public ReceiverFrameWorkImpl() throws Exception {
		final String sourceMethod = "ReceiverFrameWorkImpl";
		debug(sourceMethod, "Receiver Framework for 82799 called.");
		// The directory setup runs first because it also creates the sync engine and loads router
		// properties; the cache manager and document processor are only created once it succeeds.
		dirsExist = direcCheck();

		if (logger().isLoggable(sourceClass, 4))
			debug(sourceMethod, "direxist=" + dirsExist);

		if (!dirsExist) {
			throw new Exception("Directory Check for rcvr impl failed");
		}
		bcgCacheMgr = BCGAdminServiceFactory.getCacheManager();
		docProcessor = new DocumentProcessingImpl();
	}

	/**
	 * Builds the sync engine and the four directory File objects from router properties. It does
	 * not test whether the directories exist or are writable. It returns false only when one of
	 * these steps throws, after logging the error and an event.
	 */
	private boolean direcCheck() {
		String sourceMethod = "direcCheck";
		try {

			debug(sourceMethod, "Inside directoryCheck()");

			syncEngine = new SyncEngine();

			debug(sourceMethod, "Inside rcvrfrmwrkimpl after cache manager not null");

			vcp = RouterProperty.getInstance();

			// new File(null) throws NullPointerException, so a missing persist-path property makes
			// the check fail and the constructor throw.
			rtrInbound = new File(vcp.getProp("bcg.receiver.persistpath"));
			rejectDir = new File(vcp.getProp("bcg.vms_receiver_reject_dir"));
			tmpDir = new File(vcp.getProp("bcg.vms_receiver_tmp_dir"));
			syncInbound = new File(vcp.getProp("bcg.receiver.sync.persistpath"));

			debug(sourceMethod, "Inside rcvrfrmwrkimpl after persist path");

		} catch (Exception e) {
			e.printStackTrace();
			error(sourceMethod, e.toString());
			logEvent("103203", "Error", "120028", "Failed method directoyCheck of the rcvr frameworkImpl", null);
			return false;
		}

		return true;
	}
	
	
	/**
	 * The config carries only the transport type, with an empty map and list, and serves as the
	 * lookup key for the registry.
	 */
	public void remove(String receiverType) throws BCGReceiverException {
		ReceiverConfig receiverConfig = new ReceiverConfig(receiverType,new HashMap(),new ArrayList());
		//Deregister all the receiver instances for this transport type
		ReceiverRegistry.getInstance().remove(receiverConfig);
	}

	/**
	 * Receiver Framework Interface Implementation
	 *
	 * This method will be used to process the request received by the
	 * receiver of type = receiverType. A unique VUID is assigned to the request
	 * and the first applicable pre process handler, if any, is applied to it.
	 *
	 * @param receiverType Receiver type
	 * @param request Input parameter of type  ReceiverDocumentInterface
	 * @return ReceiverDocumentInterface[] output array of receiver request/req. the array is only created if there is a custom code that splits the inbound reguest.
	 * @throws BCGReceiverException
	 */
	public ReceiverDocumentInterface[] preProcess(String receiverType, String target,ReceiverDocumentInterface request)
		throws BCGReceiverException {
		// Assigns the VUID first, then looks up the receiver config for this transport type and
		// applies a pre-process handler. Every failure after the VUID step, including a missing
		// receiver config, is rewrapped with the pre-process error prefix.
		final String sourceMethod = "preProcess";

		if (!dirsExist) {
			throw (new BCGReceiverException("Directories for the receiver don't exist or dont have write permisions"));
		} else {
			debug(sourceMethod,"inside the block for generating vuid in the pre-process method");
			// The document's own UUID is tried first; a fresh VUID is only generated when the
			// request has none.
			vuidStr = request.getdocumentUUID();
			if (vuidStr == null) {
				vuidStr = new VUID().getMessageID();
			}
			debug(sourceMethod,"after generating vuid but before uniqueness check" + vuidStr);
			
			File returned = null;
			boolean notUnique = true;
				// No retry limit: each null result from uniqueVUID replaces vuidStr with a new
				// VUID and tests again. The first non-null File ends the loop, and its absolute
				// path becomes the PersistLocation attribute.
				do{		
						debug(sourceMethod,"Checking for Uniqueness of vuid: " + vuidStr);
						try{
							returned = (docProcessor.uniqueVUID(vuidStr));
						}catch(BCGException exBCG){
							throw (new BCGReceiverException(exBCG.getMessage()));
						}
				
						if(returned == null){
							vuidStr = new VUID().getMessageID();
						}else{
							notUnique = false;
						}						
					}while (notUnique);
			debug(sourceMethod,"before setting the vuid in the request object");			
			//writing unique vuid to original request object for split and sync case
			request.setdocumentUUID(vuidStr);
			debug(sourceMethod,"after setting the vuid in the request object" + request.getdocumentUUID());
			// Later read by the process variants and copied into the BCG headers handed to the
			// document processor.
			request.setAttribute("PersistLocation", returned.getAbsolutePath());
			if (logger().isLoggable(sourceClass, 1))
				debug(sourceMethod, "Persist location set in receiver:" + returned.getAbsolutePath());
			
			ReceiverExitCacheInterface rcvrCache = null;
			ReceiverDocumentInterface[] proceReq = null;
			
			try {
				// A missing cache manager or cache is logged as fatal with an event, and execution
				// then goes on to the getCache call.
				if(bcgCacheMgr == null){
					fatal(
						sourceMethod,
						"Something bad happend with cache engine because there is no cached data.  Skipping this receiver type = "
							+ receiverType);
					logEvent(
						"103203",
						"Error",
						"120009",
						" |" + receiverType + "|" + "CacheManager = null",
						null);
				}
				
				rcvrCache = (ReceiverExitCacheInterface) bcgCacheMgr.getCache(receiverExitCacheCode);
				if (rcvrCache == null) {
					fatal(
						sourceMethod,
						"Something bad happend with cache engine because there is no cached data.  Skipping this receiver type = "
							+ receiverType);
					logEvent(
						"103203",
						"Error",
						"120009",
						" |" + receiverType + "|" + "cache= null",
						null);
				} 
				ReceiverConfig receiverConfig = null;
				// The loop ends only on a transport type that matches case-insensitively; running
				// out of configs throws, and the catch below rewraps that exception.
				Iterator iter = rcvrCache.getReceivers().iterator();
			
				while (true) {
					if (!iter.hasNext())
						throw new BCGReceiverException("No receiver configuration found for receiver type " + receiverType);
					receiverConfig = (ReceiverConfig) iter.next();
					debug(sourceMethod,"receiver type is >>>>>>>>>>>>>>> "+receiverType);
					if (receiverConfig.getTransportType().equalsIgnoreCase(receiverType)) {						
						break;												
					}
				}

				
					// Target-specific config keyed by the target name; it stays null when the
					// receiver has no target map or no entry for this target, and it is passed
					// with the receiver config to choose handlers.
					Map targetConfigs = receiverConfig.getTargetConfigsMap();					
					Config targetConfig = null;
					if(targetConfigs != null && targetConfigs.size() > 0){							
						targetConfig = (Config)targetConfigs.get(target);
						
					}
					debug(sourceMethod,"target val in target config="+target);
					// Transport ID and target are stored on the request here; the blocking process
					// variant later uses both for the connection limit and the sync request info.
					request.setTransportID((String) receiverConfig.getAttribute("TRANSPORTID"));
					request.setReceiverID(target);
					preProcHdlrs = rcvrCache.getPreProcessHandlers(targetConfig, receiverConfig);
				
				// With no handlers the request goes on unchanged as a one-element array.
				if (preProcHdlrs.isEmpty() || preProcHdlrs.size() < 0) {
					debug(sourceMethod, "pre proc empty so returning request obj");
					proceReq = new ReceiverDocumentInterface[]{request};
					return proceReq;					
				}

				if (logger().isLoggable(sourceClass, 4)) {
					debug(sourceMethod,"after populating pre process handlers "
							+ " list size -"
							+ preProcHdlrs.size());
				}
				boolean applied = false;
				debug(sourceMethod,"Newly introduced logic");
				// only the first applicable handler is applied
				for(int x = 0; (x < preProcHdlrs.size()) && !applied; x++){
					ReceiverPreProcessHandlerInterface pprocHdlr =
							(ReceiverPreProcessHandlerInterface)Class
								.forName(
									(String) ((Config) preProcHdlrs.get(x)).getAttribute("CLASSNAME"))
								.newInstance();
					debug(sourceMethod,"inside pre process handlers");
					pprocHdlr.init(new Context(),(Config) preProcHdlrs.get(x));
					if(pprocHdlr.applies(request)){
						debug(sourceMethod, "inside the applies method");
						proceReq = pprocHdlr.process(request);
						debug(sourceMethod, "after applies method");
						applied = true;
					}
				}
				debug(sourceMethod, "After Document split ");
				// Check for unique new VUID
				if (proceReq != null && proceReq.length > 1){
					debug(sourceMethod, "Document split into :" + proceReq.length);
					for(int count = 1 ; count < proceReq.length ; count++){
						debug(sourceMethod, "Split Document VUID before checking: " + proceReq[count].getdocumentUUID());
						checkUniqueVUID(proceReq[count]);
						debug(sourceMethod, "Split Document VUID after checking: " + proceReq[count].getdocumentUUID());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (logger().isLoggable(sourceClass, 1))
					error(sourceMethod, e.toString());
				throw (
					new BCGReceiverException("error had occured in the framework pre process"+e.getMessage()));
			}
		debug(sourceMethod,"Receiver ConfigID in preProcess : " + request.getReceiverID());
		// proceReq is null when no handler applied, so the untouched request is returned alone.
		return (proceReq != null) ? proceReq : new ReceiverDocumentInterface[] { request };
	}
		
	}

	// Added to check for unique new VUID for split case
	private void checkUniqueVUID(ReceiverDocumentInterface request)
			throws BCGReceiverException {
		// Runs the same uniqueness loop as preProcess for one split document. It writes the result
		// into both the document and the shared vuidStr field, and stores the persist location
		// returned for that VUID.
		String sourceMethod = "checkUniqueVUID";
		debug(sourceMethod,"inside the block for generating vuid in the pre-process method");
		vuidStr = request.getdocumentUUID();
		if (vuidStr == null) {
			vuidStr = new VUID().getMessageID();
		}
		debug(sourceMethod,"after generating vuid but before uniqueness check" + vuidStr);
		
		File returned = null;
		boolean notUnique = true;
			do{		
					debug(sourceMethod,"Checking for Uniqueness of vuid: " + vuidStr);
					try{
						returned = (docProcessor.uniqueVUID(vuidStr));
					}catch(BCGException exBCG){
						throw (new BCGReceiverException(exBCG.getMessage()));
					}
			
					if(returned == null){
						vuidStr = new VUID().getMessageID();
					}else{
						notUnique = false;
					}						
				}while (notUnique);
	    debug(sourceMethod,"before setting the vuid in the request object");			
		//writing unique vuid to original request object for split and sync case
		request.setdocumentUUID(vuidStr);
		debug(sourceMethod,"after setting the vuid in the request object" + request.getdocumentUUID());
		request.setAttribute("PersistLocation", returned.getAbsolutePath());
		if (logger().isLoggable(sourceClass, 1))
			debug(sourceMethod, "Persist location set in receiver:" + returned.getAbsolutePath());			
	}

	/**
	 * Invoked incase of asynchronous processing.
	 *
	 * @param receiverType Receiver Type
	 * @param request
	 *
	 * @throws BCGReceiverException
	 */
	public void process(String receiverType, ReceiverDocumentInterface request)
		throws BCGReceiverException {
		// Asynchronous path: builds BCG headers, points DAELocation at the async inbound directory
		// and hands the document to the document processor without waiting for any response.
		String sourceMethod = "process";
		if (!dirsExist) {
			throw (new BCGReceiverException("Directories for the receiver don't exist or dont have write permisions"));
		}

		File contentFile = null;
		try {
			contentFile = request.getDocument();
			HashMap transportHDR = null;
			debug(sourceMethod,"inside the async process method after getting the rcvr document");
			transportHDR = request.getTransportHeaders();
			// BCG headers start from the request attributes, so the PersistLocation attribute set
			// in preProcess is already present; it is put again explicitly below.
			HashMap bcgHDR = getBCGHeaders(transportHDR, request);
			debug(sourceMethod, "before writing the files");
			bcgHDR.put(DAELocation, rtrInbound.getAbsolutePath());
			bcgHDR.put("PersistLocation", request.getAttribute("PersistLocation"));
			if (null != bcgHDR.get("PersistLocation")) {
				if (logger().isLoggable(sourceClass, 4))
					debug(sourceMethod, "Persist location set in receiver:" + bcgHDR.get("PersistLocation")); 
			} else 
				debug(sourceMethod, "Persist location set in receiver is NULL.");			
			// sendToDPI may replace vuidStr with the ReferenceId transport header or a freshly
			// generated VUID.
			sendToDPI(contentFile, transportHDR, bcgHDR);
	
			debug(sourceMethod,"after writing files in async process() ");
			// The VUID chosen by sendToDPI is copied back only when the request has no UUID yet.
			if (request.getdocumentUUID() == null) {
				request.setdocumentUUID(vuidStr);
	
			}
			debug(sourceMethod,"after setting doc vuid");
		} catch (Exception e) {
			e.printStackTrace();
			throw (new BCGReceiverException("error had occured in the framework process for async"+e.getMessage()));
		}
	}

	/**
	 * Receiver Framework Interface Implementation
	 *
	 *	This method will be used to process the request produced by the
	 * 	receiver of type = receiverType and produce a response. Can be used when
	 *	while using synchronous processing
	 *
	 *
	 * @param receiverType Receiver type
	 * @param request Input parameter of type  ReceiverDocumentInterface
	 * @param response outputparameter for the http response. the success or failure of the response should be set.
	 * @throws BCGReceiverException
	 */
	public void process(
		String receiverType,
		ReceiverDocumentInterface request,
		ReceiverDocumentInterface response)
		throws BCGReceiverException {
		// Blocking synchronous path. It checks the connection limit, sends the document, waits on
		// the sync engine for the reply, and copies the reply's headers, body and status into the
		// response.
		final String sourceMethod = "process";

		debug(sourceMethod," Transport ID in process() " + request.getTransportID());
		// The connection limit is checked before anything else; a refused request gets resp_status
		// 509 and returns without an exception.
		if(!isConnectionAllowed(request.getTransportID(),request.getReceiverID())){
			        	debug(sourceMethod,"Max connections exceeded. This connection is not allowed");
			        	response.setAttribute("resp_status","509");
			        	return;
		}

		if (!dirsExist) {
			throw (new BCGReceiverException("Directories for the receiver don't exist or dont have write permisions"));
		}
		File respFile = null;
		File contentFile = null;
		try {
			// Set before getBCGHeaders runs, since that method starts from the request's
			// attributes.
			request.setAttribute("ResponseURL", this.getSyncServletURL());
	
			contentFile = request.getDocument();
	
			HashMap transportHDR = request.getTransportHeaders();
			HashMap bcgHDR = getBCGHeaders(transportHDR, request);
			// Using the sync inbound path makes sendToDPI add ReplyToMessageId equal to the VUID.
			bcgHDR.put(DAELocation, syncInbound.getAbsolutePath());
			bcgHDR.put("PersistLocation", request.getAttribute("PersistLocation"));
			if (null != bcgHDR.get("PersistLocation")) {
				if (logger().isLoggable(sourceClass, 4))
					debug(sourceMethod, "Persist location set in receiver:" + bcgHDR.get("PersistLocation")); 
			}else
				debug(sourceMethod, "Persist location set in receiver is NULL.");		
			
			sendToDPI(contentFile, transportHDR, bcgHDR);
			// sendToDPI records the VUID it finally used under VUID; that value becomes the
			// request ID the sync engine uses to match the reply.
			String newVUID = (String) bcgHDR.get("VUID");
			if(newVUID != null)vuidStr = newVUID;
			request.setdocumentUUID(vuidStr);
			debug(sourceMethod,"document uuid set");
			srInfo = new SyncRequestInfo();
			// Blocking mode; waitConnectionResponse returns the info object that carries the
			// reply, and that object replaces srInfo.
			srInfo.setBlocking(true);
			srInfo.setReceiverType(receiverType);
			srInfo.setRequestId(request.getdocumentUUID());
			srInfo.setReceiverConfigID(request.getReceiverID());
			srInfo.setTransportID(request.getTransportID());
			debug(sourceMethod,"after setting doc request id on srInof as "+vuidStr);
			srInfo = syncEngine.waitConnectionResponse(srInfo);
			if (logger().isLoggable(sourceClass, 4))
				debug(sourceMethod,"got srinfo from syncengine" + srInfo.getHeaders());
	
			// Headers from the sync engine; when none come back an empty map is used so the
			// content fields below can still be added.
			HashMap hm = srInfo.getHeaders();
	
			if (hm != null) {
				Iterator hdrs = hm.keySet().iterator();
				while (hdrs.hasNext()) {
					String hdrName = (String) hdrs.next();
					String hdrValue = (String) hm.get(hdrName);
					hm.put(hdrName, hdrValue);
				}
			} else {
				error(sourceMethod, "Headers not populated from the sync engine");
				hm = new HashMap();
			}
			// The engine's content type overrides any content-type header it returned.
			if (srInfo.contentType != null) {
				debug(sourceMethod,"inside srinfo.contenttype!=null");
				hm.put("content-type", srInfo.contentType);
			}
			// Content length is added only when known (not -1) and when headers are not embedded
			// in the data; embedded headers supply their own length below. It is stored as an
			// Integer here but as a String when parsed from embedded headers.
			if (srInfo.contentLength != -1) {
				if (!srInfo.headersInData) {
					debug(sourceMethod,"inside srinfo.contentlength!=-1 ");
					hm.put("content-length", new Integer(srInfo.contentLength));
				}
			}
			if (logger().isLoggable(sourceClass, 4))
				debug(sourceMethod,"before setting srinfo.responseFile" + (srInfo.responseFile != null));
			if (srInfo.responseFile != null && srInfo.responseFile.exists()) {
				// When the reply file starts with its own header block, the body is copied to a
				// temporary file without those headers; otherwise the engine's file is used as it
				// is.
				if (srInfo.headersInData) {
					int numRead = 0;
					byte[] data = new byte[4096];
					boolean firstRead = true;
	
					// Created in the receiver temp directory; the finally block at the end of this
					// method only schedules it for deletion.
					respFile = File.createTempFile("Response", ".tmp", BCGReceiverUtil.getTempDir());
					FileOutputStream fos = new FileOutputStream(respFile);
					FileInputStream fis = null;
					try {
					fis = new FileInputStream(srInfo.responseFile);
					while ((numRead = fis.read(data)) != -1) {
						if (firstRead && srInfo.headersInData) {
							// The header block must fit in the first 4096-byte read. The whole
							// buffer is decoded, but on the first read it holds only fresh bytes
							// and zero fill. Example: "A: 1\r\n\r\nbody" finds the separator at 4
							// with sepLen 4, so the body is copied from offset 8.
							// decoded one char per byte, so indexes in temp are byte offsets in data
							String temp = new String(data, "ISO-8859-1");
	
							// headers end at the first blank line; the body follows the separator
							int pos = temp.indexOf("\r\n\r\n");
							// Prefers CRLF blank lines, falls back to bare LF, and with neither
							// uses separator length 0 at offset 0, so the whole first buffer is
							// written as body and no headers are parsed.
							int sepLen = 4;
							if (pos == -1) {
								pos = temp.indexOf("\n\n");
								sepLen = 2;
							}
							if (pos == -1) {
								pos = 0;
								sepLen = 0;
							}
							else {
								// The header text is built again from the bytes before the
								// separator, using the platform default charset.
								String hdrStr = new String(data, 0, pos);
								// The tokenizer splits on each CR or LF character separately, so
								// empty lines disappear and lines without a colon are skipped.
								StringTokenizer st = new StringTokenizer(hdrStr, "\r\n");
								while (st.hasMoreTokens()) {
									String hLine = st.nextToken().trim();
									int p = hLine.indexOf(':');
									if (p >= 0) {
										String h = hLine.substring(0, p);
	
										String v = hLine.substring(p + 1).trim();
	
										debug(sourceMethod, "add header from data=>" + h + ": " + v);
										if (h.compareToIgnoreCase("content-length") == 0) {
											debug(sourceMethod, "content-length in data file headers=" + v);
											// Matched without regard to case and stored under the
											// lowercase key, replacing the engine's value.
											// "Content-Length: 42" becomes "42". A non-numeric
											// value throws NumberFormatException, which the outer
											// catch rewraps.
											hm.put("content-length", Integer.parseInt(v) + "");
										} else {
											// Other names keep the case found in the data, so a
											// data header "Content-Type" sits beside the lowercase
											// content-type key set from the engine.
											hm.put(h, v);
										}
									}
								}
							}
	
							fos.write(data, pos + sepLen, numRead - (pos + sepLen));
						} else {
							if (logger().isLoggable(sourceClass, 4))
								debug(sourceMethod,"numRead=" + numRead);
							// Every read after the first is copied whole, since headers are only
							// looked for in the first buffer.
							fos.write(data, 0, numRead);
						}
						firstRead = false;
					}
					} finally {
						if (fis != null)
							fis.close();
						fos.close();
					}
					response.setDocument(respFile);
				} else {
					response.setDocument(srInfo.responseFile);
	
				}
				// Headers and transport ID are set only when a reply file exists.
				response.setTransportHeaders(hm);
				response.setTransportID(request.getTransportID());
	
			} else {
				error(sourceMethod,"Response document not returned from the sync engine");
			}
	
			debug(sourceMethod,"status returned from srinfo object is *****************"+srInfo.status);  
			// The status and the request id are always copied, even when no response file came back.
			response.setAttribute("resp_status", srInfo.status+"");
			response.setdocumentUUID(srInfo.getRequestId());
	
		} catch (Exception e) {
			e.printStackTrace();
			throw (
				new BCGReceiverException("error had occured in the framework sync with blocking type"+e.getMessage()));
		}finally{
			// deleteOnExit removes the file only when the JVM exits, so the response document
			// stays readable by the caller after this method returns.
			if(respFile!=null && respFile.exists()){
				respFile.deleteOnExit(); //removes the temporary response file
			}
			respFile = null;
		}
	}

	/**
	 * Receiver Framework Interface Implementation
	 *
	 * This method will be used to process the request produced by the
	 * receiver of type = receiverType and will tell the engine to persist
	 * the correlation, so that it can be correlated with the response to be
	 * produced later
	 *
	 *
	 * @param receiverType Receiver type
	 * @param request Input parameter of type  ReceiverDocumentInterface
	 * @param responseCorr responsecorrelation object
	 * @throws BCGReceiverException
	 */
	public void process(
		String receiverType,
		ReceiverDocumentInterface request,
		ResponseCorrelation responseCorr)
		throws BCGReceiverException {
		// Non-blocking synchronous path: sends the document like the blocking variant, then stores
		// a correlation under the VUID so that a reply produced later can be matched to this
		// request, without waiting.
		final String sourceMethod = "process";
		if (!dirsExist) {
			throw new BCGReceiverException("Directories for the receiver don't exist or dont have write permisions");
		}
		File contentFile = null;
		try {
			request.setAttribute("ResponseURL", this.getSyncServletURL());		
			contentFile = request.getDocument();
			HashMap transportHDR = request.getTransportHeaders();
			debug(sourceMethod,"after getting trans hdrs ");
			HashMap bcgHDR = getBCGHeaders(transportHDR, request);
			debug(sourceMethod,"after bcghdrs ");
			bcgHDR.put(DAELocation, syncInbound.getAbsolutePath());
			bcgHDR.put("PersistLocation", request.getAttribute("PersistLocation"));
			if (null != bcgHDR.get("PersistLocation"))
				debug(sourceMethod, "Persist location set in receiver:" + bcgHDR.get("PersistLocation")); 
			else 
				debug(sourceMethod, "Persist location set in receiver is NULL.");	
			sendToDPI(contentFile, transportHDR, bcgHDR);
			String newVUID = (String) bcgHDR.get("VUID");
			if(newVUID != null)vuidStr = newVUID;
			request.setdocumentUUID(vuidStr);
			debug(sourceMethod, "before setting the response document inside the respCorr object");
			// The request content file is stored in the correlation before it is persisted.
			responseCorr.set("ContentFile", request.getDocument());
			debug(sourceMethod, "after setting the response document inside the respCorr object");
			// The VUID chosen by sendToDPI is the key of the stored correlation, and this
			// framework instance is passed along with it.
			syncEngine.persistResponseCorrelation(this,vuidStr, receiverType, responseCorr);			
		} catch (Exception e) {
			e.printStackTrace();
			throw (new BCGReceiverException("error had occured in the framework process sync with non-blocking"+e.getMessage()));
		}
	}

	/**
	 * Receiver Framework Interface Implementation
	 *
	 *	This method will be used to process the request received by the
	 * receiver of type = receiverType,in the scenario where a request
	 * had arrived earlier. Can be used when while using synchronous processing
	 *
	 *
	 * @param receiverType Receiver type
	 * @param request Input parameter of type  ReceiverDocumentInterface
	 * @return ReceiverDocumentInterface[] output array of receiver request/reqs. the array is only created if there is a custom code that splits the outbound response.
	 * @throws BCGReceiverException
	 */
	public ReceiverDocumentInterface[] postProcess(String receiverType, String target, ReceiverDocumentInterface request)
		throws BCGReceiverException {
		// Looks up handlers for this receiver type and target, and applies the first post-process
		// handler whose applies returns true. Unlike preProcess, the lookup is not inside a try,
		// so its exceptions reach the caller unwrapped.
		final String sourceMethod = "postProcess";
		ReceiverDocumentInterface[] respDocs = null;
		if (!dirsExist) {
			throw (new BCGReceiverException("Directories for the receiver don't exist or dont have write permisions"));
		}
		
		ReceiverExitCacheInterface rcvrCache = null;
		
		if(bcgCacheMgr == null){
			fatal(
				sourceMethod,
				"Something bad happend with cache engine because there is no cached data.  Skipping this receiver type = "
					+ receiverType);
			logEvent(
				"103203",
				"Error",
				"120009",
				" |" + receiverType + "|" + "CacheManager = null",
				null);
		}
		
		rcvrCache = (ReceiverExitCacheInterface) bcgCacheMgr.getCache(receiverExitCacheCode);
		if (rcvrCache == null) {
			fatal(
				sourceMethod,
				"Something bad happend with cache engine because there is no cached data.  Skipping this receiver type = "
					+ receiverType);
			logEvent(
				"103203",
				"Error",
				"120009",
				" |" + receiverType + "|" + "cache = null",
				null);
		}
		
		ReceiverConfig receiverConfig = null;
		Iterator iter = rcvrCache.getReceivers().iterator();
		while (iter.hasNext()) {
			receiverConfig = (ReceiverConfig) iter.next();
			debug(sourceMethod,"receiver type is >>>>>>>>>>>>>>> "+receiverType);
			if (receiverConfig.getTransportType().equalsIgnoreCase(receiverType))
				break;
		}		
		// After the loop receiverConfig holds the last element seen, so the type is tested again
		// to tell a match from an exhausted list; an empty list leaves it null.
		if (receiverConfig == null || !receiverConfig.getTransportType().equalsIgnoreCase(receiverType))
			throw new BCGReceiverException("No receiver configuration found for receiver type " + receiverType);
			Map targetConfigs = receiverConfig.getTargetConfigsMap();			
			Config targetConfig = null;
			if(targetConfigs != null && targetConfigs.size() > 0){					
				targetConfig = (Config)targetConfigs.get(target);
			}	
			debug(sourceMethod,"target val in target config="+target);
			postProcHdlrs = rcvrCache.getPostProcessHandlers(targetConfig, receiverConfig);
		debug(sourceMethod,"after getting port proc hdlrs from rcvr cache");
		if (postProcHdlrs.isEmpty() || postProcHdlrs.size() < 0) {
			debug(sourceMethod, "post proc empty so returning request obj");
			return new ReceiverDocumentInterface[] { request };
		}

		if (logger().isLoggable(sourceClass, 4))
			debug(sourceMethod,"inside the post process request [] loop" + request);
		ReceiverPostProcessHandlerInterface postProcessHdlr = null;
			// Each handler is created by reflection from CLASSNAME and initialised before applies.
			// Only the three reflection exceptions are caught and rewrapped here.
			for (int x = 0; x < postProcHdlrs.size(); x++) {
			try {
				postProcessHdlr =
					(ReceiverPostProcessHandlerInterface)Class
						.forName((String) ((Config) postProcHdlrs.get(x)).getAttribute("CLASSNAME"))
						.newInstance();

				postProcessHdlr.init(new Context(), (Config) postProcHdlrs.get(x));

				if (postProcessHdlr.applies(request)) {

					respDocs = postProcessHdlr.process(request);
										
					break;
				}
			} catch (InstantiationException e) {

				if (logger().isLoggable(sourceClass, 1))
					error(sourceMethod,"instantiation Exception in post proc:" + e);
				throw (
					new BCGReceiverException("instantiation Exception in post proc:"+e.getMessage()));

			} catch (IllegalAccessException e) {
				if (logger().isLoggable(sourceClass, 4))
					error(sourceMethod,"illegal acess Exception in post proc:" + e);
				throw (
					new BCGReceiverException("illegal acess Exception in post proc:"+e.getMessage()));

			} catch (ClassNotFoundException e) {
				if (logger().isLoggable(sourceClass, 1))
					error(sourceMethod,"file not foundException in post proc:" + e);
				throw (
					new BCGReceiverException("file not foundException in post proc:"+e.getMessage()));

			}
		}
		// With no applicable handler, or a handler that returned null, the request is returned
		// alone.
		return (respDocs != null) ? respDocs : new ReceiverDocumentInterface[] { request };
	}

	/**
	 * Receiver Framework Interface Implementation
	 *
	 *	This method will be used to find out if the request with the data
	 * corresponding to the ReceiverDocumentInterface, is to be treated
	 * as a synchronous request or asynchronous request. Can be used when
	 * while using synchronous processing
	 *
	 * @param receiverType Receiver type
	 * @param request Input parameter of type  ReceiverDocumentInterface
	 * @return boolean , true-if synchronous request, false - if asynchronous request
	 * @throws BCGReceiverException
	 */
	public boolean syncCheck(String receiverType, String target, ReceiverDocumentInterface request)
		throws BCGReceiverException {
		// Returns false when the receiver has no sync handlers or none applies. Otherwise the
		// first handler whose applies returns true decides through synCheck, and later handlers
		// are not consulted.
		final String sourceMethod = "syncCheck";
		
		if (bcgCacheMgr == null) {
			fatal(
				sourceMethod,
				"Something bad happend with cache engine because there is no cached data.  Skipping this receiver type = "
					+ receiverType);
			logEvent(
				"103203",
				"Error",
				"120009",
				" |" + receiverType + "|" + "CacheManager = null",
				null);
		}
		
		ReceiverExitCacheInterface rcvrCache = null;
		rcvrCache = (ReceiverExitCacheInterface) bcgCacheMgr.getCache(receiverExitCacheCode);
		if (rcvrCache == null) {
			fatal(
				sourceMethod,
				"Something bad happend with cache engine because there is no cached data.  Skipping this receiver type = "
					+ receiverType);
			logEvent(
				"103203",
				"Error",
				"120009",
				" |" + receiverType + "|" + "cache = null",
				null);
		}

		
		ReceiverConfig receiverConfig = null;
		Iterator iter = rcvrCache.getReceivers().iterator();
		while (iter.hasNext()) {
			receiverConfig = (ReceiverConfig) iter.next();
			debug(sourceMethod,"receiver type is >>>>>>>>>>>>>>> "+receiverType);
			if (receiverConfig.getTransportType().equalsIgnoreCase(receiverType))
				break;
		}		
		// As in postProcess, the type is tested again because the loop leaves the last config in
		// place when nothing matched.
		if (receiverConfig == null || !receiverConfig.getTransportType().equalsIgnoreCase(receiverType))
			throw new BCGReceiverException("No receiver configuration found for receiver type " + receiverType);
			Map targetConfigs = receiverConfig.getTargetConfigsMap();			
			Config targetConfig = null;
			if(targetConfigs != null && targetConfigs.size() > 0){					
				targetConfig = (Config)targetConfigs.get(target);
			}
			syncClassesAr = rcvrCache.getSyncHandlers(targetConfig, receiverConfig);
		
		if (logger().isLoggable(sourceClass, 3))
			info(sourceMethod,"checkForSyncRequest(): num classes=" + syncClassesAr.size());
		if (syncClassesAr.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < syncClassesAr.size(); i++) {
				if (logger().isLoggable(sourceClass, 3))
					info(sourceMethod,"checkForSyncRequest: " + (i + 1));
				try {
					ReceiverSyncCheckHandlerInterface syncHdlr =
						(
							ReceiverSyncCheckHandlerInterface) Class
								.forName(
									(String) ((Config) syncClassesAr.get(i)).getAttribute(
										"CLASSNAME"))
								.newInstance();

					syncHdlr.init(new Context(), (Config) syncClassesAr.get(i));

					if (syncHdlr.applies(request)) {

						return syncHdlr.synCheck(request);

					}
				} catch (InstantiationException e) {
					if (logger().isLoggable(sourceClass, 1))
						error(sourceMethod,"instantiation Exception in syncCheck:" + e);
					throw (
						new BCGReceiverException("instantiation Exception in syncCheck:"+e.getMessage()));

				} catch (IllegalAccessException e) {
					if (logger().isLoggable(sourceClass, 1))
						error(sourceMethod,"illegal acessException in syncCheck:" + e);
					throw (
						new BCGReceiverException("illegal acessException in syncCheck:"+e.getMessage()));

				} catch (ClassNotFoundException e) {
					if (logger().isLoggable(sourceClass, 1))
						error(sourceMethod,"class not found Exception in syncCheck:" + e);
					throw (
						new BCGReceiverException("class not found Exception in syncCheck:"+e.getMessage()));

				}
				catch (NullPointerException e) {
						error(sourceMethod,"Null pointer exception thrown by the sync check handler please check"+e.getMessage());
						throw (
								new BCGReceiverException(e.getMessage()));

				} 
				catch (Exception e) {
					error(sourceMethod,"Exception thrown by the sync check handler please check"+e.getMessage());
					throw (
							new BCGReceiverException(e.getMessage()));

		}
			}
		}

		return false;
	}

	/**
	 * Receiver Framework Interface Implementation
	 *
	 *	This method will be used to send the response back to  the
	 * receiver of type = receiverType. Used for the case where a response
	 * has been generated for a particular request, at a later point.
	 *
	 * @param requestID request id
	 * @param receiverType Receiver type
	 * @param correlation correlation object
	 * @param response outputparameter for the http response. the success or failure of the response should be set.
	 */
	public void sendReponseToReceiver(
		String requestID,
		String receiverType,
		ResponseCorrelation correlation,
		ReceiverDocumentInterface response) {
			final String sourceMethod = "sendReponseToReceiver";
	        // A config holding only the transport type serves as the registry key to find the
	        // receiver instance.
	        ReceiverConfig receiverConfig = new ReceiverConfig(receiverType,new HashMap(),new ArrayList());
	        try{
	        ReceiverInterface receiver = ReceiverRegistry.getInstance().getReceiverInstance(receiverConfig);
	        // Failures are only logged, so the caller gets no signal that the response was not
	        // delivered.
	        receiver.processResponse(correlation,response);
	        }catch(Exception e){
	        	error(sourceMethod,"exception in send response() of rcvr impl----"+e.getMessage());
	        }
	}

	/**
	 * Receiver Framework Interface Implementation
	 *
	 *	This method will be used for setting the documentUUID's status
	 * to success or failure.
	 * Can be used when sending response to the request document.
	 *
	 *
	 * @param documentUUID document id, for which the response had been sent(or attempted)
	 * @param status boolean which if true - has a entry in the correlation hashMap
	 * @param statusMessage string which is only set in case of false status
	 * @throws BCGReceiverException
	 */
	public void setResponseStatus(String documentUUID, boolean status, String statusMessage)
		throws BCGReceiverException {
		// A fresh info object keyed only by the document UUID is handed to the sync engine; the
		// status message is attached only when status is false.
		SyncRequestInfo syncRequestInfo = new SyncRequestInfo();
		syncRequestInfo.setRequestId(documentUUID);
		syncRequestInfo.responseSent = status;
		if (!(syncRequestInfo.responseSent))
			syncRequestInfo.responseError = statusMessage;

		try {
			syncEngine.setResponseSent(syncRequestInfo);
		} catch (Exception e) {
			throw (
				new BCGReceiverException("error had occured in the framework setResponseStatus()"+e.getMessage()));
		}
	}

	//for generating backend headers, input of transport headers from
	//tranport header map and params from  receiverdocument passed in
	protected HashMap getBCGHeaders(
		HashMap transportHDR,
		ReceiverDocumentInterface receiverDocument) {
			// Builds the BCG header map from a copy of the document attributes plus the transport
			// headers that have a mapping in the bcg.hdrdef. properties.
			final String sourceMethod = "getBCGHeaders"; 
		debug(sourceMethod,"inside getbcghdrs");
		HashMap bcgHeaders = new HashMap(receiverDocument.getAttributes());
		if (logger().isLoggable(sourceClass, 4)) {			
			debug(sourceMethod, "BCG Headers from Receiver \n" + bcgHeaders);
		}
				
		HashMap property = null;
		property = vcp.getPropertyMapByPrefix(BCG_HDR_DEF_PREFIX);
		if (logger().isLoggable(sourceClass, 4)) {			
			debug(sourceMethod, "Count of BCG Headers in bcg.properties \n" + property.size());
		}						
		String hValue = null;
		String hName = null;
		// A transport header is copied under its mapped name only when both the mapping and the
		// value are non-null, and it overwrites an attribute with that name. For example, a header
		// whose key maps to x with value v adds x=v. Values are cast to String, so a non-String
		// value throws ClassCastException.
		Iterator iter = transportHDR.keySet().iterator();
		while (iter.hasNext()) {
			String transportKey = (String) iter.next();
			String value = (String) transportHDR.get(transportKey);			
			String propKey = (String) property.get(new PropertyHolder(transportKey));
		if((propKey != null) && (value != null))
			bcgHeaders.put(propKey,value);
		else
				debug(sourceMethod,"Transport header: "+transportKey+"with value: "+value+" not included in BGCHeader ");
		}

		if (logger().isLoggable(sourceClass, 4))
			debug(sourceMethod,"after hdrs from doc population\n\n\n" + bcgHeaders);

		return bcgHeaders;
	}

	private void buildPropertyMap(HashMap propertyMap, List propertyList) {

		Iterator listIterator = propertyList.iterator();
		String property = null;

		while (listIterator.hasNext()) {
			property = (String) listIterator.next();

		}

	}

	//deletes the header, meta and content files stored for a VUID
	protected void deleteAllFiles(String vuidStr, File directory) throws IOException {
		// Removes the .vhd, .vmd and .vcm files of one VUID, and skips any that do not exist. A
		// failed delete of the first two is logged and the method continues; a failed .vcm delete
		// throws IOException.
		final String sourceMethod = "deleteAllFiles";
		File toDel = null;
		toDel = new File(directory, vuidStr + ".vhd");
		if (toDel.exists())
			if (!toDel.delete()) {
			logEvent(
						"103203",
				"Error",
				"120008",
				"Failed to delete file |" + toDel.getName(),
				null);
			info(sourceMethod, "Unable to delete header file " + toDel.getName());
		}
		toDel = new File(directory, vuidStr + ".vmd");
		if (toDel.exists())
			if (!toDel.delete()) {
				logEvent(
					"103203",
					"Error",
					"120008",
					"Failed to delete file |" + toDel.getName(),
					null);
			info(sourceMethod, "Unable to delete header file " + toDel.getName());
		}
		toDel = new File(directory, vuidStr + ".vcm");

			if (toDel.exists())
				if (!toDel.delete()) {
				logEvent(
					"103203",
					"Error",
					"120008",
					"Failed to delete file |" + toDel.getName(),
					null);
				throw (new IOException("Unable to delete vcm file " + toDel.getName()));

			}
	}
    
    /**
     * Hands one document to the document processor and returns only on success. A return value of
     * 0 means success, and 2 means retry with a new VUID. Any other non-zero value ends the loop
     * and throws. Every non-zero result also publishes an event and stops all receivers.
     */
    private void sendToDPI(File contentFile, HashMap transportHDR, HashMap bcgHDR) throws Exception {
        final String sourceMethod = "sendToDPI";
		
		DocumentProcessingImpl docProcessor = this.docProcessor;
		int returnValue = 2;
		if (transportHDR != null) {
			// Whenever transport headers are given, the ReferenceId header replaces whatever VUID
			// preProcess chose; when that header is absent, the loop below generates a new one.
			vuidStr = (String) transportHDR.get("ReferenceId");
			debug(sourceMethod, "Using the same VUID here ..." + vuidStr);
		}		
		do{			
			if(vuidStr == null) {
				vuidStr = new VUID().getMessageID();			
			}
			// Written on every attempt, so after a retry the caller reads the VUID that was
			// actually accepted.
			bcgHDR.put("VUID", vuidStr);
						
			String daeLocation = (String) bcgHDR.get(DAELocation);
			debug(sourceMethod, "daeLocation = " + daeLocation);
			if (daeLocation != null) {
				// Only the synchronous variants pass the sync inbound path, so only they get
				// ReplyToMessageId.
				if (daeLocation.equals(syncInbound.getAbsolutePath())) {
					bcgHDR.put("ReplyToMessageId", vuidStr);
					debug(sourceMethod, "daeLocation is sync setting reply to msg id = " + vuidStr);
				}
			}

			debug(sourceMethod, "after generating id " + vuidStr);
			returnValue = docProcessor.process(contentFile, transportHDR, bcgHDR);
			
			if(returnValue != 0){
				Message message = new Message("103205", "Failed", "Error");
				String argString = "Processing halted" +
					"|due to following reason " +
					"|With Queue and File system unavailable/Full. Please make sure queue and disk system are available for processing and start the receiver";
						
				message.setValue("ArgumentString", argString);
				boolean eventStatus = vmsLog.log("sendToDPI", message);
				logger().debug(sourceClass,"sendToDPI", "Event Published "+eventStatus);
				if (logger().isLoggable(sourceClass, 4))
					error(sourceMethod, "Document not processed by DPI. Return Code: " + returnValue);
								
				// vuidStr is cleared so a retry draws a fresh VUID. For example, results 2 then 0
				// mean two attempts, and bcgHDR ends with the second VUID.
				ReceiverRegistry.getInstance().stopAllReceivers();
				vuidStr = null;
			}
		}while(returnValue == 2);
		if(returnValue != 0){
				throw new Exception("Document not processed by DPI. Return Code:" + returnValue);								
			}
		}
	    
    
	/**
	 * Copies the content file into a .vcm file in the inbound directory and
	 * writes the transport headers (.vhd) and the BCG headers (.vmd) next to it.
	 * This method also generates the MessageID/VUID which is used to identify
	 * every document that comes into the Router.
	 * 
	 * @param contentFile
	 *            the file holding the document content
	 * @param transportHDR
	 *            the Map containing the transport headers from the incoming
	 *            document
	 * @param bcgHDR
	 *            the Map containing the bcgHeaders
	 * @param inboundDir
	 *            the file system directory to write the document files to
	 * 
	 * @throws Exception
	 */
	protected void writeFiles(
		File contentFile,
		HashMap transportHDR,
		HashMap bcgHDR,
		File inboundDir)
		throws Exception {
		// Persists a document as three files named after the VUID: content in .vcm, transport
		// headers in .vhd and BCG headers in .vmd.
		final String sourceMethod = "writeFiles";

		if (vuidStr == null)
			vuidStr = new VUID().getMessageID();

		debug(sourceMethod, "after generating id " + vuidStr);

		File vcmFile = null;
		try {
			// ---------------------------------------------------------
			// Write out the *.vcm file to persist the document locally
			// ---------------------------------------------------------
			vcmFile = new File(inboundDir, vuidStr + ".vcm");
			// createNewFile succeeds only when the file did not exist, so this loop keeps drawing
			// VUIDs until the name is free; the chosen VUID stays in vuidStr.
			while (!vcmFile.createNewFile()) {
				vuidStr = new VUID().getMessageID();
				vcmFile = new File(inboundDir, vuidStr + ".vcm");
			}

			debug(
				sourceMethod,
				"after ensring vuid to be unique"
					+ vcmFile.getName()
					+ "---"
					+ vcmFile.getAbsolutePath());
			try {
				m_logger.debug(sourceClass,sourceMethod,"before copy");
				// The content is copied in 4096-byte chunks; both streams are closed in the
				// finally block even when a read or write fails.
				FileInputStream fin = new FileInputStream(contentFile);
				FileOutputStream fos = null;
				try {
				fos = new FileOutputStream(vcmFile);
				byte[] line = new byte[4096];
				int len = 0;
				while ((len = fin.read(line)) != -1) {
					fos.write(line, 0, len);
				}

				} finally {
					fin.close();
					if (fos != null)
						fos.close();
				}
			} catch (Exception e) {
				if (logger().isLoggable(sourceClass, 1))
					error(sourceMethod,"error had happened while copying  content file" + e);
				logEvent(
					"103203",
					"Error",
					"120001",
					contentFile.getName() + "|" + vcmFile.getName() + "|" + e.getMessage(),
					null);
				throw (e);
			}

			debug(sourceMethod, "after copying content file and before setting VUID");
			// The VUID is put only after the unique .vcm name is settled, so the meta file records
			// the final value.
			bcgHDR.put("VUID", vuidStr);
			if (inboundDir.equals(syncInbound)) {
				bcgHDR.put("ReplyToMessageId", vuidStr);
			}

			try {
				// The header writer's return value is treated as a count; zero or less counts as
				// failure and is turned into an exception.
				if (ReceiverFileUtil.writeHeaderFile(inboundDir, vuidStr, transportHDR) <= 0) {
					throw (new Exception("problem in writing header file "));
				}
			} catch (Exception e) {
				logEvent(
					"103203",
					"Error",
					"120006",
					vuidStr + ".vhd" + "|" + e.getMessage(),
					null);
				throw (
					new Exception("problem in writing the header file -" + e.getMessage()));
			}

			try {
				debug(sourceMethod, "before writnig meta hdr file");
				ReceiverFileUtil.writeMetaFile(inboundDir, vuidStr, bcgHDR);
				debug(sourceMethod, "after writnig meta hdr file");
			} catch (Exception e) {
				logEvent(
					"103203",
					"Error",
					"120007",
					"-|-|" + vuidStr + ".vmd" + "|" + e.getMessage(),
					null);
				throw (e);
			}

		} catch (Exception e) {
			e.printStackTrace();
			error(
				sourceMethod,
				"error occured therefore deleting all files" + e);			
			throw (e);
		}

	}

	/**
	 * Collects the values of every property whose name starts with the prefix. propertyNames also
	 * lists names from default properties, but get does not read defaults, so those values are
	 * null and skipped.
	 */
	private Vector getPropertyValuesByPrefix(Properties props, String prefix) {
		Vector v = new Vector();
		Enumeration e = props.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			if (name.startsWith(prefix)) {
				String val = (String) props.get(name);
				if (val != null)
					v.add(val);
			}
		}
		return v;
	}
	
	protected void logEvent(
		String eventCode,
		String msgType,
		String textId,
		String msgArgs,
		Throwable t)
	{
		final String sourceMethod = "logEvent";
		try {
			// Builds an event with status "In Process", FaultType "3", and the optional stack
			// trace, arguments and resource ID; any failure while logging is only reported to the
			// error log and never reaches the caller.
			Message msg =
				new Message(
					eventCode,
					"In Process",
					msgType);
			msg.setValue("SourceClass", this.getClass().getName());
			msg.setValue("FaultType", "3");
			if(t != null) msg.setValue("StackTrace",
				DebugMgr.getStackTrace(t));
			if(msgArgs != null) msg.setValue("ArgumentString", msgArgs);
			if(textId != null) msg.setValue("ResourceId", textId);
			vmsLog.log(sourceMethod, msg);

		}
		catch(Exception e1) {
					if (logger().isLoggable(sourceClass, 1))
						error(sourceMethod,"Exception:"+e1);
		}
	}

	private String getSyncServletURL() throws BCGReceiverException {
		final String sourceMethod = "getSyncServletURL";
		String syncport = vcp.getProp("bcg.receiver.sync.responseURL.port");
		debug(sourceMethod,"syncport=" + syncport);
		String urlfile = vcp.getProp("bcg.receiver.sync.responseURL");
		if (urlfile == null)
			urlfile = this.DEFAULT_SYNC_SERVLET;

		debug(sourceMethod,"urlfile=" + urlfile);

		InetAddress ia;
		try {
			ia = Util.getLocalHost();
		} catch (UnknownHostException e) {

			throw (new BCGReceiverException(e.getMessage()));
		}

		debug(sourceMethod,"ip=" + ia.getHostAddress() + ", hostname=" + ia.getHostName());

		return "http://" + ia.getHostName() + ":" + syncport + urlfile;

	}
	
	/**
	 * Method debug.
	 * @param sourceMethod
	 * @param msg
	 */
	protected void debug(String sourceMethod, String msg)
	{
		// Each logging helper checks its own level before writing, but callers still build the
		// message string beforehand.
		if (logger().isLoggable(sourceClass,4)) {
			logger().debug(sourceClass,sourceMethod,msg);			
		}
	}
	
	/**
	 * Method error.
	 * @param sourceMethod
	 * @param msg
	 */
	protected void error(String sourceMethod, String msg)
	{
		if (logger().isLoggable(sourceClass,1)) {
			logger().error(sourceClass,sourceMethod,msg);
		}		
	}

	/**
	 * Method fatal.
	 * @param sourceMethod
	 * @param msg
	 */
	protected void fatal(String sourceMethod, String msg)
	{
		if (logger().isLoggable(sourceClass,0)) {
			logger().fatal(sourceClass,sourceMethod,msg);
		}		
	}
	
	/**
	 * Method info.
	 * @param sourceMethod
	 * @param msg
	 */
	protected void info(String sourceMethod, String msg)
	{
		if (logger().isLoggable(sourceClass,3)) {
			logger().info(sourceClass,sourceMethod,msg);			
		}
	}
	
	/**
	 * Method logger.
	 * @return BCGLogger
	 */
	protected BCGLogger logger()		
	{
		return m_logger;
	}
	
		private boolean isConnectionAllowed(String transportID, String receiverConfigID) {
			final String sourceMethod = "isConnectionAllowed";
	        // The current count is kept per receiver config ID, while the maximum is looked up
	        // from both the transport ID and the receiver config ID.
	        SyncConnectionMgr conMgr = SyncConnectionMgr.getIntance();
	        debug(sourceMethod,"receiverConfigID : " + receiverConfigID);
	        int currentConnCount = conMgr.getCount(receiverConfigID);
	        debug(sourceMethod, "Current connection count : " + currentConnCount);
	        int maxConn = ReceiverUtil.getMaxSyncConnections(transportID, receiverConfigID);
	        debug(sourceMethod,"Max connections allowed for " + receiverConfigID + " receiver: " + maxConn);
	        // a maximum of 0 means the connection count is not limited
	        if (maxConn == 0){
	        	return true;
	        }else if(currentConnCount < maxConn){
	        	return true;
	        }else{	        	
	        	return false;
	        }
	}
	
}
