/*
 * Command-line driver that posts a file, or sends a GET, to a URL once or repeatedly, and prints
 * each result and the total elapsed time. Flags fill an HttpInfo, and SSL material comes from the
 * bcg.http.* router properties into an SSLInfo, optionally with numbered alternate certificate
 * sets. The file is read fully into memory and handed with both to a MsgPoster. Any exception in
 * argument handling or setup ends in the outer catch, which prints its message and the help text.
 */
package com.ibm.bcg.server.http;

import com.ibm.bcg.server.util.RouterProperty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MsgPostTester
{
  public final static String copyright =
    "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
    + "divested of its trade secrets, irrespective of what has been"
    + "deposited with the U.S. Copyright Office. ";

  /**
   * Printed by the outer catch whenever setup fails or help is asked for.
   */
  public static String helpText = new String("-url <...>           URL to post to\r\n" +
    "-file <...>          file to post\r\n" +
    "-contentType <...>   MIME content type; DEFAULT=text/plain\r\n" +
    "-GET                do a GET, no file will be posted\r\n" +
    "-hdrs \"<name>: <value>[ <name>: <value>]\" additional HTTP headers enclosed in\r\n                    double quotes and separated by spaces\r\n" +
    "-help                display this message\r\n" +
    "-httpVer <...>       HTTP Version; DEFAULT=1.0\r\n" +
    "-count <...>         Number of times to post; DEFAULT=1\r\n" +
    "-altCert <...>       User alternate cert; 1 and up");

  public static void main(String[] args)
  {
    SSLInfo sslInfo = null;
    HttpInfo httpInfo = null;
    String urlString = null;
    String file = null;
    String contentType = null;
    String httpGetFlg = null;
    HashMap headers = null;
    String certFileName = null;
    String privateKeyFileName = null;
    String privateKeyPassword = null;
    String certCADir = null;
    String certDir = null;
    boolean sslDebugFlg = false;
    String httpVer = null;
    int numPosts = 1;
    int altCert = -1;

    try {
      int i = 0;
      // No arguments is treated like -help.
      if (args.length == 0)
        throw new Exception("help");
            
      // Flags match case-insensitively, and each value flag reads the next argument. A value flag
      // given last throws ArrayIndexOutOfBoundsException and ends in the help text. Unknown flags
      // are reported and skipped.
      while (i < args.length) {
        if (args[i].compareToIgnoreCase("-url") == 0) {
          urlString = args[i + 1];
          i += 2;
        }
        else if (args[i].compareToIgnoreCase("-file") == 0) {
          file = args[i + 1];
          i += 2;
        }
        else if (args[i].compareToIgnoreCase("-contentType") == 0) {
          contentType = args[i + 1];
          i += 2;
        }
        else if (args[i].compareToIgnoreCase("-GET") == 0) {
          httpGetFlg = "true";
          i++;
        }
        else if (args[i].compareToIgnoreCase("-httpVer") == 0) {
          httpVer = args[i + 1];
          i += 2;
        }
        else if (args[i].compareToIgnoreCase("-hdrs") == 0) {
          headers = new HashMap();
          String hdrs = args[i + 1];
          System.out.println("pre hdrs=" + hdrs);

          // Splits on single spaces and pairs each token with the one after it, so the name keeps
          // its colon. Trace: "X-A: 1 X-B: 2" gives X-A: -> 1, then the rest "X-B: 2" has no
          // second space, so X-B: -> 2. A string with no space adds nothing.
          int pos = hdrs.indexOf(" ");//hdrs = "name1: value1 name2: value2 ..."
          int pos2 = 0;
          while (pos != -1) {
            pos2 = hdrs.indexOf(" ", pos + 1);
            if (pos2 == -1) {
              headers.put(hdrs.substring(0, pos), hdrs.substring(pos + 1));
              break;
            }
            headers.put(hdrs.substring(0, pos), hdrs.substring(pos + 1, pos2));
            hdrs = hdrs.substring(pos2 + 1);
            pos = hdrs.indexOf(" ");
          }
          i += 2;
          System.out.println("headers=" + headers.toString());
        }
        else if (args[i].compareToIgnoreCase("-help") == 0) {
          throw new Exception("help");
        }
        else if (args[i].compareToIgnoreCase("-count") == 0) {
          // A non-numeric count throws NumberFormatException, which ends in the help text.
          numPosts = Integer.parseInt(args[i + 1]);
          i += 2;
        }
        else if (args[i].compareToIgnoreCase("-altCert") == 0) {
          altCert = Integer.parseInt(args[i + 1]);
          i += 2;
        }
        else {
          System.out.println("Unknown arg: " + args[i]);
          i++;
        }
      }
      // -file is required even with -GET, because the file is still read below.
      if (urlString == null || file == null) {
        System.out.println("Missing -url (" + urlString + ") or -file (" + file + ")");
        throw new Exception("run help");
      }
      httpInfo = new HttpInfo(urlString, file);
      if (httpGetFlg != null) {
        httpInfo.setHttpGet(true);
      }
      if (contentType != null) {
        httpInfo.setContentType(contentType);
      }
      if (headers != null) {
        httpInfo.setHeaders(headers);
      }
      //ssl info setup
      RouterProperty vp = RouterProperty.getInstance();
      String ns = "bcg.http.";
      String ns_alternate;
      certCADir = vp.getProp(ns + "CACertificateDir");
      certFileName = vp.getProp(ns + "Certificate");
      certDir = vp.getProp(ns + "CertificateDir");
      privateKeyFileName = vp.getProp(ns + "PrivateKey");
      privateKeyPassword = vp.getProp(ns + "PrivateKeyPassword");
      String sslDebug = vp.getProp(ns + "SSLDebug");
      if (sslDebug != null && sslDebug.compareToIgnoreCase("true") == 0) {
        sslDebugFlg = true;
      }
      // Missing SSL properties only stop the run for https URLs. For http the SSLInfo is still
      // built from whatever values exist, nulls included.
      if ((certFileName == null || privateKeyFileName == null || privateKeyPassword == null
        || certCADir == null || certDir == null) && urlString.startsWith("https")) {
        System.out.println("Missing -cert (" + certFileName + ") or -privKey (" + privateKeyFileName
          + ") or -password (" + (privateKeyPassword == null ? null : "****") + ") or -certCADir (" + certCADir
          + ") or -certDir (" + certDir + ")");
        throw new Exception("ssl help");
      }
      sslInfo = new SSLInfo(certFileName, privateKeyFileName, privateKeyPassword, certCADir, certDir);

      if (altCert >= 1) {
        // altCert counts from 1 on the command line but is passed zero-based, so -altCert 2 passes
        // index 1.
        sslInfo.setAlternateCertInd(altCert - 1);
        //loading alternate certs...
        ArrayList al = new ArrayList();

        String temp;
        // Reads bcg.http.1.*, bcg.http.2.* and so on, stopping at the first index whose
        // CACertificateDir is absent and never going past 100.
        for (int altIndex = 1; altIndex <= 100; altIndex++) {
          ns_alternate = ns + altIndex + ".";
          temp = vp.getProp(ns_alternate + "CACertificateDir");
          if (temp == null) {
            System.out.println("break from loop");
            altIndex = 101;//break
          }
          else {
            System.out.println("Loading alternate cert " + altIndex);
            CertInfo ci = new CertInfo();
            ci.setCertCADir(new File(temp));
            ci.setCertFileName(certFileName = vp.getProp(ns_alternate + "Certificate"));
            // new File rejects null, so an alternate entry with a CACertificateDir but no
            // CertificateDir throws NullPointerException and ends in the help text.
            ci.setCertDir(new File(vp.getProp(ns_alternate + "CertificateDir")));
            ci.setPrivateKeyFileName(vp.getProp(ns_alternate + "PrivateKey"));
            ci.setPrivateKeyPassword(vp.getProp(ns_alternate + "PrivateKeyPassword"));
            al.add(ci);
          }
        }

        // SSLInfo takes an array, so the list is copied element by element. When no entries are
        // found, the alternate certs are left unset.
        if (al.size() > 0) {
          CertInfo[] certs = new CertInfo[al.size()];
          for (int k = 0; k < al.size(); k++) {
            certs[k] = (CertInfo)al.get(k);
          }
          sslInfo.setAlternateCerts(certs);
          System.out.println(al.size() + " alternate cert-key maps added for prod/test/... urls");
        }
      }
      if (httpVer != null) {
        httpInfo.setHttpVer(httpVer);
      }
      sslInfo.setSSLDebug(sslDebugFlg);
      System.out.println("sslInfo=" + sslInfo.toString());
      //read file to post and construct a MsgPoster object.
      int buf_size = 32768;
      byte[] buf = new byte[buf_size];
      int num = 1;
      int contentLength = 0;
      FileInputStream fis = null;
      ByteArrayOutputStream baos = null;
      try {
        fis = new FileInputStream(file);
        baos = new ByteArrayOutputStream();
        // Reads the whole file into memory in 32 KB chunks until read returns -1.
        while ((num = fis.read(buf)) > 0) {
          baos.write(buf, 0, num);
          contentLength += num;
        }
      }
      catch (Exception e) {
        // A read failure prints its message and returns without the help text.
        System.out.println("File read exception: " + e.getMessage());
        return;
      }
      finally {
        if (fis != null) {
          try {
            fis.close();
          }
          catch (Exception e) {
          }
        }
      }
      // With -GET the body is empty; otherwise it is the file's bytes.
      MsgPoster msgPoster = new MsgPoster(httpInfo, sslInfo, httpGetFlg != null ? new byte[0] : baos.toByteArray());
      long before = System.currentTimeMillis();
      // The same MsgPoster is run numPosts times, and the timing covers both the runs and the
      // printing of each result.
      for (int n = 0; n < numPosts; n++) {
        msgPoster.run();
        System.out.println(msgPoster.getResults().toString());
      }
      long after = System.currentTimeMillis();
      System.out.println("# posts: " + numPosts + "; Total time (msec's): " + (after - before));
    }
    catch (Exception e) {
      System.out.println("Exception: " + e.getMessage());
      System.out.println("java MsgPostTester\n" + helpText);
    }
  }
}
