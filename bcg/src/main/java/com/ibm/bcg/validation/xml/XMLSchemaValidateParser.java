package com.ibm.bcg.validation.xml;

import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.CachedFile;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.validators.DateTimeStampValidator;
import com.ibm.bcg.validation.validators.DateYYYYMMDDFieldValidator;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.impl.xpath.regex.REUtil;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML Parser with schema validation support
 * 
 */

public class XMLSchemaValidateParser extends DefaultHandler implements
		LexicalHandler {
	
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	// Debug support
	private static final String MODULE = XMLSchemaValidateParser.class
			.getName();

	// Xerces parser feature
	protected static final String SAX_VALIDATION = "http://xml.org/sax/features/validation";
	protected static final String SAX_SCHEMA = "http://apache.org/xml/features/validation/schema";
	protected static final String SAX_FULLSCHEMA = "http://apache.org/xml/features/validation/schema-full-checking";
	protected static final String SAX_NAMESPACE = "http://xml.org/sax/features/namespaces";

	protected static final String XML_NSSCHEMALOC = "http://apache.org/xml/properties/schema/external-schemaLocation";
	protected static final String XML_NONSSCHEMALOC = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
	
	protected static final String XML_LOADDTD = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
	protected static final String XML_LOADEXTDTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
	
	protected static final String XML_NS = "xmlns";
	
	// JAXP schema
	protected static final String JAXP_SCHEMALANG = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	protected static final String XML_SCHEMALANG = "http://www.w3.org/2001/XMLSchema";

	// Parser class used by default
	protected static final String DEFAULT_PARSER_NAME = "com.ibm.bcg.validation.xml.SAXParserWrapper";

	// Root of the schema files
	protected static final String SCHEMA_PATH = "./";

	// Miscellaneous
	protected static final String NEWLINE = "\n";
	protected static final String SLASH = "/";
	protected static final String OPEN_SQUARE = "[";
	protected static final String CLOSE_SQUARE = "]";
	protected static final String PIPE = "|";
	
	//DateStamp, TimeStamp support
	private static final String DATE_STAMP = "DateStamp";
	private static final String DATETIME_STAMP = "DateTimeStamp";
	private static final String DATESTAMP_PATTERN = "\\d{8}Z?";
	private static final String DATETIMESTAMP_PATTERN = "\\d{8}T\\d{6}(\\.\\d{0,3})?Z";

	// _________________________________________________________________________
	// Constants related to schema caches

	/**
	 * File scheme used in file URIs.
	 */
	public static final String FILE_URI = "file://";
	
	public static final int DB_SCHEMA = 1;
	public static final int FILE_SCHEMA = 2;

	// _________________________________________________________________________

	//source for schema
	protected int schemaMethod = DB_SCHEMA;
	
	// Schema pools
	protected static Hashtable m_poolManager = new Hashtable();

	// Pool for schemae used by this instance of parser.
	protected String m_schemaPoolName;

	// Root of the schema files
	protected String m_schemaRoot;

	// Core parser
	protected XMLReader m_parser;

	// Error list
	protected Vector m_errorList;

	// Process code and version
	protected String m_processCode;
	protected String m_processVersion;
	protected boolean m_notUseCache;

	// XML parseing Query related data
	class ElementCount {
		public String tagName;
		public int count;
		public ElementCount() {
			tagName = null;
			count = 0;
		}
	}

	protected ArrayList m_elementVector;
	protected ArrayList m_queryList;
	protected ArrayList m_attrQueryList;
	protected HashMap m_queryValues;
	protected HashMap m_attrQueryValues;
	protected String m_elementValue;
	protected boolean m_firstElement;
	protected IXmlParserQueryHandler m_queryHandler;
	protected String m_documentNamespace;
	protected boolean m_doErrorId;
	protected int m_errorId;
	protected String m_undefinedElementName;
	protected boolean m_schemaRefError; 
	
	//DateStamp and DateTimeStamp validation support
	protected boolean m_isDateStamp;
	protected boolean m_isDateTimeStamp;
	protected boolean m_validateDateStamp;
	protected boolean m_validateDateTimeStamp;

	// Name of a grammer that could not be resolved
	protected String m_missingGrammer;

	// Flag to parse only the document info
	protected boolean m_parseDocInfoOnly;
	
	// The DTD name
	protected String m_dtdName;
	
	// Whether the grammer is DTD
	protected boolean m_dtdGrammer;
	
	// The grammer name
	protected String m_grammerName;
	
	// Whether JAXP XML schema is supported
	protected boolean m_jaxpXsdSupported;
	
	// Whether the invocation is with valiation
	protected boolean m_parseWithValidation;
	
	// Flag to indicate parsing is completed
	protected boolean m_parseCompleted;
	
	// The last ending element
	protected ElementCount m_lastEndElement;

	// Validation error prefix and postfix strings
	protected static final String PINFO_START = " {{";
	protected static final String PINFO_END = "}}";
	protected static final String PINFO_COMMA = ",";
	protected static final String EMPTY = ""; //used to save String allocation

	protected static final String EID_START = "((";
	protected static final String EID_END = "))";

	/**
	 * This string is used in query to indicate the beginning of repeating
	 * element [?...?]
	 */
	public static final String dot_dot_dot = "...";

	/**
	 * Constructor
	 */
	public XMLSchemaValidateParser() {
		this(null, null, null, false);
	}

	/**
	 * Constructor
	 * 
	 * @param schemaPoolName
	 *            - a name to reference a pool of grammers
	 */
	public XMLSchemaValidateParser(String schemaPoolName) {
		this(schemaPoolName, null, null, false);
	}

	/**
	 * Constructor
	 * 
	 * @param schemaPoolName
	 *            - a name to reference a pool of grammers
	 * @param processCode
	 * @param processVer
	 * @param notUseCache
	 *            - turn off the cache support
	 */
	public XMLSchemaValidateParser(String schemaPoolName, String processCode,
			String processVer, boolean notUseCache) {

		m_elementValue = null;
		m_queryHandler = null;
		m_errorId = 0;
		m_doErrorId = true;
		m_schemaRoot = null;
		m_parseDocInfoOnly = false;
		m_firstElement = true;
		m_missingGrammer = null;
		m_schemaRefError = false;
		m_isDateStamp = false;
		m_isDateTimeStamp = false;
		m_validateDateStamp = false;
		m_validateDateTimeStamp = false;
		m_parseWithValidation = false;
		m_parseCompleted = false;
		m_lastEndElement = null;
		
		m_processCode = processCode;
		m_processVersion = processVer;
		m_schemaPoolName = schemaPoolName;

		// add pool to manager
		if ((m_schemaPoolName != null)
				&& (m_poolManager.get(m_schemaPoolName) == null)) {
			addEntityPool(m_schemaPoolName);
		}
		m_queryList = new ArrayList();
		m_attrQueryList = new ArrayList();
		m_notUseCache = notUseCache;
	}

	/**
	 * Set the method for getting the XSD schema
	 * @param method - 1: get schemas from database
	 *                 2:get schemas from file system
	 */
	public void setSchemaMethod(int method) {
		final String sourceMethod = "setSchemaMethod";

		if (DebugLogger.isInfoEnabled(MODULE)) {
			DebugLogger.info(MODULE, sourceMethod, sourceMethod
					+ "() - method=" + method);
		}

		if (method == DB_SCHEMA || method == FILE_SCHEMA) {
			schemaMethod = method;
		}
	}
	
	/**
	 * Add entity pool of a given name to pool manager if it does not already
	 * exist.
	 * 
	 * @param poolName
	 *            - pool name
	 * @return pool added to the pool manager
	 */
	protected synchronized static Hashtable addEntityPool(String poolName) {
		final String sourceMethod = "addEntityPool";
		try {
			if (poolName == null) {
				return null;
			}

			Hashtable pool = (Hashtable) m_poolManager.get(poolName);

			if (pool != null) {
				return pool;
			}

			if (DebugLogger.isDebugEnabled(MODULE)) {
				DebugLogger.debug(MODULE, sourceMethod,
						"addEntityPool - adding a new entity pool, poolName = "
								+ poolName);
			}

			pool = new Hashtable();
			m_poolManager.put(poolName, pool);

			return pool;

		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod, "addEntityPool()", e);
			return null;
		}
	}

	/**
	 * Get schema path from RouterProperty
	 */
	protected void getScheamRootFromProperty() {
		final String sourceMethod = "getScheamRootFromProperty";
		try {
			// Do not override a schemaRoot set by setSchemaPath().
			if (m_schemaRoot != null) {
				return;
			}

			if (m_schemaPoolName == null) {
				m_schemaRoot = SCHEMA_PATH;
				return;
			}

			m_schemaRoot = RouterProperty.getInstance().getProp(
					m_schemaPoolName);

			if (m_schemaRoot == null) {
				m_schemaRoot = SCHEMA_PATH;
			}

			if (!m_schemaRoot.endsWith(SLASH)) {
				m_schemaRoot += SLASH;
			}
		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod, "getSchemaRootFromProperty()", e);
			m_schemaRoot = SCHEMA_PATH;
		}
	}

	/**
	 * Set the schema file directory
	 * 
	 * @param schemaPath
	 *            - the schema file root name
	 */
	public void setSchemaPath(String schemaPath) {
		final String sourceMethod = "setSchemaPath";
		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.debug(MODULE, sourceMethod,
					"setSchemaPath - schemaRoot = " + schemaPath);
		}
		
		if(schemaPath != null) {
			m_schemaRoot = schemaPath;
			if (!m_schemaRoot.endsWith(SLASH)) {
				m_schemaRoot += SLASH;
			}
		}
		return;
	}

	/**
	 * Set whether only document info should be parsed
	 * 
	 * @param enabled - true: parse only document info
	 */
	public void setParseDocInfoOnly(boolean enabled) {
		m_parseDocInfoOnly = enabled;
	}

	/**
	 * Obtains an entity. The current implementation loads the entire schema
	 * into a byte array.
	 * 
	 * @param thisObj
	 *            - the parser whose schema root and pool are used
	 * @param systemId
	 *            - the system id of the entity to obtain
	 * @return an input source for the entity, or null
	 */
	public static InputSource getEntity(XMLSchemaValidateParser thisObj, String systemId) {
		final String sourceMethod = "getEntity";
		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.debug(MODULE, sourceMethod, "XMLSchemaValidateParser.getEntity - ENTER,"
					+ systemId);
		}
		
		String key = null;
		if(systemId != null && systemId.startsWith(FILE_URI)) {
			key = systemId;
		} else {
			// Get the schema path/root
			thisObj.getScheamRootFromProperty();
			key = thisObj.m_schemaRoot + systemId;
		}
		
		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.debug(MODULE, sourceMethod, "XMLSchemaValidateParser.getEntity - key="
						+ key);
		}

		try {
			byte[] bytes = null;
			
			// Use pool for caching
			CachedFile cachedFile = null;
			Hashtable pool = null;

			if (thisObj.m_schemaPoolName != null) {
				pool = (Hashtable) m_poolManager.get(thisObj.m_schemaPoolName);
			}

			if (pool != null) {
				cachedFile = (CachedFile) pool.get(key);
			}

			// If not cached, read it from file
			if (cachedFile == null) {
				if (DebugLogger.isDebugEnabled(MODULE)) {
					DebugLogger
							.error(MODULE, sourceMethod,
									"XMLSchemaValidateParser.getEntity - calling readSchemaFile() key="
											+ key);
				}

				// Load entire schema into byte array
				cachedFile = getEntityFromFile(key, pool);
				bytes = cachedFile.getContent();
			} else {
				bytes = cachedFile.getContent();
			}

			// if we got a schema
			if (bytes != null) {
				byte tempData[] = new byte[bytes.length];
				
				System.arraycopy(bytes, 0, tempData, 0, bytes.length);
				
				InputSource inputs = new InputSource(new ByteArrayInputStream(
						tempData));
				inputs.setSystemId(systemId);

				if (DebugLogger.isDebugEnabled(MODULE)) {
					DebugLogger.debug(MODULE,sourceMethod, "XMLSchemaValidateParser.getEntity - EXIT,"
									+ systemId);
				}
				return inputs;
			}

			if (DebugLogger.isDebugEnabled(MODULE)) {
				DebugLogger.error(MODULE, sourceMethod,
						"XMLSchemaValidateParser.getEntity - EXIT(null)," + systemId);
			}

			return null;
		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod, "getEntity()", e);
			return null;
		}
	}

	/**
	 * Obtain an entity from file, adding it to the pool if one is given.
	 * 
	 * @param key
	 * @param pool
	 */
	protected synchronized static CachedFile getEntityFromFile(String key,
			Hashtable pool) {
		final String sourceMethod = "getEntityFromFile";
		try {
			if (DebugLogger.isDebugEnabled(MODULE)) {
				DebugLogger.debug(MODULE, sourceMethod,
						"XMLSchemaValidateParser.getEntityFromFile - ENTER, key="
								+ key);
			}

			if (pool != null) {
				// Check again
				CachedFile cfile = (CachedFile) pool.get(key);
				if (cfile != null) {
					return cfile;
				}

				// Create a new entry
				cfile = new CachedFile(key, MODULE);
				if (cfile != null) {
					pool.put(key, cfile);
					return cfile;
				}
				return null;
			} else {
				return new CachedFile(key, MODULE);
			}
		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod, "getEntityFromFile()",
					e);
			return null;
		}
	}

	/**
	 * Read a schema file and return a byte array.
	 * 
	 * @param filename
	 *            - the file name
	 * @return byte array of the file
	 */
	protected static byte[] readSchemaFromFile(String filename) {
		final String sourceMethod = "readSchemaFromFile";
		try {
			if (DebugLogger.isDebugEnabled(MODULE)) {
				DebugLogger.debug(MODULE,sourceMethod,
						"XMLSchemaValidateParser.readSchemaFromFile - ENTER, filename="
								+ filename);
			}

			byte bytes[] = Util.readFile(filename);
			return bytes;
		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod, "readSchemaFromFile()",
					e);
			return null;
		}
	}

	
	/**
	 * Clear the pool manager which holds the object pools.
	 * 
	 */
	public static void clearSchemaPool() {
		m_poolManager.clear();
	}

	/**
	 * Set whether to use the schema cache
	 * 
	 * @param useCache
	 *            - true: use cache, false otherwise
	 */
	public void setUseCache(boolean useCache) {
		m_notUseCache = !useCache;
	}

	/**
	 * This method is called by the parser to resolve an entity. The systemId
	 * attribute provides the system identifier of the entity.
	 * 
	 * @param publicId
	 *            - the public identifier of the external entity being
	 *            referenced, or null if none was supplied.
	 * @param systemId
	 *            - th system identifier of the external entity being referenced
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		final String sourceMethod = "resolveEntity";
		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.debug(MODULE,sourceMethod, "XMLSchemaValidateParser.resolveEntity - ENTER,"
							+ systemId + ", m_notUseCache=" + m_notUseCache);
		}

		XSDCacheObj xsdCacheObj = null;
		
		//if not use cache load entries from here
		if (m_notUseCache) {
			byte bytes[] = null;
			if(schemaMethod == FILE_SCHEMA) {
				bytes = readSchemaFromFile(systemId);
			} else {
				//get from database
				XSDSource xsdSource = new DbXSDSource();
				String groupName = " ";
				xsdCacheObj = xsdSource.read(systemId, groupName);
			}
			
			// if we got a schema
			if(xsdCacheObj != null) {
				bytes = xsdCacheObj.getData();
			}
			
			if (bytes != null) {
				InputSource inputs = new InputSource(new ByteArrayInputStream(
						bytes));
				inputs.setSystemId(systemId);
				return inputs;
			}
			
			m_missingGrammer = systemId;
			return null;
			
		} else {
			InputSource isource = null;
			
			//get schemas from file system
			if(schemaMethod == FILE_SCHEMA) {
				isource = getEntity(this, systemId);
				if (isource == null) {
					m_missingGrammer = systemId;
				}
				
			} else {
				// use cached entity to get schemas from database
				XSDCache xsdCache = XSDCache.getInstance();
	
				// When validating against a DTD, the grammer name given to
				// DTDValidation() is used to resolve the document's doctype.
				if (m_dtdGrammer && m_grammerName != null && m_dtdName != null 
						&& systemId.endsWith(m_dtdName)){
					if (DebugLogger.isInfoEnabled(MODULE)) {
						DebugLogger.info(MODULE, sourceMethod,
								sourceMethod + "() - use m_grammerName=" + m_grammerName 
								+" as systemId=" + systemId + " InputSource");
					}
					
					isource = xsdCache.getInputSource(m_grammerName, null);
					
					// Need to set m_grammerName to null, otherwise all subsequent
					// references for systemId with the same name will be resolved
					// to m_grammerName.
					m_grammerName = null;
				} else {
					if (DebugLogger.isInfoEnabled(MODULE)) {
						DebugLogger.info(MODULE, sourceMethod,
								sourceMethod + "() - use systemId=" + systemId 
								+ " as InputSource");
					}
				
					isource = xsdCache.getInputSource(systemId, m_grammerName);
				}
				
				// If the document's doctype could not be resolved, pass an
				// empty DTD to the parser.
				if(isource == null &&
						!m_dtdGrammer &&  
						(m_dtdName != null) &&
						systemId.endsWith(m_dtdName) && 
						m_jaxpXsdSupported) {
					
					// => Create an empty DTD
					try{
						if (DebugLogger.isInfoEnabled(MODULE)) {
							DebugLogger.info(MODULE, sourceMethod,
									"Creating an empty DTD...");
						}
						
						String emptyDtd = " ";
						
						isource = new InputSource(new ByteArrayInputStream(emptyDtd.getBytes("ISO-8859-1")));
					}catch(Exception e){
						DebugLogger.error(MODULE, sourceMethod, "exception", e);
					}
				}
			
				if (isource != null) {
					isource.setSystemId(systemId);
				} else {
					int rindex = systemId.lastIndexOf(SLASH);
					
					if (rindex < 0) {
						rindex = systemId.lastIndexOf("\\");
					}
					if(rindex >= 0) {
						m_missingGrammer = systemId.substring(rindex+1);
					} else {
						m_missingGrammer = systemId;
					}
				
				}
			}
			return isource;
		}
	}

	/*--------------------------APIs associated with parsing -------------------*/
	/**
	 * Remove any pre-defined queries for XML parsing results
	 */
	public void clearQueryList() {
		m_queryList.clear();
	}

	/**
	 * Insert a query with the specified xml name string. The query string is
	 * the xml name path separated by slashes. The root document name is always
	 * "/".
	 * 
	 * @param query
	 *            - name of the element whose content will be saved
	 */
	public void setQuery(String query) {
		if (query != null) {
			m_queryList.add(query);
		}
		return;
	}

	/**
	 * Insert queries for specified as the string list. The query string is the
	 * xml name path separated by slashes. The root document name is always
	 * "/".
	 * 
	 * @param queryList
	 *            - list of query strings
	 */
	public void setQueryList(String queryList[]) {
		if (queryList != null) {
			for (int i = 0; i < queryList.length; i++)
				m_queryList.add(queryList[i]);
		}
		return;
	}

	/**
	 * Remove any pre-defined queries for XML parsing of attributes with query
	 */
	public void clearAttrQueryList() {
		m_attrQueryList.clear();
	}

	/**
	 * Insert a query of attributes with the specified xml name string. The
	 * query string is the xml name path separated by slashes. The root
	 * document name is always "/".
	 * 
	 * @param query
	 *            - name of the element whose attributes will be saved
	 */
	public void setAttrQuery(String query) {
		if (query != null) {
			m_attrQueryList.add(query);
		}
		return;
	}

	/**
	 * Insert attribute queries for specified as the string list. The query
	 * string is the xml name path separated by slashes. The root document name
	 * is always "/".
	 * 
	 * @param queryList
	 *            - list of query strings
	 */
	public void setAttrQueryList(String queryList[]) {
		if (queryList != null) {
			for (int i = 0; i < queryList.length; i++)
				m_attrQueryList.add(queryList[i]);
		}
		return;
	}

	/**
	 * Insert attribute queries for specified as the string list. The query
	 * string is the xml name path separated by slashes. The root document name
	 * is always "/".
	 * 
	 * @param queryList
	 *            - list of query strings
	 */
	public void setAttrQueryList(Vector queryList) {
		if (queryList != null) {
			for (int i = 0; i < queryList.size(); i++)
				m_attrQueryList.add(queryList.elementAt(i));
		}
		return;
	}
	
	/**
	 * Set custom query handler of type QueryHandler
	 * 
	 * @param queryHandler
	 *            - custom query handler
	 */
	public void setQueryHandler(IXmlParserQueryHandler queryHandler) {
		m_queryHandler = queryHandler;
	}

	/**
	 * Parse the input stream for the given schema file
	 * 
	 * @param input
	 *            - input stream
	 * @param validate
	 *            - turn on/off check against schema files
	 * @return - true if no error found
	 */
	public boolean parse(InputStream input, boolean validate) {
		return parse(input, validate, null);
	}
	
	/**
	 * Parse the input stream for the given schema file with encoding
	 * 
	 * @param input - input stream
	 * @param validate - turn on/off check against schema files
	 * @param encoding - xml encoding
	 * @return true if no error found
	 */
	public boolean parse(InputStream input, boolean validate, String encoding) {
		return parse(input, null, validate, null,encoding);
	}
	
	/**
	 * Parse the input stream for the given schema file
	 * 
	 * @param input - input stream
	 * @param schemaFile - the schema file name
	 * @param validate - turn on/off check against schema files
	 * @param namespace - namespace of the schema
	 * @return true if no error found
	 */
	public boolean parse(InputStream input, String schemaFile,
			boolean validate, String namespace) {
		return parse(input, schemaFile, validate, namespace, null);
	}
	
	/**
	 * Parse the input stream for the given schema file
	 * 
	 * @param input - input stream
	 * @param schemaFile - the schema file name
	 * @param validate - turn on/off check against schema files
	 * @param namespace - namespace of the schema
	 * @param encoding - xml encoding
	 * @return true if no error found
	 */
	public boolean parse(InputStream input, String schemaFile,
			boolean validate, String namespace, String encoding) {
		return doParse(input, validate, schemaFile, false, namespace, encoding);
	}

	/**
	 * Parse the input stream for the given schema file
	 * 
	 * @param input
	 *            - input stream
	 * @param validate
	 *            - turn on/off check against schema files
	 * @param grammerName
	 *            - the grammer file name
	 * @param dtdGrammer
	 *            - whether grammer is a DTD
	 * @param namespace - namespace of the schema
	 * @param encoding - xml encoding
	 * @return - true if no error found
	 */
	private boolean doParse(InputStream input, boolean validate,
			String grammerName, boolean dtdGrammer, String namespace, String encoding) {
		final String sourceMethod = "doParse";
		try {
			if (DebugLogger.isDebugEnabled(MODULE)) {
				DebugLogger.debug(MODULE,sourceMethod,
						"doParse - ENTER, validate=" + validate
								+ ", grammerName=" + grammerName
								+ ", dtdGrammer=" + dtdGrammer + "namespace="
								+ namespace);
			}

			// Clear the error list
			m_errorList = new Vector();
			
			// Create a new parser
			m_dtdGrammer = dtdGrammer;
			m_parser = (XMLReader) Class.forName(DEFAULT_PARSER_NAME)
					.newInstance();

			m_parser.setErrorHandler(this);
			m_parser.setContentHandler(this);
			
			// Register as lexical handler to receive the DOCTYPE
			try{
				m_parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
			} catch (SAXNotRecognizedException saxe1) {
				DebugLogger.warn(MODULE, sourceMethod,
						"SAXParser does not support extension of lexical-handler");
			} catch (SAXNotSupportedException saxe2) {
				DebugLogger.warn(MODULE, sourceMethod,
						"SAXParser does not support extension of lexical-handler");
			}
						
			m_parser.setFeature(SAX_NAMESPACE, true);
			m_parser.setFeature(SAX_VALIDATION, validate);
			// External entities in the document are not fetched; its DTD and schemas still are.
			m_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			m_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			if (validate) {
				m_parseWithValidation = true;
				// Specify whether to use DTD or schemas
				if (!dtdGrammer) {
					m_parser.setFeature(SAX_SCHEMA, validate);
					m_parser.setFeature(SAX_FULLSCHEMA, validate);
					
					try {
						m_parser.setProperty(JAXP_SCHEMALANG, XML_SCHEMALANG);
						m_jaxpXsdSupported = true;
					} catch (Exception e) {
						DebugLogger.error(MODULE,sourceMethod,
								"The SAXParser does not support this property:"
										+ JAXP_SCHEMALANG);
						m_jaxpXsdSupported = false;
					}
					
					// Save the grammer name
					if (grammerName != null) {
						if(namespace != null) {
							m_parser.setProperty(XML_NSSCHEMALOC, namespace + " " + grammerName);
						} else {
							m_parser.setProperty(XML_NONSSCHEMALOC, grammerName);
						}
					}
				}
				
			} else {
				m_parseWithValidation = false;
				// Do not load DTD grammars when not validating
				m_parser.setFeature(XML_LOADDTD, validate);
				m_parser.setFeature(XML_LOADEXTDTD, validate);
				m_jaxpXsdSupported = false;
			}

			// Set user defined entity resolver
			m_parser.setEntityResolver(this);

			// Parse the input stream
			m_missingGrammer = null;
			m_schemaRefError = false;
			m_grammerName = grammerName;
			
			//Convert to InputStream to InputSource
			InputSource inputs = new InputSource(input);
			if(encoding != null && encoding.trim().length()>0) {
				inputs.setEncoding(encoding);
			}

			try {
				m_parser.parse(inputs);
			} catch(ParseCompletedException pce) {
				if(DebugLogger.isDebugEnabled(MODULE)) {
					DebugLogger.error(MODULE, sourceMethod, "doParse - parsed completed");
				}
			}
			
			if (DebugLogger.isDebugEnabled(MODULE)) {
				DebugLogger.error(MODULE,sourceMethod,"doParse - EXIT");
			}
			
			if (m_missingGrammer != null) {
				addToErrorList("110001", SLASH + getDocumentName() + PIPE + m_missingGrammer);
			}

			if (!m_errorList.isEmpty()) {
				return false;
			}

			return true;
		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod, "parse()", e);
			addToErrorList("110002", e.toString());
			return false;
		}
	}

	/**
	 * Parse the input stream for the given DTD
	 * 
	 * @param input
	 *            - input stream
	 * @param validate
	 *            - turn on/off check against schema files
	 * @param DTDName
	 *            - the DTD name
	 * @return - true if no error found
	 */
	public boolean DTDValidation(InputStream input, boolean validate,
			String DTDName) {
		return DTDValidation(input, validate, DTDName, null);
	}
	
	/**
	 * Parse the input stream and validat from the given DTD
	 * 
	 * @param input - input stream
	 * @param validate - turn on/off check against schema files
	 * @param DTDName - the DTD name
	 * @param encoding - xml encoding
	 * @return - true if no error found
	 */
	public boolean DTDValidation(InputStream input, boolean validate,
			String DTDName, String encoding) {
		return doParse(input, validate, DTDName, true, null, encoding);
	}

	/**
	 * Return the error linked list
	 * 
	 * @return vector of events
	 */
	public Vector getErrorList() {
		return m_errorList;
	}

	/**
	 * Get all error in string format
	 * 
	 */
	public String getErrors() {
		final String sourceMethod = "getErrors";

		if (m_errorList != null && m_errorList.size() > 0) {
			StringBuffer errBuff = new StringBuffer();
			try {
				EventDesc ed = null;
				for (int i = 0; i < m_errorList.size(); i++) {
					ed = (EventDesc) m_errorList.elementAt(i);
					errBuff.append(ed.getEventText());
					errBuff.append(NEWLINE);
				}
				return errBuff.toString();
			} catch (Exception e) {
				DebugLogger.error(MODULE, sourceMethod, "getErrors()", e);
				return errBuff.toString();
			}
		}
		return null;
	}

	/*
	 * ------------------------------------------------------------------------ ------------------------
	 * ----------------------------------- ContentHandler methods
	 * ------------------------------------------------------------------------ ------------------------
	 * -----------------------------------
	 */
	public void startDocument() {
		m_elementVector = new ArrayList();
		m_queryValues = new HashMap();
		m_attrQueryValues = new HashMap();
		m_lastEndElement = null;
		m_firstElement = true;
		m_errorId = 0;
		return;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		boolean addNew = true;
		if (m_firstElement) {
			m_queryValues.put(SLASH, localName);

			// Look for xmlns in attributes. There may also be default namespace
			// define by a namespace ID.
			if (uri != null && uri.length() > 0) {
				m_documentNamespace = new String(uri);
			} else if (attributes != null) {
				HashMap hm = new HashMap();
				for (int i = 0; i < attributes.getLength(); i++) {
					String nsq = attributes.getQName(i);
					hm.put(nsq, attributes.getValue(i));
					if (nsq != null && nsq.equalsIgnoreCase(XML_NS)) {
						String ns = attributes.getValue(i);
						if (ns != null) {
							m_documentNamespace = new String(ns);
						}
					}
				}
				// Save attributes of the first element
				m_attrQueryValues.put(SLASH, hm);
			}
			
			// End parsing if only document info is needed.
			m_firstElement = false;
			if (m_parseDocInfoOnly) {
				throw new ParseCompletedException();
			}
		}

		if (m_lastEndElement != null && m_lastEndElement.tagName.equals(localName)) {
			m_lastEndElement.count += 1;
			m_elementVector.add(m_lastEndElement);
			m_lastEndElement = null;
			addNew = false;
		}
		
		if (addNew) {
			ElementCount tagCount = new ElementCount();
			tagCount.tagName = localName;
			tagCount.count = 0;
			m_elementVector.add(tagCount);
		}

		if (m_attrQueryList != null && m_attrQueryList.size() > 0) {
			// Get the element name below the root, e.g. "aaa[1]/bbb[0]"
			String elementName = getElementName(1);
			for (int i = 0; i < m_attrQueryList.size(); i++) {
				String query = (String) m_attrQueryList.get(i);
				if (matchElementName(elementName, query)) {
					HashMap hm = new HashMap();
					for (int j = 0; j < attributes.getLength(); j++) {
						hm.put(attributes.getQName(j), attributes.getValue(j));
					}
					m_attrQueryValues.put(elementName, hm);
					break;
				}
			}
		}

		// DateStamp and TimeStamp support
		if(localName.compareTo(DATE_STAMP) == 0) {
			m_isDateStamp = true;
		} else if (localName.compareTo(DATETIME_STAMP) ==0) {
			m_isDateTimeStamp = true;
		}

		//reset for next text data
		m_elementValue = null;
		return;
	}

	public void characters(char ch[], int start, int length) {
		if (m_elementValue == null) {
			m_elementValue = new String(ch, start, length);
		} else {
			m_elementValue = m_elementValue + new String(ch, start, length);
		}
		return;
	}

	public void endElement(String uri, String localName, String qName) {
		// DateStamp and TimeStamp support
		if (m_isDateStamp) {

			if (m_validateDateStamp) {
				String dateStamp = m_elementValue;
				
				if (dateStamp != null) {
					// 8 digits and optional "Z"
					try {
						if (REUtil.matches(DATESTAMP_PATTERN, "X", dateStamp)) {
							DateYYYYMMDDFieldValidator v = new DateYYYYMMDDFieldValidator();
							EventDesc edesc = v.isValid(dateStamp, true);
							if (edesc != null) {
								addToErrorList(edesc.getTextId(), edesc.getPipedArgString());
							}
						}
					} catch(Exception e) {}
				}
			}
			// reset flag
			m_isDateStamp = false;
		} else if (m_isDateTimeStamp) {

			if (m_validateDateTimeStamp) {
				
				String dateTimeStamp = m_elementValue;
				if (dateTimeStamp != null) {
					// 8 digits + T + 6 digits and Optional dot + digits + Z
					try {
						if (REUtil.matches(DATETIMESTAMP_PATTERN, "X", dateTimeStamp)) {
							DateTimeStampValidator v = new DateTimeStampValidator();
							EventDesc edesc = v.isValid(dateTimeStamp, true);
							if (edesc != null) {
								addToErrorList(edesc.getTextId(), edesc.getPipedArgString());
							}
						}
					} catch(Exception e) {}
				}
			}
			// reset flag
			m_isDateTimeStamp = false;
		}
		
		// ensure m_elementValue has a value
		if (m_elementValue != null && m_elementValue.length() > 0) {
			// Get the element name below the root, e.g. "aaa[1]/bbb[0]"
			String elementName = getElementName(1);

			// Check the element for queries
			for (int i = 0; i < m_queryList.size(); i++) {
				String query = (String) m_queryList.get(i);
				if (matchElementName(elementName, query)) {
					m_queryValues.put(elementName, m_elementValue);
					break;
				}
			}
			if(m_queryHandler != null) {
				m_queryHandler.onTextElement(getDocumentName(), elementName, m_elementValue);
			}
		}

		int index = m_elementVector.size();
		if (index > 0) {
			m_lastEndElement = (ElementCount) m_elementVector.get(index - 1);
			m_elementVector.remove(index - 1);
		} else {
			m_lastEndElement = null;
		}
		
		//reset m_elementValue, for self-closing element without text data
		m_elementValue = null;
		return;
	}

	public void endDocument() {
		m_elementVector.clear();
		m_elementVector = null;
		m_lastEndElement = null;
		return;
	}

	/*
	 * ---------------------------------------------------------------------
	 * ------------------------------------- ErrorHandler methods
	 * ------------------------------------------------------------------------ ------------------------
	 * -----------------------------------
	 */
	public void warning(SAXParseException ex) {
		final String sourceMethod = "warning";
		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.error(MODULE,sourceMethod, "[Warning]- " + ex.getMessage());
		}

		if (m_missingGrammer != null || m_schemaRefError) {
			return;
		}

		String elementName = getElementName(0);
		String proc = getProcessInfo();
		String error = ex.getMessage();

		String undefName = getErrorElementName(error);
		if (undefName != null) {
			elementName = elementName + SLASH + undefName;
		}

		addXercesErrortoErrorList(elementName, error);
	}
	
	public void error(SAXParseException ex) {
		final String sourceMethod = "error";

		if (m_parseCompleted) {
			return;
		}
		
		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.error(MODULE, sourceMethod,
					"XMLSchemaValidateParser.validate [Error] - "
							+ ex.getMessage()
							+ ", lineNumber="
							+ ex.getLineNumber() + ", colNumber="
							+ ex.getColumnNumber());
		}

		if (m_missingGrammer != null || m_schemaRefError) {
			return;
		}

		String error = ex.getMessage();
		String elementName = getElementName(0);
		String proc = getProcessInfo();

		if ((error.startsWith("cvc-type.3.1.3") || 
				error.startsWith("cvc-complex-type.2.2")) && 
				m_errorList.size() > 0) {
			return;
		}

		boolean schemaRefError = error.startsWith("schema_reference.4");
		boolean contentModelError = (error.indexOf("cvc-complex-type.2.4") >= 0);

		int id = error.indexOf(":");
		if (id >= 0) {
			error = error.substring(id + 1);
		}

		error = error.trim();

		if (contentModelError) {
			// Remove the empty namespace prefixes ("":) from the message
			try {
				StringBuffer buff = new StringBuffer();

				int fromIndex, fid = 0;
				fromIndex = 0;

				while ((fid = error.indexOf("\"\":", fromIndex)) >= 0) {
					buff.append(error.substring(fromIndex, fid));

					fromIndex = fid + 3;
				}

				if (fromIndex < (error.length())) {
					buff.append(error.substring(fromIndex));
				}

				error = buff.toString();
			} catch (Exception e) {
			}
		} else if (schemaRefError) {
			// Strip the path from the schema file name in the message
			try {
				int sindex = error.indexOf("'");

				int eindex = -1;
				if (sindex >= 0) {
					eindex = error.indexOf("'", sindex + 1);
				}

				if (sindex >= 0 && eindex > sindex) {
					String fileName = error.substring(sindex + 1, eindex);
					int rindex = fileName.lastIndexOf(SLASH);
					if (rindex >= 0) {
						fileName = fileName.substring(rindex + 1);
					}

					error = error.substring(0, (sindex + 1)) + fileName
							+ error.substring(eindex);

					m_schemaRefError = true;
				}
			} catch (Exception e) {
				DebugLogger.warn(
						MODULE,sourceMethod,
						"Exception while parsing the schema reference error="
								+ DebugLogger.getStackTrace(e));
			}
		}

		addXercesErrortoErrorList(elementName, error);
		return;
	}

	public void fatalError(SAXParseException ex) throws SAXException {
		final String sourceMethod = "fatalError";
		
		if (m_parseCompleted) {
			DebugLogger.debug(MODULE,sourceMethod,
					"XMLSchemaValidateParser.fatalError ::m_parseCompleted="
							+ m_parseCompleted);
			return;
		}
		
		DebugLogger.error(MODULE,sourceMethod,
				"XMLSchemaValidateParser [Fatal Error] - " + ex.getMessage()
						+ ", lineNumber=" + ex.getLineNumber()
						+ ", colNumber=" + ex.getColumnNumber());

		if (m_missingGrammer != null || m_schemaRefError) {
			return;
		}

		
		String elementName = getElementName(0);
		String proc = getProcessInfo();

		String error = ex.getMessage();

		// Look for error element name
		String undefName = getErrorElementName(error);
		if (undefName != null) {
			elementName = elementName + SLASH + undefName;
		}

		addXercesErrortoErrorList(elementName, error);
		return;
	}

	protected String getErrorElementName(String errMsg) {
		try {
			String undefName = null;
			int startIndex = errMsg.indexOf("\"");
			if (startIndex >= 0) {
				int endIndex = errMsg.indexOf("\"", startIndex + 1);
				if (endIndex > startIndex) {
					undefName = errMsg.substring(startIndex + 1, endIndex);
				}
			}

			if (undefName != null) {
				undefName = undefName + OPEN_SQUARE + "0" + CLOSE_SQUARE;
			}
			return undefName;
		} catch (Exception e) {
		}
		return null;
	}

	protected String getElementName(int startIndex) {
		// Build the full name
		StringBuffer strBuff = new StringBuffer();
		if (startIndex <= 0) {
			strBuff.append(SLASH);
		}

		if (m_elementVector != null) {
			ElementCount tagCount = null;
			for (int i = startIndex; i < m_elementVector.size(); i++) {
				tagCount = (ElementCount) m_elementVector.get(i);
				if (tagCount != null) {
					if (i != startIndex) {
						strBuff.append(SLASH);
					}

					strBuff.append(tagCount.tagName);
					strBuff.append(OPEN_SQUARE);
					strBuff.append(Integer.toString(tagCount.count));
					strBuff.append(CLOSE_SQUARE);
				}
			}
		}
		return strBuff.toString();
	}

	/**
	 * Set the process code and version that are appended to error messages.
	 */
	public void setProcessInfo(String processCode, String processVersion) {
		final String sourceMethod = "setProcessInfo";
		m_processCode = processCode;
		m_processVersion = processVersion;

		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.error(MODULE,sourceMethod,
					"XMLSchemaValidateParser.setProcessInfo - m_processCode="
							+ m_processCode + ", m_processVersion="
							+ m_processVersion);
		}
	}

	public String getProcessInfo() {
		if ((m_processCode == null) && (m_processVersion == null)) {
			return EMPTY;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(PINFO_START);
		if (m_processCode != null) {
			sb.append(m_processCode);
		}
		if (m_processVersion != null) {
			sb.append(PINFO_COMMA);
			sb.append(m_processVersion);
		}
		sb.append(PINFO_END);
		return sb.toString();
	}
	
	protected String getErrorId() {
		if(m_doErrorId) {
			m_errorId++;
			return EID_START + Integer.toString(m_errorId) + EID_END;
		} 
		return EMPTY;
	}

	/**
	 * Return the root document name
	 * 
	 * @return root xml element name
	 */
	public String getDocumentName() {
		if (m_queryValues != null) {
			return (String) m_queryValues.get(SLASH);
		}
		return null;
	}

	/**
	 * Return the namespace from the first xmlns="...." attribute
	 * 
	 * @return namespace
	 */
	public String getDocumentNamespace() {
		return m_documentNamespace;
	}
	
	/**
	 * Return the name of DTD from DocumentType
	 * 
	 * @return name of DTD
	 */
	public String getDoctype() {
		return m_dtdName;
	}

	/**
	 * Return query result value
	 * 
	 * @param query
	 *            - name of queried element
	 * @return value of the element or null
	 */
	public String getQueryValue(String query) {
		if (m_queryValues != null) {
			return (String) m_queryValues.get(query);
		}
		return null;
	}

	/**
	 * Return attribute map of a given element
	 * 
	 * @param query
	 *            - the XML element
	 * @return attribute map
	 */
	public HashMap getQueryAttr(String query) {
		if (m_attrQueryValues != null) {
			return (HashMap) m_attrQueryValues.get(query);
		}
		return null;
	}

	/**
	 * Get all query values
	 * 
	 * @return query values
	 */
	public HashMap getQueryValues() {
		return m_queryValues;
	}
	
	/**
	 * Return boolean indicating process instruction is exist
	 * 
	 * @return true if exist, otherwise return false
	 */
	public boolean isXmlDeclExist() {
		if (m_parser != null && (m_parser instanceof SAXParserWrapper)) {
			return ((SAXParserWrapper)m_parser).isXMLDeclExist();
		}
		return false;
	}
	
	/**
	 * Return the xml version from process instruction
	 * 
	 * @return xml version
	 */
	public String getXmlVersion() {
		if (m_parser != null && (m_parser instanceof SAXParserWrapper)) {
			return ((SAXParserWrapper)m_parser).getXMLVersion();
		}
		return null;
	}
	
	/**
	 * Return the encoding in process instruction
	 * 
	 * @return xml encoding
	 */
	public String getXMLEncoding() {
		if (m_parser != null && (m_parser instanceof SAXParserWrapper)) {
			return ((SAXParserWrapper)m_parser).getXMLEncoding();
		}
		return null;
	}

	/**
	 * Return the stand alone in process instruction
	 * 
	 * @return standalone value
	 */
	public String getXMLStandalone() {
		if (m_parser != null && (m_parser instanceof SAXParserWrapper)) {
			return ((SAXParserWrapper)m_parser).getXMLStandalone();
		}
		return null;
	}
	
	/**
	 * Return a hashmap of process instruction from xml, if any
	 * 
	 * @return process instruction map
	 */
	public HashMap getProcessingInstructions() {
		if (m_parser != null && (m_parser instanceof SAXParserWrapper)) {
			return ((SAXParserWrapper)m_parser).getProcessingInstructions();
		}
		return null;
	}


	/**
	 * Match an element name against a query that may contain index ranges
	 * such as [min...max].
	 * 
	 * @param elementName
	 * @param wildcard
	 * @return true if the element name matches
	 */
	public static boolean matchElementName(String elementName, String wildcard) {
		final String sourceMethod = "matchElementName";
		boolean result = false;
		if (elementName == null || wildcard == null) {
			return result; // exit earlier if null
		}
		// a simple match
		if ((result = elementName.equals(wildcard)) == true) {
			return result;
		}
		try {
			// wildcard handling, scan for all the "..." first before end
			// string matching
			int dotIndex = -1;
			int fromIndex = 0;
			int elementFromIndex = 0;
			while ((dotIndex = wildcard.indexOf(dot_dot_dot, fromIndex)) >= 0) {
				int openIndex = wildcard.lastIndexOf(OPEN_SQUARE, dotIndex);
				int closeIndex = wildcard.indexOf(CLOSE_SQUARE, dotIndex);
				if (openIndex < 0 || closeIndex < 0) {
					return false;
				}
				
				// The parts before [ must be the same
				String twild = wildcard.substring(fromIndex, openIndex);

				int elementOpenIndex = elementFromIndex + (openIndex - fromIndex);
				String telem = null;
				if(elementName.length() > elementOpenIndex) {
					telem = elementName.substring(elementFromIndex, elementOpenIndex);
				}

				if (DebugLogger.isDebugEnabled(MODULE)) {
					DebugLogger.error(MODULE, sourceMethod,
							"MLSchemaValidateParser.matchElementName - twild="
									+ twild + ", telem=" + telem);
				}
				
				if (telem == null || !telem.equals(twild)) {
					return false;
				}
				// Check the number
				String minStr = wildcard.substring((openIndex + 1), dotIndex);
				String maxStr = wildcard.substring((dotIndex + dot_dot_dot.length()),
						closeIndex);
				int minValue = 0;
				int maxValue = -1;
				try{
					minValue = Integer.parseInt(minStr);
				} catch (Exception e) {
					if (DebugLogger.isDebugEnabled(MODULE)) {
						DebugLogger
								.error(MODULE,sourceMethod, 
										"XLSchemaValidateParser.matchElementName - invalid number format minStr = "
												+ minStr);
					}
					return false;
				} 
				try{
					maxValue = Integer.parseInt(maxStr);
				} catch (Exception e) {
					if (DebugLogger.isDebugEnabled(MODULE)) {
						DebugLogger
								.error(MODULE,sourceMethod, 
										"XLSchemaValidateParser.matchElementName - invalid number format, use -1 for maxValue,  maxStr = " + maxStr);
					}
					maxValue = -1; // infinity
				}
				if (DebugLogger.isDebugEnabled(MODULE)) {
					DebugLogger
							.error(MODULE, sourceMethod, 
									"XLSchemaValidateParser.matchElementName - minStr="
											+ minStr + ", maxStr=" + maxStr
											+ ", minValue=" + minValue
											+ ", maxValue=" + maxValue);
				}
				
				int elementCloseIndex = elementName.indexOf(CLOSE_SQUARE,
						elementOpenIndex);
				if (elementCloseIndex < 0) {
					return false;
				}
				String idStr = elementName.substring(elementOpenIndex + 1,
						elementCloseIndex);
				int idValue = -1;
				
				if (DebugLogger.isDebugEnabled(MODULE)) {
					DebugLogger.error(MODULE,sourceMethod, 
									"XLSchemaValidateParser.matchElementName - idStr=" + idStr);
				}
				
				try{
					idValue = Integer.parseInt(idStr);
				} catch (Exception e) {
					return false;
				}
				if (idValue < minValue) {
					return false;
				}
				if (maxValue != -1 && idValue > maxValue) {
					return false;
				}

				fromIndex = closeIndex;
				elementFromIndex = elementCloseIndex;
			}

			if (fromIndex == 0) {
				return false; //no "..." found
			}

			String endWildStr = wildcard.substring(fromIndex);
			String endElemStr = elementName.substring(elementFromIndex);

			result = endWildStr.equals(endElemStr);

			return result;
		}
		catch (Exception e) {
			DebugLogger.error(MODULE,sourceMethod, "matchElementName()",e);
		}
		return result;
	}
	
	/**
	 * Set flag to generate error id at the begining of each error message
	 * 
	 * @param enabled - flag to generate error id
	 */
	public void setGenerateErrorId(boolean enabled) {
		m_doErrorId = enabled;
	}
	
	/**
	 * Get a list of xml info in a HashMap. Items that don't exist are not
	 * added.
	 * "error" -> "Error Message"
	 * "xmlVersion" -> "1.0"
	 * "xmlEncoding" -> "Encoding"
	 * "xmlStandalone" -> "Standalone"
	 * "xmlNamespace" -> "Namespace"
	 * "xmlDtd" -> "DTDLOCATION"
	 * "xmlDocumentName" -> "Root Element"
	 * "xmlDecl" -> "true/false"
	 * "xmlProcessingInstructions" -> processing instruction map
	 * 
	 * @return HashMap of xml info
	 */
	public static HashMap getXMLInfo(InputStream inputs) {
		final String sourceMethod = "getXMLInfo";
		HashMap rmap = new HashMap();
		
		try {
			XMLSchemaValidateParser aparser = new XMLSchemaValidateParser();
			// Only look for document related basic info (including process instruction)
			aparser.setParseDocInfoOnly(true);
			if (aparser.parse(inputs, false)) {
				String xinfo = null;
				if ((xinfo = aparser.getXmlVersion()) != null) {
					rmap.put("xmlVersion", xinfo);
				}
				if ((xinfo = aparser.getXMLEncoding()) != null) {
					rmap.put("xmlEncoding", xinfo);
				}
				if ((xinfo = aparser.getXMLStandalone()) != null) {
					rmap.put("xmlStandalone", xinfo);
				}
				if ((xinfo = aparser.getDocumentName()) != null) {
					rmap.put("xmlDocumentName", xinfo);
				}
				if (aparser.isXmlDeclExist()) {
					rmap.put("xmlDecl", "true");
				} else {
					rmap.put("xmlDecl", "false");
				}
				if (aparser.m_documentNamespace != null) {
					rmap.put("xmlNamespace", aparser.m_documentNamespace);
				}
				if (aparser.m_dtdName != null) {
					rmap.put("xmlDtd", aparser.m_dtdName);
				}
				
				HashMap piMap = aparser.getProcessingInstructions();
				if (piMap != null) {
					rmap.put("xmlProcessingInstructions", piMap);
				}
			} else {
				rmap.put("error", aparser.getErrors());
			}
		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod, "getXMLInfo()", e);
			rmap.put("error", "Exception:" + e.getMessage());
		}		
		return rmap;
	}
	
	/**
	 * Thrown to stop parsing once the needed document info has been read.
	 * 
	 */
	public class ParseCompletedException extends SAXException {
		
		/**
		 * Constructor
		 */
		public ParseCompletedException() {
			super("Parse completed");
		}
	}
	
	/**
	 * Set boolean flag to perform DateStamp validation
	 */
	public void setValidateDateStamp(boolean validate) {
		m_validateDateStamp = validate;
	}
	
	/**
	 * Set boolean flag to perform DateTimeStamp Validation
	 */
	public void setValidateTimeDateStamp(boolean validate) {
		m_validateDateTimeStamp = validate;
	}
	
	
	/**
	 * Add a error event to error list
	 * 
	 * @param textId
	 *            - the text id
	 * @param args
	 *            - the message parameters
	 */

	protected void addToErrorList(String textId, String args) {
		final String sourceMethod = "addToErrorList";
		
		String temp = args;
		
		// If invoked with validation
		if (m_parseWithValidation) {
			if (args == null) {
				args = getErrorId();
			} else {
				args = getErrorId() + PIPE + args;
			}
			
			// Except for DFC110003 case
			if (textId.toString().equalsIgnoreCase("110003")) {
				args = temp;
			}
			
			String procInfo = getProcessInfo();
			if (procInfo != null && procInfo.length() > 0) {
				args = args + PIPE + procInfo;
			}
		}
		EventDesc ed = new EventDesc(textId, args);
		DebugLogger.error(MODULE,sourceMethod,ed.getEventText());
		m_errorList.add(ed);
		return;
	}

	/**
	 * @param elementName
	 * @param xercesMsg   -   Xerces Message
	 */
	protected void addXercesErrortoErrorList(String elementName,
											String xercesMsg) {
			final String sourceMethod = "addXercesErrortoErrorList";
			if (xercesMsg == null) {
			return;
			}
	   
			try {
		
				// Extract DFC id from Xerces error message
				String xmsg = xercesMsg.trim();
				String textId = null;
				String args = null;
				String delim = (m_parseWithValidation) ? PIPE : " - ";
				int startIndex = xmsg.indexOf("^");
				int endIndex = xmsg.indexOf("^", startIndex + 1);
				if (startIndex >= 0 && (endIndex > 0) && (endIndex > startIndex)) {
				textId = xmsg.substring(startIndex + 1, endIndex);
				if (endIndex < xmsg.length()) {
				args = xmsg.substring(endIndex + 1);
				if (args != null && args.length() <= 0) {
				args = null;
				}
				}
				}
				
				// Unknown DFC
				if (textId == null) {
					addToErrorList("110003", elementName + delim + xercesMsg);
				}
				else {
				if (args == null) {
				args = elementName;
				} else {
				args = elementName + delim + args;
				}
				addToErrorList(textId, args);
				} }catch (Exception e) {
				DebugLogger.error(MODULE,sourceMethod, "Exception", e);
				}
	return;
	}

	
	/** 
	 * Methods for Lexical Handler Interface.
	 * startDTD records the DOCTYPE system id; the others do nothing.
	 */
	
	public void startDTD (String name, String publicID, String systemID) {
		final String sourceMethod = "startDTD";
		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.error(MODULE, sourceMethod, 
					"startDTD - name=" + name 
					+ ", publicID=" + publicID 
					+ ", systemID=" + systemID);
		}
		m_dtdName = systemID;
	}
	
	public void endDTD() {
	}
	
	public void startEntity(String name){
	}
	
	public void endEntity(String name){
	}
	
	public void startCDATA () {
	}

	public void endCDATA () {
	}

	public void comment(char[] ch, int start, int length){	
	}

	public static void main(String[] args) {
		
		try{
			String infile = null;
			String grammerName = null;
			boolean validate = false;
			String namespace = null;
			boolean isDTD = false;
			String encoding = null;
			
			for(int i=0; i<args.length; i++) {
				if(args[i].equalsIgnoreCase("-file")) {
					infile = args[++i];
				
				} else if(args[i].equalsIgnoreCase("-grammer")) {
					grammerName = args[++i];
				
				} else if(args[i].equalsIgnoreCase("-validate")) {
					validate = true;
				
				} else if(args[i].equalsIgnoreCase("-namespace")) {
					namespace = args[++i];
					
				} else if(args[i].equalsIgnoreCase("-dtd")) {
					isDTD = true;
					
				} else if(args[i].equalsIgnoreCase("-encoding")) {
					encoding = args[++i];
				}
			}
			
			if(infile == null || (validate && grammerName == null)) {
				System.out.println("Usage: java com.ibm.bcg.validation.xml.XMLSchemaValidateParser [options]");
				System.out.println("       -file" +"\t\t" + "The XML document file name");
				System.out.println("       -grammer" +"\t\t" + "The DTD or XSD file name");
				System.out.println("       -validate" +"\tPerform the validation");
				System.out.println("       -namesapce" +"\t" + "The namespace");
				System.out.println("       -dtd" +"\t\t\t" + "The grammer is a DTD");
				System.out.println("       -encoding" +"\t" + "Encoding");
				System.exit(0);
			}
			
			InputStream inputs = new FileInputStream(infile);
			
			XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
			
			boolean rc = false;
			
			if(isDTD) {
				rc = xmlParser.DTDValidation(inputs, validate, grammerName, encoding);
			} else {
				rc = xmlParser.parse(inputs, grammerName, validate, namespace, encoding);
			}
			
			
			System.out.println("xmlDecl = " + xmlParser.isXmlDeclExist());
			System.out.println("xmlVersion = " + xmlParser.getXmlVersion());
			System.out.println("xmlEncoding = " + xmlParser.getXMLEncoding());
			System.out.println("xmlStandalone = " + xmlParser.getXMLStandalone());
			
			System.out.println("xmlDocumentName = " + xmlParser.getDocumentName());
			System.out.println("xmlNamespace = " + xmlParser.getDocumentNamespace());
			System.out.println("xmlDtd = " + xmlParser.getDoctype());
			System.out.println("xmlVersion = " + xmlParser.getXmlVersion());
			
			if(xmlParser.getProcessingInstructions() != null) {
				System.out.println("xmlProcessInstructions = " + xmlParser.getProcessingInstructions());
			}
			
			if(rc) {
				System.out.println("No validation error");
			} else {
				System.out.println(xmlParser.getErrors());
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		System.exit(0);
	}//main
}
