package com.ibm.bcg.validation.xml;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.DebugLogger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

public class XSDCache
        implements CacheInterface {
    public static final String copyright = "Licensed Materials - Property of Example Vendor " +
            ", 5724-L68, 5724-L69." +
            " (C) Copyright Example Vendor Inc. 2007 - All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by " +
            "GSA ADP Schedule Contract with Example Vendor Inc.";

    private static final String MODULE = XSDCache.class.getName();
    /**
     * These prefixes keep the two key spaces apart, so an id key never equals a name key.
     */
    private static final String ID = "id:";
    private static final String NAME = "name:";

    // XSDSource implementation for the database
    private static final String SOURCE_CLASSNAME =
            "com.ibm.bcg.validation.xml.DbXSDSource";
    protected static final String SLASH = "/";
    protected static final String BACKSLASH = "\\";

    // Cache contents: XSD bytes, keyed by source id or source name
    protected static HashMap cacheMap = new HashMap();

    // synchronize object
    protected static Object lock = new Object();

    // singleton XSDCache
    protected static XSDCache cacheInstance = new XSDCache();

    /**
     * Maps a grammar name to the group name the repository last returned for it.
     * getXSDFromRepository adds entries and getKey reads them under the lock. Entries are never
     * removed, not even by refresh.
     */
    protected static HashMap grammerVsGroupName = new HashMap();

    /**
     * Every caller shares this instance and, through the static fields, the same cached data.
     */
    public static XSDCache getInstance() {
        return cacheInstance;
    }

    /**
     * Wraps a fresh stream over the cached bytes on each call, so each InputSource can be read on
     * its own; returns null when the XSD cannot be loaded.
     */
    public InputSource getInputSource(int sourceId) {
        byte[] data = getXSD(sourceId);
        if (data != null) {
            return new InputSource(new ByteArrayInputStream(data));
        }
        return null;
    }

    /**
     * With a null grammerName the source name also acts as the grammar name, so the group learned
     * after loading is recorded under that source name.
     */
    public InputSource getInputSource(String sourceName, String grammerName) {
        if (grammerName == null) {
            grammerName = sourceName; //handle old calls not having this param
        }
        byte[] data = getXSD(sourceName, grammerName);
        if (data != null) {
            return new InputSource(new ByteArrayInputStream(data));
        }
        return null;
    }

    /**
     * Returns the cached array itself, not a copy, so callers must not modify it. The repository
     * call is made outside the lock. Two callers that miss together both enter
     * getXSDFromRepository, where the second normally finds the entry the first one stored.
     */
    public byte[] getXSD(int sourceId) {
        String sourceMethod = "getXSD";
        if (DebugLogger.isDebugEnabled(MODULE)) {
            DebugLogger.debug(MODULE, sourceMethod,
                              sourceMethod + "() - sourceId=" + sourceId);
        }

        String key = getKey(sourceId, null, null);
        Object obj = null;
        synchronized (lock) {
            obj = cacheMap.get(key);
        }

        if (obj != null) {
            return (byte[]) obj;
        }

        // get from XSD repository, if found will be cached automatically.
        return getXSDFromRepository(sourceId, null, null);
    }

    public byte[] getXSD(String sourceName, String grammerName) {
        String sourceMethod = "getXSD";
        if (DebugLogger.isDebugEnabled(MODULE)) {
            DebugLogger.debug(MODULE, sourceMethod,
                              sourceMethod + "() - sourceName=" + sourceName);
        }

        // -1 selects the name form of the key. For example, "schemas/po.xsd" whose grammar has
        // group "grp1" gives "name:po.xsd:grp1"; with no group known yet it gives "name:po.xsd: ".
        String key = getKey(-1, sourceName, grammerName);
        Object obj = null;
        synchronized (lock) {
            obj = cacheMap.get(key);
        }

        if (obj != null) {
            return (byte[]) obj;
        }

        // get from XSD repository, if found will be cached automatically.
        return getXSDFromRepository(-1, sourceName, grammerName);
    }

    /**
     * Loads on a miss. It is synchronized on the singleton, so loads run one at a time, and it
     * checks the map again first because another thread may have stored the key while this one
     * waited. A null result is logged and not cached, so the next lookup goes to the repository
     * again. Any Throwable, including failure to create the source class, is logged and gives
     * null.
     */
    protected synchronized byte[] getXSDFromRepository(int sourceId,
            String sourceName, String grammerName) {
        String sourceMethod = "getXSDFromRepository";
        try {

            String key = getKey(sourceId, sourceName, grammerName);
            //check if XSD is present, another caller may have cached it meanwhile
            Object obj = null;
            synchronized (lock) {
                obj = cacheMap.get(key);
            }
            if (obj != null) {
                return (byte[]) obj;
            }
            if (DebugLogger.isInfoEnabled(MODULE)) {
                DebugLogger.info(MODULE, sourceMethod,
                                 "get XSD from repository, key=" + key);
            }

            // build XSDSource for database
            XSDSource source = (XSDSource) Class.forName(SOURCE_CLASSNAME).
                    newInstance();
            XSDCacheObj xsdCacheObj = null;

            // A single space stands for an unknown group; it is passed to the name read and used
            // in the key.
            String groupName = " ";
            if (grammerName != null) {
                groupName = (String) grammerVsGroupName.get(grammerName);
            }
            if (groupName == null) {
                groupName = " ";
            }

            byte[] data = null;
            // A source id other than -1 selects the id read, and then grammar and group play no
            // part in the key.
            if (sourceId != -1) {
                xsdCacheObj = source.read(sourceId);
            }
            else {
                xsdCacheObj = source.read(sourceName, groupName);
            }

            if (xsdCacheObj != null) {
                groupName = xsdCacheObj.getGroupName();
                data = xsdCacheObj.getData();
            }

            // Only a non-blank group is recorded for the grammar, so a blank or empty group from
            // the repository leaves any earlier mapping in place.
            if (grammerName != null && groupName != null &&
                groupName.trim().length() > 0) {
                synchronized (lock) {
                    grammerVsGroupName.put(grammerName, groupName);
                    DebugLogger.info(MODULE, sourceMethod,
                                     "get XSD from repository, grammerName=" +
                                     grammerName + " groupName " + groupName);

                }
            }

            // recalculate the key as the group name might have been set
            // at this stage so the old key might be different
            key = getKey(sourceId, sourceName, grammerName);
            DebugLogger.info(MODULE, sourceMethod, "new key here = " + key);

            // cache is updated before return
            if (data != null) {
                // Example: grammar G first asks for "po.xsd" and misses on "name:po.xsd: ". The
                // read returns group "grp1", so G is mapped to "grp1" and the bytes are stored
                // under "name:po.xsd:grp1", the key the next lookup for G computes.
                synchronized (lock) {
                    cacheMap.put(key, data);
                }
                DebugLogger.info(MODULE, sourceMethod,
                                 "get XSD from repository, key=" + key +
                                 " successfully");
            }
            else {
                DebugLogger.warn(MODULE, sourceMethod,
                                 "get XSD from repository, key=" + key +
                                 " FAILED");
            }

            return data;

        } catch (Throwable t) {
            DebugLogger.error(MODULE, sourceMethod,
                              sourceMethod + "()", t);
            return null;
        }
    }

    /**
     * Always returns true. A null argument empties the XSD map, and an argument that is not a
     * Message is ignored. For a Message, each attribute name is taken as a database id and its
     * value as a file name, and the entries for both are removed. The grammar-to-group map is
     * never changed here.
     */
    public boolean refresh(Object obj) throws CacheException {
        String sourceMethod = "refresh";
        if (obj == null) {
            // remove all cache entries
            synchronized (lock) {
                cacheMap.clear();
            }

            if (DebugLogger.isInfoEnabled(MODULE)) {
                DebugLogger.info(MODULE, sourceMethod,
                        "refresh() - cleared all cached XSD objects");
            }

            return true;
        }

        if (!(obj instanceof Message)) {
            // do nothing if this is not a message
            return true;
        }

        Message msg = (Message) obj;
        Iterator iterator = msg.getAttributes();
        String dbId = null;
        String name = null;
        List keysForRefresh = null;
        String key = null;
        boolean refreshed = true;
        while (iterator.hasNext()) {
            try {
                dbId = (String) iterator.next();
                name = msg.getValue(dbId);
                //preserve the cache when an xml document is refreshed
                if (name != null &&
                    (name.endsWith(".xsd") ||
                     name.endsWith(".dtd"))) {
                    // A name ending in .xsd or .dtd starts as not refreshed and becomes refreshed
                    // only when an entry is removed below. Any other name, including null, needs
                    // no removal.
                    refreshed = false;
                }
                else {
                    refreshed = true;
                }

                if (DebugLogger.isInfoEnabled(MODULE)) {
                    DebugLogger.info(MODULE,
                                     sourceMethod,
                                     "refreshing XSDCache dbId=" +
                                     dbId + ", name=" + name);
                }

                // A non-numeric id ends this iteration through continue, which also skips the full
                // clear at the bottom of the loop.
                try {
                    // non-numberic dbId would cast exception
                    Integer.parseInt(dbId);
                }
                catch (NumberFormatException nfe) {
                    // skip this key unless it's numberic
                    if (DebugLogger.isDebugEnabled(MODULE)) {
                        DebugLogger.debug(MODULE,
                                          sourceMethod,
                                          "skip dbId=" +
                                          dbId + ", name=" + name);
                    }
                    continue;
                }

                // the msg.getAttribute might return some dbIDs not part of the cache ..
                // so use the msg.Name to get the cacheMap key
                keysForRefresh = getKeysToRefresh( -1, name);

                // Name keys match by plain substring, so "po.xsd" also removes "name:subpo.xsd: ".
                // A name that still carries a directory part matches nothing, because keys hold
                // only the file name.
                if (keysForRefresh != null) {
                    // remove all cache entries by keysForRefresh
                    synchronized (lock) {
                        for (int i = 0; i < keysForRefresh.size(); i++) {
                            key = (String) keysForRefresh.get(i);
                            if (cacheMap.remove(key) != null) {
                                DebugLogger.info(MODULE,
                                                 sourceMethod,
                                                 "refresh XSDCache by key=" +
                                                 key + " successfully");
                                refreshed = true;
                            }
                            else {
                                DebugLogger.info(MODULE,
                                                 sourceMethod,
                                                 "refresh XSDCache by key=" +
                                                 key + " NOT cached");

                            }
                        }
                    }
                }

                // remove the entry cached by the numeric id
                int id = Integer.parseInt(dbId);
                // Next comes the "id:<n>" key for the attribute's numeric id; a hit here also
                // counts as refreshed.
                keysForRefresh = getKeysToRefresh(id, null);

                if (keysForRefresh != null) {
                    // remove all cache entries by keysForRefresh
                    synchronized (lock) {
                        for (int i = 0; i < keysForRefresh.size(); i++) {
                            key = (String) keysForRefresh.get(i);
                            if (cacheMap.remove(key) != null) {
                                DebugLogger.info(MODULE,
                                                 sourceMethod,
                                                 "refresh XSDCache by key=" +
                                                 key + " successfully");
                                refreshed = true;
                            }
                            else {
                                DebugLogger.info(MODULE,
                                                 sourceMethod,
                                                 "refresh XSDCache by key=" +
                                                 key + " NOT cached");
                            }
                        }
                    }
                }
                keysForRefresh = getKeysToRefresh(id, null);
                if (keysForRefresh != null) {
                    // remove all cache entries by keysForRefresh
                    synchronized (lock) {
                        for (int i = 0; i < keysForRefresh.size(); i++) {
                            key = (String) keysForRefresh.get(i);
                            if (cacheMap.remove(key) != null) {
                                DebugLogger.info(MODULE,
                                                 sourceMethod,
                                                 "refresh XSDCache by key=" +
                                                 key + " successfully");
                                refreshed = true;
                            }
                            else {
                                DebugLogger.info(MODULE,
                                                 sourceMethod,
                                                 "refresh XSDCache by key=" +
                                                 key + " NOT cached");
                            }
                        }
                    }
                }

            }catch (Exception e) {
                // A failure on one attribute is logged and the loop goes on; the full-clear check
                // below still runs for that attribute.
                DebugLogger.warn(MODULE, sourceMethod,
                                 "Error during remove XSDSource for source, dbId=" +
                                 dbId + ", name=" + name);
            }

            //preserve the cache when an xml document is refreshed
            if (!refreshed) {
                // a schema file was refreshed but none of its entries were
                // found in the cache, so clear the entire cache
                synchronized (lock) {
                    cacheMap.clear();
                }
                DebugLogger.warn(MODULE, sourceMethod,
                                 "Cache Cleared as dbId=" + dbId +
                                 ", name=" + name +
                                 " not found in cache to be removed");
            }
        }

        return true;
    }

    /**
     * For an id, returns the single "id:<n>" key. For a name, returns every current key that
     * contains it, gathered under the lock. Never returns null; a null name gives an empty list.
     */
    private List getKeysToRefresh(int sourceId, String sourceName) {
        ArrayList keysToRefresh = new ArrayList();
        if (sourceId != -1) {
            keysToRefresh.add(new String(ID + Integer.toString(sourceId)));
        }
        else {
            Iterator it = null;
            if (cacheMap != null && sourceName != null) {
                synchronized (lock) {
                    it = cacheMap.keySet().iterator();
                    it = cacheMap.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if (key.indexOf(sourceName) != -1) {
                            keysToRefresh.add(key);
                        }
                    }
                }
            }
        }

        return keysToRefresh;
    }

    /**
     * Builds the cache key. Only the text after the last '/' is kept, or after the last '\' when
     * there is no '/', so "C:\xsd\po.xsd" gives "po.xsd". The group comes from the grammar map,
     * with a single space when the grammar is null or unmapped. A null name gives "name:null: ".
     */
    protected String getKey(int sourceId, String sourceName,
                            String grammer) {
        String sourceMethod = "refresh";

        if (sourceId != -1) {
            return new String(ID + Integer.toString(sourceId));
        }
        else {
            String sname = sourceName;
            if (sname != null) {
                int rindex = sname.lastIndexOf(SLASH);
                if (rindex < 0) {
                    rindex = sname.lastIndexOf(BACKSLASH);
                }
                if (rindex >= 0) {
                    sname = sname.substring(rindex + 1);
                }
            }
            String groupName = " ";
            if (grammer != null) {
                synchronized (lock) {
                    groupName = (String) grammerVsGroupName.get(grammer);
                }
            }
            if (groupName == null) {
                groupName = " ";
            }

            DebugLogger.debug(MODULE, sourceMethod, "The key is name:" + sname + ":" + groupName);
            return new String(NAME + sname + ":" + groupName);
        }
    }

}
