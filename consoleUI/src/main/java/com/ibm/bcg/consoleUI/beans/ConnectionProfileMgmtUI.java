/*
 * Each public call follows the same order: log the begin line at level 4, create
 * connectionProfileMgmt if the field is still null, and make one manager call. Where the method
 * returns ArrayList, it copies the list result into a new ArrayList. It then localizes the
 * descriptions and returns. A caught Exception is logged at level 1 only when VERBOSE is set, then
 * rethrown unchanged, so callers see the manager's own exception. close runs in finally on every
 * path, after the return value has been built. filterWhereUsedList and its helper make no manager
 * call and only drop repeated entries from a list.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * Console bean that forwards connection profile calls to connectionProfileMgmt. Every method
 * creates the manager on first use, localizes descriptions in any result for the caller's
 * ClientInfo, and closes the manager in finally.
 */
public class ConnectionProfileMgmtUI extends BaseUI {

   /**
    * profileTypeId goes to the manager as given. If the manager returned null, the ArrayList copy
    * constructor would throw NullPointerException, which the catch below logs (when VERBOSE) and
    * rethrows.
    */
   public ArrayList findConnectionProfiles(ClientInfo pInfo, Integer profileTypeId) throws Exception
   {
      logger.log(getClass(), 4, UIConstants.FIND_CONNECTION_PROFILES + UIConstants.BEGIN);
      try
      {
         // The null check makes creation lazy: only a call that finds the field null runs
         // initConnectionProfileMgmt, and the manager call below needs it to have run first.
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         ArrayList result = new ArrayList(connectionProfileMgmt.findConnectionProfiles(pInfo, profileTypeId));
         localizeInfoDescription(pInfo, result);
         return result;
      }
      catch (Exception pEx)
      {
         // Only Exception is caught here. An Error skips this logging and the rethrow but still
         // passes through finally.
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.FIND_CONNECTION_PROFILES + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         // Runs after the return value is computed or after the rethrow, so the manager is closed
         // whether the call succeeded or failed.
         close(connectionProfileMgmt);
      }
   }

   public ConnectionProfileInfo findConnectionProfile(ClientInfo pInfo, Integer profileId) throws Exception
   {
      logger.log(getClass(), 4, UIConstants.FIND_CONNECTION_PROFILE + UIConstants.BEGIN);
      try
      {
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         // A single info object is localized in place of a list; the same localizeInfoDescription
         // name is used for both.
         ConnectionProfileInfo result = connectionProfileMgmt.findConnectionProfile(pInfo, profileId);
         localizeInfoDescription(pInfo, result);
         return result;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.FIND_CONNECTION_PROFILE + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(connectionProfileMgmt);
      }
   }

   public ConnectionProfileInfo createConnectionProfile(ClientInfo pInfo, ConnectionProfileInfo profileInfo) throws Exception
   {
      logger.log(getClass(), 4, UIConstants.CREATE_CONNECTION_PROFILE + UIConstants.BEGIN);
      try
      {
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         // The object the manager returns is localized and returned, not the profileInfo argument.
         ConnectionProfileInfo result = connectionProfileMgmt.createConnectionProfile(pInfo, profileInfo);
         localizeInfoDescription(pInfo, result);
         return result;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.CREATE_CONNECTION_PROFILE + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(connectionProfileMgmt);
      }
   }

   public ConnectionProfileInfo updateConnectionProfile(ClientInfo pInfo, ConnectionProfileInfo profileInfo) throws Exception
   {
      logger.log(getClass(), 4, UIConstants.UPDATE_CONNECTION_PROFILE + UIConstants.BEGIN);
      try
      {
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         ConnectionProfileInfo result = connectionProfileMgmt.updateConnectionProfile(pInfo, profileInfo);
         localizeInfoDescription(pInfo, result);
         return result;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.UPDATE_CONNECTION_PROFILE + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(connectionProfileMgmt);
      }
   }

   public void deleteConnectionProfile(ClientInfo pInfo, Integer profileId) throws Exception
   {
      logger.log(getClass(), 4, UIConstants.DELETE_CONNECTION_PROFILE + UIConstants.BEGIN);
      try
      {
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         // Delete and the association below return nothing, so there is nothing to localize.
         connectionProfileMgmt.deleteConnectionProfile(pInfo, profileId);
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.DELETE_CONNECTION_PROFILE + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(connectionProfileMgmt);
      }
   }

   public void assocConnectionProfile(ClientInfo pInfo, Integer profileId, Integer channelId) throws Exception
   {
      logger.log(getClass(), 4, UIConstants.ASSOC_CONNECTION_PROFILE + UIConstants.BEGIN);
      try
      {
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         // profileId and channelId are handed to the manager in that order.
         connectionProfileMgmt.assocConnectionProfile(pInfo, profileId, channelId);
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.ASSOC_CONNECTION_PROFILE + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(connectionProfileMgmt);
      }
   }

   public ArrayList findRelatedConnections(ClientInfo pInfo, Integer profileId) throws Exception
   {
      logger.log(getClass(), 4, UIConstants.FIND_RELATED_CONNECTIONS + UIConstants.BEGIN);
      try
      {
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         ArrayList result = new ArrayList(connectionProfileMgmt.findRelatedConnections(pInfo, profileId));
         localizeInfoDescription(pInfo, result);
         return result;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.FIND_RELATED_CONNECTIONS + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(connectionProfileMgmt);
      }
   }

   public ArrayList getConnectionProfileAttrs(ClientInfo pInfo, Integer profileTypeId) throws Exception
   {
      logger.log(getClass(), 4, UIConstants.GET_CONNECTION_PROFILE_ATTRS + UIConstants.BEGIN);
      try
      {
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         ArrayList result = new ArrayList(connectionProfileMgmt.getConnectionProfileAttrs(pInfo, profileTypeId));
         localizeInfoDescription(pInfo, result);
         return result;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_CONNECTION_PROFILE_ATTRS + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(connectionProfileMgmt);
      }
   }

   public List findConProfileTypes(ClientInfo pInfo) throws Exception
   {
      // The log lines of this method use the FIND_CONNECTION_PROFILES label, so in the log they
      // read like those of findConnectionProfiles.
      logger.log(getClass(), 4, UIConstants.FIND_CONNECTION_PROFILES + UIConstants.BEGIN);
      try
      {
         if (connectionProfileMgmt == null)
         {
            initConnectionProfileMgmt();
         }
         // The manager's List is localized and returned as it is, with no copy into a new
         // ArrayList.
         List result = connectionProfileMgmt.findConProfileTypes(pInfo);
         localizeInfoDescription(pInfo, result);
         return result;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(getClass(), 1, UIConstants.IN + UIConstants.FIND_CONNECTION_PROFILES + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(connectionProfileMgmt);
      }
   }

   /**
    * The related connections come back once per use, so the same connection can be listed more
    * than once: keeps the first of each.
    */
   public ArrayList filterWhereUsedList(ArrayList whereUsedList)
   {
      logger.log(getClass(), 4, UIConstants.FILTER_WHERE_USED_LIST + UIConstants.BEGIN);
      // A new list is returned on every path, also for null input, and the argument list is never
      // changed.
      ArrayList filtered = new ArrayList();
      if (whereUsedList == null)
      {
         return filtered;
      }
      // Entries keep their input order. Each entry is checked against the whole kept list, so n
      // distinct entries take up to n*(n-1)/2 comparisons. Example: [A, B, A2], where A2 generates
      // the same string as A, gives [A, B].
      for (int i = 0; i < whereUsedList.size(); i++)
      {
         Object connection = whereUsedList.get(i);
         if (!containsConnection(filtered, connection))
         {
            filtered.add(connection);
         }
      }
      return filtered;
   }

   private boolean containsConnection(List connections, Object connection)
   {
      // Two entries count as the same when ToString.generate gives equal strings for them. The key
      // of the tested entry is built once, but each kept entry's string is rebuilt on every call.
      String key = ToString.generate(connection);
      for (int i = 0; i < connections.size(); i++)
      {
         if (ToString.generate(connections.get(i)).equals(key))
         {
            return true;
         }
      }
      return false;
   }
}
