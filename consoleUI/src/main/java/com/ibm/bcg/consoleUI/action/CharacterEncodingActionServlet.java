package com.ibm.bcg.consoleUI.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.struts.action.ActionServlet;

/**
 * All character data sent to the CBE UI is encoded in UTF-8 encoding.
 */
public class CharacterEncodingActionServlet extends ActionServlet
{

  /**
   * All the parts are literals, so the joined text is a single compile-time constant.
   */
  public static final String copyright =
  "Licensed Material - Property of IBM "
  + ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
  + "US Government Users Restricted Rights - Use, duplication or disclosure"
  + " restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * setCharacterEncoding has effect only before the request's parameters or reader are first used,
   * so it must run before Struts handles the request. "UTF-8" is always supported, so no
   * UnsupportedEncodingException is expected here.
   */
  public void service(ServletRequest request, ServletResponse response)
      throws ServletException, IOException
  {
    // Setting character encoding for the incoming request character data 
    // to UTF-8 and then calling parent method.
    request.setCharacterEncoding("UTF-8");
    // This call must stay after the encoding is set. If it ran first, parameters would already be
    // decoded with the container default.
    super.service(request, response);
  }
}
