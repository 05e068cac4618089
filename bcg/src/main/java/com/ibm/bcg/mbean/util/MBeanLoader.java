/*
 * WebSphere custom service that, once the server reports it is running, reads an XML deployment
 * descriptor and registers, configures and starts the MBeans it lists. On shutdown it stops them
 * in reverse order. initialize only records the descriptor path and subscribes to
 * j2ee.state.running notifications from server MBeans, and handleNotification does the loading
 * through registerMBeans. The volatile starting and stopping flags coordinate the notification
 * thread with the shutdown thread. loadedMBeans records each registered name in load order and
 * drives shutdown, the state polling and the router check.
 */
package com.ibm.bcg.mbean.util;

import com.ibm.bcg.server.util.BCGITLMHelper;
import com.ibm.bcg.server.util.BCGProductInfo;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.DOMUtil;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.runtime.CustomService;

import java.util.ArrayList;
import java.util.Properties;
import java.util.TimeZone;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MBeanLoader implements CustomService,
                                      NotificationListener,
                                      MBeanLoaderMBean
{

	public static final String copyright =
		"Licensed Material - Property of Example Vendor "
		                             + ", 5724-E75, 5724-E87." +
			" (C) Copyright Example Vendor 2001, 2003 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Example Vendor";

	private MBeanServer server;
	/**
	 * Holds names in registration order: the logging MBean at index 0, then each descriptor entry
	 * that registered. The loader's own registration is not recorded here.
	 */
	private ArrayList loadedMBeans = new ArrayList ();
	protected Logger log;
	private String file;
	/**
	 * Volatile because handleNotification and shutdown run on different threads and each polls the
	 * flag the other sets.
	 */
	private volatile boolean starting = false;
	private volatile boolean stopping = false;
	private boolean isRouter = false;
	/**
	 * Static, so once any instance finishes shutting down, later shutdown calls on any instance in
	 * the JVM return immediately.
	 */
	private static boolean isShutdown = false;
	
	public MBeanLoader ()
	{
		// Changes the default time zone for the whole JVM, not only for this class.
		TimeZone.setDefault (TimeZone.getTimeZone ("UTC"));
		log = Logger.getLogger(this.getClass());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.websphere.runtime.CustomService#initialize(java.util.Properties)
	 */
	public void initialize (Properties props) throws Exception
	{
		System.out.println ("initialize(" + props + ")");
		// If the property is absent, file stays null; it is first used when the running
		// notification arrives.
		file =
				(String) props
				                      .get ("com.ibm.bcg.jmx.container.deployment_descriptor");
		
		System.out.println("deployment_descriptor="+ file);

		this.server =
				AdminServiceFactory.getMBeanFactory ().getMBeanServer ();

		NotificationFilterSupport filter = new NotificationFilterSupport ();
		filter.enableType ("j2ee.state.running");

		// The pattern matches every server MBean in the WebSphere domain, and the filter lets
		// through only the running-state notification.
		ObjectName target = new ObjectName ("WebSphere:*,type=Server");
		AdminServiceFactory.getAdminService().addNotificationListenerExtended(
				target,
				this,
				filter,null);

	}

	public void handleNotification (Notification n, Object handback)
	{
		if (n.getType ().equals ("j2ee.state.running"))
		{
			System.out.println ("It's really really started!");
			try {
			    // starting is raised before stopping is tested, mirroring shutdown's order. Either
			    // shutdown sees starting and waits, or this thread sees stopping and skips
			    // loading.
			    starting = true;
				if (!stopping) {
					registerMBeans (file);
				}
				starting = false;
				System.out.println ("Server fully started.");
			} catch (Exception e) {
				// Cleared on failure too; otherwise shutdown would wait on it forever.
				starting = false;
				System.out.println ("Error loading mbeans from file " + file
						+ "\n");
				e.printStackTrace ();
			}
		}
	}

	/**
	 * Stops the loaded MBeans in the reverse order of loading.
	 */
	public void shutdown ()
	{
		if (!isShutdown) {
	        stopping = true;
	        // Polls every 5 seconds. registerMBeans checks stopping only between descriptor
	        // entries, so this waits until the current entry and the license step finish.
	        while (starting) {
	            log.debug("Shutdown attempted while startup in progress.  Attempting to halt startup.");
	            try {
	                Thread.sleep (5000);
	            } catch (InterruptedException ie) {
	                log.error("Exception while waiting for startup to terminate.");
	            }
	        }
	        log.debug ("shutdown() - # mbeans=" + loadedMBeans.size ());
	        
			// Walks backwards, so the logger, loaded first, is stopped last. destroy is tried
			// first, and stop is called only if destroy throws. If both fail, the error is logged
			// and the loop continues.
			for (int i = loadedMBeans.size () - 1; i >= 0; i--)
			{
			    ObjectName mbean = (ObjectName) loadedMBeans.get (i);
			    try
			    {
					log.debug ("Stopping " + mbean + " ...");
					try
					{
						this.server.invoke (mbean, "destroy", new Object[]{}, new String[]{});
					}
					catch (Exception ex)
					{
						this.server.invoke (mbean, "stop", new Object[]{}, new String[]{});
					}
			    }
			    catch (Exception e)
			    {
					log.error ("Shutdown error on " + mbean, e);
			    }
			}
			// wait until every mbean reports a stopped or destroyed state
			while(!allShutdown()) {
				try {
					Thread.sleep(10000);
				}catch(InterruptedException ex) {
					System.err.println ("Shutdown Error");
					ex.printStackTrace ();				
					
				}
			
			}
			// isRouter becomes true only after registerMBeans has tried to acquire a license, so
			// release follows only that attempt.
			if(isRouter) {
				try {
				BCGITLMHelper.release();
				}
				catch(Throwable tt) {
					log.error("Got an error while Releasing the licence ");
					tt.printStackTrace();
				}
			}
			System.err.println ("MBeans fully shutdown.");
			isShutdown = true;
		}

	}

	/**
	 * This method returns true if all of the loaded MBeans (except the first one, the logger)
	 * report state 0 or 4, or report no state. Otherwise, it returns false.
	 */
	private boolean allShutdown() {
		System.out.println ("In allShutdown() loop.");
		// Stops at index 1, so the logger at index 0 is never polled.
		for (int i = loadedMBeans.size () - 1; i >= 1; i--)
		{
			ObjectName mbean = (ObjectName) loadedMBeans.get (i);
			// Defaults to 0, so an MBean that returns a null State or whose getAttribute throws,
			// for example because it has no State attribute, counts as shut down.
			int state = 0;
			try {
				Object actualState = server.getAttribute (mbean, "State");
				if (actualState != null) {
					// A non-Integer State throws ClassCastException, which the catch below
					// handles, and the state is treated as 0.
					state = ((Integer) actualState).intValue();
					System.out.println ("State of MBean " + mbean.toString() + " is " + state);
				} else {
					System.out.println ("State of MBean " + mbean.toString() + " is  null");
				}
			} catch (Exception e) {
				System.err.println("Error in getAttribute().");
				e.printStackTrace();
				System.err.println("i =" + i);
				System.err.println("ObjectName =" + mbean);
			}

			if (state == 0 || state == 4) {
				continue;
			}

			return false;
		}

		return true;
	}


	/**
	 * This method is called when the server reports that it is running. It loads each of
	 * the mbeans named in the deployment descriptor.
	 *
	 * @param deployFile
	 * @throws Exception
	 */
	private void registerMBeans (String deployFile) throws Exception
	{
		// With no server-domain-name the domain is "Bcg:", and a value of "X" makes it "X:". Every
		// name built below starts with this domain.
		DOMUtil domUtil = new DOMUtil (deployFile);

		// get optional parameter that tells us domain to use on all mbeans
		String domain = "Bcg:";
		String className = "";
		String temp = domUtil.getXMLNodeValue (domUtil.getRoot(), "/server-domain-name", true);
		System.out.println("new domain name="+ temp);
		if (temp != null)
		{
			domain = temp + ":";
		}
		// Optional; if the named property file fails to load, the error is printed and loading
		// continues.
		temp = domUtil.getXMLNodeValue (domUtil.getRoot(), "/property-file-name", true);
		System.out.println("property-file-name = "+ temp);
		try{
			if(temp!=null)
				RouterProperty.getInstance(temp);
			
		}catch(Exception ex){
			System.err.println("Error loading property file "+ temp );
		}

		// register the MBeanLoader itself.
		ObjectName mbeanLoaderName = this.server.registerMBean (this, new ObjectName (domain
				+ "name=MBeanLoader,type=service")).getObjectName ();
		System.out.println ("Registered the MBeanloader with name: "
				+ mbeanLoaderName.getCanonicalName ());

		// starts the logger
		ObjectName loggerName = this.server.createMBean (
				"com.ibm.bcg.mbean.util.LoggingService",
				new ObjectName (domain + "name=Logging,type=service")).getObjectName ();
		// Set through the Config attribute, which calls LoggingService.setConfig and reloads
		// log4j, so logging is configured before any listed MBean is created.
		String log4jConfigFile  = domUtil.getXMLNodeValue (domUtil.getRoot(), "/log4j-config-file", true);
		System.out.println("log4jConfigFile="+ log4jConfigFile );
		this.server.setAttribute (loggerName, new Attribute ("Config", log4jConfigFile));
		System.out.println ("Logging has been initialized");
		// The logger takes index 0, which shutdown handles last and allShutdown skips.
		this.loadedMBeans.add (loggerName);
		int nodeCount = 0;
		Node node = null;
		Node attNode = null;
		// getXMLNode takes a 1-based index that rises by one each pass. The loop ends at the first
		// index with no mbean element.
		while ((node = domUtil.getXMLNode (domUtil.getRoot(), "/mbean", ++nodeCount)) != null) {
			// construct string to load mbean - should include all the keys
			// and values.
			if (stopping) break;
				
			StringBuffer domainName = new StringBuffer ();
			try {
				// building an MBean.
				NamedNodeMap mAtts = node.getAttributes();
				// Every XML attribute of the element becomes an ObjectName key in document order,
				// with the domain prefixed once. For example, code=a.B and name=X give
				// Bcg:code=a.B,name=X.
				for (int i = 0; i < mAtts.getLength(); i++)
				{
					Node att = mAtts.item(i);
					log.debug("mbean attribute: "+ att.getNodeName() + "=" + att.getNodeValue());
					if(domainName.length()==0)
					{
						domainName.append(domain+att.getNodeName ()).append ("=").append(att.getNodeValue());
					}
					else
					{
						domainName.append(",").append(att.getNodeName ()).append ("=").append(att.getNodeValue());
					}
					
					if (att.getNodeName().compareToIgnoreCase("code")==0 ){
						className = att.getNodeValue();
						
					}
				}
				log.debug("domain="+ domainName.toString());
				
				ObjectName objName =  new ObjectName(domainName.toString());
				ObjectName regMBean = null;
				// If the mbean is this class, register this instance instead of creating a new one.
				if (this.getClass().getName().compareTo(className) == 0) {
					// When the code attribute names this class, the running instance is registered
					// again under the descriptor's name instead of a new object being created.
					regMBean =
							this.server
											.registerMBean (
												this, objName).getObjectName ();
				} else {
					regMBean =
							this.server.createMBean (
									className, objName)
											.getObjectName ();
				}

				log.debug ("Registered: " + regMBean);

				// Add objectName to list of loaded mbeans.
				ObjectName tempName = new ObjectName( regMBean.toString());
				// Recorded right after registration and before the attributes, create and start.
				// An entry whose later steps fail is therefore still stopped at shutdown.
				this.loadedMBeans.add (tempName);

				// process mbean's attributes
				String attrType = "java.lang.String";
				int attCount = 0;
				// Visits each nested attribute element in order, using the same 1-based indexing
				// as the outer loop.
				while ((attNode = domUtil.getXMLNode (node, "attribute", ++attCount)) != null) {
					attrType = "java.lang.String";
					NamedNodeMap atts = attNode.getAttributes();
					Node att = atts.getNamedItem ("name");
					String setName = att.getNodeValue();
					log.debug("attribute: "+ att.getNodeName() + "=" + setName);

					// An empty attribute element has no child and throws here, outside the inner
					// try. The outer catch then skips create and start for this MBean.
					String setValue = attNode.getFirstChild().getNodeValue();
					log.debug("attribute value="+ setValue);
					
					//determine the correct type for the attribute
					MBeanInfo mbInfo = server.getMBeanInfo(regMBean);
					MBeanAttributeInfo[] atInfo = mbInfo.getAttributes();
					for (int i = 0; i < atInfo.length; i++) {
						if (atInfo[i].getName().compareToIgnoreCase(setName) == 0) {
							log.debug("attr type="+atInfo[i].getType());
							attrType = atInfo[i].getType();
							break;
						}
					}
					
					try {
						
						// Only wrapper Integer and Long are converted; for example, "30" for a
						// java.lang.Integer attribute becomes new Integer(30). Any other type,
						// including a primitive int reported as "int", receives the raw string.
						if (attrType.compareTo("java.lang.Integer") == 0) {
							server.setAttribute(regMBean, new Attribute (setName,new Integer (setValue)));
						} else if 	(attrType.compareTo("java.lang.Long") == 0) {
							server.setAttribute(regMBean, new Attribute (setName,new Long (setValue)));
						} else {
							server.setAttribute(regMBean, new Attribute (setName,setValue));
						}		
							
					}catch(Exception e2){
						// A failed attribute is logged, and the remaining attributes, create and
						// start still run.
						log.error("Error invoking set" + setName, e2);
						e2.printStackTrace();
					}	
				}
				
				//Call "create" method
				server.invoke(regMBean, "create", new Object[] {  }, new String[] {  });
			
				// create always precedes start. A failure in either is caught below, so later
				// descriptor entries are still loaded.
				server.invoke(regMBean, "start", new Object[] {  }, new String[] {  });

			} catch (Exception e) {
					log.error ("Error starting mbean " + className, e);
					e.printStackTrace ();
			}
			
		}
		
		// If a BPE mbean was loaded, acquire the license.
		 isRouter = isRouterServer();
		 if(isRouter) {
			 try {
				 log.debug (" Great Its an Router.A Chargable Component!!!");
				 BCGProductInfo info = new BCGProductInfo();
				 // Each product-info string is decoded from hex. Any Throwable is caught, so
				 // licensing problems never stop the loader.
				 BCGITLMHelper.acquireLicense(hexToByte(info.getProductId()),hexToByte(info.getVersionId()),
						 hexToByte(info.getFeatureId()));
			}catch (Throwable e){
					System.out.println("Error loading ITLM Services"+ file + "\n");
					e.printStackTrace ();				
			}
		 }
	}
	
	/**
	 * Two hex digits give one byte: "0aFF" becomes {10, -1}. Null or odd-length input returns
	 * null, and non-hex digits make parseInt throw NumberFormatException.
	 */
	private static byte[] hexToByte(String hex) {
		if(hex==null || hex.length() %2!=0) {
			return null;
		}
		byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
		return bts;
	}
	
	private boolean isRouterServer() {
	
		int count = 0;
		int totalMBean = loadedMBeans.size();
		while(true) {
			if(count==totalMBean) {
				break;
			}
			String mbeanName = loadedMBeans.get(count).toString();
			// indexOf(...) > 0 ignores a match at the very start of the name. "Bcg:name=BPEEngine"
			// lowercases to a string with "bpe" at index 9, so it counts as a router.
			if(mbeanName.toLowerCase().indexOf("bpe")>0) {
				return true;
			}
			count++;
			
		}
		return false;
	}
}
