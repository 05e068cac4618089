package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.ReceiverUploadFTPScriptForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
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

public class ReceiverUploadFTPScriptAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87,5724-L68,5724-L69. "
		+ "(C) Copyright IBM Corp. 2001,2003,2008 - All Rights Reserved. US Government Users "
		+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.";
	
/** 
	 * This is the method invoked from the controller to read an uploaded or typed
	 * FTP script and keep it in the session.
	 *
	 * @param ActionMapping The <code>ActionForward</code> instance describing 
	 *                      the target action forward to return to the controller.
	 * @param ActionForm The <code>ActionForm</code> needed for the task. 
	 * @param HttpServletRequest The Http request object
	 * @param HttpServletResponse HttpServletResponse containing response data
	 * @param ClientInfo ClientInfo structure describing user
	 * @return  ActionForward the target action forward 
	 * @exception IOException
	 * @exception ServletException
	 */
	
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {

		logger.log(this.getClass(), 4, "ReceiverUploadFTPScriptAction.java entered....");		

		ReceiverUploadFTPScriptForm recvrUploadFTPScriptForm = (ReceiverUploadFTPScriptForm)form;
        HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		// Only the "save" mode changes this to close-screen.
		String forward = "receiver-ftpscript-upload";
		String scriptFileStr = "";

		// A file part with an empty file name counts as no upload, so the text area is used.
		if(recvrUploadFTPScriptForm.getScriptFile() != null && 
				!recvrUploadFTPScriptForm.getScriptFile().getFileName().equals(""))
		{
		//file(s) are uploaded
			StringBuffer buf = new StringBuffer();
			//			readers for the uploaded file's input stream
			InputStreamReader readerIS = null;
			BufferedReader bufReader = null;			
			int ch;
		    try{
		    	readerIS =new InputStreamReader(recvrUploadFTPScriptForm.getScriptFile().getInputStream(), Charset.forName("UTF-8").newDecoder());
		    	bufReader = new BufferedReader(readerIS);
		    	//temporarily store the readable string to buffer buf
		    	while((ch = bufReader.read()) > -1)
		    		buf.append((char)ch);		    	
		    } catch(MalformedInputException e){
		    	//not UTF-8, possibly a UTF-16 file
		    	bufReader.close();
		    	buf.setLength(0);
		    	readerIS =new InputStreamReader(recvrUploadFTPScriptForm.getScriptFile().getInputStream(), "ISO-8859-1");
		    	bufReader = new BufferedReader(readerIS);
		    	byte byte1 = 0x00;
		    	byte byte2 = 0x00;
		    	// Only the first two chars are checked. After that, count stays at 3.
		    	int count = 1;
		    	boolean changeEncoding = false;
		    	while((ch = bufReader.read()) > -1){
		    		//check if the first two byte might be byte-order mark
		    		if(count == 1){
		    			// In ISO 8859-1 each byte decodes to one char from 0 to 255, so casting
		    			// back to byte gives the raw byte. A byte of 0xFE widens to 0xfffffffe in
		    			// the comparison below.
		    			byte1 = (byte)ch;
		    			count++;
		    		}else if(count == 2){
		    			byte2 = (byte)ch;
		    			count++;
			            if((byte1 == 0xfffffffe && byte2 == 0xffffffff) ||
				    			(byte1 == 0xffffffff && byte2 == 0xfffffffe)){
			            	//switch to change encoding
				            changeEncoding = true;
				            // The loop breaks before the second char is appended, so buf holds
				            // only the first BOM char, which is deleted below. The Java UTF-16
				            // decoder reads the BOM itself to pick the byte order.
				            break;
			            }		    			
		    		}
		    		buf.append((char)ch);
		    	}
		    	//make change of encoding to Unicode if needed
		    	if(changeEncoding){
		    		//delete the first char of the StringBuffer, which 
		    		//should be the BOM
		    		buf.deleteCharAt(0);
		    		bufReader.close();
			    	readerIS =new InputStreamReader(recvrUploadFTPScriptForm.getScriptFile().getInputStream(), "UTF-16");
			    	bufReader = new BufferedReader(readerIS);
			    	//temporarily store the readable string to buffer buf
			    	while((ch = bufReader.read()) > -1)
			    		buf.append((char)ch);		    	
		    	}
		    }catch (Exception e) {
				logger.log(this.getClass(), 1, "Exception occured while reading the script file" + e);
				errors.add("noScriptFile", new ActionError("gateway-form.error.noscriptfile"));
				saveErrors(request,errors);
				return mapping.findForward(forward);
			} finally{
				if(bufReader != null)
					bufReader.close();
			}	
			scriptFileStr = buf.toString();
		}else{
		//no file uploaded, try to get script from text area
			if(request.getParameter("comments") == null || 
					request.getParameter("comments").trim().equals("")){
				errors.add("noScriptFile", new ActionError("gateway-form.error.noscriptfile"));
				saveErrors(request,errors);
				// Errors are saved here because this return skips the saveErrors call at the end.
				return mapping.findForward(forward);				
			}else{
				scriptFileStr = VCBaseForm.convertISO88591ToUTF8(request.getParameter("comments"));
			}
		}
		
		// The limit counts bytes in the platform default charset, not chars. For example, 1500
		// chars that encode to 2 bytes each make 3000 bytes and are rejected.
		if(scriptFileStr.getBytes().length > 2048){
			//file size limit reached!
			errors.add("scriptFileSizeError", new ActionError("transport.error.scriptfile"));
			// The oversized script is dropped, and any earlier pending script is cleared with it.
			session.removeAttribute("tempRcvrScriptString");
		}else{

			// Any other scriptMode stores nothing and returns to the upload page.
			if(recvrUploadFTPScriptForm.getScriptMode().equals("upload")){
			//Upload Button is pressed
				//temporarily store the script string to the session
				session.setAttribute("tempRcvrScriptString",scriptFileStr);
				
			}else if(recvrUploadFTPScriptForm.getScriptMode().equals("save")){
			//Save and Close button is pressed
				//store the script string in the session
				session.setAttribute("uploadedRcvrScriptString", scriptFileStr);
				//remove the temporary string
				session.removeAttribute("tempRcvrScriptString");
				//close this window
				forward = "close-screen";			
			}
		}
		
		
		saveErrors(request,errors);
		return mapping.findForward(forward);
		
	}
}
