package com.ibm.bcg.eai.cache;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Caches one AttContentTypeFilter per package under the lowercased key
 * "routingObjCd-routingObjVer". The lock on inlineAttachMap guards every read and write.
 */
public class AttFilterDBCache implements CacheInterface  {
  public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
  public static final String CACHEID = "103011";
  public static final String ROUTINGOBJKEY = "routingObjId";
     
  private static final String sourceClass = AttFilterDBCache.class.getName();
  private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

  private static final String DASH = "-";
  private static final String CONTENT_TYPE_WILDCARD = "*";

  private static final String PROC_CALL = "CF_CONTENTTYPEFILTERS_AH1";
  private static final int P_ROUTINGOBJID = 1;
  private static final int P_FILTERTYPECD = 2;
  private static final int P_CONTENTTYPE  = 3;
  private static final int TOTALINPUTS    = 3;
  
  private static final String CONTENTTYPEFILTERID = "CONTENTTYPEFILTERID";
  private static final String ROUTINGOBJID        = "ROUTINGOBJID";
  private static final String FILTERTYPECD        = "FILTERTYPECD";
  private static final String CONTENTTYPE         = "CONTENTTYPE";
  private static final String ROUTINGOBJCD        = "ROUTINGOBJCD";
  private static final String ROUTINGOBJVER       = "ROUTINGOBJVER";
  
  
  // Map holding the inline attachment filter of each package
  private HashMap inlineAttachMap = null;
  // Key of each cached package by its routing object id, guarded by the lock on inlineAttachMap
  private HashMap routingObjKeyMap = null;
     
  public AttFilterDBCache() {
    // create a HashMap to hold the inlined attachment filter list
    inlineAttachMap = new HashMap();
    routingObjKeyMap = new HashMap();
  }

  /**
   * refresh()
   *
   * This method calls the stored procedure to get the content-type filter list for all
   * configured inline attachment routing objects
   *
   * @param refreshMsg - when called from refresh all, the input refreshMsg is null,
   *                when called from the refresh instance, the input is a Message bean
   *                which contains the routingObjId
   * @return true  - always
   * @exception CacheException
   */
  public boolean refresh(Object refreshMsg) throws CacheException  {
    final String sourceMethod = "refresh";
    m_logger.debug(sourceClass, sourceMethod, "refresh(" +
                 ((refreshMsg == null) ? "all content-type filters " : "one content-type filter") + ")");
              
    CallableStatementWrapper st = null;
    ResultSet rs = null;
    Integer tempRoutingObjId = null;
    AttContentTypeFilter tempPackageFilter = null;
    String keyString = null;
    String contentTypeValue = null;
    String tRoutingObjCd = null;
    String tRoutingObjVer = null;
   
    // create a HashMap to hold all the inline attachment content-type filter list
    HashMap tPkgFilterLists = new HashMap();
    HashMap tRoutingObjKeys = new HashMap();
  
    try {
      // tell the store proc we have 3 parameters
      st = DBManager.getStatement(PROC_CALL, 1, 0, TOTALINPUTS);
      
      // determine if we are doing a full refresh or single instance refresh
      if (refreshMsg == null) {
        // full refresh - set the routing obj id to null
        st.setNull(P_ROUTINGOBJID, Types.INTEGER);
      } else {
        Message refreshCacheMsg = (Message)refreshMsg;
        // A single-instance refresh needs an Integer under "routingObjId". Without it, the
        // BcgException below is caught by this method's own handler and leaves as a
        // CacheException.
        tempRoutingObjId = (Integer)refreshCacheMsg.getObject(ROUTINGOBJKEY);
        if (tempRoutingObjId == null) {
          StringBuffer errMsg = new StringBuffer("Failed to get package routing object id because ");
          errMsg.append("refresh Object doesn't contain the object id parameter.");
          m_logger.error(sourceClass, sourceMethod, errMsg.toString());
          throw new BcgException(errMsg.toString(), null, null, "340000");
        }
        m_logger.debug(sourceClass, sourceMethod, "refreshing object id = " +
                                                  tempRoutingObjId.intValue());
        // single instance refresh - set the routing obj id
        st.setInt(P_ROUTINGOBJID, tempRoutingObjId);
      }

      // set the filter type cd to null, we want all filters types
      st.setNull(P_FILTERTYPECD, Types.INTEGER);

      // set the content type to null, we want all content types
      st.setNull(P_CONTENTTYPE, Types.VARCHAR);

      // exec the store procedure
      st.execute();
      rs = st.getResultSet();
      
      // A missing result set counts as a failure rather than as an empty one.
      if (rs == null) {
        throw new BcgException( "AttFilterDBCache got null ResultSet",
                                "AttachmentFilter",
                                null,  
                                "340001");
      }
      
      // process the data that we got back 
      while ( rs.next() ) {
        tRoutingObjCd = rs.getString(ROUTINGOBJCD);
        tRoutingObjVer = rs.getString(ROUTINGOBJVER);
        keyString = tRoutingObjCd + DASH +tRoutingObjVer;
        tempPackageFilter = (AttContentTypeFilter)tPkgFilterLists.get(keyString.toLowerCase());
        contentTypeValue = null;
        if (tempPackageFilter == null) {
          tempPackageFilter = new AttContentTypeFilter();
          tempPackageFilter.setRoutingObjCd(tRoutingObjCd);
          tempPackageFilter.setRoutingObjVer(tRoutingObjVer);
          // A SQL NULL reads as 0 here, which is the undefined filter type.
          tempPackageFilter.setFilterType(rs.getInt(FILTERTYPECD));
          contentTypeValue = rs.getString(CONTENTTYPE);            
          // Only the first row of a package can make it a wildcard. A "*" on a later row is stored
          // as an ordinary list entry.
          tempPackageFilter.setWildCard(contentTypeValue.equals(CONTENT_TYPE_WILDCARD));
        }
       // doesn't need to add content_type value to list if wildcard = true 
        if (!tempPackageFilter.isWildCard()) {
          contentTypeValue = rs.getString(CONTENTTYPE);
          tempPackageFilter.addToFilterList(contentTypeValue);  
        }
        tPkgFilterLists.put(keyString.toLowerCase(), tempPackageFilter);
        tRoutingObjKeys.put(Integer.valueOf(rs.getInt(ROUTINGOBJID)), keyString.toLowerCase());
      }
          
      // Existing entries are replaced per key here; those no longer in the result are removed below.
      if (tPkgFilterLists.size() > 0) {
        // put the new data into the global inlineAttachMap
        Iterator keyIter = tPkgFilterLists.keySet().iterator();
        while (keyIter.hasNext()) {
          keyString = (String)keyIter.next();
          tempPackageFilter = (AttContentTypeFilter)tPkgFilterLists.get(keyString);
          m_logger.debug(sourceClass, sourceMethod, "attachment content-type filter for package " + keyString + "\n" + tempPackageFilter);
          // The lock is taken per package, so a reader during a full refresh may see some packages
          // already updated and others not. Each filter is complete before it is published.
          synchronized (inlineAttachMap) {
            inlineAttachMap.remove(keyString.toLowerCase());
            inlineAttachMap.put(keyString.toLowerCase(), tempPackageFilter);
          }
        }
      }
      // A full refresh drops every package missing from the result, a single instance refresh the
      // refreshed package's earlier key when the result no longer holds it.
      synchronized (inlineAttachMap) {
        if (refreshMsg == null) {
          inlineAttachMap.keySet().retainAll(tPkgFilterLists.keySet());
          routingObjKeyMap.clear();
        } else {
          Object oldKey = routingObjKeyMap.remove(tempRoutingObjId);
          if (oldKey != null && !tPkgFilterLists.containsKey(oldKey)) {
            inlineAttachMap.remove(oldKey);
          }
        }
        routingObjKeyMap.putAll(tRoutingObjKeys);
      }
     
      m_logger.debug(sourceClass, sourceMethod, "exiting refresh()");
    } catch (Exception exc) {
      StringBuffer errMsg = new StringBuffer("Failed to get attachment content-type filter due to ");
      errMsg.append(exc.getMessage());
      m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), exc);
      // now throw Cache Exception
      throw new CacheException(errMsg.toString(), exc);
    } finally {
      // Close failures are swallowed so they cannot replace the exception already being thrown.
      if ( rs != null ) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException se) {};
      }
      if ( st != null ) {
        try {
          st.close();
          st = null;
        } catch (SQLException se) {};
      }     
    }
    // Success is always reported as true; failure only arrives as a CacheException.
    return true;
  }

  /**
   * getAttachmentContentType()
   *
   * Returns the cached content-type filter of the given package, or null if none is cached.
   */
  public AttContentTypeFilter getAttachmentContentType(String routingObjCd, String routingObjVer) {
    final String sourceMethod = "getAttachmentContentType";
    m_logger.debug(sourceClass, sourceMethod, "getAttachmentContentType(" +
                    routingObjCd + ", " + routingObjVer + ")");
    
    AttContentTypeFilter filter = null;
    // Lowercasing matches the keys written by refresh, so "ABC" and "1.0" find the entry
    // "abc-1.0".
    String key = routingObjCd + DASH + routingObjVer;
    synchronized(inlineAttachMap) {
      filter = (AttContentTypeFilter)inlineAttachMap.get(key.toLowerCase());
    }
    return filter;
  }

  public static void main(String args[])  {
    new AttFilterDBCache();
  }
}
