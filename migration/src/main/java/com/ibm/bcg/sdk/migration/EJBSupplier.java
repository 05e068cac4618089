/*
 * Hands out remote management components by looking up each component's home interface through one
 * shared JNDI context and calling create on it. setInitialContext must run first: it fills the
 * static jndiContext that every getter reads, and until then each getter fails with a
 * NullPointerException that its catch block prints and rethrows. Most getters look up the name at
 * element 0 of a MgmtFactory array, cast the result to the home type, check it with
 * PortableRemoteObject.narrow against the class named at element 2, then call create;
 * getLoginInstance uses literal names instead. Nothing is cached, so each call repeats the lookup
 * and the create.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.acl.loginMgmtEJB.LoginMgmt;
import com.ibm.bcg.consoleEJB.acl.loginMgmtEJB.LoginMgmtHome;
import com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB.AlertDefMgmt;
import com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB.AlertDefMgmtHome;
import com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB.CapabilityMgmt;
import com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB.CapabilityMgmtHome;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmtHome;
import com.ibm.bcg.consoleEJB.channel.channelMgmtEJB.ChannelMgmt;
import com.ibm.bcg.consoleEJB.channel.channelMgmtEJB.ChannelMgmtHome;
import com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB.ConnectionProfileMgmt;
import com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB.ConnectionProfileMgmtHome;
import com.ibm.bcg.consoleEJB.contact.contactMgmtEJB.ContactMgmt;
import com.ibm.bcg.consoleEJB.contact.contactMgmtEJB.ContactMgmtHome;
import com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB.ControlNumberMgmt;
import com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB.ControlNumberMgmtHome;
import com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB.DestinationTypeMgmt;
import com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB.DestinationTypeMgmtHome;
import com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB.EnveloperSchedulingMgmt;
import com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB.EnveloperSchedulingMgmtHome;
import com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB.EnvelopeProfileMgmt;
import com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB.EnvelopeProfileMgmtHome;
import com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB.EventCodeMgmt;
import com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB.EventCodeMgmtHome;
import com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB.FAMapMgmt;
import com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB.FAMapMgmtHome;
import com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB.FixedWorkflowMgmt;
import com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB.FixedWorkflowMgmtHome;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmtHome;
import com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB.HandlerMgmt;
import com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB.HandlerMgmtHome;
import com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB.MapsMgmt;
import com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB.MapsMgmtHome;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmtHome;
import com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB.ProtocolMgmt;
import com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB.ProtocolMgmtHome;
import com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB.ProxyConfigMgmt;
import com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB.ProxyConfigMgmtHome;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmt;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmtHome;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmtHome;
import com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB.TransportTypeMgmt;
import com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB.TransportTypeMgmtHome;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmt;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmtHome;
import com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB.WorkflowMgmt;
import com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB.WorkflowMgmtHome;
import com.ibm.bcg.shared.MgmtFactory;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EJBSupplier
{
	public final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";
	
	/**
	 * Static, so every EJBSupplier instance shares it; only setInitialContext assigns it, and a
	 * later successful call replaces it for all instances at once.
	 */
	private static Context jndiContext = null;


	/**
	 * Returns the enveloperSchedulingMgmt EJB component
	 */
	public EnveloperSchedulingMgmt getEnveloperSchedulingMgmtInstance() throws Exception
	{
		// Any failure, whether from lookup, the cast, Class.forName, narrow or create, is printed
		// to standard output and rethrown as the same exception object, so callers see the
		// original type.
		try
		{
			// The lookup result is cast straight to the home type; if the bound object is of
			// another type, the cast throws ClassCastException before narrow runs.
			EnveloperSchedulingMgmtHome enveloperSchedulingMgmtHome = (EnveloperSchedulingMgmtHome) jndiContext.lookup(MgmtFactory.ENVELOPERSCHEDULING_MGMT[0]);				
			// The value narrow returns is not kept; the call only throws if the home cannot be
			// narrowed to the class named by element 2, and Class.forName throws
			// ClassNotFoundException first if that name cannot be loaded.
			PortableRemoteObject.narrow(enveloperSchedulingMgmtHome, Class.forName(MgmtFactory.ENVELOPERSCHEDULING_MGMT[2]));
			
			// create runs again on every call; this class keeps no reference to the returned
			// component.
			return enveloperSchedulingMgmtHome.create();
		}
		catch (Exception e)
		{
			System.out.println("Exception from getEnveloperSchedulingInstance "+e);
			throw e;
		}
	}
	
	/**
	 * Returns the DestinationTypeMgmt EJB component
	 */
	public DestinationTypeMgmt getDestinationTypeMgmtInstance() throws Exception
	{
		try
		{
			DestinationTypeMgmtHome destinationTypeMgmtHome = (DestinationTypeMgmtHome) jndiContext.lookup(MgmtFactory.DESTINATION_TYPE_MGMT[0]);
			PortableRemoteObject.narrow(destinationTypeMgmtHome, Class.forName(MgmtFactory.DESTINATION_TYPE_MGMT[2]));
			
			return destinationTypeMgmtHome.create();
		}
		catch (Exception e)
		{
			System.out.println("Exception from getDestinationTypeMgmtInstance "+e);
			throw e;
		}
	}
	
	/**
	 * Returns the ReceiverMgmt EJB component
	 */
	public ReceiverMgmt getReceiverMgmtInstance() throws Exception
	{
		try
		{
			// The cast type and the class named by element 2 are set independently, so a different
			// class at element 2 can make narrow throw even after the cast has succeeded.
			ReceiverMgmtHome receiverMgmtHome = (ReceiverMgmtHome) jndiContext.lookup(MgmtFactory.RECEIVER_MGMT[0]);
			PortableRemoteObject.narrow(receiverMgmtHome, Class.forName(MgmtFactory.RECEIVER_MGMT[2]));
			
			return receiverMgmtHome.create();
		}
		catch (Exception e)
		{
			System.out.println("Exception from getReceiverMgmtInstance "+e);
			throw e;
		}
	}
	
	/**
	 * Returns the gatewayMgmt EJB component 
	 */
	public GatewayMgmt getGatewayMgmtInstance() throws Exception {
	
		try {	
			GatewayMgmtHome gwyHome = (GatewayMgmtHome) jndiContext.lookup(MgmtFactory.GATEWAY_MGMT[0]);
			PortableRemoteObject.narrow(gwyHome, Class.forName(MgmtFactory.GATEWAY_MGMT[2]));
						
			return gwyHome.create();

		} catch (Exception e) {
			System.out.println("Exception from getGatewayMgmtInstance "+e);
			throw e;
		}

	}
		
	/**
	 * Returns the MapsMgmt component from the MAPS_MGMT entry, despite the Validation prefix in
	 * the method name.
	 */
	public MapsMgmt getValidationMapsMgmtInstance() throws Exception
	{
		try
		{
			MapsMgmtHome mapsMgmtHome = (MapsMgmtHome) jndiContext.lookup(MgmtFactory.MAPS_MGMT[0]);
			PortableRemoteObject.narrow(mapsMgmtHome, Class.forName(MgmtFactory.MAPS_MGMT[2]));
			
			return mapsMgmtHome.create();
		}
		catch (Exception e)
		{
			System.out.println("Exception from getValidationMapsMgmtInstance "+e);
			throw e;
		}
	}	
	/**
	 * Returns the FAMapMgmt EJB component.
	 */
	public FAMapMgmt getFAMapMgmtInstance() throws Exception
	{
		try
		{
			// Steps run in order, and create is reached only after the lookup, the cast and narrow
			// all pass, so no component is created when any of them fails.
			FAMapMgmtHome fAMapMgmtHome = (FAMapMgmtHome) jndiContext.lookup(MgmtFactory.FAMAP_MGMT[0]);
			PortableRemoteObject.narrow(fAMapMgmtHome, Class.forName(MgmtFactory.FAMAP_MGMT[2]));
			
			return fAMapMgmtHome.create();
		}
		catch (Exception e)
		{
			System.out.println("Exception from getFAMapMgmtInstance "+e);
			throw e;
		}
	}

	
	/**
	 * Returns the validInteractMgmt EJB component.
	 */
	public ValidInteractMgmt getValidInteractMgmtInstance() throws Exception
	{
		try
		{
			ValidInteractMgmtHome validInteractMgmtHome = (ValidInteractMgmtHome) jndiContext.lookup(MgmtFactory.VALID_INTERACT_MGMT[0]);
			PortableRemoteObject.narrow(validInteractMgmtHome, Class.forName(MgmtFactory.VALID_INTERACT_MGMT[2]));
			
			return validInteractMgmtHome.create();
		}
		catch (Exception e)
		{
			System.out.println("Exception from getValidInteractMgmtInstance "+e);
			throw e;
		}

	}

	/**
	 * Returns the envelopeProfileMgmt EJB component.
	 */
	public EnvelopeProfileMgmt getEnvelopeProfileMgmtInstance() throws Exception
	{
		try
		{
			EnvelopeProfileMgmtHome enveloperProfileMgmtHome = (EnvelopeProfileMgmtHome) jndiContext.lookup(MgmtFactory.ENV_PROFILE_MGMT[0]);
			PortableRemoteObject.narrow(enveloperProfileMgmtHome, Class.forName(MgmtFactory.ENV_PROFILE_MGMT[2]));
			
			return enveloperProfileMgmtHome.create();
		}
		catch (Exception e)
		{
			System.out.println("Exception from getEnvelopeProfileMgmtInstance "+e);
			throw e;
		}
	}

	/**
	 * Unlike the other getters, the JNDI name and home class here are string literals rather than
	 * MgmtFactory entries, so they must be kept in step with the server's binding by hand.
	 */
	public LoginMgmt getLoginInstance() throws Exception {
		try{	
			LoginMgmtHome lmgHome = (LoginMgmtHome) jndiContext.lookup("acl.LoginMgmtHome");
			PortableRemoteObject.narrow(lmgHome, Class.forName("com.ibm.bcg.consoleEJB.acl.loginMgmtEJB.LoginMgmtHome"));
			
			return lmgHome.create();
					
		} catch (Exception e) {
			// This message is printed for any exception, including a missing class or a failed
			// create, not only for connection problems; the exception itself is not printed, only
			// rethrown.
			System.out.println("\nUnable to connect to the server. The reasons could be : \n 1. Wrong hostname, port name. \n 2. Server may not be running");
			throw e;			
		
		}
	}

	/**
	 * Must be called before any getter. ejbServer is appended to a corbaloc IIOP prefix, so
	 * "server:2809" gives the provider URL "corbaloc:iiop:server:2809".
	 */
	public static void setInitialContext(String ejbServer)
		throws NamingException {

		Properties p = new Properties();
		// Only NamingException is caught; it is printed and rethrown unchanged, and any other
		// exception passes through without the message.
		try {
			p.put(Context.PROVIDER_URL, "corbaloc:iiop:"+ejbServer);
			// The homes come from MgmtHomeContextFactory, which stands in for the server's naming
			// and EJB container in this JVM.
			p.put(Context.INITIAL_CONTEXT_FACTORY, MgmtHomeContextFactory.class.getName());
			// The static field is assigned only after InitialContext is built, so a failed call
			// leaves the previous context, or null, in place.
			jndiContext = new InitialContext(p);
		} catch (NamingException ne) {
			System.out.println("Exception from getInitialContext "+ne);
			throw ne;
		}
	}

	/**
	 * Reads elements 0 and 2 of HANDLER_MGMT; a shorter array makes the index access throw
	 * ArrayIndexOutOfBoundsException, which is printed and rethrown like any other failure.
	 */
	public HandlerMgmt getHandlerMgmtInstance() throws Exception {
		try {
			HandlerMgmtHome handlerMgmtHome = (HandlerMgmtHome) jndiContext.lookup(MgmtFactory.HANDLER_MGMT[0]);
			PortableRemoteObject.narrow(handlerMgmtHome, Class.forName(MgmtFactory.HANDLER_MGMT[2]));

			return handlerMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getHandlerMgmtInstance "+e);
			throw e;
		}
	}

	/**
	 * Uses the FIXEDWORKFLOW_MGMT entry, separate from getActionMgmtInstance, which reads
	 * WORKFLOW_MGMT.
	 */
	public FixedWorkflowMgmt getFixedWorkflowMgmtInstance() throws Exception {
		try {
			FixedWorkflowMgmtHome fixedWorkflowMgmtHome = (FixedWorkflowMgmtHome) jndiContext.lookup(MgmtFactory.FIXEDWORKFLOW_MGMT[0]);
			PortableRemoteObject.narrow(fixedWorkflowMgmtHome, Class.forName(MgmtFactory.FIXEDWORKFLOW_MGMT[2]));

			return fixedWorkflowMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getFixedWorkflowMgmtInstance "+e);
			throw e;
		}
	}

	/**
	 * Returns the WorkflowMgmt component from the WORKFLOW_MGMT entry, despite the Action name.
	 */
	public WorkflowMgmt getActionMgmtInstance() throws Exception {
		try {
			WorkflowMgmtHome workflowMgmtHome = (WorkflowMgmtHome) jndiContext.lookup(MgmtFactory.WORKFLOW_MGMT[0]);
			PortableRemoteObject.narrow(workflowMgmtHome, Class.forName(MgmtFactory.WORKFLOW_MGMT[2]));

			return workflowMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getActionMgmtInstance "+e);
			throw e;
		}
	}

	/**
	 * Returns the ProtocolMgmt component from the PROTOCOL_MGMT entry, despite the XMLFormatFamily
	 * name.
	 */
	public ProtocolMgmt getXMLFormatFamilyMgmtInstance() throws Exception {
		try {
			ProtocolMgmtHome protocolMgmtHome = (ProtocolMgmtHome) jndiContext.lookup(MgmtFactory.PROTOCOL_MGMT[0]);
			PortableRemoteObject.narrow(protocolMgmtHome, Class.forName(MgmtFactory.PROTOCOL_MGMT[2]));

			return protocolMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getXMLFormatFamilyMgmtInstance "+e);
			throw e;
		}
	}

	public RoutingObjectMgmt getRoutingObjectMgmtInstance() throws Exception {
		try {
			// Only elements 0 and 2 of ROUTING_OBJECT_MGMT are read here; element 1 is not used by
			// this getter.
			RoutingObjectMgmtHome routingObjectMgmtHome = (RoutingObjectMgmtHome) jndiContext.lookup(MgmtFactory.ROUTING_OBJECT_MGMT[0]);
			PortableRemoteObject.narrow(routingObjectMgmtHome, Class.forName(MgmtFactory.ROUTING_OBJECT_MGMT[2]));

			return routingObjectMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getRoutingObjectMgmtInstance "+e);
			throw e;
		}
	}	

	/**
	 * Returns the contactMgmt EJB component
	 */
	public ContactMgmt getContactMgmtInstance() throws Exception {
		try {
			ContactMgmtHome contactMgmtHome = (ContactMgmtHome) jndiContext.lookup(MgmtFactory.CONTACT_MGMT[0]);
			PortableRemoteObject.narrow(contactMgmtHome, Class.forName(MgmtFactory.CONTACT_MGMT[2]));

			return contactMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getContactMgmtInstance "+e);
			throw e;
		}
	} 
     
	/**
	 * Returns the partnerMgmt EJB component
	 */
	public PartnerMgmt getPartnerMgmtInstance() throws Exception {
		try {
			PartnerMgmtHome partnerMgmtHome = (PartnerMgmtHome) jndiContext.lookup(MgmtFactory.PARTNER_MGMT[0]);
			// Each call yields its own PartnerMgmt from a new create, so two calls give two
			// separate references.
			PortableRemoteObject.narrow(partnerMgmtHome, Class.forName(MgmtFactory.PARTNER_MGMT[2]));

			return partnerMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getPartnerMgmtInstance "+e);
			throw e;
		}
	}
	
	/**
	 * Returns the controlNumberMgmt EJB component
	 */
	public ControlNumberMgmt getControlNumberMgmtInstance() throws Exception {
		try {
			ControlNumberMgmtHome controlNumberMgmtHome = (ControlNumberMgmtHome) jndiContext.lookup(MgmtFactory.CONTROLNUMBER_MGMT[0]);
			PortableRemoteObject.narrow(controlNumberMgmtHome, Class.forName(MgmtFactory.CONTROLNUMBER_MGMT[2]));

			return controlNumberMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getControlNumberMgmtInstance "+e);
			throw e;
		}
	}
	
	/**
	 * Returns the ConnectionProfileMgmt EJB component
	 */
	public ConnectionProfileMgmt getConnectionProfileMgmtInstance() throws Exception{
		try{
			// The home is looked up again on every call, so a context replaced by
			// setInitialContext in between is picked up by the next call.
			ConnectionProfileMgmtHome connectionProfileMgmtHome = (ConnectionProfileMgmtHome) jndiContext.lookup(MgmtFactory.CONNECTIONPROFILE_MGMT[0]);
			PortableRemoteObject.narrow(connectionProfileMgmtHome, Class.forName(MgmtFactory.CONNECTIONPROFILE_MGMT[2]));
			
			return connectionProfileMgmtHome.create();
		}catch (Exception e) {
			System.out.println("Exception from getConnectionProfileMgmtInstance "+e);
			throw e;
		}		
	}

	/**
	 * Returns the CapabilityMgmt EJB component
	 */
	public CapabilityMgmt getCapabilityMgmtInstance() throws Exception{
		try{
			CapabilityMgmtHome capabilityMgmtHome = (CapabilityMgmtHome) jndiContext.lookup(MgmtFactory.CAPABILITY_MGMT[0]);
			PortableRemoteObject.narrow(capabilityMgmtHome, Class.forName(MgmtFactory.CAPABILITY_MGMT[2]));
			
			return capabilityMgmtHome.create();
		}catch (Exception e) {
			System.out.println("Exception from getCapabilityMgmtInstance "+e);
			throw e;
		}		
	}
		/**
	 * Returns the ChannelMgmt EJB component
	 */
	public ChannelMgmt getChannelMgmtInstance() throws Exception{
		try{
			ChannelMgmtHome channelMgmtHome = (ChannelMgmtHome) jndiContext.lookup(MgmtFactory.CHANNEL_MGMT[0]);
			PortableRemoteObject.narrow(channelMgmtHome, Class.forName(MgmtFactory.CHANNEL_MGMT[2]));
			
			return channelMgmtHome.create();
		}catch (Exception e) {
			System.out.println("Exception from getChannelMgmtInstance "+e);
			throw e;
		}		
	}
	
	/**
	 * Returns the ProxyConfigMgmt EJB component
	 */
	public ProxyConfigMgmt getProxyConfigMgmtInstance() throws Exception{
		try{
			ProxyConfigMgmtHome proxyConfigMgmtHome = (ProxyConfigMgmtHome) jndiContext.lookup(MgmtFactory.PROXYCONFIG_MGMT[0]);
			PortableRemoteObject.narrow(proxyConfigMgmtHome, Class.forName(MgmtFactory.PROXYCONFIG_MGMT[2]));
			
			return proxyConfigMgmtHome.create();
		}catch (Exception e) {
			System.out.println("Exception from getProxyConfigMgmtInstance "+e);
			throw e;
		}		
	}


	/**
	 * Returns the TransportTypeMgmt EJB component
	 */
	public TransportTypeMgmt getTransportTypeMgmtInstance() throws Exception {
		try {
			TransportTypeMgmtHome transTypeMgmtHome = (TransportTypeMgmtHome) jndiContext.lookup(MgmtFactory.TRANSPORT_TYPE_MGMT[0]);
			PortableRemoteObject.narrow(transTypeMgmtHome, Class.forName(MgmtFactory.TRANSPORT_TYPE_MGMT[2]));

			return transTypeMgmtHome.create();
		}
		catch (Exception e) {
			System.out.println("Exception from getTransportTypeMgmtInstance "+e);
			throw e;
		}
	}
		
	
	/**
	 * Returns the alertDefMgmt EJB component
	 */
	public AlertDefMgmt getAlertDefMgmtInstance() throws Exception {
		try {
			AlertDefMgmtHome alertDefMgmtHome = (AlertDefMgmtHome) jndiContext.lookup(MgmtFactory.ALERTDEF_MGMT[0]);
			PortableRemoteObject.narrow(alertDefMgmtHome, Class.forName(MgmtFactory.ALERTDEF_MGMT[2]));

			return alertDefMgmtHome.create();
		} catch (Exception e) {
			// This getter and getEventCodeMgmtInstance print a colon between the method name and
			// the exception text; the others print a space only.
			System.out.println("Exception from getAlertDefMgmtInstance :"+e);
			throw e;
		}
	}


	/**
	 * Returns the EventCodeMgmt EJB component
	 */
	public EventCodeMgmt getEventCodeMgmtInstance() throws Exception {
		try {
			EventCodeMgmtHome eventCodeMgmtHome = (EventCodeMgmtHome) jndiContext.lookup(MgmtFactory.EVENT_CODE_MGMT[0]);
			PortableRemoteObject.narrow(eventCodeMgmtHome, Class.forName(MgmtFactory.EVENT_CODE_MGMT[2]));

			return eventCodeMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getEventCodeMgmtInstance :"+e);
			throw e;
		}
	}

	/**
	 * Returns the CertificateMgmt EJB component
	 */
	public CertificateMgmt getCertificateMgmtInstance() throws Exception {
		try {
			// Like the others, this returns a new component per call, so a caller that needs one
			// component across several operations keeps the returned reference itself.
			CertificateMgmtHome certificateMgmtHome = (CertificateMgmtHome) jndiContext.lookup(MgmtFactory.CERTIFICATE_MGMT[0]);
			PortableRemoteObject.narrow(certificateMgmtHome, Class.forName(MgmtFactory.CERTIFICATE_MGMT[2]));

			return certificateMgmtHome.create();
		} catch (Exception e) {
			System.out.println("Exception from getCertificateMgmtInstance "+e);
			throw e;
		}
	}
}
