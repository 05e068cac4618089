/*
 * Sends the client, as JPEG, an image that an earlier request stored in the HTTP session as a
 * ByteArrayOutputStream under the name given in the "image" request parameter. The base class's
 * perform runs vcPerform only after its session check. This method always returns null, so Struts
 * follows no forward and the written bytes are the whole response.
 */
package com.ibm.bcg.consoleUI.action;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class GetImageAction extends VCBaseAction {
	public static final String copyright = "(C) Copyright Example Vendor. All Rights Reserved.";

	// ------------------------------------------------------------------------
	public GetImageAction() {
	}

	// ------------------------------------------------------------------------
	/**
	 * Struts callback method.
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
		//initialize logger
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		try {
			logger.log(this.getClass(), 4, "***Request for image received.....");
			HttpSession session = request.getSession();
			if (request.getParameter("image") != null && !request.getParameter("image").equals("")) {
				String image = request.getParameter("image");
				logger.log(this.getClass(), 4, "***Image name =" + image);
				ByteArrayOutputStream os = null;
				// If the attribute is not a ByteArrayOutputStream, the cast throws; the catch
				// below prints the trace and nothing is written.
				os = (ByteArrayOutputStream) session.getAttribute(image);
				logger.log(this.getClass(), 4, "***Image is not null.....");
				if (os != null) {
					response.setContentType("image/jpeg");
					OutputStream out = response.getOutputStream();

					byte[] bytes = os.toByteArray();
					for (int idx = 0; idx < bytes.length; idx++) {
						out.write(bytes[idx]);
					}

					out.close();
					os = null;
					logger.log(this.getClass(), 4, "***Image Written.....");

				}
				// The attribute is removed after the write, so a second request for the same name
				// finds nothing and gets no image body.
				session.removeAttribute(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
