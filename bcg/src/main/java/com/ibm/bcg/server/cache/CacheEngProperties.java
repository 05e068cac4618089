package com.ibm.bcg.server.cache;

import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * CacheEngProperties holds the configuration info.
 */
public class CacheEngProperties {
    public static final String copyright = 
        "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright Example Vendor 2001,2004 - All Rights Reserved. "
            + "The source code for this program is not published or "
            + "otherwise" + "divested of its trade secrets, irrespective of what has "
            + "been" + "deposited with the U.S. Copyright Office. ";

    private static final String SLASH = "/";

    private static Category m_logger =
        Category.getInstance(CacheEngProperties.class.getName());

    private HashMap jmsMap = null;
    private HashMap cacheMap = null;
    private TreeMap cacheSeqMap = null;
    private File propFile = null;
    private String cacheEngPropFileName = null;
    private long lastModified = 0;
    private boolean loadProp = true;
        
    //This Comparator is used to make sure items in the cacheSeqMap is properly sorted
    private Comparator comp = new Comparator() {

		// Sequence keys are compared as integers, so "10" sorts after "9" instead of before "2" as
		// string order would. A non-numeric sequence throws NumberFormatException on insert, which
		// fails the whole load. Keys such as "1" and "01" compare equal, so the later cacheObject
		// replaces the earlier name.
		public int compare(Object str1, Object str2) {
			
			int value;
			int i1 = Integer.parseInt((String) str1);
			int i2 = Integer.parseInt((String) str2);
			if (i1 < i2) {
				value = -1;
			} else if (i1 > i2) {
				value = 1;
			} else {
				value = 0;
			}
			
			return value;
		}
    	
    };
    
    /**
     * CacheEngProperties
     * @param cacheEngPropFile from that the CacheEngProperties Object will be init from
     */
    public CacheEngProperties(String cacheEngPropFile) {
        // Only the name is kept here; locating and parsing the file wait until the first accessor
        // call.
        cacheEngPropFileName = cacheEngPropFile;
    }

    /**
     * get JMS information from jmsInfo node of in cache engine property xml file
     * @return HashMap where index key can be JMS attribute name, value is attribute value
     */
    public HashMap getJmsInfo() {
        try {
            // Any load failure is logged and reported to the caller as null rather than thrown.
            loadAsNeed();
            return jmsMap;
        } catch (Exception e) {
            m_logger.error("Exception:" + DebugMgr.getStackTrace(e));
            return null;
        }
    }

    /**
     * get cache info from cacheInfo node of cache engine property file
     * @return Map where index key is cache object index name, value is cache java class name. 
     * When sequence values are present the map is ordered by them
     */
    public Map getCacheMap()
    {
    	LinkedHashMap OrderedCacheMap = new LinkedHashMap();
        try {
            loadAsNeed();
            // With no sequence entries, the cacheMap field itself is returned in hash order.
            if((cacheSeqMap.isEmpty() || cacheSeqMap == null) && cacheMap != null){
            	m_logger.debug("The Sequence of Cache Map ====="+cacheMap);
            	return cacheMap;
            }
            else if(cacheSeqMap != null && cacheMap != null){
            	// Iteration follows the numeric order set by comp, and the LinkedHashMap keeps
            	// that order. Once any cacheObject has a sequence, those without one are left out
            	// of the result.
            	Iterator keys = cacheSeqMap.keySet().iterator();
            	String key = null,name=null,className=null;
            	while(keys.hasNext()){
            		key = (String)keys.next();            		
            		name = (String)cacheSeqMap.get(key);
            		if(name!=null){
            			// className is null when the cacheObject had no classname element.
            			className = (String)cacheMap.get(name);
            			OrderedCacheMap.put(name,className);
            		}
            	}
            }
            
            m_logger.debug("The Sequence of Cache Map ====="+OrderedCacheMap);
            return OrderedCacheMap ;
        } catch (Exception e) {
            m_logger.error("Exception:" + DebugMgr.getStackTrace(e));
            return null;
        }
    }

    /**
     * get cache java class name based on cache index name
     * @param cacheName cache index name
     * @return String as cache java class name
     */ 
    public String getCacheClassName(String cacheName) {
        try {
            loadAsNeed();
            if (cacheMap == null)
                return null;
            return (String) cacheMap.get(cacheName);
        } catch (Exception e) {
            m_logger.error("Exception:" + DebugMgr.getStackTrace(e));
            return null;
        }
    }

    /**
     * check if main in cache engine property xml file is modified.
     * @return boolean as flag
     */

    public boolean isModified() {
        // Compares the file's timestamp with the one recorded at the last successful load; always
        // false before the first load because propFile is still null.
        if (propFile != null && propFile.lastModified() > lastModified)
            return true;
        else
            return false;
    }

    /**
     * private method used to reload properties as need (when main in cache engine property xml file is modified)
     * @throws Exception
     * 
     */

    private void loadAsNeed() throws Exception {
        // Reload on first use, after an earlier failed load left the maps null, or when the file's
        // timestamp is newer.
        if (jmsMap == null
            || cacheMap == null
            || propFile == null
            || propFile.lastModified() > lastModified)
            loadProp = true;

        if (loadProp)
            loadProperties();
    }

    /**
     * private method used to load in property as need
     * @throws Exception
     */
    private synchronized void loadProperties() throws Exception {
        // Checked again under the lock so that threads waiting behind a finished load return
        // without parsing again.
        if (!loadProp)
            return;

        try {
            // The file is resolved only once, trying the plain path first and then the class
            // loader. Later changes are detected by timestamp only.
            if (propFile == null) {
                m_logger.debug("propFile=" + cacheEngPropFileName);
                propFile = new File(cacheEngPropFileName);
                if (!propFile.exists()) {
                    URL url =
                        getClass().getClassLoader().getResource(cacheEngPropFileName);
                    m_logger.debug("URL=" + url);
                    if (url == null) {
                        m_logger.error(
                            "Failed to locate cache engine properties file = "
                                + cacheEngPropFileName);
                        throw new Exception(
                            "Failed to locate cache engine properties file = "
                                + cacheEngPropFileName);
                    }
                    // The resource URL's path is opened as a File, so the resource must exist as a
                    // file on disk.
                    propFile = new File(url.getFile());
                }
            }

            DOMParser domParser = new DOMParser();
            // do not resolve external entities
            domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            FileInputStream propStream = new FileInputStream(propFile);
            InputSource inputSource =
                new InputSource(propStream);

            try {
                domParser.parse(inputSource);
            } finally {
                propStream.close();
            }
            Document propDom = domParser.getDocument();
            inputSource = null;
            
            // Results go into temporaries and are published only at the end, so a failure partway
            // keeps the previously loaded maps.
            HashMap tempJmsMap  = new HashMap();
            RouterProperty vp = RouterProperty.getInstance();
            // bcg.use_oaq defaults to "true". Any value other than "true", ignoring case, selects
            // the JMS settings instead.
            Boolean useOAQ = new Boolean(vp.getPropWithDefault("bcg.use_oaq","true"));
            
            if(useOAQ.booleanValue()){            	
            	tempJmsMap.put("dbServer",RouterProperty.getInstance().getPropertyValue("bcg.oaq_server_name"));            	 
            	tempJmsMap.put("dbPort",RouterProperty.getInstance().getPropertyValue("bcg.oaq_port"));
            	tempJmsMap.put("dbSid",RouterProperty.getInstance().getPropertyValue("bcg.oaq_sid"));
            	tempJmsMap.put("dbDriver",RouterProperty.getInstance().getPropertyValue("bcg.oaq_driver"));
            	tempJmsMap.put("dbUser",RouterProperty.getInstance().getPropertyValue("bcg.oaq_user"));
            	tempJmsMap.put("dbPasswd",RouterProperty.getInstance().getPropertyValue("bcg.oaq_passwd"));
            }
            else{
	            tempJmsMap.put("context_url",RouterProperty.getInstance().getPropertyValue("bcg.jms.context_url"));
	            tempJmsMap.put("jndi_factory",RouterProperty.getInstance().getPropertyValue("bcg.jms.jndi_factory"));
	            tempJmsMap.put("jms_factory",RouterProperty.getInstance().getPropertyValue("bcg.jms.topic.factory"));   
	            tempJmsMap.put("jms_provider_url_packages",RouterProperty.getInstance().getPropertyValue("bcg.jms.provider_url_packages"));
            }
              
            // A leading slash starts at the document element, so "/jmsInfo/topic" is a jmsInfo
            // child of the root, whatever the root is named. topic and receiveTimeout are stored
            // even when null; useLogQueue is stored only when present.
            tempJmsMap.put(
                "topic",
                getXMLNodeValue(propDom, SLASH + "jmsInfo" + SLASH + "topic",true));            

            tempJmsMap.put(
            	"receiveTimeout",
            	getXMLNodeValue(propDom, SLASH + "jmsInfo" + SLASH + "timeout",true));
            
            String useLogQueue = getXMLNodeValue(propDom, SLASH + "jmsInfo" + SLASH + "useLogQueue",true);  
            if(useLogQueue != null)
            {
            	tempJmsMap.put("useLogQueue", useLogQueue );
            }
            
            if (m_logger.isDebugEnabled()) {
                // mask the password before logging
                HashMap loggedJmsMap = new HashMap(tempJmsMap);
                if (loggedJmsMap.containsKey("dbPasswd"))
                    loggedJmsMap.put("dbPasswd", "****");
                m_logger.debug("tempJmsMap:" + loggedJmsMap);
            }

            HashMap tempCacheMap = new HashMap();

            int nodeCount = 0;
            Node cacheNode = null;
            String cacheClass = null,cacheSeq = null;
            TreeMap tempCacheSeqMap = new TreeMap(comp);
            // nodeCount selects the n-th cacheObject under the root, and the loop ends at the
            // first position with no match. Each pass rescans from the first child, so n entries
            // take about n²/2 sibling visits.
            while (true) {
                nodeCount++;
                cacheNode =
                    getXMLNode(propDom, SLASH +
                    "cacheObject",nodeCount);
                if (cacheNode == null)
                    break;
                String cacheName =
                    getXMLNodeValue(
                        cacheNode,
                        "name",true);
                cacheClass =
                    getXMLNodeValue(
                        cacheNode,
                        "classname",true);
                // A cacheObject without a name is skipped; a repeated name keeps the last
                // classname.
                if (cacheName != null)
                    tempCacheMap.put(cacheName, cacheClass);
                
                cacheSeq = getXMLNodeValue(cacheNode,"sequence",true);
                // A sequence is recorded only together with a name; a repeated sequence value
                // keeps the last name.
                if(cacheSeq != null && cacheName != null)
                	tempCacheSeqMap.put(cacheSeq,cacheName);
            }

            if (m_logger.isDebugEnabled())
                m_logger.debug("tempCacheMap:" + tempCacheMap);

            // Reached only after every step succeeded.
            jmsMap = tempJmsMap;
            cacheMap = tempCacheMap;
            cacheSeqMap = tempCacheSeqMap;	//treemap sorted by cache sequence value
            lastModified = propFile.lastModified();
            // Cleared last, so a thrown exception leaves it true and the next access retries.
            loadProp = false;
        } catch (Exception e) {
            m_logger.error("Exception:" + DebugMgr.getStackTrace(e));
            throw (e);
        }

    }

    /**
     * method used to get Node object under a given Node based on a specfic path
     * This path is a simple ant style path with "/" as separator between element names. 
     * @param aNode that the resulted Node will be search under. 
     * @param treePath that a ant style path 
     * @param nodeCount position of the matching sibling element to return, starting at 1
     * @return Node based on path
     * A beginning slash starts the search at the document element. Ant wild card not supported.
     */

    public static Node getXMLNode(Node aNode, String treePath,int nodeCount) {
        try {
            if (treePath == null || aNode == null)
                return null;
            
            int childCount = 0;
            String aPath = treePath;
            // A leading slash requires aNode to be a Document; any other Node fails the cast and
            // the catch returns null.
            if (treePath.startsWith(SLASH)) {
                aNode = ((Document) aNode).getDocumentElement();
                aPath = treePath.substring(1);
            }
            int index = aPath.indexOf(SLASH);
            String elementName = null;
            String leafName = null;
            // Only the first segment is matched here. For "a/b/c", elementName is "a" and "b/c" is
            // resolved recursively under the first matching "a".
            if (index > 0) {
                elementName = aPath.substring(0, index);
                leafName = aPath.substring(index + 1);
            } else
                elementName = aPath;

            Node childNode = aNode.getFirstChild();
            while (childNode != null) {
                String nodeName = childNode.getNodeName();
                // Names are compared exactly, including any namespace prefix.
                if (nodeName.compareTo(elementName) == 0) {
                    // nodeCount applies only to the last segment; intermediate segments always
                    // take the first match. For example, getXMLNode(doc, "/cacheObject", 3)
                    // returns the third cacheObject under the root.
                    if (leafName == null)
                    {
                    	while(childNode!=null)
                    	{
                    		if(childNode.getNodeName().compareTo(elementName) == 0)
                    		{
                    			childCount++;
                    			// A nodeCount of 0 or less returns the first match.
                    			if(childCount >= nodeCount)
                    				return childNode;
                    		}
                    		childNode = childNode.getNextSibling();
                    	}
                    	
                      return null;                       
                    }
                    else
                        return getXMLNode(childNode,leafName,nodeCount);
                }
                childNode = childNode.getNextSibling();
            }

            return null;
        } catch (Exception e) {
            m_logger.error("Exception:" + DebugMgr.getStackTrace(e));
            return null;
        }

    }

    /**
     * method used to get Node value for first child of a given Node based on a specific path
     * This path is a simple ant style path with "/" as separator between element names. 
     * @param aNode that the resulted Node will be search under. 
     * @param treePath that a ant style path 
     * @param trimValue whether the value is trimmed
     * @return String as value of the node's first child, or null
     * A beginning slash starts the search at the document element. Ant wild card not supported.
     */

    public static String getXMLNodeValue(
        Node aNode,
        String treePath,
        boolean trimValue) {
        try {
            Node vNode = getXMLNode(aNode, treePath,1);
            String value = null;
            // Only the first child's value is read. Text split by a comment returns just its first
            // part, and an element as the first child gives null.
            if (vNode != null && vNode.getFirstChild() != null)
                value = vNode.getFirstChild().getNodeValue();
            if (trimValue && value != null)
                return value.trim();
            return value;
        } catch (Exception e) {
            m_logger.error("Exception:" + DebugMgr.getStackTrace(e));
            return null;
        }

    }
}
