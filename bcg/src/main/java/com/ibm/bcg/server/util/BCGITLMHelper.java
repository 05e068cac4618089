/*
 * Requests a basic license through a toolkit that is loaded at runtime from two jar files, using
 * reflection only, and later releases that license. acquireLicense checks its IDs and the jar
 * paths read from RouterProperty, builds a URLClassLoader over both jars and looks up the toolkit
 * classes, fields and methods by name. It then gets a toolkit instance, requests the license and
 * logs the returned status. The license class and license object are held in static fields shared
 * with release, which has an effect only after acquireLicense has loaded that class. Most failures
 * are caught and logged rather than passed to the caller.
 */
package com.ibm.bcg.server.util;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.PublicKey;

import org.apache.log4j.Category;

public class BCGITLMHelper {
  private static Category m_logger =
    Category.getInstance(
    BCGITLMHelper.class.getName());
  public static final String copyright = "Licensed Material - Property of IBM "+
  ", 5724-E75,5724-E87,5724-L68,5724-L69.  "+
  "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "+
  "The source code for this program is not published or otherwise"+
  "divested of its trade secrets, irrespective of what has been"+
  "deposited with the U.S. Copyright Office. ";


  /**
   * Set by acquireLicense as soon as the license class loads; release treats null here as nothing
   * to release.
   */
  private static Class ITLMLicenseClass = null;
  /**
   * License object returned by requestBasicLicense; it can stay null when a step after the class
   * lookup fails.
   */
  private static Object ITLMLicense = null;

  /**
   * debug
   *
   * @param msg String
   */
  private static void debug(String msg) {
    if (m_logger.isDebugEnabled()) {
      m_logger.debug("----BCGITLMHelper---->" + msg);
    }
    // Printed to standard output even when debug logging is off, so every debug message is always
    // visible on the console.
    System.out.println("----BCGITLMHelper---->" + msg);
  }

  /**
   * error
   *
   * @param msg String
   */
  private static void error(String msg) {
    error(msg, null);
  }

  /**
   * error
   *
   * @param msg String
   * @param t Throwable
   */
  private static void error(String msg, Throwable t) {
    // Logged at error level without checking whether that level is enabled, then echoed to
    // standard output.
    m_logger.error("----BCGITLMHelper---->" + msg);
    System.out.println("----BCGITLMHelper---->" + msg);
    if (t != null) {
      t.printStackTrace();
    }
  }



  /** 
   * main method to test the BCGITLMHelper class.
   * @param args command line arguments (unused)
   */
  public static void main(String args[]) throws Exception {

      new BCGProductInfo();
          debug("Got licence 111");
          // release returns at once unless acquireLicense has already loaded the license class in
          // this JVM.
          release();
  }

  /**
   * Use this function to apply for a basic license.
   *
   * The ITLM toolkit and jlog jars are loaded from the locations given
   * in the router properties, then a basic license is requested for the
   * given product, version and feature IDs.
   *
   * The resulting license status is printed.
   */

  public static void acquireLicense(byte[] productId,byte[]versionId,byte[] featureId) {

                // A null or empty ID in any of the three arrays stops the request before any jar
                // file is examined.
                if((productId == null) || (productId.length == 0) || (versionId == null) || (versionId.length == 0) || (featureId == null) || (featureId.length == 0)) {
                        debug("The properties specified in the property file are wrong");
                        return;
                }
                  

                URL ITLMToolkitURL = null;
                URL ITLMLoggerURL = null;
                 try {
                    RouterProperty vcp = RouterProperty.getInstance();
                    String itlmJarLocation = vcp.getProp("bcg.ITLMJar");
                    String logjarLocattion = vcp.getProp("bcg.logJar");
                    debug("ITLM Jar Location = " + itlmJarLocation);
                    debug("jlog Jar Location = " + logjarLocattion);
                    //Check if the ITLM.jar exists or not
                    File toolkitjar = new File(itlmJarLocation);
                    // The toolkit jar must exist, must not be a directory and must be readable.
                    if ((toolkitjar.exists() == false)
                            || (toolkitjar.isDirectory() == true) ||
                            (toolkitjar.canRead() == false)) {
                        // Throwing MalformedURLException sends both file checks into the same
                        // catch, which logs the error and returns.
                        throw new MalformedURLException("The ITLMToolkit.jar does not exist");
                    }
                    ITLMToolkitURL = toolkitjar.toURL();
                    
                    File toolkitlogjar = new File(logjarLocattion);
                    // The log jar is only checked for existence and for not being a directory; its
                    // readability is not tested.
                    if ((toolkitlogjar.exists() == false)
                            || (toolkitlogjar.isDirectory() == true)) {
                        throw new MalformedURLException("The jlog.jar does not exist");
                    }
                    ITLMLoggerURL = toolkitlogjar.toURL();
                    
                }
                catch (MalformedURLException exp) {
                    error("Please specify the correct loaction for ITLM jar files",exp);
                    return;
                }
                catch (Exception exp) {
                    // Catches other setup failures, such as a missing property, where new
                    // File(null) throws NullPointerException.
                    error("Please specify the correct loaction for ITLM jar files",exp);
                    return;
                }
                debug("ITLMToolkitURL = " + ITLMToolkitURL.toString());
                //Create URL Objects for ITLMToolKit.jar and jlog.jar
                URL[] ITLMURLs = {ITLMToolkitURL,ITLMLoggerURL};
                debug("111 Loaded the URLs");
                //Load the above mentioned jar file and create and issue
                //a new ClassLoader object for the above jar files
                ClassLoader ITLMClassLoader = new URLClassLoader(ITLMURLs);
                debug("Loaded the URLs");
                /*
                 *Use the Reflection API to get the classes Methods and Field present
                 *in the jar files loaded.
                 */

                Class[] ITLMToolkitGetInstanceArgumentTypes = {String.class,String.class,int.class};
                // The five parameters are publisher ID, product, version, feature and a PublicKey,
                // matching the argument array built below.
                Class[] ITLMToolkitRequestBasicLicenseArgumentTypes = {byte[].class,byte[].class,byte[].class,byte[].class,PublicKey.class};

                Class ITLMToolkitConstants = null;
                Class ITLMToolkitClass = null;
                Method ITLMToolkitGetInstance = null;
                Method ITLMToolkitRequestBasicLicense = null;

                Field ITLMIBMPublisherID = null;
                Method ITLMLicenseGetStatus = null;

                Field ITLMToolkitTraceLevel = null;
                try {
                    ITLMToolkitConstants = ITLMClassLoader.loadClass("com.ibm.it.rome.xslm.ITLMConstants");
                    ITLMToolkitClass = ITLMClassLoader.loadClass("com.ibm.it.rome.xslm.ITLMApplicationToolkit");
                    // Stored in the static field right away, so release can still find the class
                    // if a later step here fails.
                    ITLMLicenseClass = ITLMClassLoader.loadClass("com.ibm.it.rome.xslm.ITLMApplicationLicense");

                    ITLMIBMPublisherID = ITLMToolkitConstants.getField("IBM_PUBLISHER_UUID");
                    ITLMToolkitTraceLevel = ITLMToolkitClass.getField("ITLM_TRACE_MIN");
                    //configure ITLM
                    ITLMToolkitGetInstance = ITLMToolkitClass.getMethod("getInstance",ITLMToolkitGetInstanceArgumentTypes);
                    ITLMToolkitRequestBasicLicense = ITLMToolkitClass.getMethod("requestBasicLicense",ITLMToolkitRequestBasicLicenseArgumentTypes);

                    // Null parameter types are treated as an empty array, so this finds the
                    // getStatus method that takes no arguments.
                    ITLMLicenseGetStatus = ITLMLicenseClass.getMethod("getStatus",null);
                    //Now get the toolkit object
                    Object[] ITLMToolkitGetInstanceArguments = {"./toolkit.trace","./toolkit.msg",ITLMToolkitTraceLevel.get(null)};
                    // A null target makes invoke call getInstance as a static method.
                    Object ITLMToolkit = ITLMToolkitGetInstance.invoke(null,ITLMToolkitGetInstanceArguments);

                    //Now get the license object
                    Object[] ITLMToolkitRequestBasicLicenseArguments = {ITLMIBMPublisherID.get(null),productId,versionId,featureId,null};
                    ITLMLicense = ITLMToolkitRequestBasicLicense.invoke(ITLMToolkit,ITLMToolkitRequestBasicLicenseArguments);

                    // The cast requires getStatus to return an Integer, which is then unboxed to
                    // int.
                    int status = ((Integer) ITLMLicenseGetStatus.invoke(ITLMLicense,null)).intValue();
                    debug(" The status is " + status);
                    // Each listed code is logged with its message; any other code logs "Other",
                    // and either way the raw status is logged again afterwards.
                    switch(status) {
                            case  0:
                                    debug("Meaning: The license was granted in normal mode. Action: None required.");
                                    break;
                            case  65537:
                                    debug("Meaning: The Tivoli License Manager agent is not running. The application has been allowed to start.");
                                    break;
                            case  65538:
                                    debug("Meaning: The Tivoli License Manager agent is not installed. The application has been allowed");
                                    break;
                            case  65539:
                                    debug("Meaning: The agent cannot contact the runtime server. The license has been granted in offline mode.");
                                    break;
                            case  65540:
                                    debug("Meaning: Monitoring of this application is disabled. The application has been allowed to start.");
                                    break;
                            case  65541:
                                    debug("Meaning: The level of enforcement for this application is None. The application has been allowed to start.");
                                    break;
                            case  65542:
                                    debug("Meaning: The level of enforcement for this application is Low. An unlicensed session has been allowed to start.");
                                    break;
                            case  65543:
                                    debug("Meaning: The application is not included in the catalog. The application has been allowed to start and its details have been added to the list of unknown modules.");
                                    break;
                            case  65547:
                                    debug("{Meaning: The application was allowed to start after an internal error occurred. Action: Contact IBM software support.");
                                    break;
                            default:
                                    debug("Other");
                                    break;
                       }
                        debug("xxxxxxxxx"+status);

                }
                catch(ClassNotFoundException ncdf) {
                       // Lookup failures only print a stack trace: no status is logged and nothing
                       // is returned to the caller.
                       ncdf.printStackTrace();
                }
                catch(NoSuchFieldException nsf) {
                        nsf.printStackTrace();
                }
                catch (NoSuchMethodException exp) {
                        exp.printStackTrace();
                }
                catch (Exception exp) {
                        exp.printStackTrace();
                }
                catch (Throwable exp) {
                        // Catching Throwable also covers errors thrown from inside the toolkit,
                        // such as NoClassDefFoundError.
                        exp.printStackTrace();
                }
   }

   /**
    * This function is for the release of license after the basic
    * license has been used.
    *
    * Exceptions thrown by the functions of the jar files are caught and logged.
    */

   public static void release() {
     debug("Entering the function release");
     // With no loaded license class there is nothing to release, so the method returns without
     // logging anything more.
     if (ITLMLicenseClass == null) { return; }

     try {
       // The release method is looked up by name on every call, because the class is only known
       // through reflection.
       Method ITLMLicenseRelease = ITLMLicenseClass.getMethod("release", null);
       // If ITLMLicense is null, invoke throws NullPointerException; an exception thrown inside
       // release itself arrives wrapped in InvocationTargetException. Both are logged by the
       // Exception catch below.
       ITLMLicenseRelease.invoke(ITLMLicense, null);
       debug("Exiting the function release with success");
     }
     catch (NoSuchMethodException exp) {
       error("NoSuchMethodException", exp);
     }
     catch (Exception exp) {
       // The message of a wrapped exception can be null, in which case the logged text ends in
       // "null" and only the stack trace shows the cause.
       error(exp.getMessage(), exp);
     }
     catch (Throwable t) {
       error(t.getMessage(), t);
     }
   } // End of release() method
} // End of class definition.
