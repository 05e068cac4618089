/*
 * Handles the submit of the alert edit form. It checks the requested name against every existing
 * event and volume alert, validates the notification and type-specific fields, and on success
 * builds an event or volume alert definition and creates or updates it through the alert bean.
 * Form values flow from AlertForm into an AlertNotification and an EventAlertDef or VolumeAlertDef
 * through DataMapper, and the saved definition is mapped back into the form for a read-only detail
 * page. The session attribute alertSubscribers carries the chosen subscribers between requests: it
 * is created when the event notification step must be redisplayed and removed after a successful
 * save. Any exception during the work is wrapped in a ServletException.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
import com.ibm.bcg.consoleEJB.alertDef.AlertNotification;
import com.ibm.bcg.consoleEJB.alertDef.EventAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.beans.EventCodeUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.AlertForm;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.consoleUI.util.UiUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Validates the alert input form and saves an event or volume alert.
 *<p/>
 * The alert name must not duplicate an existing event or volume alert.
 * When the request carries an empty alertDefId parameter a new alert
 * is created; otherwise the existing alert is updated.
 */

public final class AlertSaveAction extends VCBaseAction
{
    public static final String copyright =
        "Licensed Material - Property of Examplesoft " +
        "5724-E75,5724-E87,5724-L68,5724-L69 " + 
        "(C) Copyright Examplesoft Corp. 2001,2005,2007 - " +
        "All Rights Reserved. US Government Users " +
        "Restricted Rights - Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with Examplesoft Corp.";

    /**
     * Runs validation and then saving in one pass and returns the forward named by forwardTarget.
     * That target starts as the page for the alert type, switches to alert-notify for notification
     * errors, and switches to a detail page after a save. Validation errors are gathered in one
     * ActionErrors and stored on the request before returning. The duplicate-name case is
     * different: it stores its error and returns at once, without checking any other field.
     */
    @Override
    public ActionForward vcPerform( ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo )
        throws IOException, ServletException
    {
        AlertForm alertForm = (AlertForm) form;
        HttpSession session = request.getSession();
       	Logger logger = LoggerFactory.getLoggerInstance();
		logger.log( this.getClass(), 4,
			"vcPerform() begin......" );
        Integer inAlertType = null;
        Integer alertId = null;
        AlertDef alert = null;
        VolumeAlertDef volAlert = null;
        EventAlertDef eventAlert = null;
        AlertNotification notif = null;
        // Becomes true only when the request has an alertDefId parameter that is empty; a missing
        // parameter leaves it false, so the save path updates.
        boolean create = false;
        FormDataValidator validator = null;
        // Stays empty unless the session holds alertSubscribers, so a save without a subscriber
        // list sets an empty list on the notification.
        List subscribers = new Vector();
        ActionErrors errors = new ActionErrors();
		// Filled only on the save path and shown on the detail page.
		String trigPartnerName = "";
		String forwardTarget = "";

        try
        {
	        AlertDefUI alertUI = new AlertDefUI();
	        PartnersUI partnersUI = new PartnersUI();
	        EventCodeUI eventUI = new EventCodeUI();

            // Users alert type selection
            Integer alertType = new Integer(alertForm.getAlertType());
            List alerts;
            List volumeAlerts;
            AlertDef tempAlertInfo;
            // Accumulates across every check below; several later format checks run only while it
            // is still false, so an earlier error in any field skips them.
            boolean hasErrors = false;
            validator = new FormDataValidator();
            String errMsg = "";

            // Computed before any check, so the duplicate-name return and the error return go back
            // to the page for this alert type.
            forwardTarget = AlertActionUtil.getForwardTarget( alertType );

            // Determine if alert name already exists.
            alerts = alertUI.getAlerts(clientInfo, null, null, new Integer(1));
            // Type 1 lists event alerts and type 2 lists volume alerts; names must be unique
            // across both lists, so an event alert may not reuse a volume alert's name.
            volumeAlerts = alertUI.getAlerts(clientInfo, null, null, new Integer(2));

            // Holds the name the alert had when the form was loaded; an empty or missing value
            // means no existing name is exempt from the duplicate check.
            String prevAlertName = request.getParameter("prevAlertName");
	    
            for (Iterator iter = alerts.iterator(); iter.hasNext();)
            {
                tempAlertInfo = (AlertDef)iter.next();
                
                // Names are trimmed and compared ignoring case, and a blank form name never
                // matches, which leaves it to the required check. A match is ignored when the form
                // name equals prevAlertName, so saving an alert under its own name passes. For
                // example, with an existing alert Daily, the form name "daily " and prevAlertName
                // Daily, there is no error; with prevAlertName empty, the same input is a
                // duplicate.
                if ( (tempAlertInfo != null) &&
                     (tempAlertInfo.getAlertName() != null) &&
                     (alertForm.getAlertName() != null) &&
                     (!alertForm.getAlertName().trim().equals("")) &&
                           (tempAlertInfo.getAlertName().trim()
                           .equalsIgnoreCase(alertForm.getAlertName().trim()))
                           &&
                           (!(prevAlertName != null && !prevAlertName.trim().equals("") 
                           && prevAlertName.equalsIgnoreCase(alertForm.getAlertName().trim()))))
                {
                    // Saved and returned at once, so the user sees only this error even when other
                    // fields are also invalid.
                    errors.add("duplicate",
                        new ActionError("alert.error.alertName.duplicate"));
                    hasErrors = true;
                    
                    saveErrors( request, errors );
                    return  mapping.findForward( forwardTarget );
                }
            }
            
            // Applies the same rule as the event loop to volume alerts.
            for (Iterator iter = volumeAlerts.iterator(); iter.hasNext();)
            {
                tempAlertInfo = (AlertDef)iter.next();
                
                if ( (tempAlertInfo != null) &&
                     (tempAlertInfo.getAlertName() != null) &&
                     (alertForm.getAlertName() != null) &&
                     (!alertForm.getAlertName().trim().equals("")) &&
                           (tempAlertInfo.getAlertName().trim()
                           .equalsIgnoreCase(alertForm.getAlertName().trim()))
                           &&
                           (!(prevAlertName != null && !prevAlertName.trim().equals("") 
                           && prevAlertName.equalsIgnoreCase(alertForm.getAlertName().trim()))))
                {
                    errors.add("duplicate",
                        new ActionError("alert.error.alertName.duplicate"));
                    hasErrors = true;
                    
                    saveErrors( request, errors );
                    return  mapping.findForward( forwardTarget );
                }
            }
		        
            // batchCount always needs to be validated.
			if( alertForm.getBatchCount().equals( "" ) || 
			    alertForm.getBatchCount().equals( "0" ) )
			{
				// An empty batch count passes; zero is rejected and sends the user back to the
				// notification step.
				if( alertForm.getBatchCount().equals( "0" ) )
				{
					forwardTarget = "alert-notify";
					errors.add( "batchCount",
								new ActionError( "alert.error.batchCount" ) );
					hasErrors = true;
				}
			}
			else
			{
				// Any other value must be a non-negative integer. The validator returns null or an
				// empty string on success; otherwise it returns a code that is appended to
				// attribute.error.batch. to form the message key.
				errMsg = validator.validate( alertForm.getBatchCount(),
					"integer|minvalue=0" );
				if( errMsg != null && !errMsg.equals( "" ) )
				{
					forwardTarget = "alert-notify";
					errors.add( "batchCount",
						new ActionError( "attribute.error.batch." + errMsg ) );
					logger.log( this.getClass(), 4,
						">>>>>>>>>>>>>>>>>>> attribute.error.batch. found!" );
					logger.log( this.getClass(), 4,
						">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
					hasErrors = true;
				}
			}
                
			// Checked without trimming, so a name made only of spaces passes here, and the
			// duplicate loops above skip such a name as well.
			if ( alertForm.getAlertName().equals("") )
			{
			    errors.add("alertNameRequired",
			        new ActionError("alert.error.alertName.required"));
			    hasErrors = true;
			}

            // Type 1 is the event alert; it requires an event code and a delivery mode.
            if ( alertType.intValue() == 1 )
            {
                if ( alertForm.getEventCode().equals("") )
                {
                    errors.add("alertEventRequired",
                          new ActionError("alert.error.event.required"));
                    hasErrors = true;
                }

				// With no delivery mode the notification step is redisplayed, so the lists that
				// page needs are rebuilt in the session first: the partner list for the trigger
				// and owner partners, and the contact list for the owner.
				if( alertForm.getDeliveryMode().equals( "" ) ) {
					forwardTarget = "alert-notify";
					errors.add( "deliveryModeRequired",
						  new ActionError("alert.error.deliveryMode.required"));
					Integer trigPartner = null;
					// An empty trigger partner stays null and is passed on as null.
					if ( !alertForm.getTriggerPartnerId().equals("") )
					{
						trigPartner =
							new Integer(alertForm.getTriggerPartnerId());
					}

					Integer ownerPartnerId = null;

					// An empty or zero owner falls back to the signed-in partner; a non-numeric
					// value throws NumberFormatException, which ends up as a ServletException.
					if ( alertForm.getAlertOwnerPartnerId().equals( "" ) ||
						 alertForm.getAlertOwnerPartnerId().equals( "0" ) )
					{
						ownerPartnerId = clientInfo.getPartnerId();
					}
					else
					{
						ownerPartnerId = 
							new Integer(alertForm.getAlertOwnerPartnerId());
					}

                    AlertActionUtil.getAlertPartnerList( clientInfo, session, 
                                                        trigPartner, ownerPartnerId );

					ActionLists.getContactNameIdList(  clientInfo, session, ownerPartnerId );
					// Creates an empty subscriber list only when none exists, so subscribers
					// picked earlier in the session survive the redisplay.
					if ( session.getAttribute("alertSubscribers") == null )
					{
						List temp = new Vector();
						session.setAttribute( "alertSubscribers", temp );
					}

					Integer contactListpartnerId = clientInfo.getPartnerId();

					// Same fallback as the owner: empty or zero means the signed-in partner.
					if ( alertForm.getContactListPartnerId().equals( "" ) ||
						 alertForm.getContactListPartnerId().equals( "0" ) )
					{
						contactListpartnerId = clientInfo.getPartnerId();
					}
					else
					{
						contactListpartnerId = 
							new Integer(alertForm.getContactListPartnerId());
					}

					// Adding contacts is allowed only when the contact list belongs to the
					// signed-in partner. For example, partner 5 viewing partner 5's list gets
					// true, and partner 5 viewing partner 8's list gets false.
					if ( contactListpartnerId.intValue() ==
						 clientInfo.getPartnerId().intValue() )
					{
						alertForm.setAddContactFlg( "true" );
					}
					else
					{
						alertForm.setAddContactFlg( "false" );
					}

					// Set after the lists are prepared, so the method returns to alert-notify even
					// when every other field is valid.
					hasErrors = true;
				}
            }

            // Type 2 is the volume alert.
            if ( alertType.intValue() == 2 )
            {
                // Validate Vol Alert
                logger.log( this.getClass(), 4,
                    ">>>>>>>>>>>>>>>>>  Validating Volume Alert....." );

                // Frequency type 2 needs at least two selected days. Days of month are used when
                // given, otherwise days of week, split on commas; so "1,15" passes and "1" adds
                // dayRangeError.
                if( alertForm.getFrequencyType().equals( 
                    new Integer( 2 ).toString() ) ) {
					logger.log( this.getClass(), 4,
						">>>>>>>>>>>>>>>>>>> daysOfWeek: " + 
						alertForm.getDaysOfWeek() );
					logger.log( this.getClass(), 4,
						">>>>>>>>>>>>>>>>>>> daysOfMonth: " + 
						alertForm.getDaysOfMonth() );
                    String []days;
                    if(alertForm.getDaysOfMonth().equals("")){
                        days = UiUtils.parse( alertForm.getDaysOfWeek(), "," );
                    }else {
                        days = UiUtils.parse( alertForm.getDaysOfMonth(), "," );                        
                    }
                    if( days.length < 2 ) {
                        errors.add( "dayRangeError",
                            new ActionError( "alert.error.dayrange" ) );  
                        hasErrors = true;  
                    }
                }              
                
                // At least one of the two day lists is required for every frequency type.
                if ( alertForm.getDaysOfMonth().equals("") &&
                    alertForm.getDaysOfWeek().equals("") )
                {
                    errors.add("volFrequencyRequired",
                        new ActionError("alert.error.volFrequency.required"));
                    logger.log( this.getClass(), 4,
                        ">>>>>>>>>>>>>>>>>>> alert.error.volFrequency.required found!" );
                    hasErrors = true;
                }
                    
                // A trigger partner is required here, unlike the event path, which accepts an
                // empty one.
                if( alertForm.getTriggerPartnerId().equals( "" ) )
                {
                    errors.add( "triggerPartnerRequired",
                        new ActionError( "alert.error.triggerPartner.required" ) );
                    logger.log( this.getClass(), 4,
                        ">>>>>>>>>>>>>>>>>>> alert.error.triggerPartner.required found!" );
                    hasErrors = true;  
                }
                    
                if ( alertForm.getRefId().equals("") )
                {
                    errors.add("processRequired",
                        new ActionError("alert.error.process.required"));
                    hasErrors = true;
                }

                // Volume type 1 checks an expected volume and a percent deviation, and type 2
                // checks a minimum and maximum range; any other number checks neither, and a
                // non-numeric value throws.
                Integer volType = new Integer(alertForm.getVolumeType());

                if ( volType.intValue() == 1 )
                {
					// The required check reports only a missing value. Format is checked further
					// down only for a non-empty value, so a missing value gets one error, not two.
					errMsg = validator.validate( alertForm.getExpectedVolume(),
						"required" );
					if( errMsg.equals( "required" ) )
					{
						errors.add( "expectedVolumeRequired",
						  new ActionError("alert.error.expectedVolume." + errMsg));
						logger.log( this.getClass(), 4,
						  ">>>>>>>>>>>>>>>>>>> 1alert.error.expectedVolume. found!" );
						logger.log( this.getClass(), 4,
							">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
						hasErrors = true;
						// Cleared so that the next check starts from an empty message.
						errMsg = "";
					}

					errMsg = validator.validate( alertForm.getPercentDeviation(),
						"required" );
					if( errMsg.equals( "required" ) )
					{
						errors.add( "expectedPercentDeviationRequired",
						  new ActionError("alert.error.expectedPercentDeviation." + errMsg));
						logger.log( this.getClass(), 4,
						  ">>>>>>>>>>>>>>>>>>> 1alert.error.expectedPercentDeviation. found!" );
						logger.log( this.getClass(), 4,
							">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
						hasErrors = true;
						errMsg = "";
					}

					if ( !alertForm.getExpectedVolume().equals("") )
					{
						errMsg = validator.validate( alertForm.getExpectedVolume(),
							"integer" );
						if( errMsg != null && !errMsg.equals( "" ) )
						{
							errors.add( "expectedVolumeFormat",
							  new ActionError("alert.error.expectedVolume." + errMsg));
							logger.log( this.getClass(), 4,
							  ">>>>>>>>>>>>>>>>>>> 2alert.error.expectedVolume. found!" );
							logger.log( this.getClass(), 4,
								">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
							hasErrors = true;
						}

						// Now that we know it is an integer, make sure
						// it is not negative.
						if ( !hasErrors )
						{
							// Runs only when no error has been recorded so far in the whole
							// request, not only for this field. Since the value is already known
							// to be an integer, only a negative value such as -3 can fail here.
							errMsg = validator.validate( alertForm.getExpectedVolume(),
								 "integer|minvalue=0");
							if( errMsg != null && !errMsg.equals( "" ) )
							{
								errors.add("expectedVolumeFormat",
									   new ActionError("attribute.error."+ errMsg));
								logger.log( this.getClass(), 4,
									  ">>>>>>>>>>>>>>>>>>> attribute.error. found!" );
								logger.log( this.getClass(), 4,
									  ">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
								hasErrors = true;
							}
						}
					}

					if ( !alertForm.getPercentDeviation().equals("") )
					{
						// Checked first as numeric and then, if no error has been recorded yet, as
						// a non-negative integer. A failure in the second step uses the generic
						// attribute.error. key instead of the field's own prefix.
						errMsg = validator.validate( alertForm.getPercentDeviation(),
							"numeric" );
						if( errMsg != null && !errMsg.equals( "" ) )
						{
							errors.add( "expectedVolumeDeviation",
							  new ActionError("alert.error.expectedVolumeDeviation." +
							  errMsg) );
							logger.log( this.getClass(), 4,
							  ">>>>>>>>>>>>>>>>>>> 3alert.error.expectedVolume. found!" );
							logger.log( this.getClass(), 4,
								">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
							hasErrors = true;
						}

						// Now that we know it is numeric, make sure
						// it is a non-negative integer.
						if ( !hasErrors )
						{
							errMsg = validator.validate(alertForm.getPercentDeviation(),
								 "integer|minvalue=0");
							if( errMsg != null && !errMsg.equals( "" ) )
							{
								errors.add("expectedVolumeDeviation",
									   new ActionError("attribute.error."+ errMsg));
								logger.log( this.getClass(), 4,
									  ">>>>>>>>>>>>>>>>>>> attribute.error. found!" );
								logger.log( this.getClass(), 4,
									  ">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
								hasErrors = true;
							}
						}
					}
                }

                if ( volType.intValue() == 2 )
                {
                    // Both bounds are required, and each missing one adds its own error.
                    if ( alertForm.getRangeMax().equals("") )
                    {
                        errors.add("rangeMaxError",
                           new ActionError("alert.error.rangeMax.required"));
                        logger.log( this.getClass(), 4,
                           ">>>>>>>>>>>>>>>>>>> alert.error.rangeMax.required found!" );
                        hasErrors = true;
                    }

                    if ( alertForm.getRangeMin().equals("") )
                    {
                        errors.add("rangeMinError",
                           new ActionError("alert.error.rangeMin.required"));
                        logger.log( this.getClass(), 4,
                           ">>>>>>>>>>>>>>>>>>> alert.error.rangeMin.required found!" );
                        hasErrors = true;
                    }
                    
                    if ( (!alertForm.getRangeMax().equals("")) &&
                        (!alertForm.getRangeMin().equals("")) )
                    {
                            // Check that the maximum is not less than the minimum
                            errMsg =
                                validator.validate(alertForm.getRangeMax(), 
                                    "integer|minValue=" +
                                alertForm.getRangeMin());
                            // The minimum is passed as the rule's bound. With minimum 10 and
                            // maximum 5, the rule is integer|minValue=10, the maximum fails, and
                            // the code is appended to alert.error.rangeMax.
                            if( errMsg != null && !errMsg.equals( "" ) )
                            {
                                errors.add("rangeMaxError",
                                   new ActionError("alert.error.rangeMax." + errMsg));
                                logger.log( this.getClass(), 4,
                                   ">>>>>>>>>>>>>>>>>>> alert.error.rangeMin found!" );
								logger.log( this.getClass(), 4,
									">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
                                hasErrors = true;
                            }
                            
                            // Now that we know it is an integer, make sure
                            // it is not negative.
							if ( !hasErrors )
							{
								// Skipped when any error is already recorded, including a range
								// error from just above.
								errMsg = validator.validate( alertForm.getRangeMax(),
									 "integer|minvalue=0");
								if( errMsg != null && !errMsg.equals( "" ) )
								{
									errors.add("rangeMaxError",
										   new ActionError("attribute.error."+ errMsg));
									logger.log( this.getClass(), 4,
										  ">>>>>>>>>>>>>>>>>>> attribute.error. found!" );
									logger.log( this.getClass(), 4,
										  ">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
									hasErrors = true;
								}
							}

                        // The minimum is checked on its own as an integer and then, if no error
                        // has been recorded, as non-negative.
                        if ( !alertForm.getRangeMin().equals("") )
                        {
                            // Check that the minimum is an integer
                            errMsg =
                                validator.validate(alertForm.getRangeMin(), "integer");
                            if( errMsg != null && !errMsg.equals( "" ) )
                            {
                                errors.add("rangeMinError",
                                   new ActionError("alert.error.rangeMin." + errMsg));
                                logger.log( this.getClass(), 4,
                                   ">>>>>>>>>>>>>>>>>>> rangeMinError found!" );
								logger.log( this.getClass(), 4,
									">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
                                hasErrors = true;
                            }

                            // Now that we know it is an integer, make sure
                            // it is not negative.
							if ( !hasErrors )
							{
								errMsg = validator.validate( alertForm.getRangeMin(),
									  "integer|minvalue=0");
								if( errMsg != null && !errMsg.equals( "" ) )
								{
									errors.add("rangeMinError",
										   new ActionError("attribute.error."+ errMsg));
									logger.log( this.getClass(), 4,
										  ">>>>>>>>>>>>>>>>>>> attribute.error. found!" );
									logger.log( this.getClass(), 4,
										  ">>>>>>>>>>>>>>>>>>> errMsg: " + errMsg );
									hasErrors = true;
								}
							}
                        }
                    }
                }
            }

            // Called even when the collection is empty, so the request always carries this run's
            // errors.
            saveErrors( request, errors );

            // Returns to alert-notify if a notification check failed; otherwise it returns to the
            // page from getForwardTarget.
            if( hasErrors )
            {
				logger.log( this.getClass(), 4,
					">>>>>>>>>>>>>>>>>>> hasErrors!" );
                return mapping.findForward( forwardTarget );
            }

			// Save updates only when an alert type was supplied.
			if( request.getParameter( "alertType" ) != null )
            {
                // The type is read again from the request parameter rather than the form; it
                // selects which definition is built below, and a non-numeric value throws.
                inAlertType =
                        new Integer(request.getParameter("alertType"));

				// Only a present but empty alertDefId means create; any other value, or no
				// parameter at all, takes the update calls below.
				if ( request.getParameter("alertDefId") != null &&
					request.getParameter("alertDefId").equals("") )
				{
					create = true;
				}

				notif = new AlertNotification();
				// Delivery mode 1 clears the batch count and frequency on the form before mapping,
				// so they are not carried into the notification and do not stay on the form.
				if( alertForm.getDeliveryMode().equals( "1" ) ) {
					alertForm.setBatchCount( "" );
					alertForm.setBatchFreq( "" );
				} 
                // Must run after the batch fields are cleared, since it copies the form's current
                // values onto the notification.
                DataMapper.object2Object(alertForm, notif);

                // Each session entry is a name-id pair; buildContactList turns the pairs into full
                // contact records.
                if ( session.getAttribute("alertSubscribers") != null )
                {
                    subscribers =
                        buildContactList( clientInfo, 
                            (List)session.getAttribute("alertSubscribers") );
                }

                notif.setSubscriberList(subscribers);

                if ( inAlertType.intValue() == 1 )
                {
                    // Process Event Alert
                    forwardTarget = "event-alert-detail";
                    eventAlert = new EventAlertDef();
                    DataMapper.object2Object( alertForm, eventAlert );

                    // Delivery mode 5 is stored as 4 when a non-zero batch count is given and as 3
                    // otherwise, overriding the mode copied from the form. For example, a batch
                    // count of 10 gives 4, while an empty count or 0 gives 3.
                    if(alertForm.getDeliveryMode().equals("5") ){

                        if( !alertForm.getBatchCount().equals( "" ) && 
                            !alertForm.getBatchCount().equals( "0" ) ) {
                            notif.setDeliveryMode(4);
                        } else {
                            notif.setDeliveryMode(3);
                        }
                    }

                    // Attached only after its delivery mode is final.
                    eventAlert.setAlertNotification(notif);

                    // An empty or null owner falls back to the signed-in partner; unlike the
                    // validation path, zero is kept as given.
                    if ( alertForm.getAlertOwnerPartnerId() != null &&
                         !alertForm.getAlertOwnerPartnerId().equals("") )
                    {
                        eventAlert.setAlertOwnerPartnerId( 
                            new Integer(alertForm.getAlertOwnerPartnerId()) );
                    }
                    else
                    {
                        eventAlert.setAlertOwnerPartnerId( 
                            clientInfo.getPartnerId() );
                    }

                    if ( ! create )
                    {
                        // Both calls return the saved definition, which replaces the local one, so
                        // the form shows what the bean stored.
                        eventAlert = alertUI.setEventAlert(clientInfo, eventAlert);
                    }
                    else
                    {
                        eventAlert = alertUI.createEventAlert(clientInfo, eventAlert);
                    }

                    // Maps the saved alert back onto the form for the read-only detail page.
                    DataMapper.object2Object(eventAlert, alertForm);

                    // A null or zero trigger partner is shown as the localized any-participant
                    // label, taken from the default Struts message bundle in the client's locale.
                    if ( eventAlert.getTriggerPartnerId() != null &&
                         eventAlert.getTriggerPartnerId().intValue() != 0 )
                    {
                        trigPartnerName =
                            partnersUI.getPartner(clientInfo, 
                            eventAlert.getTriggerPartnerId()).getPartnerName();
                    }
                    else
                    {
                        MessageResources resources =
                            LocaleUtils.
                                getMessageResources(
                                    "org.apache.struts.action.MESSAGE");
                        trigPartnerName =
                            resources.getMessage(clientInfo.getLocale(), 
                                "alert.label.anyParticipant" );
                    }
                    alertForm.setEventName(eventAlert.getEventName());
                }

                if ( inAlertType.intValue() == 2 )
                {
                    forwardTarget = "volume-alert-detail";

                    volAlert = new VolumeAlertDef();
                    DataMapper.object2Object( alertForm, volAlert );
                    volAlert.setAlertNotification(notif);

                    if ( alertForm.getAlertOwnerPartnerId() != null &&
                         !alertForm.getAlertOwnerPartnerId().equals("") )
                    {
                        volAlert.setAlertOwnerPartnerId( 
                            new Integer(alertForm.getAlertOwnerPartnerId()) );
                    }
                    else
                    {
                        volAlert.setAlertOwnerPartnerId( 
                            clientInfo.getPartnerId() );
                    }
                    
                    // Day offset applied to the weekday and monthday selections.
                    int offset = 0;
                                       
                    // An empty start time leaves the offset at 0, so the day lists are stored as
                    // entered. Otherwise the start time is converted with getUnAdjustedTime, the
                    // stored value is kept on the form as the unchanged start time, and
                    // getOffsetEdit gives the day offset by which the day lists are shifted.
                    if( !alertForm.getStartTime().equals( "" ) ) {
                        volAlert.setStartTime( AlertActionUtil.getUnAdjustedTime( 
                            clientInfo, alertForm.getStartTime() ) );
						alertForm.setUnChangedStartTime( volAlert.getStartTime() );
                        alertForm.setStartTimeDisplay( AlertActionUtil.formatTime( 
                            clientInfo, alertForm.getStartTime() ) );
                        offset = AlertActionUtil.getOffsetEdit( clientInfo, 
                            alertForm.getStartTime() );    
                    }  
                    logger.log( this.getClass(), 4, 
						"vcPerform(): Start time adjusted to " + 
						volAlert.getStartTime() + 
                        " from " + alertForm.getStartTime() + " with an offset of " + 
                        offset + " days." );
                    
                    // The end time is converted the same way but does not change the offset.
                    if( !alertForm.getEndTime().equals( "" ) ) {
                        volAlert.setEndTime( AlertActionUtil.getUnAdjustedTime( 
                            clientInfo, alertForm.getEndTime() ) );
                        alertForm.setUnChangedEndTime( volAlert.getEndTime() );
						alertForm.setEndTimeDisplay( AlertActionUtil.formatTime( 
							clientInfo, alertForm.getEndTime() ) );
                    }
                    
                    // Each day list is shifted by the start time's offset within its cycle, 7 for
                    // week days and 31 for month days, using the form's frequency type, which must
                    // parse as an int.
                    if( alertForm.getDaysOfWeek() != null && 
                        !alertForm.getDaysOfWeek().equals( "" ) ) {
						String daysOfWeek = AlertActionUtil.applyOffset(
							alertForm.getDaysOfWeek(), Integer.parseInt( 
                            alertForm.getFrequencyType() ), offset, 
							7 );
                        volAlert.setDaysOfWeek( daysOfWeek );
                    }
                    
                    if( alertForm.getDaysOfMonth() != null && 
                        !alertForm.getDaysOfMonth().equals( "" ) ) {
						String daysOfMonth = AlertActionUtil.applyOffset(
							alertForm.getDaysOfMonth(), Integer.parseInt( 
                            alertForm.getFrequencyType() ), offset, 
							31 );
                        volAlert.setDaysOfMonth( daysOfMonth );
                    }

                    if ( !create )
                    {
                        volAlert =
                            alertUI.setVolumeAlert(clientInfo, volAlert);
                    }
                    else
                    {
                        volAlert =
                            alertUI.createVolumeAlert(clientInfo, volAlert);
                    }
					
					logger.log( this.getClass(), 4, volAlert.toString() );
						
                    // Mapping the saved alert back can replace the day fields on the form, so the
                    // display strings below are rebuilt from the saved lists.
                    DataMapper.object2Object( volAlert, alertForm );
                    
					logger.log( this.getClass(), 4, 
						"SAVE...alertForm() = " + alertForm.getStartTime() );
					
					logger.log( this.getClass(), 4, 
						"alertForm.getUnChangedStartTime() = " + 
						alertForm.getUnChangedStartTime() );
						
					logger.log( this.getClass(), 4, 
						"alertForm.getUnChangedEndTime() = " + 
						alertForm.getUnChangedEndTime() );
                        
                    // removeOffset undoes the shift applied before saving, using the same offset,
                    // so the display shows the days as the user chose them. The offset comes from
                    // this request's start time and is 0 when none was given.
                    if( volAlert.getDaysOfWeek() != null && 
                        !volAlert.getDaysOfWeek().equals( "" ) ) {
						String daysOfWeek = AlertActionUtil.removeOffset( 
							volAlert.getDaysOfWeek(), 
							volAlert.getFrequencyType(), offset, 
							7 );
                        alertForm.setWeekdaysStr( AlertActionUtil.getWeekdayStr( 
                            daysOfWeek, volAlert.getFrequencyType(), 
                            clientInfo.getLocale() ) );
                    }
                    
                    // Month days are rebuilt the same way with a 31-day cycle; getMonthdayStr
                    // takes no locale.
                    if( volAlert.getDaysOfMonth() != null && 
                        !volAlert.getDaysOfMonth().equals( "" ) ) {
						String daysOfMonth = AlertActionUtil.removeOffset( 
							volAlert.getDaysOfMonth(), 
							volAlert.getFrequencyType(), offset, 
							31 );
						alertForm.setMonthdayStr( AlertActionUtil.getMonthdayStr( 
                            daysOfMonth, volAlert.getFrequencyType() ) );
                    }
                    
                    // Unlike the event path there is no fallback label; validation has already
                    // required a trigger partner for volume alerts.
                    trigPartnerName =
                        partnersUI.getPartner(clientInfo, 
                            volAlert.getTriggerPartnerId()).getPartnerName();
                }

                // Runs for both types; it stays empty when the type parameter is neither 1 nor 2.
                alertForm.setTriggerPartnerName( trigPartnerName );

                // After a save the form is shown read-only, with editing allowed.
                alertForm.setMode( "readonly" );
                alertForm.setCanEdit( "true" );
                // the saved name is the alert's own on its next save (edit or notification)
                alertForm.setPrevAlertName( alertForm.getAlertName() );

                // Removed only after a successful save, so the next alert starts with no
                // subscribers.
                session.removeAttribute( "alertSubscribers" );
            }
            else
            {
                // A missing alertType parameter after validation is treated as a failure and
                // reaches the caller as a ServletException through the catch below.
                throw new Exception("No AlertType or alertId supplied!");
            }
            
        }
        catch (Exception e)
        {
            // Every exception, including number parsing errors from form values and failures
            // inside the beans, is printed and rethrown as a ServletException with the original as
            // its cause.
            e.printStackTrace();
            throw new ServletException( e );
        }

        // Reached only after the save path; the target is the detail page for type 1 or 2,
        // otherwise the one chosen before validation.
        return mapping.findForward( forwardTarget );
    }

    /**
     * Looks up the full contact for the id in each name-id pair and returns the contacts in the
     * same order. A failed lookup or a non-numeric id stops the loop, and the exception goes to
     * the caller, which wraps it.
     */
    private List buildContactList( ClientInfo clientInfo, List inList )
        throws Exception
    {
        Vector contactList = new Vector();

        try
        {
            ContactsUI bean = new ContactsUI();
            NameIdAssoc nid = null;
            ContactInfo contact = null;
            Integer cId = null;

            for (int i = 0; i < inList.size(); i++)
            {
                nid = (NameIdAssoc) inList.get(i);

                cId = new Integer(nid.getId());

                // Makes one bean call per subscriber, so a list of ten entries means ten lookups.
                contact = bean.getContact( clientInfo, cId );

                contactList.add(contact);
            }

            return contactList;
        }
        catch (Exception e)
        {
            // Rethrows the exception unchanged, so the caller's catch wraps it.
            throw e;
        }
    }
}
