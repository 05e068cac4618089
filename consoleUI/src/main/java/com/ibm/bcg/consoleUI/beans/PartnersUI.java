package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleEJB.partner.FtpConfigInfo;
import com.ibm.bcg.consoleEJB.partner.IpAddressInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * PartnersUI is the user-interface to the front-end for partner entities
 */

public class PartnersUI extends BaseUI implements PartnerConstants
{
    public static final String copyright = 
        "Licensed Material - Property of Acme Software , 5724-E75, 5724-E87, 5724-L68, 5724-L69. " +
        "(C) Copyright Acme Software 2007 - All Rights Reserved. US Government Users " +
        "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Acme Software.";
    public static String SS_NAME = "$Workfile: PartnersUI.java $";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/16/03 5:05p $";
    public static String SS_VERSION = "$Revision: 7 $";

    /**
     * Constructor of the User-interface
     */
    public PartnersUI()
    {
        super();
    }

    /**
     * Request a partner UI-Object
     * @param ci The most recent security context
     * @param partnerId The ID of the partner
     * @return the partner matching the given ID, if any was found
     * @see PartnerInfo
     */
    public PartnerInfo getPartner(ClientInfo ci, Integer partnerId) throws Exception
    {
        // Each method here initializes partnerMgmt (and userMgmt where needed) on first use and
        // reuses it afterwards. Exceptions are rethrown unchanged, and they are logged only when
        // VERBOSE is set.
        try
        {
            if(partnerMgmt==null)
            {
                initPartnerMgmt();
            }

            PartnerInfo partner = partnerMgmt.findByPartnerId(ci, partnerId);

            // A null result skips localization, so a missing partner comes back as null instead of
            // failing here.
            localizePartnerInfoDescription( ci, partner );

            return(partner);
        }
        catch(Exception ex)
        {
            if(this.VERBOSE)
                logger.log(this.getClass(), 1, "In getPartner(): "+ex);
            throw ex;
        }
    }

    /**
     * Request a partner UI-Object
     *
     * This method will search for a Partner within security realm of the ci passed in, using
     * a business Identifier Value.  If a valid partner is found then that partner info is returned
     *
     * @param ci The most recent security context
     * @param bizId the business identifier to search for
     * @return the partner matching the given bizIdInfo, if any was found
     * @see PartnerInfo
     */
    public PartnerInfo getPartnerByBusinessId(ClientInfo ci, BusinessIdInfo bizId) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
            {
                initPartnerMgmt();
            }

            PartnerInfo partner = partnerMgmt.findByBusinessId(ci, bizId);

            localizePartnerInfoDescription( ci, partner );

            return(partner);
        }
        catch(Exception ex)
        {
            if(this.VERBOSE)
                logger.log(this.getClass(), 1, "In getPartner(): "+ex);
            throw ex;
        }
    }


    /**
     * Request all partner UI-Object within the security realm of the ci passed in
     *
     * @param ci The most recent security context
     * @return the partners within the call-ers security realm
     * @throws Exception
     *
     * @see ClientInfo
     *
     */
    public ResultsList getPartners( ClientInfo ci, PagingInfo pi )  throws Exception
    {
        try
        {
            if(partnerMgmt==null)
            {
                initPartnerMgmt();
            }


            ResultsList resultsList = partnerMgmt.findPartners(ci, pi);

            // Only the list from getResults() is localized; the rest of the ResultsList is passed
            // through as the back end built it.
            localizeInfoDescription(ci, resultsList.getResults());

            return(resultsList);
        }
        catch(Exception ex)
        {
            if(this.VERBOSE)
                logger.log(this.getClass(), 1, "In getPartners(): "+ex);
            throw ex;
        }
    }

    /**
     * Request all partner UI-Object of a certain partnerTypeId
     *
     * @param ci The most recent security context
     * @param partnerType the partner type ID
     * @throws Exception
     *
     */
    public List getPartnersByType( ClientInfo ci, Integer partnerType )  throws Exception
    {
        try
        {
            if(partnerMgmt==null)
            {
                initPartnerMgmt();
            }

            List resultsList = partnerMgmt.findByPartnerType(ci, partnerType);

            localizeInfoDescription(ci, resultsList);

            return(resultsList);
        }
        catch(Exception ex)
        {
            if(this.VERBOSE)
                logger.log(this.getClass(), 1, "In getPartnersByType(): "+ex);
            throw ex;
        }
    }

    /**
     * Update the PartnerInfo for persistence
     *
     * @param ci The most recent security context
     * @param partner The partner to be updated
     * @return the updated PartnerInfo with side-effects from the back-end
     */
    public PartnerInfo setPartner(ClientInfo ci, PartnerInfo partner) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            PartnerInfo p = partnerMgmt.updatePartner(ci, partner);
            // The copy returned by the back end is localized and returned, not the argument.
            localizePartnerInfoDescription(ci, p);
            return(p);
        }
        catch(Exception ex)
        {
            if(this.VERBOSE)
            {
                logger.log(this.getClass(), 1, "In setPartner(): "+ex);
            }
            throw ex;
        }
    }


    /**
     * Find if a Partner Name is already defined for this customer.
     *
     * @param ci
     * @param partnerInfo
     * @return PartnerInfo (null means the Partner Name is new, not null means
     *                      its already there)
     * @throws Exception
     */
    public PartnerInfo findPartnerByName(ClientInfo ci, PartnerInfo partnerInfo) throws Exception
    {
    
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
             // A null result means no partner with this name exists yet for the caller's context.
             PartnerInfo p  = partnerMgmt.findByPartnerName(ci, partnerInfo.getPartnerName());
             localizePartnerInfoDescription(ci, p);                        
            return(p);
        }
        catch(Exception ex)
        {
            if(this.VERBOSE)
            {
                logger.log(this.getClass(), 1, "In setPartner(): "+ex); 
            }
            throw ex;
        }
    }

    /**
     * Add the PartnerInfo for persistence
     *
     * @param ci The most recent security context
     * @param partner The partner to be added
     * @return the added PartnerInfo with side-effects from the back-end
     */
    public PartnerInfo createPartner(ClientInfo ci, PartnerInfo partner) throws Exception
    {
    
    	// A null or empty admin user name skips the user check and creates the partner directly.
    	if(partner.getPartnerAdminUser() != null && !partner.getPartnerAdminUser().equals(""))	
	    {
	    	try
	        {
	
				if(userMgmt == null)
					initUserMgmt();
					
	             // The user name is checked before the partner is created, so a rejected name
	             // leaves no partner behind.
	             boolean validUserName = userMgmt.isValidUser(ci, partner.getPartnerAdminUser());	 
	            // Callers can tell this case apart by the exception message "userExists".
	            if(!validUserName)
	            	throw new Exception("userExists");

	            if(partnerMgmt==null)
	                initPartnerMgmt();
	             PartnerInfo p = partnerMgmt.createPartner(ci, partner);
	             localizePartnerInfoDescription(ci, p);
	            return(p);
            }
	        catch(Exception ex)
	        {
	            if(this.VERBOSE)
	                logger.log(this.getClass(), 1, "In getPartner(): Invalid or Duplicate UserName" + ex);   
	            throw ex;
	        }
	        
	      }        
	      else
	      {
	        
			try
        	{
	            if(partnerMgmt==null)
	                initPartnerMgmt();
	           PartnerInfo p = partnerMgmt.createPartner(ci, partner);
	           localizePartnerInfoDescription(ci, p);
	            return(p);
            }
	        catch(Exception e){
	            if( VERBOSE )
	                logger.log(this.getClass(), 1, "In createPartner(): "+e);
	            throw e;
	        }
	        	
	      }
    }
    
    
    

    /**
     * Remove a partner from the back-end
     *
     * @param ci The most recent security context
     * @param partner The partner to be removed
     */
    public void deletePartner(ClientInfo ci, PartnerInfo partner) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            partnerMgmt.deletePartner(ci, partner);

        }
        catch(Exception e){
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In deletePartner(): "+e);
            throw e;
        }
    }

    /**
     * Find all defined partner types.
     */
    public List getPartnerTypes(ClientInfo ci) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            List ids= partnerMgmt.findPartnerTypes(ci);

            localizeInfoDescription(ci, ids);

            return(ids);
        }
        catch(Exception ex)
        {
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In getPartnerTypes(): "+ex);
            throw ex;
        }
    }

    /**
     * Request all the supported business ID type.
     */
    public List getBusinessIdTypes(ClientInfo ci) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            List bidTypes=partnerMgmt.findBusinessIdTypes(ci);

            localizeInfoDescription(ci, bidTypes);

            return(bidTypes);
        }
        catch(Exception ex)
        {
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In getBusinessIdTypes(): "+ex);
            throw ex;
        }
    }

    /**
     *  method to retrieve a specific Business Id Type
     */
    public BusinessIdTypeInfo getBusinessIdType(ClientInfo ci, Integer bidTypeId) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            BusinessIdTypeInfo bidTypes=partnerMgmt.findBusinessIdType(ci, bidTypeId);

            localizeInfoDescription(ci, bidTypes);

            return(bidTypes);
        }
        catch(Exception ex)
        {
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In getBusinessIdType(): "+ex);
            throw ex;
        }
    }


    /**
     * Update all business ID's related to a PartnerInfo
     * Typically the collection of biz-ID's will be retrieved first, then
     * available headers are added and/or removed and the updated collection is
     * persisted using this method.
     */
    public PartnerInfo updateBusinessIds(ClientInfo ci, PartnerInfo partnerInfo) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            PartnerInfo ret=partnerMgmt.updateBusinessIds(ci, partnerInfo);
            // Only the partner's own description is localized here, not its contained business id
            // and ip address types as localizePartnerInfoDescription does.
            localizeInfoDescription(ci, ret);

            return(ret);
        }
        catch(Exception ex)
        {
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In updateBusinessIds(): "+ex);
            throw ex;
        }
    }

    /**
     * Method to activate the forced password change for all users of
     * a partner at next login
     */
    public void resetUserPasswords(ClientInfo ci, Integer partnerId) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            if(userMgmt==null)
                initUserMgmt();

            // Users are updated one at a time. If an update throws, the users already processed
            // keep the reset flag.
            List users=userMgmt.findUsers(ci, partnerId, "");

            for(int i=0;i<users.size();i++)
            {
                // Each element must be a UserInfo, or a ClassCastException is raised.
                UserInfo user=(UserInfo)users.get(i);
                user.setPwdResetFlg(true);
                userMgmt.updateUser(ci, user);
            }
        }
        catch(Exception ex)
        {
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In resetUserPasswords(): "+ex);
            throw ex;
        }
    }

    /**
     * Get complete list of all BizIds for this partner, with all matching BizIds
     * tagged with the notification flag values from the list of excluded BizIds.
     */
    public List getExcludedBizIdList(ClientInfo ci, Integer partnerId) throws Exception
    {
        Hashtable lookup = new Hashtable();
        BusinessIdInfo info = null;
        BusinessIdInfo lookupInfo = null;

        try
        {
            // Going through getPartner means the partner's business id types are already
            // localized. A partner that is not found (null) makes the next line throw
            // NullPointerException.
            PartnerInfo partnerInfo = getPartner(ci, partnerId );
            // A partner without business ids yields an empty list, and the excluded ids are then
            // not applied.
            List retList = (partnerInfo.getBusinessIdList() == null) ? new Vector() : partnerInfo.getBusinessIdList() ;
            List exclList = getExcludedBizIds(ci, partnerId);

            // add each excluded biz id to the hash table (key = business identifier id)
            // This just makes it easy to find values to set the notification flags
            for(int i = 0; i < exclList.size(); i++)
            {
                // Hashtable rejects null keys, so an excluded entry with a null identifier id
                // throws NullPointerException. If two entries share an identifier id, the later
                // one wins.
                info = (BusinessIdInfo)exclList.get(i);
                lookup.put(info.getBusIdentifierId(), info);
            }

            //Set notification flag values
            for(int i = 0; i < retList.size(); i++)
            {
                lookupInfo = null;
                info = (BusinessIdInfo)retList.get(i);
                // A business id with no excluded entry keeps its own notification flags.
                lookupInfo = (BusinessIdInfo)lookup.get(info.getBusIdentifierId());

                if(lookupInfo != null)
                {
                    info.setNo0A1NotificationFlg(lookupInfo.getNo0A1NotificationFlg());
                    info.setNoBackEndNotificationFlg(lookupInfo.getNoBackEndNotificationFlg());

                    // The flags are set on the list element itself. When the partner has business
                    // ids, this list is the partner's own and is modified in place.
                    retList.set(i, info);
                }
            }

            List ret = retList;

            localizeInfoDescription(ci, ret);

            return(ret);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In getExcludedBizIdList(): "+ex);
            throw ex;
        }
    }

    /**
     * Persist the list of business ID's that are excluded for a partner.
     */
    public void setExcludedBizIdList(ClientInfo ci, List bizIds, Integer partnerId) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            partnerMgmt.updateExcludedBizIds(ci, bizIds, partnerId);
        }
        catch(Exception ex)
        {
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In setExcludedBizIdList(): "+ex);
            throw ex;
        }
    }

    /**
     * The results are localized before getExcludedBizIdList copies their flags.
     */
    private List getExcludedBizIds(ClientInfo ci, Integer partnerId) throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            List bizIds=partnerMgmt.findExcludedBizIds(ci, partnerId);

            localizeInfoDescription(ci, bizIds);

            return(bizIds);
        }
        catch(Exception ex)
        {
            if( VERBOSE )
                logger.log(this.getClass(), 1, "In getExcludedBizIds(): "+ex);
            throw ex;
        }
    }

    /**
     * This method and the address and FTP methods below rethrow without logging, even when VERBOSE
     * is set.
     */
    public boolean isAlive() throws Exception
    {
        try
        {
            if(partnerMgmt==null)
                initPartnerMgmt();
            return(partnerMgmt.isAlive());
        }
        catch(Exception e)
        {
            throw e;
        }
    }


    public List getPartnersByChannel( ClientInfo ci, Integer partnerId ) throws Exception
    {
        try
        {
            if( partnerMgmt==null )
                initPartnerMgmt();

            List list = partnerMgmt.findPartnersByChannel( ci, partnerId );

            localizeInfoDescription( ci, list );

            return (list);
        }
        catch( Exception e )
        {
            throw e;
        }
    }


    public List getPartnerChildren( ClientInfo ci, Integer partnerId ) throws Exception
    {
        try
        {
            if( partnerMgmt==null )
                initPartnerMgmt();

            List list = partnerMgmt.findPartnerChildren( ci, partnerId );

            localizeInfoDescription( ci, list );

            return (list);
        }
        catch( Exception e )
        {
            throw e;
        }
    }



    public List getPartnerClassificationList( ClientInfo ci ) throws Exception
    {
        try
        {
            if( partnerMgmt==null )
                initPartnerMgmt();

            List list = partnerMgmt.findPartnerClassificationList( ci );

            localizeInfoDescription( ci, list );

            return (list);
        }
        catch( Exception e )
        {
            throw e;
        }
    }



    public List getAddressTypeList( ClientInfo ci ) throws Exception
    {
        try
        {
            if( partnerMgmt==null )
                initPartnerMgmt();

            List list = partnerMgmt.findAddressTypeList( ci );

            localizeInfoDescription( ci, list );

            return (list);
        }
        catch( Exception e )
        {
            throw e;
        }
    }



    public List getPartnerAddressList( ClientInfo ci, Integer partnerId ) throws Exception
    {
        try
        {
            if( partnerMgmt==null )
                initPartnerMgmt();

            List list = partnerMgmt.findPartnerAddressList( ci, partnerId );

            localizeInfoDescription( ci, list );

            return (list);

        }
        catch( Exception e )
        {
            throw e;
        }
    }




  public PartnerAddressInfo setPartnerAddress( ClientInfo ci, PartnerAddressInfo partnerAddressInfo ) throws Exception
  {
    try
    {
      if( partnerMgmt == null )
      {
        initPartnerMgmt();
      }

      PartnerAddressInfo p = partnerMgmt.updatePartnerAddress( ci, partnerAddressInfo );

      localizeInfoDescription(ci, p);

      return( p );
    }
    catch( Exception ex )
    {
        throw ex;
    }
  }



  public PartnerAddressInfo getPartnerAddressById( ClientInfo ci, Integer addressId ) throws Exception
  {
    try
    {
      if( partnerMgmt == null )
      {
        initPartnerMgmt();
      }

      PartnerAddressInfo p = partnerMgmt.findPartnerAddressById( ci, addressId );

      localizeInfoDescription(ci, p);

      return( p );
    }
    catch( Exception ex )
    {
        throw ex;
    }
  }





  public void addPartnerAddress( ClientInfo ci, PartnerAddressInfo partnerAddressInfo ) throws Exception
  {
    try
    {
      if( partnerMgmt==null )
        initPartnerMgmt();

      partnerMgmt.addPartnerAddress( ci, partnerAddressInfo );
    }
    catch            (Exception e){
      throw e;
    }
  }



  public void removePartnerAddress( ClientInfo ci, Integer addressId ) throws Exception
  {
    try
    {
      if( partnerMgmt==null )
        initPartnerMgmt();

      partnerMgmt.removePartnerAddress( ci, addressId );
    }
    catch( Exception e )
    {
      throw e;
    }
  }



  public FtpConfigInfo getPartnerFtpConfig( ClientInfo ci, Integer partnerId ) throws Exception
  {
    try
    {
      if( partnerMgmt == null )
        initPartnerMgmt();

      FtpConfigInfo ret = partnerMgmt.findPartnerFtpConfig( ci, partnerId );

      localizeInfoDescription(ci, ret);

      return( ret );
    }
    catch(Exception e)
    {
      throw e;
    }
		
  }    

  public FtpConfigInfo createPartnerFtpConfig(ClientInfo ci, Integer partnerId, FtpConfigInfo ftpInfo)
    throws Exception
   {
     try
    {
      if( partnerMgmt == null )
        initPartnerMgmt();

      FtpConfigInfo ret = partnerMgmt.createPartnerFtpConfig(ci, partnerId, ftpInfo);
      localizeInfoDescription(ci, ret);		

      return( ret );
    }
    catch(Exception e)
    {
      throw e;
    }
     	
   }

  public FtpConfigInfo setPartnerFtpConfig( ClientInfo ci, Integer partnerId, FtpConfigInfo ftpInfo ) throws Exception
  {
    try
    {
      if( partnerMgmt == null )
        initPartnerMgmt();

      FtpConfigInfo ret = partnerMgmt.updatePartnerFtpConfig( ci, partnerId, ftpInfo );

      localizeInfoDescription(ci, ret);
            
      return( ret );
    }
    catch(Exception e)
    {
      throw e;
    }
  }


  // PartnerInfo contains other value objects and lists of objects.
  // Besides the partner itself, the contained business id types and
  // ip destination types are localized as well.
  private void localizePartnerInfoDescription(ClientInfo ci, PartnerInfo pInfo)
  {
    // A null partner is left untouched, which lets callers return null for "not found".
    if (pInfo == null ) {
        return;
    }
    localizeInfoDescription(ci, pInfo );
     //
     // localize the business id type objects
     //
     List bizList = pInfo.getBusinessIdList();
     if ( bizList != null ) {
        for (int i = 0; i < bizList.size(); i++) {
            // Only each business id's type is localized, not the business id itself. Elements must
            // be BusinessIdInfo.
            localizeInfoDescription(ci, ((BusinessIdInfo)bizList.get(i)).getBusinessIdType());
        }
     }
     //
     // localize the ipaddress destination type objects
     //
     List ipList = pInfo.getIpAddressList();
     if ( ipList != null ) {
        for (int i = 0; i < ipList.size(); i++) {
            IpAddressInfo ipInfo = (IpAddressInfo)ipList.get(i);
            // Only the first destination type of each address is localized. An address with an
            // empty destination type array throws ArrayIndexOutOfBoundsException.
            localizeInfoDescription(ci, ipInfo.getIpDestTypes()[0].getDestType());
        }
     }
  }


  public List getEmailIdsByPartnerId(ClientInfo ci, Integer partnerId) throws Exception
  {
      try
      {
          if(partnerMgmt==null)
              initPartnerMgmt();
          
          // Returned without localization, unlike most lookups in this class.
          return(partnerMgmt.findEmailIdsByPartnerId(ci, partnerId));
      }
      catch(Exception ex)
      {
          if( VERBOSE )
              logger.log(this.getClass(), 1, "In getEmailIdsByPartnerId(): "+ex);
          throw ex;
      }
  }
}
