/*
 * Wraps the envelope-profile back end for the console. Each public method creates the shared
 * envelopeProfileMgmt handle from BaseUI when it is null, forwards the call with the caller's
 * ClientInfo, and returns the result. Any returned profile, list or type is first passed through
 * localizeInfoDescription for that client. Every method logs a begin entry at level 4 and logs a
 * failure at level 1 only when VERBOSE is set. It then rethrows the exception unchanged, and a
 * finally block always hands envelopeProfileMgmt to close, whether the call returned or threw.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

public class EnvelopeProfileMgmtUI
   extends BaseUI
{
      /**
       * Fixed legal notice kept as a public constant; nothing in this class reads it.
       */
      public static final String copyright = 
         "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
         "(C) Copyright IBM Corp. 2001,2003,2004 - All Rights " +
         "Reserved. US Government Users Restricted Rights - Use, " +
         "duplication or disclosure restricted by GSA ADP Schedule " +
         "Contract with IBM Corp.";

   /**
    * Source-control keyword strings naming the workfile and revision; they are public and not
    * final, and no method here reads them.
    */
   public  static String  SS_AUTHOR          = "$Author: Jordan Q Sample $";
   public  static String  SS_DATE            = "$Date: 07/16/04 05:54PM $";
   public  static String  SS_NAME            = "$Workfile: EnvelopeProfileMgmtUI.java $";
   public  static String  SS_VERSION         = "$Revision: 1 $";

   /**
    * Returns the profiles of the given type as the back end reports them, after their descriptions
    * have been localised for pInfo; ProfileType is passed through unchecked, so a null or unknown
    * type gets whatever the back end does with it.
    */
   public List findEnvelopeProfiles( ClientInfo pInfo, Integer ProfileType ) throws Exception 
   {
      logger.log(  getClass()
                 , 4
                 , UIConstants.FIND_ENVELOPE_PROFILES + UIConstants.BEGIN );

      try
      {
         // initEnvelopeProfileMgmt runs only while the field is null; once it is set, later calls
         // on this object use the same handle.
         if ( envelopeProfileMgmt == null )
         {
            initEnvelopeProfileMgmt();
         }

         List profileList = 
                 envelopeProfileMgmt.findEnvelopeProfiles( pInfo
                                                          ,ProfileType );  
         
         // Localisation happens before the return, so callers only see localised descriptions; if
         // it throws, the exception goes through the same log-and-rethrow path as a back-end
         // failure.
         localizeInfoDescription( pInfo, profileList );
         
         return profileList; 
      }
      catch( Exception pEx )
      {
         if ( VERBOSE )
         {
            logger.log(  getClass()
               , 1
               , UIConstants.IN + UIConstants.FIND_ENVELOPE_PROFILES + UIConstants.COLON + pEx );
         }
         // The original exception is rethrown rather than wrapped, so callers can still catch the
         // back end's own exception types.
         throw pEx;
      }
      finally
      {
         // Runs whether the call returned or threw, and after the return value has already been
         // computed.
         close( envelopeProfileMgmt );
      }
   }

   /**
    * Looks up one profile by id; whatever the back end returns, including null, is passed to
    * localizeInfoDescription as is and then returned.
    */
   public EnvelopeProfileInfo findEnvelopeProfile( ClientInfo pInfo, Integer ProfileId ) throws Exception 
   {
      logger.log(  getClass()
                 , 4
                 , UIConstants.FIND_ENVELOPE_PROFILE + UIConstants.BEGIN );

      try
      {
         if ( envelopeProfileMgmt == null )
         {
            initEnvelopeProfileMgmt();
         }

         EnvelopeProfileInfo envelopeProfileInfo = 
                 envelopeProfileMgmt.findEnvelopeProfile( pInfo
                                                          ,ProfileId );
         
         localizeInfoDescription( pInfo, envelopeProfileInfo );
         
         return envelopeProfileInfo; 
      }
      catch( Exception pEx )
      {
         if ( VERBOSE )
         {
            logger.log(  getClass()
               , 1
               , UIConstants.IN + UIConstants.FIND_ENVELOPE_PROFILE + UIConstants.COLON + pEx );
         }
         throw pEx;
      }
      finally
      {
         close( envelopeProfileMgmt );
      }
   }

   /**
    * Returns the object the back end hands back, localised, not the envelopeProfileInfo passed in,
    * so any values the back end sets are seen only in the returned object.
    */
   public EnvelopeProfileInfo addEnvelopeProfile( ClientInfo pInfo, EnvelopeProfileInfo envelopeProfileInfo) 
                                                   throws VCBaseException,  Exception 
   {
      logger.log(  getClass()
                 , 4
                 , UIConstants.ADD_ENVELOPE_PROFILE + UIConstants.BEGIN );

      try
      {
         if ( envelopeProfileMgmt == null )
         {
            initEnvelopeProfileMgmt();
         }

         EnvelopeProfileInfo returnedEnvelopeProfileInfo = 
                 envelopeProfileMgmt.addEnvelopeProfile( pInfo
                                                       ,envelopeProfileInfo );
         
         localizeInfoDescription( pInfo, returnedEnvelopeProfileInfo );
         
         return returnedEnvelopeProfileInfo; 
      }
      catch( VCBaseException pEx )
      {
         if ( VERBOSE )
         {
            logger.log(  getClass()
               , 1
               , UIConstants.IN + UIConstants.ADD_ENVELOPE_PROFILE + UIConstants.COLON + pEx );
         }
         // VCBaseException is caught ahead of the general handler, but both blocks log the same
         // message and rethrow the same exception, so the caller sees the same behaviour either
         // way.
         throw pEx;
      }
      catch( Exception pEx )
      {
         if ( VERBOSE )
         {
            logger.log(  getClass()
               , 1
               , UIConstants.IN + UIConstants.ADD_ENVELOPE_PROFILE + UIConstants.COLON + pEx );
         }
         throw pEx;
      }
      finally
      {
         close( envelopeProfileMgmt );
      }
   }


   /**
    * Same flow as addEnvelopeProfile but through the back end's update call; this method has no
    * separate VCBaseException handler.
    */
   public EnvelopeProfileInfo updateEnvelopeProfile( ClientInfo pInfo, EnvelopeProfileInfo envelopeProfileInfo) throws  Exception 
   {
      logger.log(  getClass()
                 , 4
                 , UIConstants.UPDATE_ENVELOPE_PROFILE +  UIConstants.BEGIN );

      try
      {
         if ( envelopeProfileMgmt == null )
         {
            initEnvelopeProfileMgmt();
         }

         EnvelopeProfileInfo returnedEnvelopeProfileInfo = 
                 envelopeProfileMgmt.updateEnvelopeProfile( pInfo
                                                          , envelopeProfileInfo );
         localizeInfoDescription( pInfo, returnedEnvelopeProfileInfo );
         
         return returnedEnvelopeProfileInfo; 
      }
      catch( Exception pEx )
      {
         if ( VERBOSE )
         {
            logger.log(  getClass()
               , 1
               , UIConstants.IN + UIConstants.UPDATE_ENVELOPE_PROFILE + UIConstants.COLON + pEx );
         }
         throw pEx;
      }
      finally
      {
         close( envelopeProfileMgmt );
      }
   }

   /**
    * Nothing is returned, so there is no localisation step; failures are logged and rethrown like
    * in the other methods.
    */
   public void deleteEnvelopeProfile( ClientInfo pInfo, Integer ProfileId ) throws  Exception 
   {
      logger.log(  getClass()
                 , 4
                 , UIConstants.DELETE_ENVELOPE_PROFILE +  UIConstants.BEGIN );

      try
      {
         if ( envelopeProfileMgmt == null )
         {
            initEnvelopeProfileMgmt();
         }

         envelopeProfileMgmt.deleteEnvelopeProfile( pInfo, ProfileId );
        
      }
      catch( Exception pEx )
      {
         if ( VERBOSE )
         {
            logger.log(  getClass()
               , 1
               , UIConstants.IN + UIConstants.DELETE_ENVELOPE_PROFILE + UIConstants.COLON + pEx );
         }
         throw pEx;
      }
      finally
      {
         close( envelopeProfileMgmt );
      }
   }

   /**
    * Lists the components the back end reports as related to the given profile id, localised for
    * pInfo.
    */
   public List findRelatedComponents( ClientInfo pInfo, Integer ProfileId ) throws Exception 
   {
      logger.log(  getClass()
                 , 4
                 , UIConstants.FIND_RELATED_COMPONENTS + UIConstants.BEGIN );

      try
      {
         if ( envelopeProfileMgmt == null )
         {
            initEnvelopeProfileMgmt();
         }

         List compList = 
                 envelopeProfileMgmt.findRelatedComponents( pInfo
                                                          ,ProfileId );
         
         localizeInfoDescription( pInfo, compList );
         
         return compList; 
      }
      catch( Exception pEx )
      {
         if ( VERBOSE )
         {
            logger.log(  getClass()
                       , 1
                       , UIConstants.IN + UIConstants.FIND_RELATED_COMPONENTS + UIConstants.COLON + pEx );
         }
         throw pEx;
      }
      finally
      {
         close( envelopeProfileMgmt );
      }
   }

/**
 * Returns the attribute definitions for attrType from the back end, localised for pInfo before
 * they leave this class.
 */
public List findProfileTypeAttributes( ClientInfo pInfo, Integer attrType ) throws Exception 
{
   logger.log( getClass()
             , 4
             , UIConstants.FIND_ENVELOPE_ATTRIBUTES + UIConstants.BEGIN );

   try
   {
      if ( envelopeProfileMgmt == null )
      {
         initEnvelopeProfileMgmt();
      }

      List profileAttrList = 
              envelopeProfileMgmt.findProfileTypeAttributes( pInfo
                                                           , attrType );
      
      localizeInfoDescription( pInfo, profileAttrList );
      
      return profileAttrList; 
   }
   catch( Exception pEx )
   {
      if ( VERBOSE )
      {
         logger.log(  getClass()
                    , 1
                    , UIConstants.IN + UIConstants.FIND_ENVELOPE_ATTRIBUTES + UIConstants.COLON + pEx );
      }
      throw pEx;
   }
   finally
   {
      close( envelopeProfileMgmt );
   }
}

/**
 * Takes no filter beyond pInfo and returns the profile types the back end reports, with
 * descriptions localised.
 */
public List findProfileTypes( ClientInfo pInfo ) throws Exception 
{
   logger.log( getClass()
              , 4
              , UIConstants.FIND_ENVELOPE_ATTRIBUTES + UIConstants.BEGIN );

   try
   {
      if ( envelopeProfileMgmt == null )
      {
         initEnvelopeProfileMgmt();
      }

      List profileTypes = envelopeProfileMgmt.findProfileTypes( pInfo );
      
      localizeInfoDescription( pInfo, profileTypes );
      
      return profileTypes; 
   }
   catch( Exception pEx )
   {
      if ( VERBOSE )
      {
         logger.log(  getClass()
                    , 1
                    , UIConstants.IN + UIConstants.FIND_ENVELOPE_ATTRIBUTES + UIConstants.COLON + pEx );
      }
      throw pEx;
   }
   finally
   {
      close( envelopeProfileMgmt );
   }
}


}
