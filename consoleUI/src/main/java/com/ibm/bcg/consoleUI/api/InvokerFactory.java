/*
 * Chooses and builds the Invoker for one API call. It looks up the method name and namespace in
 * the public API configuration. If that entry has transforms, it returns a GenericUIBeanInvoker
 * built from the entry. Otherwise it loads the class named in the entry and creates it through its
 * public no-argument constructor.
 */
package com.ibm.bcg.consoleUI.api;

import com.ibm.bcg.consoleUI.api.utility.ApiInvokerData;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.api.utility.PublicApiConfiguration;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.lang.reflect.Constructor;

public class InvokerFactory 
{
  private static final boolean debug = true;
  
  private static final String cn = InvokerFactory.class.getName();
  
  private static Logger logger = LoggerFactory.getLoggerInstance();


  public static Invoker getInvoker(String methodName, String namespace)
    throws Exception
  {
    String mn = ": getInvoker(String,String): ";
    logger.log(InvokerFactory.class,
               4,
               "Entry: " + mn + "entry point called with methodName: [" +
                     methodName + "] and namespace: [" +
                     namespace + "]");
    if (debug) {System.out.println('\n' + cn + mn +
                   "entry point called with methodName: [" +
                   methodName + "] and namespace: [" +
                   namespace + "]"); }
    Invoker invoker = null;

    PublicApiConfiguration apiConfig = ApiUtility.getConfiguration();
    // If getInvokerData answers null for this pair, the debug print below throws
    // NullPointerException, and PublicApiController turns that into an "API not configured" error.
    ApiInvokerData invokerData = apiConfig.getInvokerData(methodName,
          namespace);

    if (debug) {System.out.println('\n' + cn + mn + "found invokerData: " +
                    "\ninvokerClassname: " + invokerData.getInvokerClassname() +
                    "\nrequestTransform: " + invokerData.getRequestTransform() + 
                    "\nresponseTransform: " + invokerData.getResponseTransform()); }

    // Entries with transforms get the generic bean invoker, which receives the whole configuration
    // entry; only entries without transforms use the configured class name.
    if (invokerData.hasTransforms())
    {
      if (debug) {System.out.println('\n' + cn + mn + 
                      "creating new GenericBeanInvoker"); }

      invoker = new GenericUIBeanInvoker(invokerData);
    }
    else
    {
      if (debug) {System.out.println('\n' + cn + mn + "creating new " + 
                      invokerData.getInvokerClassname()); }

      invoker = newInvokerInstance(invokerData.getInvokerClassname());
    }
    
    return invoker;
  }


  public static Invoker newInvokerInstance(String invokerClassname)
    throws Exception
  {
    String mn = ": newInvokerInstance(String): ";
    logger.log(InvokerFactory.class,
               4,
               "Entry: " + mn + " called with class name " + invokerClassname);

    Class invokerClass = 
      Thread.currentThread().getContextClassLoader().loadClass(invokerClassname);
    // getConstructors returns only public constructors, so the loop picks the first public one
    // that takes no parameters.
    Constructor[] constructors = invokerClass.getConstructors();
    Constructor noArgCtor = null;
    for (int idx=0; idx<constructors.length; idx++)
    {
      Class[] paramClasses = constructors[idx].getParameterTypes();
      if (paramClasses.length == 0)
      {
        noArgCtor = constructors[idx];
        break;
      }
    }
    // A null argument array is accepted for a zero-parameter constructor; the cast throws
    // ClassCastException if the configured class does not implement Invoker.
    Object invokerObject = noArgCtor.newInstance((Object[])null);
    return (Invoker)invokerObject;
  }

}
