package com.ibm.bcg.servlet;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocument;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.server.cache.destinations.PartnerDestinations;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.ReceiverFileUtil;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.MimeUtility;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The <code>HTTPRcvrImpl</code> implements the Receiver Interface.
 * These methods are used by the Receiver Framework to
 * 1) initialize the receiver 2) Refresh the configuration 3) Start receiving
 * the documents 4) Stop receiving the documents.
 */
public class HTTPRcvrImpl implements ReceiverInterface {

	public static final String copyright = "Licensed Materials - " +
	"Property of Acme Soft , 5724-L68, 5724-L69. (C) Copyright Acme Soft 2007 - All " +
	"Rights Reserved. US Government Users Restricted Rights - Use, " +
	"duplication or disclosure restricted by GSA ADP Schedule Contract with Acme " +
	"Soft.";;
	
	protected static BCGUtil eventLog = null;
    private ReceiverConfig rcvConf = null;

    private static String sourceClass = null;

    private static BCGLogger logger = null;

    private static boolean receiveing = false;
    
    protected static HTTPRcvrImpl HTTPRcvrObj;

    public HTTPRcvrImpl() {
        String sourceMethod = "HTTPRcvrImpl";
        String actionDetails = "inside httprcvrimpl()";

        sourceClass = HTTPRcvrImpl.class.getName();
        logger = LoggerFactory.getLoggerInstance(sourceClass);

		debug(sourceMethod, actionDetails);
		eventLog = new BCGUtil(); 
    }

    /**
     * init() method sets the configuration instance and registers this
     * object as the shared receiver instance.
     * @param ctx 
     * @param rconf The <code>ReceiverConfig</code> containing 
     * the receiver name, common configuration parameters and the list of target 
     * configurations.
     * 
     * @throws BCGReceiverException 
     */
    public void init(Context ctx, ReceiverConfig rconf)
            throws BCGReceiverException {

        String sourceMethod = "init";
        String actionDetails = "init method of rcvr impl called";
        debug(sourceMethod, actionDetails);

        this.rcvConf = rconf;
        HTTPRcvrObj = this;
    }
    public static HTTPRcvrImpl getInstance(){
    	return HTTPRcvrObj;
    }

    /**
     * refreshes the configuration
     * 
     * @param config 
     * @throws BCGReceiverException 
     */
    public void refreshConfig(ReceiverConfig config)
            throws BCGReceiverException {

        this.rcvConf = config;
    }

    /**
     * @see ReceiverInterface#startReceiving()
     */
    public void startReceiving() throws BCGReceiverException {

        if (!receiveing) {
            receiveing = true;
        }
    }

    /**
     * @see ReceiverInterface#processResponse(ResponseCorrelation, ReceiverDocumentInterface)
     */
    public void processResponse(ResponseCorrelation correlation, ReceiverDocumentInterface receiverDocument) throws BCGReceiverException {
        // No-op
    }
    /**
     * Does not deal with the receiver framework or file system. Simple does
     * this.receiveing = false
     * @throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException
     */
    public void stopReceiving() throws BCGReceiverException {
        receiveing = false;
    }

    /**
     * Handles an incoming HTTP request and writes back the response.
     * 
     * @param request
     * @param response
     */
    public void process(HttpServletRequest request, HttpServletResponse response) {

        String sourceMethod = "process";

        String errorMsg = null;
        String errorMsgArgs = null;
        ReceiverFrameworkInterface rcvrImpl = null;
        
        String targetName = null;
        ReceiverDocument rcvrDocReq = null; 

        long totallen = 0;
        String rnifver = null;
        String ebmsDoc = null;
        ReceiverDocumentInterface[] postProcRespDocs = null;
        ReceiverDocumentInterface[] preProcessReqDocs = null;
        ArrayList respDocList = new ArrayList(); 

        try {

            targetName = getTargetNameFromRequestURI(request);
            String strConsoleUrlCheck =  request.getHeader("BCGCONSOLEURL");

            if(null != strConsoleUrlCheck 
                    && strConsoleUrlCheck.equalsIgnoreCase("true")){
                response.setStatus(200);
                return;
            }
            //create receiver document
            rcvrDocReq  = (ReceiverDocument)BCGReceiverUtil.createReceiverDocument();            
            
            
            rnifver = request.getHeader("x-RN-Version");
            ebmsDoc = request.getHeader("SOAPAction");

            //read the request document content info and store it in the file
            totallen = readContentFromServletStream(request, rcvrDocReq);
            //read headers and populate the receiver document 
            populateReceiverDocObjectWithHeaders(request, rcvrDocReq, totallen);
            //get the implementation object
            rcvrImpl = BCGReceiverUtil.getReceiverFramework();
            if (rcvrImpl == null) {
                errorMsg = "Error occured initialising Receiver Frameweok, please " +
                        "check the receiver diretory structure and permisions";
                errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_SERVICE_UNAVAILABLE, false, false);
                throw new BcgException(errorMsg, errorMsgArgs, null, null);
            }
            //execute pre-process in the preProcess interface
            preProcessReqDocs = executePreProcess(rcvrImpl, rcvrDocReq, targetName);
            //execute the receiver handler's process interface
            respDocList = executeProcess(rcvrImpl, preProcessReqDocs, targetName);            
            
            debug(sourceMethod, "Response Doc List length is "+respDocList.size());
            debug(sourceMethod, "ebMSDoc is "+ebmsDoc);
            //if rnif version is present in the header we need to send the response as 202,
            //unless the request is answered synchronously
            if (rnifver != null && respDocList.size() == 0) {
                response.setStatus(HttpServletResponse.SC_ACCEPTED);
            } else if (ebmsDoc != null && ("\"ebXML\"".equalsIgnoreCase(ebmsDoc) || "ebXML".equalsIgnoreCase(ebmsDoc) || ebmsDoc.indexOf("ebXML") != -1)){
                // if ebxml is not-null and there is no response document to be sent back 
            	// send the 204 response code
            	if (respDocList.size() == 0){
	            	debug(sourceMethod, "setting the response as 204 No Content");
	            	response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            	}
            	else{
	            	// set the response status as 200
	                response.setStatus(HttpServletResponse.SC_OK);            		
            	}
            } else {
                //for all other cases we return 200 back.
                    response.setStatus(HttpServletResponse.SC_OK);
            }
            //add the UUID to the response, unless it is answered with a document (its own headers)
            if (respDocList.size() == 0)
                response.addHeader("UUID", rcvrDocReq.getdocumentUUID());
            //writting back the response on to the servletstream.
            if (respDocList.size() > 0) {
                //execute the receiver handler's postprocess interface                
                postProcRespDocs = executePostProcess(rcvrImpl, respDocList, targetName);
                writeResponseToServletStream(response, postProcRespDocs[0]);
                // set the status on the postProcessed response document object
                rcvrImpl.setResponseStatus(postProcRespDocs[0].getdocumentUUID(),
                        true, "Document Processed successfully");
            }
            
        } catch (BcgException be) {
            error(sourceMethod, be.getMessage());
            handleException(rcvrDocReq, rcvrImpl, response, targetName, be);
        } catch (BCGReceiverException bre) {
            error(sourceMethod, bre.getMessage());
        } finally {
            // the request's temporary content file, handed on (or moved to the reject directory)
            // by now, as the other receivers delete theirs
            if (rcvrDocReq != null && rcvrDocReq.getDocument() != null)
                rcvrDocReq.getDocument().delete();
        }
    }

    /**
     * The method executes the handlers preprocess interface once the document is read from the http servlet request stream
     * and the request parameters are put into the receiver document object
     * @param rcvrImpl
     * @param rcvrDoc
     * @param targetName
     * @return
     * @throws BcgException
     */
    private ReceiverDocumentInterface[] executePreProcess(ReceiverFrameworkInterface rcvrImpl, 
            ReceiverDocumentInterface rcvrDoc, String targetName) throws BcgException{
        
        ReceiverDocumentInterface[] rcDoc = null;
        String errorMsg = null;
        String errorMsgArgs = null;
        
        try{
            rcDoc = rcvrImpl.preProcess(rcvConf.getTransportType(), targetName, rcvrDoc);            
            if (rcDoc == null || rcDoc.length <= 0) {
                errorMsg = "Pre Process handler did not return back the Request Document";
                errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, false, false);
                throw new BcgException(errorMsg, errorMsgArgs, null, null);
            }
        }catch(BCGReceiverException be){
            errorMsg = "Pre Process handler failed due to "+be.getMessage();
            errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, false, false);
            throw new BcgException(errorMsg, errorMsgArgs, null, null, be);
        }
        return rcDoc;
    }
    
    /**
     * Executes the handler's process interface, the method checks if the request
     * is sync or not and calls the processs interface of the handler.
     * @param rcvrImpl
     * @param rcDocReq
     * @param targetName
     * @return
     * @throws BcgException 
     */
    private ArrayList executeProcess(ReceiverFrameworkInterface rcvrImpl,
            ReceiverDocumentInterface[] rcDocReq, String targetName) throws BcgException {

        String sourceMethod = "executeProcess";

        ArrayList respDocList = new ArrayList();
        ReceiverDocumentInterface rcvrDocResp = null;
        
        String errorMsg = null;
        String errorMsgArgs = null;
        
        int count = rcDocReq.length;
        
        try{
            for(int j=0; j<count;j++){
                if(rcvrImpl.syncCheck(rcvConf.getTransportType(), targetName, rcDocReq[j])){
                    debug(sourceMethod, "syncRequest");
                    rcvrDocResp = BCGReceiverUtil.createReceiverDocument();  
                    rcvrImpl.process(rcvConf.getTransportType(), rcDocReq[j], rcvrDocResp);
                    debug(sourceMethod, "after calling the proc()"+(rcvrDocResp!=null));
                    respDocList.add(rcvrDocResp);
                }else{
                    rcvrImpl.process(rcvConf.getTransportType(), rcDocReq[j]);
                }
            }
        }catch(BCGReceiverException bre){
            errorMsg  = "Error when processing the request document "+bre.getMessage();
            errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, false, false);
            throw new BcgException(errorMsg, errorMsgArgs, null, null, bre);
        }       
        return respDocList;
    }

    /**
     * Executes the postprocess interface of the handler. The method retrieves the
     * first receiver document object from the rspDocList and passes it to the 
     * postProcess interface of the handler.
     * @param rcvrImpl
     * @param respDocList
     * @param targetName
     * @return
     * @throws BcgException 
     */
    private ReceiverDocumentInterface[] executePostProcess(ReceiverFrameworkInterface rcvrImpl, 
            ArrayList respDocList, String targetName) throws BcgException {

        String sourceMethod = "executePostProcess";

        ReceiverDocumentInterface rc = null;
        ReceiverDocumentInterface[] postProcRespDoc = null;
        
        String errorMsg = null;
        String errorMsgArgs = null;
        
        
        try{
            if (respDocList != null && respDocList.size() > 0) {
                rc = (ReceiverDocumentInterface) respDocList.get(0);
                postProcRespDoc = rcvrImpl.postProcess(rcvConf.getTransportType(), targetName, rc);
                if (postProcRespDoc == null || postProcRespDoc.length <= 0) {
                    errorMsg = "post process handler didn't return the document";
                    error(sourceMethod, errorMsg); 
                    errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, true, false);
                    throw new BcgException(errorMsg, errorMsgArgs,null,null);
                }
            }
        }catch(BCGReceiverException bre){
            errorMsg  = "Error when executing the receiver post process handler:"+bre.getMessage();
            errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, true, false);
            throw new BcgException(errorMsg, errorMsgArgs, null, null, bre);
        }
        return postProcRespDoc;
    }
    
    private void writeResponseToServletStream(HttpServletResponse response,
			ReceiverDocumentInterface rcvrResponse) throws BcgException {

		String sourceMethod = "writeResponseToServletStream";
		
		HashMap hm = null;
		Iterator hdrs = null;
		FileInputStream fin = null;
		ServletOutputStream sos = null;
		PrintStream pSos = null;
		int contentLength = -1;
		int len = -1;
		boolean error = false;
		byte[] line = null;

		int num = 0;

		String errMsgArgs = null;
		String errMsg = null;
		
		try {
			hm = rcvrResponse.getTransportHeaders();
			debug(sourceMethod, "got the transport hdrs"+hm);
			// putting the transport headers passed to the rcvrdoc as part of
			// response
			if (hm != null) {
				hdrs = hm.keySet().iterator();
				while (hdrs.hasNext()) {
					String hdrName = (String) hdrs.next();
					String hdrValue = (String) hm.get(hdrName);
					// the document's id (ReferenceId) stays inside
					if (!"ReferenceId".equals(hdrName))
						response.addHeader(hdrName, hdrValue);
				}
			}
			if (rcvrResponse.getDocument() != null) {
				// get the inputstream on response content file
				fin = new FileInputStream(rcvrResponse.getDocument());
				// set the content length as property of the response
				// content file.
				// Note that the file needs to persist before the invocation
				// of this method
				contentLength = new Long(rcvrResponse.getDocument().length())
						.intValue();
				response.setContentLength(contentLength);
				// get the servlet output stream object
				sos = response.getOutputStream();
				pSos = new PrintStream(sos);
				// writing the response content to the servlet output stream
				// in chunks of size line
				line = new byte[8192];
				error = pSos.checkError();
				while (((len = fin.read(line)) != -1) && !error) {
					pSos.write(line, 0, len);
					error = pSos.checkError();
					num = num + len;
				}
				// checking if there was an error writing the response to servlet stream
				if(error){
					errMsg = "Error writing the response to servlet output stream ";
					errMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, true, true);
					throw new BcgException(errMsg, errMsgArgs,null,null);							
				}
			} else {
				// without a response document, use the response status
				// set on the response document object
				String statusStr = (String) rcvrResponse.getAttribute("resp_status");
				// the framework didn't set a response status
				if (statusStr == null) {
					errMsg = "Error occurred in the PostProcess.  There is no response code and response document";
					errMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, true, false);
					throw new BcgException(errMsg, errMsgArgs,null,null);					
				}
				response.setStatus(Integer.parseInt(statusStr));
			}
		} catch (FileNotFoundException fnoe) {
			errMsg = "Synchronous Response is not found";
			errMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, true, false);
			throw new BcgException(errMsg, errMsgArgs,null,null, fnoe);
		} catch (IOException ioe) {
			errMsg = "Error occurred when writing sync.response to servlet outputstream";
			errMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, true, false);
			throw new BcgException(errMsg, errMsgArgs,null,null, ioe);
		} finally {
             try {
                 if(pSos != null){
                     pSos.flush();
                     pSos.close();
                 }
                 if(sos != null){
                     sos.flush();
                     sos.close();
                 }
             } catch (IOException ie) {
                        warn(sourceMethod, "error occurred in closing resources" +
                                ie.getMessage());
             }
             try {
 				if (fin != null) {
 					fin.close();
 					fin = null;
 				}
 			} catch (IOException ie) {
                 warn(sourceMethod, "error occurred in closing resources" + ie.getMessage());
             }

             File tmpFile = rcvrResponse.getDocument();
 			if(tmpFile != null)
 			{
 				String tmpFileLocation = tmpFile.getAbsolutePath();
 				tmpFile.delete();
 				debug(sourceMethod, "Response file deleted:" + tmpFileLocation);
 			}

         }

	}

    /**
     * This method constructs a string that contains the response code and the variables 
     * that can be used for taking further actions.
     * @param responseCode
     * @param sendStatusToFramework
     * @param servletOutputStreamError
     * @return String
     */
    private String prepareErrorMsgArgs(int responseCode, boolean sendStatusToFramework, boolean servletOutputStreamError){
        
        String errMsgArgs = "";
        errMsgArgs = errMsgArgs+responseCode+"|"+sendStatusToFramework+"|"+servletOutputStreamError;
        return errMsgArgs;
        
    }
    /**
     * The method parses the string prepareErrorMsgArgs and returns the 
     * the arguments that can be used to take further actions 
     * @param errorMsgArgs
     * @return String[]
     */
    private String[] parseErrorMsgArgs(String errorMsgArgs){
        
        StringTokenizer tokenize = new StringTokenizer(errorMsgArgs,"|");
        int tokenCount = tokenize.countTokens();
        String[] tokens = new String[tokenCount];
        for(int i=0;i<tokenCount;i++){
            tokens[i] = tokenize.nextToken();
        }
        return tokens;
    }
    
    /**
     * the method writes the contents of the servlet inputstream to a temporary file
     * the tempfile name will be set on the receiverdocument object.
     * @param request
     * @param rcvrDoc
     * @return long
     * @throws BcgException
     */
    private long readContentFromServletStream(HttpServletRequest request,
            ReceiverDocument rcvrDoc) throws BcgException {

        String sourceMethod = "readContentFromServletStream";

        File conFile = null;
        FileOutputStream fos  = null;
        long totallen  = 0;
        int len = 0;
        int contentFromHeaders = -1;
        boolean readProperly = false;
        
        String errorMsg = null;
        String errorMsgArgs = null;
 
        // getting the content of the document to a file
        try {
            conFile = File.createTempFile("ReqContent", ".vcd", BCGReceiverUtil
                    .getTempDir());
            debug(sourceMethod, "con file dir path" + conFile.getAbsolutePath());
            rcvrDoc.setDocument(conFile);
        } catch (IOException ioe) {
            errorMsg = "Unable to Create the temporary file";
            errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, false, false);
            throw new BcgException(errorMsg, errorMsgArgs, null, null, ioe);
        }
        try {
            //open the fileOutputstream
            fos  = new FileOutputStream(rcvrDoc.getDocument());
            //get the servlet inputstream
            ServletInputStream sis = request.getInputStream();
            debug(sourceMethod, "saving message");
            byte line[] = new byte[8192];
            while ((len = sis.read(line)) != -1) {
                fos.write(line, 0, len);
                totallen += len;
                fos.flush();
            }
            readProperly = true;
        } catch (IOException ioe) {
            errorMsg = "Unable to Read the data from the Servlet InputStream";
            errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_BAD_REQUEST, false, false);
            throw new BcgException(errorMsg, errorMsgArgs, null, null, ioe);

        } finally {
            try {
            if (fos  != null) {
                    fos.close();
            }
        }catch(IOException ex){
            warn(sourceMethod,"Exception in closing the Resources"+ex.getMessage());
            }
        }

        debug(sourceMethod, "total characters read = "+totallen);
        //checking if both the totallen is equals to content-length
        try{
        	String transferEncoding = null;
            readProperly = false;
            transferEncoding = request.getHeader("Transfer-Encoding");
            if(transferEncoding == null){
                contentFromHeaders = Integer.parseInt(request.getHeader("content-length"));	
                readProperly = true;
            }
        }catch(NumberFormatException nfe){
            error(sourceMethod, "Unable to read the Content-Length header, however proceeding with " +
                    "the processing");
        }
       if(readProperly && contentFromHeaders != -1){
           //checking if fewer bytes were read than the content-length announced
        	if(totallen < contentFromHeaders){
	            errorMsg = "The Content-Length header does not match with the "+
	                    "actual Content-Length of the file";
	            errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_BAD_REQUEST, false, false);
	            error(sourceMethod, errorMsg);
	            throw new BcgException(errorMsg, errorMsgArgs, null, null);
        	}
        }
       
        return totallen;
    }

    /**
     * get the target name corresponding to the Request URI
     * 
     * @return targetName
     * @throws BcgException
     */

    private String getTargetNameFromRequestURI(HttpServletRequest request)
            throws BcgException {

        String sourceMethod = "getTargetNameFromRequestURI";
        String targetName = null;
        String errorMsg = null;
        String errorMsgArgs = null;
        List targetConfigs = null;
        String requestURI = null;
        String requestURI_ofTarget = null;

        if (!receiveing) {

            errorMsg = "receiver not started yet";
            errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_SERVICE_UNAVAILABLE, false, false);
            throw new BcgException(errorMsg, errorMsgArgs, null, null);
        }
        targetConfigs = rcvConf.getTargetConfigs();

        if (targetConfigs != null) {
            requestURI = request.getRequestURI();
            debug(sourceMethod, "request URI - " + requestURI);
            Iterator iter = targetConfigs.iterator();
            while (iter.hasNext()) {
                debug(sourceMethod, "getting the targets ");
                Config tarConf = (Config) iter.next();
                // Checking if the targetConfig is active
                if (Integer.parseInt((String)tarConf.getAttribute("ACTIVESTATUSCD")) != 1) {
                    continue;
                }
                Object obj = tarConf.getAttribute("URI");
                requestURI_ofTarget = (obj != null) ? (String) obj : "";
                debug(sourceMethod, "target request URI - "
                        + requestURI_ofTarget);
                if (requestURI.endsWith(requestURI_ofTarget)
                        || requestURI.trim().equals(requestURI_ofTarget.trim())) {
                    targetName = tarConf.getName();
                    debug(sourceMethod,
                            "TARGET Name  Matches with the requuest URI :-"
                                    + targetName);
                    break;
                }
            }
        } else {
            error(sourceMethod, "No Targets");
        }

        if (targetName == null) {
            errorMsg = "Request does not match any target's uri";
            errorMsgArgs = prepareErrorMsgArgs(HttpServletResponse.SC_FORBIDDEN, false, false);
            throw new BcgException(errorMsg, errorMsgArgs,null,null);
        }
        return targetName;
    }

    /**
     * Copies the request headers, sender and certificate information into
     * the receiver document.
     * @param request
     * @param rcvrDoc
     * @param totallen
     * @throws BcgException 
     */
    private void populateReceiverDocObjectWithHeaders(HttpServletRequest request, 
    ReceiverDocument rcvrDoc, long totallen) throws BcgException{
        
        String sourceMethod = "populateReceiverDocObjectWithHeaders";
        
        Vector hdrnames = new Vector();
        String certDN = null;
        String timestamp = null;
        String toBusinessId = null;
        
        //get the sender ip.
        String sender = request.getHeader("X-Forwarded-For");
        debug(sourceMethod, "sender = " + sender);
        if (sender == null) {
            sender = request.getRemoteAddr();
        }
        debug(sourceMethod, "INF: sender ip=" + sender);
        //check and store the index of comma to index Of Separator.
        int indexofSep = -1;
        //keep only the first address of the list
        if (sender != null && (indexofSep = sender.indexOf(',')) > -1)
        {
            sender = sender.substring(0, indexofSep);
        }
        //get the current time and store it in the vcdoc.        
        timestamp = String.valueOf((new Date()).getTime());
        //get the client certificate DN
        certDN = getCertDN(request);
        
        toBusinessId = getToBusinessId(request);
        
        Enumeration headers = request.getHeaderNames();
        String hdr = null;
        HashMap tmp_transHdrs = new HashMap();

        // copy all the request headers
        if (headers != null) {
            while (headers.hasMoreElements()) {
                hdr = (String) headers.nextElement();
                tmp_transHdrs.put(hdr, request.getHeader(hdr));
            }
        }
        long headerLength = tmp_transHdrs.toString().length();
        try {
            if (certDN != null) {
                rcvrDoc.setAttribute("certDN", certDN);
            }
            if (sender != null) {
                rcvrDoc.setAttribute("fromIP", sender);
            }

            if (Util.getLocalHost() != null)
                rcvrDoc.setAttribute("receiverIP", Util.getLocalHost());

            if (timestamp != null) {
                rcvrDoc.setAttribute("timestamp", timestamp);
            }
            if (request.getRequestURI() != null) {
                rcvrDoc.setAttribute("requestURI", request.getRequestURI());
                // the destination type of the target, as the other receivers give it
                String destination = PartnerDestinations.getInstance().getRequestURIDestination(request.getRequestURI());
                if (destination != null)
                    rcvrDoc.setAttribute("ReceiverDestinationType", destination);
            }
            rcvrDoc.setAttribute("MsgLengthIncHeaders", String.valueOf(totallen
                    + headerLength));
            rcvrDoc.setAttribute("rawLength", String.valueOf(totallen));
            //populate the to business id that was in the request URI.
            if (toBusinessId != null) {
                rcvrDoc.setAttribute("vcToID", toBusinessId);
            }

            //process the headers in the request and populate the receiver document
            debug(sourceMethod, "hdrnames=" + hdrnames);

            Enumeration enumObj = request.getHeaderNames();

            while (enumObj.hasMoreElements()) {
                hdrnames.add((String) enumObj.nextElement());
            }

            debug(sourceMethod, "\n\n\n\n---------------------------------->" +
                    hdrnames.toString() + "\n\n\n---------------->");

            String[] subhdrs = null;

            /******
             * setting the various headers into transport headers
             ******/
            if (hdrnames != null) {

                //get the content type and parse the headers
                for (int i = 0; i < hdrnames.size(); i++) {
                    if (((String) hdrnames.get(i))
                            .equalsIgnoreCase("content-type")) {
                        subhdrs = parseSubHeaders(request.getContentType());
                        debug(sourceMethod, "writing sub content-type");
                        if (subhdrs[0] != null) {
                            debug(sourceMethod, "writing sub content-type inside if "
                                    + subhdrs[0]);
                            tmp_transHdrs.put(
                                    (String) hdrnames.get(i),
                                    subhdrs[0]);
                        }
                    }
                }
                //get the charset in the content type
                String charset = Util.parseContentType(
                				"charset",request
                                .getContentType());
                if (charset != null) {
                    rcvrDoc.setAttribute("InboundCharset", charset);
                    debug(sourceMethod, "InboundCharset=" + charset);
                }
                // setting the headers
                for (int i = 0; i < hdrnames.size(); i++) {
                    boolean found = false;
                    if (subhdrs != null) {
                        for (int j = 1; j < subhdrs.length; j++) {
                            int equalIdx = subhdrs[j].indexOf("=");
                            String sname = subhdrs[j].substring(0,
                                    equalIdx);
                            String sval = subhdrs[j].substring(equalIdx + 1);
                            if (sname
                                    .equalsIgnoreCase((String) hdrnames.get(i))) {
                                debug(sourceMethod, "writing sub "
                                        + hdrnames.get(i));
                                rcvrDoc.setAttribute(sname, MimeUtility
                                        .decodeText(sval));
                                found = true;
                                break;
                            }
                        }
                        if (((String) hdrnames.get(i))
                                .equalsIgnoreCase("content-type")) {
                            found = true;
                        }
                    }
                    if (!found) {
                        String hValue = request
                                .getHeader((String) hdrnames.get(i));
                        // eventually all headers should be decoded
                        if (hValue != null) {
                            debug(sourceMethod, "writing " + hdrnames.get(i));
                            tmp_transHdrs.put(
                                    (String) hdrnames.get(i),
                                    MimeUtility.decodeText(hValue));
                        }
                    }
                }
            }

            debug(sourceMethod, "\n\n\nwriting tmp_transHdrs" + tmp_transHdrs
                    + "-----------------\n\n\n");

            rcvrDoc.setTransportHeaders(tmp_transHdrs);

            // when the x-aux-prov-session-id header is present, take the
            // request parameter of that name into the receiver document

            Enumeration parms = request.getHeaderNames();
            while (parms.hasMoreElements()) {
                String parm = (String) parms.nextElement();
                if (parm.equalsIgnoreCase("x-aux-prov-session-id")){
                    String reqParam = request.getParameter(parm);
                    if(reqParam != null){
                        rcvrDoc.setAttribute("x-aux-prov-session-id", reqParam);
                    }
                    debug(sourceMethod, "got x-aux-prov-session-id as a parameter");
                }
            }
        }catch(Exception e){
            throw new BcgException("Error occured while populating headers into receiver document",prepareErrorMsgArgs(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, false, false),null,null,e);
        }
    }
    
    private String getToBusinessId(HttpServletRequest request) {
    	String toBusinessId = null;
    	String queryStr = request.getQueryString();
    	if(queryStr != null) { // the decoded value of the "to" request parameter
    		toBusinessId = request.getParameter("to");
    	}
    	return toBusinessId;
    	
    }
    /**
     * get the Client certificate DN 
     */
    private String getCertDN(HttpServletRequest request) {
        String sourceMethod = "getClientCertDN";
        String certDN = null;

        if (request.isSecure()) {
            // if SSL get cert info for the client certificate DN
            try {
                X509Certificate[] certs = (X509Certificate[]) request
                        .getAttribute(
                                "javax.net.ssl.peer_certificates");
                if (certs != null) {
                    certDN = certs[0].getSubjectDN().getName();
                    debug(sourceMethod, "INF: original cert dn=" + certDN);
                    // remove any space after a comma
                    StringBuffer newCertDN = new StringBuffer();
                    int pos = -1;
                    int startPos = 0;
                    while ((pos = certDN.indexOf(", ", startPos)) >= 0) {
                        newCertDN.append(certDN.substring(startPos, pos + 1));
                        startPos = pos + 2;
                    }
                    if (startPos > 0) {
                        newCertDN.append(certDN.substring(startPos));
                        certDN = newCertDN.toString();
                    }
                }
                debug(sourceMethod, "INF: cert dn=" + certDN);
            } catch (Throwable t) {
                error(sourceMethod, ": caught exception getting client cert info"
                        + t.getMessage());
            }
        }
        return certDN;
    }

    private String[] parseSubHeaders(String inhdr) {
        String sourceMethod = "parseSubHeaders";
        String hdr = inhdr.toLowerCase();
        // find the first occurrence of X-RN-, caller needs to determine from
        // the response if he hasn't parsed the concatenated
        // headers correctly.
        int index = hdr.indexOf("x-rn-");
        int lastindex = 0;
        Vector v = new Vector();

        try {
            debug(sourceMethod, "parseSubHeaders called with: " + inhdr + "    |||index="
                    + index);
            if (index == -1) {
                return new String[] { inhdr };
            } else {
                debug(sourceMethod, "splitting concatenated headers");
                v.add(inhdr.substring(0, index));

                lastindex = index;
                index = hdr.indexOf("x-rn", lastindex + 1);
                while (index != -1) {
                    try {
                        String ss = inhdr.substring(lastindex, index).replace(
                                ':', '=');
                        StringTokenizer st = new StringTokenizer(ss, "=");
                        ss = st.nextToken().trim() + "=" + st.nextToken().trim();
                        v.add(ss);
                    } catch (Exception e) {
                        break;
                    }
                    lastindex = index;
                    index = hdr.indexOf("x-rn", lastindex + 1);
                }
                String ss = inhdr.substring(lastindex).replace(':', '=');
                StringTokenizer st = new StringTokenizer(ss, "=");
                ss = st.nextToken().trim() + "=" + st.nextToken().trim();
                v.add(ss);
                return (String[]) v.toArray(new String[] { "" });
            }
        } catch (Exception e) {
            error(sourceMethod, "Caught exception in parserSubHeaders" + e.getMessage());
            return new String[] { inhdr };
        }

    }
    /**
	 * @see ReceiverInterface#poll()
	 */
	public void poll() throws BCGReceiverException {
	}

	/**
	 * @see ReceiverInterface#getConfiguration()
	 */
	public ReceiverConfig getConfiguration() {
		return rcvConf;
	}

	/**
	 * @see ReceiverInterface#getContext()
	 */
	public Context getContext() {
		return null;
	}

	/**
	 * @see ReceiverInterface#setConfiguration()
	 */
	public void setConfiguration() {

	}

	/**
	 * @see ReceiverInterface#setContext()
	 */
	public void setContext() {

	}
    private void handleException(ReceiverDocumentInterface rcvrDocReq,
            ReceiverFrameworkInterface rcvrImpl,
            HttpServletResponse response,
            String targetName,Throwable th) {

        String sourceMethod = "handleException";
        String[] errorArgs = null;
        String errorMsg = null; 
        String vuidStr = null;
        BcgException ex = null;


        int responseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        
        boolean notifyReceiverFramework = false;
        boolean hasServletOutputStreamError  = false;
        
        File rejectDir = null;
        File vcmFile = null;

        ex = (BcgException)th;
        errorMsg = ex.getMessage();
        
        errorArgs = parseErrorMsgArgs(ex.getArgs());
        responseCode = Integer.parseInt(errorArgs[0]);
        notifyReceiverFramework = Boolean.parseBoolean(errorArgs[1]);
        hasServletOutputStreamError = Boolean.parseBoolean(errorArgs[2]);

        
        rejectDir = BCGReceiverUtil.getRejectDir();
        // the request document is not created yet when the request fails early
        if (rcvrDocReq != null) {
            vcmFile = rcvrDocReq.getDocument();
            vuidStr = rcvrDocReq.getdocumentUUID();
        }
 
        try {
            response.sendError(responseCode);
        } catch (IOException ioe) {
            error(sourceMethod,
                    "Error in sending the response code to ServletResponse" +
                    ioe.getMessage());
        }
        
        if (notifyReceiverFramework){
            try{
                //setting the Response Status in the receiver implementation object.
                rcvrImpl.setResponseStatus(rcvrDocReq.getdocumentUUID(), false, errorMsg);
             }catch(BCGReceiverException bre){
                error(sourceMethod,
                        "Error in setting the response status on ReceiverFrameWork" +
                        bre.getMessage());
            }  
        }
        
        // log event 103203 when writing to the servlet output stream failed
        if(hasServletOutputStreamError){
            String fileName = null;
            if(vcmFile != null){
                fileName = vcmFile.getName();
            }
            
            String[] args = new String[1];
            args[0] = targetName + "|" + fileName + "|" +errorMsg;
            EventInfo eventInfo = new EventInfo("103203", "", args);
            if(eventLog == null)
            {
            	eventLog = new BCGUtil();
            }
            eventLog.logEvent(eventInfo);
        }
        
        // if the reject folder is writable, put the vcmFile there under the
        // document UUID
        if(rejectDir.exists() && rejectDir.canWrite()){
            //create vuuid when the document has none
            if(vuidStr == null){
                VUID vuid = new VUID(); 
                vuidStr = vuid.getMessageID();
            }
            //write Error file with UUID
            try{
                ReceiverFileUtil.writeErrorFile(rejectDir,vuidStr,th);                            
            }catch(IOException ioe){
                error(sourceMethod,"Error in writing the error file in reject folder" +
                        ioe.getMessage());                            
            }
            //on writing .err file move the vcm file.to reject folder
            File newVcmFile = new File(rejectDir,vuidStr+".vcm");
            boolean moved = vcmFile != null && ReceiverFileUtil.moveFile(vcmFile,newVcmFile);
            if (moved) {
                debug(sourceMethod,"content file moved into the reject directory");
            } else {
                error(sourceMethod, "couldnt move the content file to reject directory");
            }
        } else{
            error(sourceMethod,"reject directory either doesn't exist or cannot be written to");
        }
    }

	
    private void debug(String sourceMethod, String actionDetails) {

		if (logger().isLoggable(sourceClass, 4)) {
			logger().debug(sourceClass, sourceMethod, actionDetails);
		}
	}
	private void error(String sourceMethod, String actionDetails) {

		if (logger().isLoggable(sourceClass, 1)) {
			logger().error(sourceClass, sourceMethod, actionDetails);
		}
	}
    private void warn(String sourceMethod, String actionDetails) {
        if (logger().isLoggable(sourceClass, 2)) {
            logger().warning(sourceClass, sourceMethod, actionDetails);
        }
    }	
	private BCGLogger logger() {
		return logger;

	}
   
}
