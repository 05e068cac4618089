/*
 * Gives console UI beans a shared base: it holds a partner id and a user id set from outside,
 * caches the service management objects obtained from MgmtFactory, and localizes the text held in
 * info objects. The management fields start null. The init methods fetch a fresh instance on every
 * call and overwrite their field, while the get methods and initContentFilterMgmt fetch only while
 * the field is still null, so a subclass must call one of them before it reads a field directly.
 * Localization runs from the public localizeInfoDescription overloads through localizeInfoObject
 * and localizeInfoList into processLocalizables. That method uses reflection to read key and
 * default-text getters, writes the results through matching setters, and recurses into Lists and
 * into getters whose return type ends in Info. Message text comes from LocaleUtils, either for the
 * ClientInfo locale or from the default message map.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.acl.passwordMgmtEJB.PasswordMgmt;
import com.ibm.bcg.consoleEJB.acl.permissionMgmtEJB.PermissionMgmt;
import com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB.AlertDefMgmt;
import com.ibm.bcg.consoleEJB.b2bProcessViewer.b2bProcessViewerMgmtEJB.B2bProcessViewerMgmt;
import com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB.CapabilityMgmt;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.consoleEJB.channel.channelMgmtEJB.ChannelMgmt;
import com.ibm.bcg.consoleEJB.archiver.archiverMgmtEJB.ArchiverMgmt;
import com.ibm.bcg.consoleEJB.errorflow.errorflowMgmtEJB.ErrorFlowMgmt;
import com.ibm.bcg.consoleEJB.ftpuser.ftpuserMgmtEJB.FTPUserMgmt;
import com.ibm.bcg.consoleEJB.inoutbox.inoutboxMgmtEJB.InOutBoxMgmt;
import com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB.ConnectionProfileMgmt;
import com.ibm.bcg.consoleEJB.contact.contactMgmtEJB.ContactMgmt;
import com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB.ControlNumberMgmt;
import com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB.DestinationTypeMgmt;
import com.ibm.bcg.consoleEJB.docPackaging.docPkgMgmtEJB.DocPkgMgmt;
import com.ibm.bcg.consoleEJB.document.documentMgmtEJB.DocumentMgmt;
import com.ibm.bcg.consoleEJB.ebms.ebmsViewerMgmtEJB.EbmsDocumentMgmt;
import com.ibm.bcg.consoleEJB.ediReport.ediReportMgmtEJB.EDIReportMgmt;
import com.ibm.bcg.consoleEJB.ediWizards.ediWizardsMgmtEJB.EDIWizardsMgmt;
import com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB.EnveloperSchedulingMgmt;
import com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB.EnvelopeProfileMgmt;
import com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB.EventCodeMgmt;
import com.ibm.bcg.consoleEJB.eventLog.eventLogMgmtEJB.EventLogMgmt;
import com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB.FAMapMgmt;
import com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB.FixedWorkflowMgmt;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.consoleEJB.group.groupMgmtEJB.GroupMgmt;
import com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB.HandlerMgmt;
import com.ibm.bcg.consoleEJB.locale.localeMgmtEJB.LocaleMgmt;
import com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB.MapsMgmt;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB.ProtocolMgmt;
import com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB.ProxyConfigMgmt;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmt;
import com.ibm.bcg.consoleEJB.report.reportMgmtEJB.ReportMgmt;
import com.ibm.bcg.consoleEJB.rnProcess.rnProcessMgmtEJB.RNProcessMgmt;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.contentFilterMgmtEJB.ContentFilterMgmt;
import com.ibm.bcg.consoleEJB.routingObject.rosettaNetMgmtEJB.RosettaNetMgmt;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.consoleEJB.systemAdmin.containerAuthConfigMgmtEJB.ContainerAuthConfigMgmt;
import com.ibm.bcg.consoleEJB.systemAdmin.systemAdminMgmtEJB.SystemAdminMgmt;
import com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB.TransportTypeMgmt;
import com.ibm.bcg.consoleEJB.user.userMgmtEJB.UserMgmt;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmt;
import com.ibm.bcg.consoleEJB.vtt.vttMgmtEJB.VttMgmt;
import com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB.WorkflowMgmt;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.struts.util.MessageResources;

/**
 * Declares no constructor, so every management field stays null until its init or get method runs;
 * subclasses read the protected fields directly.
 */
public abstract class BaseUI {

    public static final String copyright = "Licensed Material - Property of Acme "
                                                + ", 5724-E75, 5724-E87, 5724-L68, 5724-L69. "
                                                + "(C) Copyright Acme Corp. 2006,2007 - All Rights Reserved. "
                                                + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
                                                + "GSA ADP Schedule Contract with Acme Corp.";

    /**
     * Only stored and returned by the accessors below; no method in this class reads it.
     */
    protected Integer partnerId;

    /**
     * Like partnerId, only the accessors below touch it.
     */
    protected Integer userId;

    // verbose debugging
	protected boolean VERBOSE = false;

	// Managements
	protected ReportMgmt reportMgmt;
	/**
	 * Each management field in this group is written only by its own init or get method below; no
	 * method here sets any of them back to null, close included.
	 */
	protected PartnerMgmt partnerMgmt;
	protected UserMgmt userMgmt;
	protected GroupMgmt groupMgmt;
	protected ContactMgmt contactMgmt;
	protected DocumentMgmt documentMgmt;
	protected EventLogMgmt eventLogMgmt;
	protected EventCodeMgmt eventCodeMgmt;

	protected PermissionMgmt permissionMgmt;
	protected PasswordMgmt passwordMgmt;
	protected AlertDefMgmt alertDefMgmt;
	protected CertificateMgmt certificateMgmt;
	protected GatewayMgmt gatewayMgmt;
	protected RNProcessMgmt rnProcessMgmt;
	protected WorkflowMgmt workflowMgmt;
	protected VttMgmt vttMgmt;
	protected MapsMgmt mapsMgmt;
	protected ChannelMgmt channelMgmt;
	protected CapabilityMgmt capabilityMgmt;
	protected RoutingObjectMgmt routingObjectMgmt;
	protected RosettaNetMgmt rosettaNetMgmt;
	protected ValidInteractMgmt validInteractMgmt;
	protected DocPkgMgmt docPkgMgmt;
	protected ReceiverMgmt receiverMgmt;
	protected DestinationTypeMgmt destTypeMgmt;
	protected ProtocolMgmt protocolMgmt;
	protected ContentFilterMgmt contentFilterMgmt;
	protected LocaleMgmt localeMgmt;
	protected SystemAdminMgmt systemAdminMgmt;
	protected FixedWorkflowMgmt fixedWorkflowMgmt;
	protected HandlerMgmt handlerMgmt;
	protected EnveloperSchedulingMgmt enveloperSchedulingMgmt;
	protected EnvelopeProfileMgmt envelopeProfileMgmt;
	protected ControlNumberMgmt controlNumberMgmt;
	protected FAMapMgmt faMapMgmt;
	protected ConnectionProfileMgmt connectionProfileMgmt;
	protected ArchiverMgmt archiverMgmt;
	protected InOutBoxMgmt inoutBoxMgmt;
	protected FTPUserMgmt ftpUserMgmt;
	protected ErrorFlowMgmt errorFlowMgmt;
	protected ProxyConfigMgmt proxyConfigMgmt;
	protected EDIReportMgmt ediReportMgmt;
	protected EDIWizardsMgmt ediWizardsMgmt;
	protected TransportTypeMgmt transportTypeMgmt;
	/**
	 * Created per instance when the bean is built. The failure logs in most init and get methods
	 * use it only when VERBOSE is true, while initConnectionProfileMgmt and processLocalizables
	 * log through it unconditionally.
	 */
	protected Logger logger = LoggerFactory.getLoggerInstance();
	protected ContainerAuthConfigMgmt containerAuthConfigMgmt;
	protected B2bProcessViewerMgmt b2bProcessViewerMgmt;
	protected EbmsDocumentMgmt ebmsDocumentMgmt;

	/**
	 * Plain setter; null is accepted and stored as is.
	 */
	public void setPartnerId(Integer id){
		partnerId = id;
	}

	public Integer getPartnerId(){
		return partnerId;
	}

	public void setUserId(Integer id){
		userId = id;
	}

	public Integer getUserId(){
		return userId;
	}

	/**
	 * Fetches a new instance on every call, stores it in gatewayMgmt and returns it. If the lookup
	 * or the cast fails, the assignment never happens, so the field keeps whatever it held before.
	 * The failure is logged only when VERBOSE is set, and the same exception is rethrown to the
	 * caller.
	 */
	protected GatewayMgmt initGatewayMgmt() throws Exception {
		try {
			gatewayMgmt =
				(GatewayMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.GATEWAY_MGMT);
			return gatewayMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initGatewayMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * Same fetch, store and rethrow steps as initGatewayMgmt, keyed by RNPROCESS_MGMT; each call
	 * replaces the stored instance.
	 */
	protected RNProcessMgmt initRNProcessMgmt() throws Exception {
		try {
			rnProcessMgmt =
				(RNProcessMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.RNPROCESS_MGMT);
			return rnProcessMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initRNProcessMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * Fetch, store and rethrow as above with the B2BPROCESSVIEWER_MGMT key.
	 */
	protected B2bProcessViewerMgmt initB2bProcessViewerMgmt() throws Exception {
		try {
			b2bProcessViewerMgmt =
				(B2bProcessViewerMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.B2BPROCESSVIEWER_MGMT);
			return b2bProcessViewerMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initB2bProcessViewerMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * Same pattern with EBMSDOCUMENT_MGMT; the field is overwritten only on success.
	 */
	protected EbmsDocumentMgmt initEbmsDocumentMgmt() throws Exception {
		try {
			ebmsDocumentMgmt =
				(EbmsDocumentMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.EBMSDOCUMENT_MGMT);
			return ebmsDocumentMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initEbmsDocumentMgmt EJB: " + e);
			throw e;
		}
	}


	/**
	 * ALERTDEF_MGMT variant of the fetch, store and rethrow pattern.
	 */
	protected AlertDefMgmt initAlertDefMgmt() throws Exception {
		try {
			alertDefMgmt =
				(AlertDefMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ALERTDEF_MGMT);
			return alertDefMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initAlertDefMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * DOCUMENT_MGMT variant; calling it twice performs two lookups and keeps the second result.
	 */
	protected DocumentMgmt initDocumentMgmt() throws Exception {
		try {
			documentMgmt =
				(DocumentMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.DOCUMENT_MGMT);
			return documentMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initDocumentMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * EVENT_LOG_MGMT variant; a failure leaves eventLogMgmt as it was.
	 */
	protected EventLogMgmt initEventLogMgmt() throws Exception {
		try {
			eventLogMgmt =
				(EventLogMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EVENT_LOG_MGMT);
			return eventLogMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initEventLogMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * PERMISSION_MGMT variant of the same pattern.
	 */
	protected PermissionMgmt initPermissionMgmt() throws Exception {
		try {
			permissionMgmt =
				(PermissionMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PERMISSION_MGMT);
			return permissionMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initPermissionMgmt EJB: " + e);
			throw e;
		}
	}

	protected EventCodeMgmt initEventCodeMgmt() throws Exception {
		try {
			eventCodeMgmt =
				(EventCodeMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EVENT_CODE_MGMT);
			return eventCodeMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initEventCodeMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * Unlike getChannelMgmt, this always fetches anew. Both write the same channelMgmt field, so
	 * calling this replaces the instance that getChannelMgmt returns afterwards.
	 */
	protected ChannelMgmt initChannelMgmt() throws Exception {
		try {
			channelMgmt =
				(ChannelMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CHANNEL_MGMT);
			return channelMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initChannelMgmt EJB: " + e);
			throw e;
		}
	}

	protected ControlNumberMgmt initControlNumberMgmt() throws Exception {
		try {
			controlNumberMgmt =
				(ControlNumberMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.CONTROLNUMBER_MGMT);
			return controlNumberMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initControlNumberMgmnt EJB: " + e);
			throw e;
		}
	}

	/**
	 * Differs from its neighbours in two ways: the failure is logged whether or not VERBOSE is
	 * set, and the return sits after the try, so it is reached only when the fetch succeeds.
	 */
	protected ConnectionProfileMgmt initConnectionProfileMgmt() throws Exception {
		try {
			connectionProfileMgmt =
				(ConnectionProfileMgmt)MgmtFactory.getMgmtInstance(MgmtFactory.CONNECTIONPROFILE_MGMT);
		} catch (Exception e) {
			logger.log(getClass(),
				   1,
				   "Failed to init connectionProfileMgmt EJB :"+e);

			throw e;
		}
		return connectionProfileMgmt;
	}


	/**
	 * USER_MGMT variant of the fetch, store and rethrow pattern.
	 */
	protected UserMgmt initUserMgmt() throws Exception {
		try {
			userMgmt =
				(UserMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.USER_MGMT);
			return userMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initUserMgmt EJB: " + e);
			throw e;
		}
	}

	protected ContactMgmt initContactMgmt() throws Exception {
		try {
			contactMgmt =
				(ContactMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CONTACT_MGMT);
			return contactMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initContactMgmt EJB: " + e);
			throw e;
		}
	}

	protected GroupMgmt initGroupMgmt() throws Exception {
		try {
			groupMgmt =
				(GroupMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.GROUP_MGMT);
			return groupMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initGroupMgmt EJB: " + e);
			throw e;
		}
	}

	protected PartnerMgmt initPartnerMgmt() throws Exception {
		try {
			partnerMgmt =
				(PartnerMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.PARTNER_MGMT);
			return partnerMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initPartnerMgmt EJB: " + e);
			throw e;
		}
	}

	protected ReportMgmt initReportMgmt() throws Exception {
		try {
			reportMgmt =
				(ReportMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.REPORT_MGMT);
			return reportMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initReportMgmt EJB: " + e);
			throw e;
		}
	}

	protected PasswordMgmt initPasswordMgmt() throws Exception {
		try {
			passwordMgmt =
				(PasswordMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.PASSWORD_MGMT);
			return passwordMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initPasswordMgmt EJB: " + e);
			throw e;
		}
	}

	protected ArchiverMgmt initArchiverMgmt() throws Exception {
		try {
			archiverMgmt =
				(ArchiverMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ARCHIVER_MGMT);
			return archiverMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initArchiverMgmt EJB: " + e);
			throw e;
		}
	}

	protected InOutBoxMgmt initInOutBoxMgmt() throws Exception {
		try {
			inoutBoxMgmt =
				(InOutBoxMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.INOUTBOX_MGMT);
			return inoutBoxMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initInOutBoxMgmt EJB: " + e);
			throw e;
		}
	}

	protected FTPUserMgmt initFTPUserMgmt() throws Exception {
		try {
			ftpUserMgmt =
				(FTPUserMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.FTPUSER_MGMT);
			return ftpUserMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initFTPUserMgmt EJB: " + e);
			throw e;
		}
	}

	protected ErrorFlowMgmt initErrorFlowMgmt() throws Exception {
		try {
			errorFlowMgmt =
				(ErrorFlowMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.ERRORFLOW_MGMT);
			return errorFlowMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initErrorFlowMgmt EJB: " + e);
			throw e;
		}
	}

	protected CertificateMgmt initCertificateMgmt() throws Exception {
		try {
			certificateMgmt =
				(CertificateMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.CERTIFICATE_MGMT);
			return certificateMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initCertificateMgmt EJB: " + e);
			throw e;
		}
	}

	protected WorkflowMgmt initWorkflowMgmt() throws Exception {
		try {
			workflowMgmt =
				(WorkflowMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.WORKFLOW_MGMT);
			return workflowMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initWorkflowMgmt EJB: " + e);
			throw e;
		}
	}

	protected VttMgmt initVttMgmt() throws Exception {
		try {
			vttMgmt =
				(VttMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.VTT_MGMT);
			return vttMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to init VttMgmt EJB: " + e);
			throw e;
		}
	}

	protected MapsMgmt initMapsMgmt() throws Exception {
		try {
			mapsMgmt =
				(MapsMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.MAPS_MGMT);
			return mapsMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to init MapsMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * No logging here: the catch rethrows unchanged, so a failure reaches the caller exactly as
	 * thrown by MgmtFactory or by the cast.
	 */
	protected SystemAdminMgmt initSystemAdminMgmt() throws Exception {
		try {
			systemAdminMgmt =
				(SystemAdminMgmt)MgmtFactory.getMgmtInstance(MgmtFactory.SYSTEM_MGMT);
			return systemAdminMgmt;
		} catch (Exception e) {
			throw e;
		}
	}

	protected FixedWorkflowMgmt initFixedWorkflowMgmt() throws Exception {
		try {
			fixedWorkflowMgmt =
				(FixedWorkflowMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.FIXEDWORKFLOW_MGMT);
			return fixedWorkflowMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initFixedWorkflowMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * Like initSystemAdminMgmt, failures pass through to the caller without being logged.
	 */
	protected EnveloperSchedulingMgmt initEnveloperSchedulingMgmt()
		throws Exception {
		try {
			enveloperSchedulingMgmt =
				(EnveloperSchedulingMgmt)
					MgmtFactory.getMgmtInstance(
						MgmtFactory.ENVELOPERSCHEDULING_MGMT);
			return enveloperSchedulingMgmt;
		} catch (Exception e) {

			throw e;
		}
	}

	protected EnvelopeProfileMgmt initEnvelopeProfileMgmt() throws Exception {
		try {
			envelopeProfileMgmt =
				(EnvelopeProfileMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.ENV_PROFILE_MGMT);
			return envelopeProfileMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initEnvelopeProfileMgmt EJB: " + e);
			throw e;
		}
	}

	protected TransportTypeMgmt initTransportTypeMgmt() throws Exception {
		try {
			transportTypeMgmt =
				(TransportTypeMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.TRANSPORT_TYPE_MGMT);
			return transportTypeMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initTransportTypeMgmt EJB: " + e);
			throw e;
		}
	}

	protected FAMapMgmt initFAMapMgmt() throws Exception {
		try {
			faMapMgmt =
				(FAMapMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.FAMAP_MGMT);
			return faMapMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initFAMapMgmt  EJB: " + e);
			throw e;
		}
	}

	protected EDIReportMgmt initEDIReportMgmt() throws Exception {
		try {
			ediReportMgmt =
				(EDIReportMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.EDIREPORT_MGMT);
			return ediReportMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initEDIReportMgmt  EJB: " + e);
			throw e;
		}
	}

	protected EDIWizardsMgmt initEDIWizardsMgmt() throws Exception {
		try {
			ediWizardsMgmt =
				(EDIWizardsMgmt)
					MgmtFactory.getMgmtInstance(MgmtFactory.EDIWIZARDS_MGMT);


			return ediWizardsMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to initEDIWizardsMgmt  EJB: " + e);
			throw e;
		}
	}

	/**
	 * Fetches only while channelMgmt is null, so repeated calls return the same cached instance; a
	 * failed fetch leaves the field null, and the next call tries again.
	 */
	protected ChannelMgmt getChannelMgmt() throws Exception {
		if (channelMgmt == null) {
			try {
				channelMgmt =
					(ChannelMgmt)
						MgmtFactory.getMgmtInstance(MgmtFactory.CHANNEL_MGMT);
			} catch (Exception e) {
				if (VERBOSE)
					logger.log(
						getClass(),
						1,
						"Failed to init ChannelMgmt EJB: " + e);
				throw e;
			}
		}
		return channelMgmt;
	}

	/**
	 * Same lazy lookup as getChannelMgmt: the first successful call caches capabilityMgmt, and
	 * later calls skip MgmtFactory.
	 */
	protected CapabilityMgmt getCapabilityMgmt() throws Exception {
		if (capabilityMgmt == null) {
			try {
				capabilityMgmt =
					(CapabilityMgmt)
						MgmtFactory.getMgmtInstance(MgmtFactory.CAPABILITY_MGMT);
			} catch (Exception e) {
				if (VERBOSE)
					logger.log(
						getClass(),
						1,
						"Failed to init CapabilityMgmt EJB: " + e);
				throw e;
			}
		}
		return capabilityMgmt;
	}

	/**
	 * Lazy lookup for routingObjectMgmt, caching on first success.
	 */
	protected RoutingObjectMgmt getRoutingObjectMgmt() throws Exception {
		if (routingObjectMgmt == null) {
			try {
				routingObjectMgmt =
					(RoutingObjectMgmt)
						MgmtFactory.getMgmtInstance(MgmtFactory.ROUTING_OBJECT_MGMT);
			} catch (Exception e) {
				if (VERBOSE)
					logger.log(
						getClass(),
						1,
						"Failed to init RoutingObjectMgmt EJB: " + e);
				throw e;
			}
		}
		return routingObjectMgmt;
	}

	/**
	 * Lazy lookup for rosettaNetMgmt, caching on first success.
	 */
	protected RosettaNetMgmt getRosettaNetMgmt() throws Exception {
		if (rosettaNetMgmt == null) {
			try {
				rosettaNetMgmt =
					(RosettaNetMgmt)
						MgmtFactory.getMgmtInstance(MgmtFactory.ROSETTA_NET_MGMT);
			} catch (Exception e) {
				if (VERBOSE)
					logger.log(
						getClass(),
						1,
						"Failed to init RosettaNetMgmt EJB: " + e);
				throw e;
			}
		}
		return rosettaNetMgmt;
	}

	/**
	 * Lazy lookup for validInteractMgmt; a failed attempt is retried on the next call.
	 */
	protected ValidInteractMgmt getValidInteractMgmt() throws Exception {
		if (validInteractMgmt == null) {
			try {
				validInteractMgmt =
					(ValidInteractMgmt)
						MgmtFactory.getMgmtInstance(MgmtFactory.VALID_INTERACT_MGMT);
			} catch (Exception e) {
				if (VERBOSE)
					logger.log(
						getClass(),
						1,
						"Failed to init ValidInteractMgmt EJB: " + e);
				throw e;
			}
		}
		return validInteractMgmt;
	}

	/**
	 * Lazy lookup storing into destTypeMgmt under the DESTINATION_TYPE_MGMT key.
	 */
	protected DestinationTypeMgmt getDestTypeMgmt() throws Exception {
		if (destTypeMgmt == null) {
			try {
				destTypeMgmt =
					(DestinationTypeMgmt)
						MgmtFactory.getMgmtInstance(
							MgmtFactory.DESTINATION_TYPE_MGMT);
			} catch (Exception e) {
				if (VERBOSE)
					logger.log(
						getClass(),
						1,
						"Failed to init DestinationTypeMgmt EJB: " + e);
				throw e;
			}
		}
		return destTypeMgmt;
	}

	protected DocPkgMgmt initDocPkgMgmt() throws Exception {
		try {
			docPkgMgmt =
				(DocPkgMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.DOCPKG_MGMT);
			return docPkgMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed initDocPkgMgmt EJB: " + e);
			throw e;
		}
	}

	protected ReceiverMgmt initReceiverMgmt() throws Exception {
		try {
			receiverMgmt =
				(ReceiverMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.RECEIVER_MGMT);
			return receiverMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to init ReceiverMgmt EJB: " + e);
			throw e;
		}
	}

	protected ProtocolMgmt initProtocolMgmt() throws Exception {
		try {
			protocolMgmt =
				(ProtocolMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PROTOCOL_MGMT);
			return protocolMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to init ProtocolMgmt EJB: " + e);
			throw e;
		}
	}

	/**
	 * Despite the init prefix, this follows the lazy get pattern: it fetches only while
	 * contentFilterMgmt is null and otherwise returns the cached object.
	 */
	protected ContentFilterMgmt initContentFilterMgmt() throws Exception {
		if (contentFilterMgmt == null) {
			try {
				contentFilterMgmt =
					(ContentFilterMgmt)
						MgmtFactory.getMgmtInstance(MgmtFactory.CONTENT_FILTER_MGMT);
			} catch (Exception e) {
				if (VERBOSE)
					logger.log(
						getClass(),
						1,
						"Failed to init ContentFilterMgmt EJB: " + e);
				throw e;
			}
		}
		return contentFilterMgmt;
	}

	protected LocaleMgmt initLocaleMgmt() throws Exception {
		try {
			localeMgmt =
				(LocaleMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.LOCALE_MGMT);
			return localeMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to init LocaleMgmt EJB: " + e);
			throw e;
		}
	}

	protected HandlerMgmt initHandlerMgmt() throws Exception {
		try {
			handlerMgmt =
				(HandlerMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.HANDLER_MGMT);
			return handlerMgmt;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Failed to init HandlerMgmt EJB: " + e);
			throw e;
		}
	}


	/**
	 * Fetch, store and rethrow without any logging on failure.
	 */
	protected ProxyConfigMgmt initProxyConfigMgmt() throws Exception {
		try {
			proxyConfigMgmt =
				(ProxyConfigMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PROXYCONFIG_MGMT);
			return proxyConfigMgmt;
		} catch (Exception e) {
			throw e;
		}
	}




	/**
	 * Same as initProxyConfigMgmt: no logging, and the exception passes straight through.
	 */
	protected ContainerAuthConfigMgmt initContainerAuthConfigMgmt() throws Exception {
			try {
				containerAuthConfigMgmt =
					(ContainerAuthConfigMgmt)
						MgmtFactory.getMgmtInstance(MgmtFactory.CONTAINER_AUTH_MGMT);
				return containerAuthConfigMgmt;
			} catch (Exception e) {
				throw e;
			}
		}


	/**
	 * Hands any object to MgmtFactory.close and swallows any exception, logging it only when
	 * VERBOSE is set, so callers never learn that the release failed. Because it receives the
	 * object rather than the field, the field still refers to it afterwards, and a get method will
	 * return that same object instead of fetching a new one.
	 */
	protected void close(Object mgmt) {
		try {
			MgmtFactory.close(mgmt);
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(
					getClass(),
					1,
					"Unable to release service management object: " + e);
		}
	}

	/**
	 * Splits s on any single character found in sep, not on sep as a whole string. Empty tokens
	 * are dropped, so parse("a,,b", ",") gives {"a", "b"}, and an empty s gives a zero-length
	 * array. countTokens sizes the array first, so the loop consumes exactly that many tokens.
	 */
	public static String[] parse(String s, String sep) {
		StringTokenizer st = new StringTokenizer(s, sep);
		String[] result = new String[st.countTokens()];

		for (int i = 0; i < result.length; ++i) {
			result[i] = st.nextToken();
		}

		return result;
	}

	/**
	 * Use the keyString to get a localization message from
	 * MessageResources for the Locale determined by the ClientInfo.
	 *
	 * If no ClientInfo is passed, the default messages are used.
	 * Returns null if no message can be found for the keyString.
	 *
	 */
	public final String localizeString(
		ClientInfo clientInfo,
		String keyString) {
		String ret = null;
		if (clientInfo != null) {
			// The bundle is fetched again on every call, and the key is resolved for the locale
			// carried by clientInfo.
			MessageResources mr = LocaleUtils.getMessageResources("");
			ret = mr.getMessage(clientInfo.getLocale(), keyString);
		} else {
			// Without a ClientInfo, the default message map is read directly; a key with no entry
			// yields null, and a non-String value would fail the cast.
			ret = (String) LocaleUtils.getMessages().get(keyString);
		}
		return ret;
	}

	/**
	 * Use the keyString to get a localization message from
	 * MessageResources for the Locale determined by the ClientInfo.
	 *
	 * If the passed defaultString is non-empty, it is returned as is.
	 *
	 * Otherwise, if the passed keyString is non-empty, attempt to find a localized
	 * message associated with the key string.  If a non-null localized message
	 * can be found, then use it.  If not, return "UNDEFINED_LABEL_" followed by
	 * the keyString.  If the keyString is empty, return the passed defaultString.
	 */
	public final String localizeString(
		ClientInfo clientInfo,
		String keyString,
		String defaultString) {
		// A non-empty default always wins. For example, defaultString "Ship date" is returned
		// unchanged even when a key is given; the key is looked up only when the default is null
		// or empty.
		if ((defaultString != null) && !(defaultString.equals(""))) {
			return defaultString;
		}
		String ret = null;
		// With key "lbl.a" and no message found, the result is "UNDEFINED_LABEL_lbl.a" rather than
		// null.
		if ((keyString != null) && !(keyString.equals(""))) {
			ret = localizeString(clientInfo, keyString);
			if (ret == null) {
				return "UNDEFINED_LABEL_" + keyString;
			} else {
				return ret;
			}
		} else {
			// Reached only when both the key and the default are null or empty, so the caller gets
			// that same null or "" back.
			return defaultString;
		}
	}

	/**
	 * Process AttrObjects to localize each description in it.
	 *
	 * The Locale is derived from the passed clientInfo obj.
	 *
	 * The MessageResources key is read from <propertyName>_NLSKey(); the
	 * default description is read from <propertyName>_NLSDesc().  The
	 * result is stored through set<propertyName>().
	 *
	 */
	public final void localizeInfoDescription(ClientInfo clientInfo, List infoList){
		// Walks the list's elements; the List object itself is not passed to processLocalizables
		// here, unlike the Object overload when it is handed a List.
		localizeInfoList(clientInfo, infoList);
	}
	/**
	 * Process AttrObjects to localize each description in it.
	 *
	 * The default messages are used.
	 *
	 */
	public final void localizeInfoDescription(List infoList){
		// A null ClientInfo makes every lookup in the walk use the default message map.
		localizeInfoList(null, infoList);
	}

	/**
	 * Process AttrObjects to localize each description in it.
	 *
	 * The Locale is derived from the passed clientInfo obj.
	 *
	 * The MessageResources key is read from <propertyName>_NLSKey(); the
	 * default description is read from <propertyName>_NLSDesc().  The
	 * result is stored through set<propertyName>().
	 *
	 */
	public final void localizeInfoDescription(ClientInfo clientInfo, Object infoObject){
		// If infoObject is a List, its elements are localized first, and then the List itself is
		// also examined by processLocalizables.
		localizeInfoObject(clientInfo, infoObject);
	}
	/**
	 * Process AttrObjects to localize each description in it.
	 *
	 * The default messages are used.
	 *
	 */
	public final void localizeInfoDescription(Object infoObject){
		// Same walk as the ClientInfo overload, using the default message map.
		localizeInfoObject(null, infoObject);
	}

	/**
	 * Entry point for the recursion; a null object is skipped quietly, so getters that return null
	 * need no special handling upstream.
	 */
	private void localizeInfoObject(ClientInfo clientInfo, Object infoObject){
		if (infoObject == null){
			return;
		}
		// Walks the elements first, then falls through so the List's own getters are also
		// examined.
		if(infoObject instanceof List){
			localizeInfoList(clientInfo, (List)infoObject);
		}

		// placed here to allow wee bit of recursion
		processLocalizables(clientInfo, infoObject);
	}

	/**
	 * Visits each element in iteration order; a null list is ignored, and null elements are
	 * dropped by the null check in localizeInfoObject.
	 */
	private void localizeInfoList(ClientInfo clientInfo, List infoList){
		if (infoList == null) {
			return;
		}

		Iterator i = infoList.iterator();
		while (i.hasNext()) {
			Object infoObject = i.next();

			// <propertyName>_NLSKey() and <propertyName>_NLSDesc have some special cases
			// to handle ROAttrInfo objects.
			if (infoObject instanceof ROAttrInfo){
				// For an ROAttrInfo, its option list, value info, detail info and value-query info
				// are localized before the ROAttrInfo itself, each through the same null-safe
				// entry point.
				localizeInfoObject(clientInfo, ((ROAttrInfo)infoObject).getROAttrOptionList());
				localizeInfoObject(clientInfo, ((ROAttrInfo)infoObject).getROAttrValueInfo());
				localizeInfoObject(clientInfo, ((ROAttrInfo)infoObject).getROAttrDetailInfo());
				localizeInfoObject(clientInfo, ((ROAttrInfo)infoObject).getROAttrValueQueryInfo());
			}
			// Every element, ROAttrInfo or not, then has its own key and description getters
			// processed.
			localizeInfoObject(clientInfo, infoObject);
		}
	}

	/**
	 * Works in two phases. First it applies each <name>_NLSKey and <name>_NLSDesc pair found on
	 * obj through set<name>(String). Then it calls each getter returning a List, Vector, ArrayList
	 * or a type whose name ends in Info, and recurses into the non-null results. No record of
	 * visited objects is kept, so an object reachable through several getters is processed each
	 * time it is reached.
	 */
	private void processLocalizables(ClientInfo clientInfo, Object obj){
		//Used to dig out localizables
		Vector localizableMethods = new Vector();

		try{
			// A one-element argument array reused for every setter call; it is overwritten before
			// each invoke.
			String[] desc = new String[1];
			// Parameter types used to find the single-String setter set<name>.
			Class[] stringClass = new Class[1];
			stringClass[0] = String.class;

			// getMethods returns public methods only, inherited ones included, in no guaranteed
			// order, so the order in which pairs are applied and children are visited is not
			// fixed.
			Method methodList[] = obj.getClass().getMethods();

			Vector keyMethods = new Vector();

			for(int i=0; i<methodList.length;i++){
				// Only getters count, and each getter is classed either as a key getter or as a
				// candidate for recursion, never both.
				if(methodList[i].getName().startsWith("get")){
					// A containment test: "getFoo_NLSKey" matches, and since the name starts with
					// "get" any match lies at index 3 or later.
					if(methodList[i].getName().indexOf("_NLSKey") > 0){
						// if method has xxx_NLSKey, xxx_NLSDesc should follow with matching type.
						keyMethods.add(methodList[i]);
					}else{
						// all methods with Info and all Lists are added and examined for localizable items
						// this means that all localizable data items should be within Lists
						// or it means that those data items should be of type <name>Info (e.g. CertInfo
						// ROAttrInfo, etc
						if (methodList[i].getReturnType().getName().endsWith("Info")) {
							// Tested on the fully qualified name of the declared return type; for
							// example, a getter declared to return com.x.CertInfo qualifies
							// whatever its runtime result is.
							localizableMethods.add(methodList[i]);
						}
						// Exact name match on the declared return type, so a getter declared as
						// Collection, LinkedList or another List subtype is not followed, even
						// when the object it returns is one of these three.
						if((methodList[i].getReturnType().getName().equals("java.util.List")) ||
								(methodList[i].getReturnType().getName().equals("java.util.Vector")) ||
								(methodList[i].getReturnType().getName().equals("java.util.ArrayList"))) {
							// this object is a list - add it to the list of methods to explore
							localizableMethods.add(methodList[i]);
						}
					}
				}
			}

			// Phase one: each key getter is resolved to its description getter and setter, then
			// applied.
			for(Enumeration e=keyMethods.elements();e.hasMoreElements();){
				Method getKeyMethod = (Method)e.nextElement();

				// For example, getDescription_NLSKey gives baseName "Description", so
				// getDescription_NLSDesc() and setDescription(String) must both exist.
				String baseName = getKeyMethod.getName().substring(3, getKeyMethod.getName().indexOf("_NLSKey"));

				String descMethodName = "get"+baseName+"_NLSDesc";
				// A null parameter-type array means no parameters. If the description getter or
				// the setter is missing, NoSuchMethodException jumps to the catch, which abandons
				// the remaining pairs and the whole recursion phase for this object.
				Method getDescMethod = obj.getClass().getMethod(descMethodName, null);
				String setMethodName = "set"+baseName;
				Method setMethod = obj.getClass().getMethod(setMethodName, stringClass);

				// call the "mapped" methods
				String key = (String) getKeyMethod.invoke(obj, null);
				// Both getters must return a String or null; any other type fails the cast and
				// ends processing of obj.
				String NLSDesc = (String) getDescMethod.invoke(obj, null);
				// A non-empty NLSDesc wins over the key. Only when it is empty does the key lookup
				// run, yielding the message, "UNDEFINED_LABEL_" plus the key, or the empty default
				// when the key is empty too.
				desc[0] = localizeString(clientInfo, key, NLSDesc);

				// Logged at level 4 for every pair, regardless of VERBOSE.
				logger.log("BaseUI.localizeInfoDescription", 4,
						"Localizing Description: MethodName="+setMethodName +
						". Key="+key+ ". Value="+desc[0]);

				// A null or empty result leaves the property untouched rather than clearing it.
				if((desc[0] != null) && !(desc[0].equals(""))){
					setMethod.invoke(obj, desc);
				}
			}

			// Phase two runs only after every pair on obj was applied without error; the children
			// returned by the collected getters are localized in turn.
			Enumeration enumWPG = localizableMethods.elements();
			while (enumWPG.hasMoreElements()) {
				Method getter = (Method) enumWPG.nextElement();
				// Invoked with no arguments, so a collected getter that takes parameters throws
				// IllegalArgumentException, which lands in the catch below and stops the remaining
				// children.
				Object retObj = getter.invoke(obj);
				if (retObj != null) {
					// The child goes back through localizeInfoObject, so a returned List has its
					// elements walked as well as its own getters examined.
					localizeInfoObject(clientInfo, retObj);
				}
			}
		}catch(Exception e){
			// Any failure, including an exception thrown inside an invoked getter or setter, is
			// logged here and not rethrown, using a freshly fetched logger rather than the field.
			// Because nothing propagates, the calling loop in localizeInfoList carries on with the
			// next element.
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log("BaseUI.localizeInfoDescription", 1,"Error getting/setting " +
					"dcesription for "+obj.getClass().getName() + " : " + e);
		}
	}

 }
