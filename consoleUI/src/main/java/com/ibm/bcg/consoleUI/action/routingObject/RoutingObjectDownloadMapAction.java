package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Sends a map's stored document bytes to the browser as a file download.
 */
public class RoutingObjectDownloadMapAction extends VCBaseAction implements RoutingObjectConstants {
	
public final String copyright =
	"Licensed Material - Property of Northwind Systems , 5724-E75, 5724-E87. " +
	"(C) Copyright Northwind Systems 2001,2005 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Northwind Systems.";

	@Override
	protected ActionForward vcPerform(	ActionMapping mapping,
	ActionForm form,
	HttpServletRequest request,
	HttpServletResponse response,
	ClientInfo clientInfo) throws IOException, ServletException {
		HttpSession session = request.getSession();
		MapsUI uiBean = new MapsUI();
		MapInfo info = new MapInfo();	
		ManageMapsForm mapForm = (ManageMapsForm) form;	//	Declare our form bean(FormBean)	
		// A missing or non-numeric mapId throws inside the try. The error is printed and an
		// error status is sent while the response is not yet committed.
		try {			
			// Remove the data from previous display
			session.removeAttribute("MapData");	
			// Get the Map Info for selected map...we need it to display to be displayed on the form	
			info = uiBean.getMap(clientInfo, new Integer(request.getParameter("mapId") ));			
			DataMapper.object2Object(info, mapForm);	//	Populate the form with data from Info		
			// DOWNLOAD THE FILE		
			DocumentActionUtility utility = new DocumentActionUtility();			
			
			// Octet-stream makes the browser save the bytes rather than render them.
			response.setContentType("application/octet-stream");
		
			response.setHeader("Content-Disposition", "attachment; filename=" + utility.encodeFilenameForHTTP(info.getName()));
			// The length comes from info.doc, so a null doc throws here before any bytes are sent.
			response.setContentLength(info.doc.length);
			response.setStatus(HttpServletResponse.SC_OK);
	
			OutputStream out = response.getOutputStream();			
			out.write( info.doc );
			out.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			if (!response.isCommitted()) {
				response.reset();
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}	
		// Null because the response was written directly, so Struts forwards nowhere.
		return null;
	}
}
