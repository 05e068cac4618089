/*
 * Exposes the back end's event-code operations to the console: lookup by code, role, friendly name
 * or severity, full listing, create, update, delete and event file information. Each method
 * creates the eventCodeMgmt handle from BaseUI when it is null and forwards the call with the
 * client's info. Returned objects or lists are run through localizeInfoDescription before being
 * returned. Failures are logged with a fixed method-name message only when VERBOSE is set and then
 * rethrown unchanged. A finally block always passes eventCodeMgmt to close, and unlike the
 * envelope-profile methods none of these writes a begin log entry.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleEJB.eventCode.EventFileInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;

public class EventCodeUI
   extends BaseUI
   implements DocumentConstants
{ 
   /**
    * Fixed legal notice kept as a public constant; nothing in this class reads it.
    */
   public static final String copyright = 
         "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
         "(C) Copyright IBM Corp. 2001,2003 - All Rights " +
         "Reserved. US Government Users Restricted Rights - Use, " +
         "duplication or disclosure restricted by GSA ADP Schedule " +
         "Contract with IBM Corp.";

   /**
    * Source-control keyword strings; they are public and reassignable, and these methods do not
    * read them.
    */
   public static String SS_NAME =
    "$Workfile: EventCodeUI.java $";

   public static String SS_AUTHOR =
    "$Author: Tlee $";

   public static String SS_DATE =
    "$Date: 10/10/03 7:54p $";

   public static String SS_VERSION =
    "$Revision: 3 $";

   /**
    *  Default contructor
    */
   public EventCodeUI() 
   {
      super();
   }

   /**
    * Looks up one event code by its number; a null result from the back end is still passed to
    * localizeInfoDescription and returned.
    */
   public EventCodeInfo getEventCode( ClientInfo pClientInfo,
                                         Integer      pEventCode)
      throws Exception
   {
      try
      {
         if (eventCodeMgmt == null)
         {
            initEventCodeMgmt();
         }

         EventCodeInfo info = eventCodeMgmt.findEventCode( pClientInfo,
                                    pEventCode);
         localizeInfoDescription( pClientInfo, info );
         return info;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In getEventCode(): " + pEx);
         }
         // The original exception is rethrown so callers keep its type; the log text names this
         // method with a fixed string.
         throw pEx;
      }
      finally
      {
         // Runs on success and failure alike, after the return value has been computed.
         close(eventCodeMgmt);
      }
   }

   /**
    * Returns the event codes findAllEventCodes reports for the client, with descriptions
    * localised.
    */
   public List getEventCodes( ClientInfo pClientInfo)
      throws Exception
   {
      try
      {
         if (eventCodeMgmt == null)
         {
            initEventCodeMgmt();
         }

         List  list = eventCodeMgmt.findAllEventCodes( pClientInfo );
         localizeInfoDescription( pClientInfo, list );
         return list;
         
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In getEventCodes(): " + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(eventCodeMgmt);
      }
   }

   /**
    * Only pInfo is passed, so any role filtering the back end applies comes from the client
    * information alone.
    */
   public List getEventCodesByRole( ClientInfo pInfo )
      throws Exception
   {
      try
      {
         if ( eventCodeMgmt == null )
         {
            initEventCodeMgmt( );
         }

         List  list = eventCodeMgmt.findEventCodesByRole( pInfo );
         localizeInfoDescription( pInfo, list );
         return list;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In getEventCodesByRole(): " + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(eventCodeMgmt);
      }
   }

   /**
    * pFriendlyName is passed through unchanged, so any trimming, case handling or partial matching
    * is left to findEventCodesByName.
    */
   public List getEventCodesByName( ClientInfo pInfo, String pFriendlyName )
      throws Exception
   {
      try
      {
         if ( eventCodeMgmt == null )
         {
            initEventCodeMgmt( );
         }

         List  list = eventCodeMgmt.findEventCodesByName( pInfo, pFriendlyName );
         localizeInfoDescription( pInfo, list );
         return list;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In getEventCodesByName(): " + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(eventCodeMgmt);
      }
   }

   /**
    * Sends info to updateEventCode and returns the localised object the back end returns, not info
    * itself.
    */
   public EventCodeInfo setEventCode( ClientInfo   pClientInfo,
                                    EventCodeInfo info )
      throws Exception
   {
      try 
      {
         if (eventCodeMgmt == null)
         {
            initEventCodeMgmt();
         }
         EventCodeInfo ret = eventCodeMgmt.updateEventCode( pClientInfo, info );
         localizeInfoDescription( pClientInfo, ret );
         return ret;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In setEventCode(): " + pEx);
         }
         throw pEx;
      }
      finally
      {
         close( eventCodeMgmt );
      }
   }

   /**
    * Creates the event code through the back end and returns its localised result rather than the
    * object passed in.
    */
   public EventCodeInfo createEventCode( ClientInfo   pClientInfo,
                                       EventCodeInfo info)
      throws Exception
   {
      try 
      {
         if (eventCodeMgmt == null)
         {
            initEventCodeMgmt();
         }
         EventCodeInfo ret = eventCodeMgmt.createEventCode( pClientInfo, info );
         localizeInfoDescription( pClientInfo, ret );
         return ret;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In createEventCode(): " + pEx);
         }
         throw pEx;
      }
      finally
      {
         close( eventCodeMgmt );
      }
   }

   /**
    * Calls removeEventCode; nothing is returned, so there is no localisation step.
    */
   public void deleteEventCode( ClientInfo      pTopInfo,
                                Integer   pEventCode)
      throws Exception
   {
      try 
      {
         if (eventCodeMgmt == null)
         {
            initEventCodeMgmt();
         }
         eventCodeMgmt.removeEventCode(pTopInfo, pEventCode);
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In deleteEventCode(): " + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(eventCodeMgmt);
      }
   }

   /**
    * pSeverity is a primitive int, so it can never be null; it is passed through without a range
    * check.
    */
   public List getEventCodesFromSeverity(ClientInfo pClientInfo,
                                                     int    pSeverity)
      throws Exception
   {
      try
      {
         if (eventCodeMgmt == null)
         {
            initEventCodeMgmt();
         }

         List list = 
            eventCodeMgmt.findEventCodesFromSeverity(pClientInfo,
                                                     pSeverity);
         localizeInfoDescription( pClientInfo, list );
         return list;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In getEventCodesFromSeverity(): " + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(eventCodeMgmt);
      }
   }

   /**
    * Returns the back end's event file information for pInfo, localised like the other results.
    */
   public EventFileInfo getEventFileInfo( ClientInfo pInfo )
      throws Exception
   {
      try 
      {
         if (eventCodeMgmt == null)
         {
            initEventCodeMgmt();
         }
         EventFileInfo ret = eventCodeMgmt.getEventFileInfo( pInfo );
         localizeInfoDescription( pInfo, ret );
         return ret;
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               ((Object)this).getClass(),
               1,
               "In getEventFileInfo(): " + pEx);
         }
         throw pEx;
      }
      finally
      {
         close( eventCodeMgmt );
      }
   }
}
