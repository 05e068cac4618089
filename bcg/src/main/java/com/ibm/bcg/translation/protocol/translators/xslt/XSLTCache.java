package com.ibm.bcg.translation.protocol.translators.xslt;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.BcgException;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * XSLTCache is a cache service for XSLT Tranformation Maps.
 * 
 */
public class XSLTCache implements CacheInterface, URIResolver {
	
	static public final String copyright = "Licensed Materials - Property of Sample Vendor "
			+ ", 5724-L68, 5724-L69. " + "(C) Copyright Sample Vendor Inc. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Sample Vendor Inc.";

	/**
	 * For reference to Tracing/Logging
	 */
	private static final String MODULE = XSLTCache.class.getName();

	/**
	 * For specify default implementation class name of source repository
	 */
	private static final String SOURCE_CLASSNAME = "com.ibm.bcg.translation.protocol.translators.xslt.DbXSLTSource";

	/**
	 * Prefix for database ID based XSLT source cache pool
	 */
	private static final String ID = "id:";

	/**
	 * Prefix for DB name based XSLT source cache pool
	 */
	private static final String NAME = "name:";

	/**
	 * Cache pool for XSLT sources
	 */
	protected static HashMap sourcePool;

	/**
	 * Cache pool for XSL Templates of XSLT sources
	 */
	protected static HashMap templatePool;

	protected static final String SLASH = "/";
	protected static final String BACKSLASH = "\\";

	protected static Object sourceLock = new Object();
	protected static Object templateLock = new Object();

	static protected TransformerFactory xslFactory = null;
	static protected XSLTCache cacheInstance = null;

	static {
		sourcePool = new HashMap();
		templatePool = new HashMap();
		cacheInstance = new XSLTCache();
		xslFactory = TransformerFactory.newInstance();
		// The resolver must be set after cacheInstance exists. Every xsl:import or xsl:include in
		// a compiled map then goes through resolve(), so imported modules are read and cached in
		// sourcePool under their name key.
		xslFactory.setURIResolver(cacheInstance);

	}

	/**
	 * Get an XSLTCache object.
	 * 
	 * @return A XSLTCache object.
	 */
	static public XSLTCache getInstance() {
		return cacheInstance;
	}

	/**
	 * get a Transformation Map based on Trading Partner Document source database
	 * ID.
	 * 
	 * @param sourceId Trading Partner Document source to be transformed.
	 * 
	 * @return javax.xml.transform.Tranformer
	 */
	public Transformer getTransformer(int sourceId) throws BcgException {
		String sourceMethod = "getTransformer";
		if (DebugLogger.isDebugEnabled(MODULE))
			DebugLogger.debug(MODULE, sourceMethod,
					"getTransformer() - sourceId=" + sourceId);
		// Passing -1 here makes a name lookup with a null name, that is the key "name:null".
		String key = getKey(sourceId, null);
		Templates template = null;
		Object obj;
		synchronized (templateLock) {
			obj = templatePool.get(key);
		}
		if (obj != null) {
			template = (Templates) obj;
		} else {
			// trying to get from repository
			template = getTemplateFromRepository(sourceId, null);
		}
		if (template != null) {
			try {
				// A Templates object is shared and reused from the pool. A Transformer is not
				// thread-safe, so each call gets a new one.
				return template.newTransformer();
			} catch (TransformerConfigurationException e) {
				DebugLogger.error(MODULE, sourceMethod, "getTransformer()", e);
				throw new BcgException("Unable to create the XLST Transformer Object", Integer.toString(sourceId)+"|"+e.getMessage(), null, "110171");
			}
		} else {
			throw new BcgException("Unabled to get Transformation Map from repository.", Integer.toString(sourceId), null, "110131");
		}
	}

	/**
	 * get a Transformation Map based on a name.
	 * 
	 * @param sourceName - the name by which the map maybe indexed.
	 * 
	 * @return javax.xml.transform.Tranformer
	 */
	public Transformer getTransformer(String sourceName) throws BcgException {
		String sourceMethod = "getTransformer";
		if (DebugLogger.isDebugEnabled(MODULE))
			DebugLogger.debug(MODULE, sourceMethod,
					"getTransformer() - sourceName=" + sourceName);

		String key = getKey(-1, sourceName);
		Templates template = null;
		Object obj;
		synchronized (templateLock) {
			obj = templatePool.get(key);
		}
		if (obj != null) {
			template = (Templates) obj;
		} else {
			// trying to get from repository
			template = getTemplateFromRepository(-1, sourceName);
		}
		if (template != null) {
			try {
				return template.newTransformer();
			} catch (TransformerConfigurationException e) {
				DebugLogger.error(MODULE, sourceMethod, "getTransformer()", e);
				throw new BcgException("Unable to create the XLST Transformer Object", sourceName + "|" + e.getMessage(), null, "110171");
			}
		} else {
			throw new BcgException("Unabled to get Transformation Map from repository.", sourceName, null, "110131");
		}
	}

	/**
	 * Get a Transformation map from repository based on Trading Partner
	 * Document source and add it to internal cache pool
	 * 
	 * @param sourceId Trading Partner Document source ID, or -1 to use the name.
	 * @param sourceName - name of the source, used when sourceId is -1.
	 * 
	 * @return javax.xml.transform.Templates
	 */
	protected synchronized Templates getTemplateFromRepository(int sourceId,
			String sourceName) throws BcgException {
		String sourceMethod = "getTemplateFromRepository";
		String mapName = null;
		try {
			String key = getKey(sourceId, sourceName);
			// Checked again after taking this instance's monitor, so that threads that missed
			// together compile a map only once. Nested calls to getSource(), and to resolve()
			// during compilation, take the same monitor again on the same thread.
			Object obj = templatePool.get(key);
			if (obj != null) {
				return (Templates) obj;
			}

			if (DebugLogger.isInfoEnabled(MODULE))
				DebugLogger.info(MODULE, sourceMethod,
						"getSourceFromRepository() - loading Template from repository, key="
								+ key);

			byte[] data = null;

			// -1 means the lookup is by sourceName.
			if (sourceId != -1) {
				data = getSource(sourceId);
				mapName = Integer.toString(sourceId);
			} else {
				data = getSource(sourceName);
				mapName = sourceName;
			}

			Templates template = null;

			// Error 110131 is used when no source data could be read, and 110171 for any other
			// failure, with the map id or name in the detail.
			if (data == null) {
				throw new BcgException("Unabled to get Transformation Map from repository.", mapName, null, "110131");
			}

			// Compilation runs while the monitor is held, so other template and source loads wait
			// for it.
			template = xslFactory.newTemplates(new StreamSource(
					new ByteArrayInputStream(data)));

			if (template != null) {
				synchronized (templateLock) {
					// Pool writes and removals are done under templateLock, the same lock that
					// refresh() takes.
					templatePool.put(key, template);
				}
			}

			if (template == null)
				throw new Exception("Undefined Reason");

			DebugLogger.info(MODULE, sourceMethod,
					"get XSLT template from repository, key=" + key + " successfully");

			return template;
		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod,
					"getTransformFromRepository()", e);
			// A BcgException is thrown again as it is, so its code 110131 is kept.
			if (e instanceof BcgException)
				throw (BcgException) e;
			throw new BcgException("Unable to create the XLST Transformer Object", mapName + "|" + e.getMessage(), null, "110171");
		}
	}

	/**
	 * get an XSLT Source from internal cache pool.
	 * 
	 * @param sourceId Trading Partner Document source ID.
	 * 
	 * @return XSLT source in byte []
	 */
	public byte[] getSource(int sourceId) {
		String sourceMethod = "getSource";
		if (DebugLogger.isDebugEnabled(MODULE))
			DebugLogger.debug(MODULE, sourceMethod,
					"getSource() - sourceId=" + sourceId);
		String key = getKey(sourceId, null);
		Object obj;
		synchronized (sourceLock) {
			obj = sourcePool.get(key);
		}
		if (obj != null)
			return (byte[]) obj;

		// trying to get from repository
		return getSourceFromRepository(sourceId, null);
	}

	/**
	 * get an XSLT Source from internal cache pool.
	 * 
	 * @param sourceName - used as an handler index, it could be import module name.
	 * 
	 * @return XSLT source in byte []
	 */
	public byte[] getSource(String sourceName) {
		String sourceMethod = "getSource";

		if (DebugLogger.isDebugEnabled(MODULE))
			DebugLogger.debug(MODULE, sourceMethod,
					"getSource() - sourceName=" + sourceName);

		String key = getKey(-1, sourceName);
		Object obj;
		synchronized (sourceLock) {
			obj = sourcePool.get(key);
		}
		if (obj != null)
			return (byte[]) obj;

		// trying to get from repository
		return getSourceFromRepository(-1, sourceName);

	}

	/**
	 * get an XSLT Source from repository and put it to internal cache pool
	 * 
	 * @param sourceId Trading Partner Document source ID.
	 * @param sourceName - used as an handler index, it could be import module name.
	 * 
	 * @return XSLT source in byte []
	 */
	protected synchronized byte[] getSourceFromRepository(int sourceId,
			String sourceName) {
		String sourceMethod = "getSourceFromRepository";

		try {
			String key = getKey(sourceId, sourceName);
			Object obj = sourcePool.get(key);
			if (obj != null)
				return (byte[]) obj;

			if (DebugLogger.isInfoEnabled(MODULE))
				DebugLogger
						.info(MODULE, sourceMethod,
								"getSourceFromRepository() - loading source from repository, key="
										+ key);

			// The repository class is loaded by name and a new instance is made for every load. A
			// missing class or any other Throwable ends as a null return, which callers report as
			// error 110131.
			XSLTSource source = (XSLTSource) Class.forName(SOURCE_CLASSNAME)
					.newInstance();

			byte[] data = null;
			if (sourceId != -1) {
				data = source.read(sourceId);
			} else {
				data = source.read(sourceName);
			}

			// Null data is not cached, so the next request goes to the repository again.
			if (data != null) {
				synchronized (sourceLock) {
					sourcePool.put(key, data);
				}
				DebugLogger.info(MODULE, sourceMethod,
						"get XSLT source from repository, key=" + key + " successfully");
			} else {
				DebugLogger.warn(MODULE, sourceMethod,
						"get XSLT source from repository, key=" + key + " FAILED");
			}

			return data;
		} catch (Throwable t) {
			DebugLogger.error(MODULE, sourceMethod,
					"getSourceFromRepository()", t);
			return null;
		}

	}

	/**
	 * refresh XSLTCache with removing of all or individual XSLT source/template
	 * from internal cache pool.
	 * 
	 * @param obj If obj is null, remove all XSLT source/template from
	 *                internal cache pool. else remove specified XSLT
	 *                source/template from internal cache pool.
	 * 
	 * @return always true.
	 */
	public boolean refresh(Object obj) throws CacheException {
		String sourceMethod = "refresh";
		// A null argument clears both pools entirely. An object that is neither null nor a Message
		// is ignored.
		if (obj == null) {
			// remove all XSLT sources and Templates
			synchronized (sourceLock) {
				sourcePool.clear();
			}

			synchronized (templateLock) {
				templatePool.clear();
			}
			if (DebugLogger.isInfoEnabled(MODULE))
				DebugLogger
						.info(MODULE, sourceMethod,
								"refresh() - cleared all cached XSLT objects and sources");

		} else if (obj instanceof Message) {
			Message msg = (Message) obj;
			Iterator iterator = msg.getAttributes();
			String dbId = null;
			String name = null;
			String key = null;
			while (iterator.hasNext()) {
				try {
					dbId = (String) iterator.next();
					name = msg.getValue(dbId);
					if (DebugLogger.isInfoEnabled(MODULE)) {
						DebugLogger.info(MODULE, sourceMethod,
								"refreshing XSLTCache dbId=" + dbId + ", name=" + name);
					}
					// skip attributes whose dbId is not numeric
					try {
						// Only attributes whose name parses as an int are used. Each is taken as a
						// database id, and its value as the map name.
						Integer.parseInt(dbId);
					} catch (NumberFormatException nfe) {
						if (DebugLogger.isDebugEnabled(MODULE))
							DebugLogger.debug(MODULE, sourceMethod,
									"skip dbId=" + dbId + ", name=" + name);
						continue;
					}

					// remove Source and Template using name
					key = getKey(-1, name);
					synchronized (sourceLock) {
						if (sourcePool.remove(key) != null)
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache source by key=" + key + " successfully");
						else
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache source by key=" + key + " NOT cached");
					}

					synchronized (templateLock) {
						if (templatePool.remove(key) != null)
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache Templates by key=" + key + " successfully");
						else
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache Template by key=" + key + " NOT cached");
					}

					// remove Source and Template using id
					int id = Integer.parseInt(dbId);
					key = getKey(id, null);
					synchronized (sourceLock) {
						if (sourcePool.remove(key) != null)
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache source by key=" + key + " successfully");
						else
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache source by key=" + key + " NOT cached");
					}

					synchronized (templateLock) {
						if (templatePool.remove(key) != null)
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache Templates by key=" + key + " successfully");
						else
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache Template by key=" + key + " NOT cached");
					}

					// Remove Source and Template using dbId
					key = getKey(-1, dbId);
					synchronized (sourceLock) {
						if (sourcePool.remove(key) != null)
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache source by key=" + key + " successfully");
						else
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache source by key=" + key + " NOT cached");
					}

					synchronized (templateLock) {
						if (templatePool.remove(key) != null)
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache Templates by key=" + key + " successfully");
						else
							DebugLogger.info(MODULE, sourceMethod,
									"refresh XSLTCache Template by key=" + key + " NOT cached");
					}
				} catch (Exception e) {
					// A failure on one attribute is logged and the loop goes on with the rest.
					DebugLogger.warn(MODULE, sourceMethod,
							"Error during remove XSDSource for source, dbId="
									+ dbId + ", name=" + name);
				}

			}
		}
		return true;
	}

	/**
	 * Resolve an XSLT source supplemental module
	 * 
	 * @return Source
	 */
	public Source resolve(String href, String base) throws TransformerException {
		String sourceMethod = "resolve";
		if (DebugLogger.isDebugEnabled(MODULE))
			DebugLogger.debug(MODULE, sourceMethod, "resolve - href = " + href
					+ ", base = " + base);
		try {
			// A null return lets the XSLT processor fall back to its default resolution. Any error
			// here is logged, not thrown, so it also falls back.
			byte[] data = getSource(href);
			if (data == null)
				return null;
			return new StreamSource(new ByteArrayInputStream(data));
		} catch (Exception e) {
			DebugLogger.error(MODULE, sourceMethod, "resolve()", e);
			return null;
		}
	}

	/**
	 * To get a key string with the given id if the id is not -1, else
	 * return a key string with the given name stripped of its path.
	 * 
	 * @param sourceId source id
	 * @param sourceName -
	 *            module for export name with path
	 * @return key string
	 */
	protected String getKey(int sourceId, String sourceName) {
		// An id of -1 selects the name form. A name keeps only the text after its last "/", or
		// after its last "\" when it has no "/" at all. So "maps/common/util.xsl" gives
		// "name:util.xsl", "lib\a.xsl" gives "name:a.xsl", and "a/b\c.xsl" gives "name:b\c.xsl". A
		// null name gives "name:null".
		if (sourceId != -1)
			return new String(ID + Integer.toString(sourceId));
		String sname = sourceName;
		if (sname != null) {
			int rindex = sname.lastIndexOf(SLASH);
			if (rindex < 0)
				rindex = sname.lastIndexOf(BACKSLASH);
			if (rindex >= 0)
				sname = sname.substring(rindex + 1);
		}
		// The "id:" and "name:" prefixes keep id 5 and name "5" apart, as "id:5" and "name:5".
		return new String(NAME + sname);
	}
}
