/*
 * Sends a stored raw document to the browser as a file download. The vuid request parameter
 * selects the document, and DocumentUI supplies its message details. From those details a path is
 * built: a base directory, the svol volume, the vuid's last two characters as subdirectory, and
 * the vuid with a .vcm or .txt extension. If that file has no length, numbered msgstore properties
 * are tried in turn as other base directories. The bytes are then copied to the response, and any
 * failure is rethrown as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DocumentCopyAction extends VCBaseAction{

      public final static String copyright =
              "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
              "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users " +
              "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
              "Schedule Contract with IBM Corp.";

      public ActionForward vcPerform(ActionMapping mapping,
                                     ActionForm form,
                                     HttpServletRequest request,
                                     HttpServletResponse response,
                                     ClientInfo clientInfo)
              throws IOException, ServletException {


          ActionErrors errors = new ActionErrors();
          ActionForward forward = new ActionForward();

          boolean fileExist = false;
          OutputStream copyStream = null;

          BufferedInputStream bis = null;
          FileInputStream fis = null;

          try {
              /* get the rawmessage URI and requested VUID */
              DocumentUI documentUI = new DocumentUI();
              String vuid = request.getParameter("vuid");

              File msgfile = null;
              // The download name always ends in .vcm, even when the file read from disk is a .txt
              // file.
              String fileName = vuid + ".vcm";
              HashMap msgDetail = documentUI.getRawMsgDetail(clientInfo, vuid);

              // vuid must have at least two characters; a shorter or null vuid throws here.
              // Example: vuid ABC123 gives subdirectory 23.
              String subDir = vuid.substring(vuid.length() - 2);
              // Rejects an empty name, . or .., and any name containing a path separator, since
              // File.getName keeps only the last component. For example, a/b fails because getName
              // returns b.
              if (!isSingleName(vuid) || !isSingleName(subDir)) {
                  throw new IOException("Invalid document id: " + vuid);
              }
              String nruri = (String) msgDetail.get("nruri");
              String msguri = (String) msgDetail.get("msguri");
              logger.log(this.getClass(), 4, "Sub Directory: " + subDir);
              // Equal nruri and msguri select the .vcm file; otherwise the .txt file is used. Both
              // branches drop the first six characters of msguri to form the base directory. A
              // missing nruri throws here.
              if (nruri.equals(msguri)) {
                  msgfile = new File(msguri.substring(6) + "/" +(String) msgDetail.get("svol") + "/" + subDir + "/" + vuid + ".vcm");
              } else {
                  msgfile = new File(msguri.substring(6) + "/" + (String) msgDetail.get("svol") + "/" + subDir + "/" + vuid + ".txt");
              }

              logger.log(this.getClass(), 4, "msgfile: " + msgfile);
              logger.log(this.getClass(), 4, "msgfile.getAbsolutePath: " + msgfile.getAbsolutePath());
              logger.log(this.getClass(), 4, "msgfile.length(): " + msgfile.length());
              // File.length returns 0 both for a missing file and for an empty one, so either case
              // starts the search of the other message stores.
              if (msgfile.length() == 0) {
                  boolean remoteFileFound = false;
                  boolean filePathPropertyFound = true;
                  int filePathPropertyCount = 0;

                  // continue trying to find the file until a file is found or until the file's location uri property is not found.
                  while (!remoteFileFound && filePathPropertyFound) {
                      filePathPropertyCount++;
                      ConsoleProperties properties = ConsoleProperties.getInstance();

                      String filePath = properties.getProp("bcg.doc.msgstore."+filePathPropertyCount);

                      // if the property is not found, quit searching
                      if (filePath == null) {
                          filePathPropertyFound = false;
                          logger.log(this.getClass(), 3,
                                  "Property 'bcg.doc.msgstore." + filePathPropertyCount + "' not found in console.properties");
                      } else {
                          //retrieve file location and attempt to read
                          msgfile = new File(filePath + "/" + (String) msgDetail.get("svol") + "/" + subDir + "/" + vuid + ".txt");
                          logger.log(this.getClass(), 4, "getting message at location: " + filePath + "/" + (String) msgDetail.get("svol") + "/" + subDir + "/" + vuid + ".txt");
                          if (msgfile.length() != 0) {
                              // file has been found.  Stop searching
                              remoteFileFound = true;
                          }
                      }
                  }
              }

              fis = new FileInputStream(msgfile);
              bis = new BufferedInputStream(fis);
              response.setContentType("application/octet-stream");
              response.setHeader(
                              "Content-Disposition",
                              "attachment; filename=" + fileName);

              response.setStatus(200);

              // For a FileInputStream, available() gives the bytes remaining, capped at
              // Integer.MAX_VALUE.
              int fileSize = fis.available();
              int bufferSize = 8192;
              int maxSize = Integer.MAX_VALUE;
              //Set when available() reports Integer.MAX_VALUE; no content length is sent then
              boolean moreThan2GB = false;
              if(fileSize == maxSize){
                 moreThan2GB = true;
              }else {
                response.setContentLength(fis.available());
                // A file smaller than 8192 bytes gets a buffer of exactly its size; for example, a
                // 500-byte file gives a 500-byte buffer that is read once.
                if (fileSize > 0 && fileSize < bufferSize)
                {
                  bufferSize = fileSize;
                }else
                {
                  fileSize = fileSize - bufferSize;
                }
              }
              int numBytes = 0;
              copyStream = response.getOutputStream();
              byte[] rawMessage = new byte[bufferSize];
              // read returns -1 at end of file. Each pass writes only the numBytes actually
              // filled, so a short final read sends no leftover buffer bytes.
              while ((numBytes =  bis.read(rawMessage)) != -1){
                 copyStream.write(rawMessage, 0, numBytes);
              }
              copyStream.flush();
              copyStream.close();
              copyStream = null;
              bis.close();
              bis = null;
          } catch (Exception e) {
              errors.add("name", new ActionError("id"));
              forward.setName("copy-error-view");
              // The error goes to the servlet container rather than to a Struts forward.
              throw new ServletException(e);
          }
          finally{ 
              // Each close has its own try, so a failure closing the output still lets the file
              // input be closed; close errors are ignored.
              try{
                  if (copyStream != null) {
                      copyStream.close();
                  }
                  copyStream = null;
              } catch (Exception exp) {

              }
              try{
                  if (fis != null) {
                      fis.close();
                  }
              } catch (Exception exp) {

              }
          }
          // Returning null tells Struts that no forward follows, because the response body has
          // already been written.
          return null;
      }

      private static boolean isSingleName(String name) {
          return name.length() > 0
                  && !".".equals(name)
                  && !"..".equals(name)
                  && new File(name).getName().equals(name);
      }
}
