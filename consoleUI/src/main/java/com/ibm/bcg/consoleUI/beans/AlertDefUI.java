/*
 * Passes alert-definition and alert-notification requests from the console to the alertDefMgmt
 * service, which is held in a field inherited from BaseUI. Each method first initializes that
 * field if it is null, then makes one service call with the caller's ClientInfo. It passes the
 * result through localizeInfoDescription with the same ClientInfo and returns it. A finally block
 * calls close on the field on every exit, success or exception. Exceptions are rethrown unchanged,
 * so callers see exactly what the service or the localization step threw.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
import com.ibm.bcg.consoleEJB.alertDef.AlertNotification;
import com.ibm.bcg.consoleEJB.alertDef.EventAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

public class AlertDefUI
    extends BaseUI
{

	public static final String copyright = 
		"Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
		+ "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";


	/**
	 * (version control) The source safe "Workfile" or filename
	 */
	public static String SS_NAME= "$Workfile: AlertDefUI.java $"; 
	
	/**
	 * (version control) The author of the version
	 */
	public static String SS_AUTHOR= "$Author: Jdoe $"; 
	
	/**
	 * (version control) The date the version was created/submitted
	 */
	public static String SS_DATE= "$Date: 10/10/03 7:54p $"; 
	
	/**
	 * (version control) The label (version) of the file
	 */
	public static String SS_VERSION= "$Revision: 3 $"; 


    /**
     * Returns the alerts tied to one contact, as found by the service for that contactID and
     * localized before return.
     */
    public List getContactAlerts( ClientInfo clientInfo, Integer contactID ) throws Exception
    {
        List contactAlerts = null;
        try {
            // Initialization happens only while the inherited field is null, so the same check
            // opens every method here and must stay ahead of the first use of alertDefMgmt.
            if( this.alertDefMgmt == null)
                initAlertDefMgmt();
            contactAlerts = this.alertDefMgmt.findContactAlerts(
                    clientInfo, contactID );
            // Localization runs on the whole list after the service returns, so a failure here
            // still reaches the finally block and closes the service.
            localizeInfoDescription( clientInfo, contactAlerts);
            return contactAlerts;
        } catch( Exception e ) {
            throw e;
        } finally {
            // The finally block runs after the return value is computed and also when an exception
            // propagates, so the service is closed on every path out of the method.
            close( this.alertDefMgmt );
        }
    }

    /**
     * Paged variant of getAlerts: the whole ResultsList, not only its entries, is handed to
     * localizeInfoDescription, unlike B2bProcessViewerUI.getProcessDocuments, which passes
     * list.getResults().
     */
    public ResultsList getAlerts( ClientInfo clientInfo, PagingInfo page ) throws Exception
    {
        try {
            if( this.alertDefMgmt == null)
                initAlertDefMgmt();
            ResultsList r = alertDefMgmt.findAlerts( clientInfo, page );
            localizeInfoDescription( clientInfo, r );
            return r;
        } catch( Exception e ) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    /**
     * Looks up the subscribers of one alert definition by its id and localizes the list before
     * returning it.
     */
    public List getAlertSubscribers( ClientInfo clientInfo, Integer alertDefId ) throws Exception
    {
        List subscribers = null;
        try {
            if( this.alertDefMgmt == null)
                initAlertDefMgmt();
            subscribers = this.alertDefMgmt.findAlertSubscribers(
                    clientInfo, alertDefId );
            localizeInfoDescription( clientInfo, subscribers );
            return subscribers;
        } catch( Exception e ) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    /**
     * The only filter is the client context, so the service alone decides which alerts count as
     * enabled.
     */
    public List getEnabledAlerts( ClientInfo clientInfo ) throws Exception
    {
        List enabledAlerts = null;
        try {
            if( this.alertDefMgmt == null)
                initAlertDefMgmt();
            enabledAlerts = this.alertDefMgmt.findEnabledAlerts( clientInfo );
            localizeInfoDescription( clientInfo, enabledAlerts );
            return enabledAlerts;
        } catch( Exception e ) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    /**
     * Declared to return the base AlertDef type, although the service call is the volume-specific
     * lookup; callers needing volume fields must cast.
     */
    public AlertDef getVolumeAlertDef( ClientInfo clientInfo, Integer alertDefId ) throws Exception
    {
        AlertDef def = null;
        try {
            if( this.alertDefMgmt == null)
                initAlertDefMgmt();
            def = alertDefMgmt.findVolumeAlertDef( clientInfo, alertDefId );
            localizeInfoDescription( clientInfo, def );
            return def;
        } catch( Exception e ) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    /**
     * Event counterpart of getVolumeAlertDef, also typed as AlertDef.
     */
    public AlertDef getEventAlertDef( ClientInfo clientInfo, Integer alertDefId ) throws Exception
    {
        AlertDef def = null;
        try {
            if( this.alertDefMgmt == null)
                initAlertDefMgmt();
            def = this.alertDefMgmt.findEventAlertDef( clientInfo, alertDefId );
            localizeInfoDescription( clientInfo, def );
            return def;
        } catch( Exception e ) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }

    /**
     * Returns what the service call returns after localization; the alertDef argument is only
     * forwarded.
     */
    public VolumeAlertDef createVolumeAlert( ClientInfo clientInfo, VolumeAlertDef alertDef )  throws Exception
    {
        try {
            if( alertDefMgmt == null )
                initAlertDefMgmt();

            VolumeAlertDef ret = alertDefMgmt.createVolumeAlert( clientInfo, alertDef );
			localizeInfoDescription( clientInfo, ret );
            return ret;
        } catch( Exception e) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    public EventAlertDef createEventAlert( ClientInfo clientInfo, EventAlertDef alertDef ) throws Exception
    {
        try {
            if( this.alertDefMgmt == null)
                initAlertDefMgmt();
            EventAlertDef ret = alertDefMgmt.createEventAlert( clientInfo, alertDef );
			localizeInfoDescription( clientInfo, ret );
            return ret;
        } catch( Exception e) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    /**
     * The set prefix here maps to the service's update call; the localized result of that call is
     * returned.
     */
    public VolumeAlertDef setVolumeAlert( ClientInfo clientInfo, VolumeAlertDef alertDef ) throws Exception
    {
        try {
            if( alertDefMgmt == null )
                initAlertDefMgmt();
            VolumeAlertDef ret = alertDefMgmt.updateVolumeAlert( clientInfo, alertDef );
			localizeInfoDescription( clientInfo, ret );
            return ret;
        } catch( Exception e) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    /**
     * Event counterpart of setVolumeAlert, forwarding to updateEventAlert.
     */
    public EventAlertDef setEventAlert( ClientInfo clientInfo, EventAlertDef alertDef )  throws Exception
    {
        try {
            if( alertDefMgmt == null )
                initAlertDefMgmt();
            EventAlertDef ret = alertDefMgmt.updateEventAlert( clientInfo, alertDef );
			localizeInfoDescription( clientInfo, ret );
            return ret;
        } catch( Exception e) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    /**
     * Deletion returns nothing, so there is no localization step; the service reference is still
     * closed in finally.
     */
    public void deleteAlertDef(ClientInfo clientInfo, Integer alertDefId)  throws Exception
    {
        try {
            if( alertDefMgmt == null )
                initAlertDefMgmt();

            alertDefMgmt.deleteAlertDef( clientInfo, alertDefId );
        } catch( Exception e) {
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    
    /**
     * Creates a notification under the alert definition given by alertDefId; the notification
     * object and the id go to the service as separate arguments.
     */
    public AlertNotification createAlertNotification( ClientInfo clientInfo, AlertNotification alertNotification, Integer alertDefId )
        throws Exception {
        try {
            if( alertDefMgmt == null )
                initAlertDefMgmt();
                
            AlertNotification r = alertDefMgmt.createAlertNotification( clientInfo, alertNotification, alertDefId );
            localizeInfoDescription( clientInfo, r );
            return r;
            
        } catch( Exception e ){
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }

    /**
     * Updates an existing notification; unlike createAlertNotification, no alert definition id is
     * passed.
     */
    public AlertNotification setAlertNotification( ClientInfo clientInfo, AlertNotification alertNotification )
        throws Exception {
        try {
            if( alertDefMgmt == null )
                initAlertDefMgmt();
                
            AlertNotification r = alertDefMgmt.updateAlertNotification( clientInfo, alertNotification );
            localizeInfoDescription( clientInfo, r );
            return r;
        } catch( Exception e ){
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }

    /**
     * Fetches one notification by its own id and localizes it before returning.
     */
    public AlertNotification getAlertNotification( ClientInfo clientInfo, 
        Integer alertNotificationId ) throws Exception
    {
        try {
            if( alertDefMgmt == null)
                initAlertDefMgmt();
            AlertNotification r = alertDefMgmt.findAlertNotification( clientInfo, alertNotificationId );
            localizeInfoDescription( clientInfo, r );
            return r;
        } catch( Exception e ){
            throw e;
        } finally {
            close( this.alertDefMgmt );
        }
    }
    /**
     * Unpaged overload of getAlerts that filters by partner, participant and alert type; all three
     * Integers are forwarded exactly as given.
     */
    public List getAlerts( ClientInfo clientInfo, 
        Integer partnerId, 
        Integer participantId,
        Integer alertType )
        throws Exception {
            try {
                if( alertDefMgmt == null)
                    initAlertDefMgmt();
                    
                List alerts = alertDefMgmt.findAlerts( 
                    clientInfo, partnerId, participantId, alertType );
                localizeInfoDescription( clientInfo, alerts );
                return alerts;
                
            } catch( Exception e ){
                throw e;
            } finally {
                close( this.alertDefMgmt );
            }
    }
}
