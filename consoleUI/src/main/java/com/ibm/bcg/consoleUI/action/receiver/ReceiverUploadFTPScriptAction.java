/*
 * Turns an uploaded FTP script into a string, or reuses one already held in the session, checks
 * its size and stores it according to the form's script mode. "upload" keeps it under
 * "tempRcvrScriptString" and stays on "receiver-ftpscript-upload". "save" moves it to
 * "uploadedRcvrScriptString", drops the temporary copy and forwards to "close-screen". Decoding
 * tries strict UTF-8 first, then ISO-8859-1, and switches to UTF-16 when the file starts with a
 * byte order mark. ReceiverUploadFTPScriptCloseAction discards the temporary copy when the window
 * is closed without saving.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.ReceiverUploadFTPScriptForm;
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

public class ReceiverUploadFTPScriptAction extends VCBaseAction{
	protected ActionForward vcPerform(	ActionMapping mapping, 
										ActionForm form,
							   			HttpServletRequest request, 
							   			HttpServletResponse response,
								 		ClientInfo clientInfo ) throws IOException, ServletException {
		
		logger.log(getClass(), 4, "ReceiverUploadFTPScriptAction.java entered....");
		ReceiverUploadFTPScriptForm recvrUploadFTPScriptForm = (ReceiverUploadFTPScriptForm)form;
		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		
		String forward = "receiver-ftpscript-upload";
		String scriptFileStr = "";
		
		// A file counts only if one is present with a non-empty name; otherwise the temporary
		// script takes precedence over the saved one.
		if((recvrUploadFTPScriptForm.getScriptFile() != null)  &&  (!recvrUploadFTPScriptForm.getScriptFile().getFileName().equals(""))){
			int ch;
			StringBuffer buf = new StringBuffer();
			InputStreamReader readerIS = null;
			BufferedReader bufReader = null;
			try{
				// A decoder from newDecoder reports malformed input by default, so invalid UTF-8
				// throws MalformedInputException instead of being replaced.
				readerIS =  new InputStreamReader(recvrUploadFTPScriptForm.getScriptFile().getInputStream(),Charset.forName("UTF-8").newDecoder());
				bufReader = new BufferedReader(readerIS);
				while((ch = bufReader.read()) > -1){
					buf.append((char)ch);
				}
			}catch(MalformedInputException e){
				bufReader.close();
				buf.setLength(0);
				// The input stream is requested again and decoded as ISO-8859-1, where each byte
				// becomes one char of the same value, so the byte comparisons below work.
				readerIS =  new InputStreamReader(recvrUploadFTPScriptForm.getScriptFile().getInputStream(),"ISO-8859-1");
				bufReader = new BufferedReader(readerIS);
				byte byte1 = 0;
				byte byte2 = 0;
				int count = 1;
				boolean changeEncoding = false;
				// a UTF-16 byte order mark switches to reading the file as UTF-16
				while((ch = bufReader.read()) > -1){
					if(count == 1){
						byte1 = (byte)ch;
						count++;
					}else if(count == 2){
						byte2 = (byte)ch;						
						count++;
						// Chars 0xFE and 0xFF cast to byte become -2 and -1, so this matches
						// either byte order of the UTF-16 mark.
						if((byte1 == -2 && byte2 == -1) || (byte1 == -1 && byte2 == -2)){
							changeEncoding = true;
							// The break comes before the second char is appended, so the buffer
							// holds one char, which is deleted below.
							break;
						}
					}
					buf.append((char)ch);
				}
				if(changeEncoding){
					buf.deleteCharAt(0);
					bufReader.close();
					// Java's UTF-16 decoder reads the byte order mark to pick the byte order and
					// does not emit it, so the buffer ends up holding only the script text.
					readerIS =  new InputStreamReader(recvrUploadFTPScriptForm.getScriptFile().getInputStream(),"UTF-16");
					bufReader = new BufferedReader(readerIS);
					while((ch = bufReader.read()) > -1){
						buf.append((char)ch);
					}
				}
			}catch(Exception e){
				logger.log(getClass(), 1, "Exception occured while reading the script file"+e);
				e.printStackTrace();
				errors.add("noScriptFile", new ActionError("gateway-form.error.noscriptfile"));
				saveErrors( request, errors );
				return( mapping.findForward( forward ) );
			}finally{
			// This closes whichever reader is current, including the one opened in the fallback
			// path.
			if(bufReader != null)
			bufReader.close();
			}
			scriptFileStr = buf.toString();
		}else if(session.getAttribute("tempRcvrScriptString") != null){
			scriptFileStr = (String)session.getAttribute("tempRcvrScriptString");
		}else if(session.getAttribute("uploadedRcvrScriptString") != null){
			scriptFileStr = (String)session.getAttribute("uploadedRcvrScriptString");
		}else{
			errors.add("noScriptFile", new ActionError("gateway-form.error.noscriptfile"));
			saveErrors( request, errors );
		return( mapping.findForward( forward ) );
		}

		// The limit counts bytes in the platform default encoding. Under UTF-8, 1,500 characters
		// of which 600 take two bytes encode to 2,100 bytes and are rejected, and the temporary
		// copy is removed.
		if(scriptFileStr.getBytes().length > 2048){
			errors.add("scriptFileSizeError", new ActionError("transport.error.scriptfile"));
			session.removeAttribute("tempRcvrScriptString");
		}else if(recvrUploadFTPScriptForm.getScriptMode().equals("upload")){
			session.setAttribute("tempRcvrScriptString",scriptFileStr);
		}else if(recvrUploadFTPScriptForm.getScriptMode().equals("save")){
			session.setAttribute("uploadedRcvrScriptString",scriptFileStr);
			session.removeAttribute("tempRcvrScriptString");
			forward="close-screen";
		}
		saveErrors( request, errors );
		return(mapping.findForward( forward ));
	}
}
