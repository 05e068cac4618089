package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.GatewayUploadFTPScriptForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GatewayUploadFTPScriptAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of Example Co. , 5724-E75, 5724-E87,"
			+ "5724-L68,5724-L69. (C) Copyright Example Co. 2001,2003,2008 - All"
			+ " Rights Reserved. US Government Users Restricted Rights - Use, "
			+ "duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Co.";

	/**
	 * Takes the script from the uploaded file, or else from the "comments" text. Mode "upload"
	 * keeps it in "tempScriptString" and stays on the upload screen. Mode "save" moves it to
	 * "uploadedScriptString" and forwards to "close-screen". Any other mode stores nothing.
	 */
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		logger.log(this.getClass(), 4, "GatewayUploadFTPScriptAction entered....");
		GatewayUploadFTPScriptForm gwUploadFTPScriptForm =
			(GatewayUploadFTPScriptForm) form;
		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		String forward = "gateway-ftpscript-upload";
		
		String scriptFileStr = "";

		// A selected file takes precedence over the comments text.
		if (	gwUploadFTPScriptForm.getScriptFile() != null
				&& ! gwUploadFTPScriptForm.getScriptFile().getFileName().equals("")){	
			//Identify the encoding of the uploaded script
			StringBuffer buf = new StringBuffer();
			InputStreamReader readerIS = null;
			BufferedReader bufReader = null;
			int ch;
			try{
				//Always assume UTF-8 first, if we get a java.nio.charset.MalformedInputException,
				//then fall back to ISO 8859-1
				readerIS = new InputStreamReader(gwUploadFTPScriptForm.getScriptFile().getInputStream(),Charset.forName("UTF-8").newDecoder());
				bufReader = new BufferedReader(readerIS);			
				while( (ch=bufReader.read()) > -1){
					buf.append((char) ch);
				}
			}//end try block	
			catch(MalformedInputException e) {
				//UTF-8 failed, read the first two bytes of stream to determine
				//Encoding using Byte order Marks
				bufReader.close();
				buf.setLength(0);
				readerIS = new InputStreamReader(gwUploadFTPScriptForm.getScriptFile().getInputStream(),"ISO-8859-1");
				bufReader = new BufferedReader(readerIS);			
				byte byte1=0 , byte2=0;
				int count = 1;
				boolean changeEncoding = false;
				//get the first two bytes
				while( (ch=bufReader.read()) > -1){
					if (count == 1){
						byte1 = (byte) ch;
						count++;
					}else if (count == 2){
						byte2 = (byte)ch;				
						count++;
						//identify encoding by BOM
						//2 possible BOM combinations, for UTF-16, can be either of 
						//LE or BE. Once confirmed, then set flag so that we can move
						//to next block of code
						if ((byte1 == (byte)0xFE && byte2 == (byte)0xFF) ||
								(byte1 == (byte)0xFF && byte2 == (byte)0xFE)){
							changeEncoding = true;
							break;//get out of while loop
						}
					}
					buf.append((char) ch);
				}
			if (changeEncoding){
				//this will be set only if UTF-16 LE/BE is determined
				//first, delete the BOM character already appended to the buffer
				buf.deleteCharAt(0);
				bufReader.close();
				// getInputStream is called again, so this read starts from the first byte, and the
				// UTF-16 decoder consumes the byte order mark itself.
				readerIS = new InputStreamReader(gwUploadFTPScriptForm.getScriptFile().getInputStream(),"UTF-16");
				bufReader = new BufferedReader(readerIS);
				while( (ch=bufReader.read()) > -1){
					buf.append((char) ch);
				}
			}			
		}//end catch block
		catch(Exception e){
			logger.log(this.getClass(), 1, "Exception occured while reading the script file" + e);
			errors.add("noScriptFile", new ActionError("gateway-form.error.noscriptfile"));
			saveErrors(request, errors);
			return mapping.findForward(forward);
		}
		finally{
			if (bufReader != null)
				bufReader.close();
		}
		
		scriptFileStr = buf.toString();
	}
		else{
			// The text is trimmed only to test for emptiness and is stored untrimmed.
			if (request.getParameter("comments") != null && !request.getParameter("comments").trim().equals(""))
			{
				scriptFileStr = (String) request.getParameter("comments");
			}	
			else{
				// With neither a file nor text, the error is shown at once and no session value
				// changes.
				errors.add(
					"noScriptFile",
					new ActionError("gateway-form.error.noscriptfile"));
					saveErrors(request, errors);
					return mapping.findForward(forward);
				}
		}
	// The 2048 limit counts bytes in the platform default charset, not characters. An oversized
	// script also discards any pending temporary script.
	if (scriptFileStr.getBytes().length > 2048){
			errors.add(
				"scriptFileSizeError",
				new ActionError("transport.error.scriptfile"));
			session.removeAttribute("tempScriptString");

	}
	else{
		if (gwUploadFTPScriptForm.getScriptMode().equals("upload")){
			session.setAttribute("tempScriptString", scriptFileStr);
		}else if (gwUploadFTPScriptForm.getScriptMode().equals("save")){
			session.setAttribute("uploadedScriptString", scriptFileStr);
			session.removeAttribute("tempScriptString");
			forward = "close-screen";
		}
	}
	saveErrors(request, errors);	
	System.out.println("Just before leaving the Upload Action, the session script string is : " + (String)session.getAttribute("uploadedScriptString"));	
	return mapping.findForward(forward);

	}
}
