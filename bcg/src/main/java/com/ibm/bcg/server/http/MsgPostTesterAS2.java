/*
 * Command-line driver that sends a single file to a URL through MsgPosterAS2 and prints its
 * result. It parses the same flags as MsgPostTester except -count and -altCert, and adds -user and
 * -password for HTTP credentials. SSL settings are loaded from the bcg.http.* router properties
 * into an SSLInfo. Any setup exception ends in the outer catch, which prints only the help text.
 */
package com.ibm.bcg.server.http;

import com.ibm.bcg.server.util.RouterProperty;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;

public class MsgPostTesterAS2
{
  public final static String copyright =
    "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
    + "divested of its trade secrets, irrespective of what has been"
    + "deposited with the U.S. Copyright Office. ";

  public static String helpText = new String("-url <...>           URL to post to\r\n" +
    "-file <...>          file to post\r\n" +
    "-contentType <...>   MIME content type; DEFAULT=text/plain\r\n" +
    "-GET                do a GET, no file will be posted\r\n" +
    "-hdrs \"<name>: <value>[ <name>: <value>]\" additional HTTP headers enclosed in\r\n                    double quotes and separated by spaces\r\n" +
    "-help               display this message\r\n" +
    "-httpVer <...>      HTTP Version; DEFAULT=1.0" +
    "-user <...>          HTTP user ID\r\n" +
    "-password <...>      HTTP password\r\n");

  public static void main(String[] args)
  {
    SSLInfo sslInfo = null;
    HttpInfo httpInfo = null;
    String urlString = null;
    String file = null;
    String contentType = null;
    String httpGetFlg = null;
    HashMap headers = null;
    String user = null;
    String password = null;
    String certFileName = null;
    String privateKeyFileName = null;
    String privateKeyPassword = null;
    String certCADir = null;
    String certDir = null;
    boolean sslDebugFlg = false;
    String httpVer = null;

    System.out.println("MsgPostTesterAS2 started...");

    try {
      int i = 0;
      // No arguments is treated like -help.
      if (args.length == 0)
        throw new Exception("help");
            
      // Flags match case-insensitively. A value flag given last throws
      // ArrayIndexOutOfBoundsException and ends in the help text, and unknown flags are reported
      // and skipped.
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

          // Same splitting as in MsgPostTester: "X-A: 1 X-B: 2" yields keys X-A: and X-B: with
          // values 1 and 2, with the colon staying on the name.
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
        else if (args[i].compareToIgnoreCase("-user") == 0) {
          user = args[i + 1];
          i += 2;
        }
        else if (args[i].compareToIgnoreCase("-password") == 0) {
          password = args[i + 1];
          i += 2;
        }
        else if (args[i].compareToIgnoreCase("-help") == 0) {
          throw new Exception("help");
        }
        else {
          System.out.println("Unknown arg: " + args[i]);
          i++;
        }
      }
      // -file is required even with -GET, since the file is read and posted regardless.
      if (urlString == null || file == null) {
        System.out.println("Missing -url (" + urlString + ") or -file (" + file + ")");
        throw new Exception("run help");
      }
      // HttpInfo starts from the URL and file, and each setter below applies only when its flag
      // was given, leaving HttpInfo's own values otherwise.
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
      // Credentials are set only when given, so either can be supplied alone.
      if (user != null) {
        httpInfo.setUser(user);
      }
      if (password != null) {
        httpInfo.setPassword(password);
      }
      //ssl info setup
      RouterProperty vp = RouterProperty.getInstance();
      String ns = "bcg.http.";
      certCADir = vp.getProp(ns + "CACertificateDir");
      certFileName = vp.getProp(ns + "Certificate");
      certDir = vp.getProp(ns + "CertificateDir");
      privateKeyFileName = vp.getProp(ns + "PrivateKey");
      privateKeyPassword = vp.getProp(ns + "PrivateKeyPassword");
      String sslDebug = vp.getProp(ns + "SSLDebug");
      // SSL debug is on only when SSLDebug equals true, ignoring case; any other value or absence
      // leaves it off.
      if (sslDebug != null && sslDebug.compareToIgnoreCase("true") == 0) {
        sslDebugFlg = true;
      }
      // Missing SSL properties only stop https URLs. For http the SSLInfo is built from whatever
      // values exist, nulls included.
      if ((certFileName == null || privateKeyFileName == null || privateKeyPassword == null
        || certCADir == null || certDir == null) && urlString.startsWith("https")) {
        System.out.println("Missing -cert (" + certFileName + ") or -privKey (" + privateKeyFileName
          + ") or -password (" + (privateKeyPassword == null ? null : "****") + ") or -certCADir (" + certCADir
          + ") or -certDir (" + certDir + ")");
        throw new Exception("ssl help");
      }
      // Unlike MsgPostTester, no numbered alternate certificate sets are loaded here.
      sslInfo = new SSLInfo(certFileName, privateKeyFileName, privateKeyPassword, certCADir, certDir);
      if (httpVer != null) {
        httpInfo.setHttpVer(httpVer);
      }
      sslInfo.setSSLDebug(sslDebugFlg);
      System.out.println("sslInfo=" + sslInfo.toString());
      //read file to post and construct a MsgPosterAS2 object.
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
          catch (Exception ce) {
          }
        }
      }
      // The file's bytes are passed even with -GET, whereas MsgPostTester passes an empty body in
      // that case.
      MsgPosterAS2 msgPoster = new MsgPosterAS2(httpInfo, sslInfo, baos.toByteArray());
      // Runs exactly once, since there is no -count flag here.
      msgPoster.run();
      System.out.println(msgPoster.getResults().toString());
    }
    catch (Exception e) {
      // The exception message is not printed, so a missing -url and a bad flag look the same apart
      // from any earlier output.
      System.out.println("java MsgPostTester\n" + helpText);
    }
  }
}
