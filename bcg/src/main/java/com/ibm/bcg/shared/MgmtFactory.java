/*
 * Each constant is a four-string descriptor built by area, and getMgmtInstance reads only its
 * remote interface (index 1) and bean class (index 3). It loads both classes, creates the bean,
 * runs ejbCreate, and wraps the bean in a proxy whose BeanHandler answers Object and EJBObject
 * calls itself and forwards every other call to the bean by name and parameter types. After
 * remove, the handler builds a fresh bean on the next business call. close runs remove only on
 * objects that are EJBObjects, such as a proxy whose remote interface extends EJBObject.
 */
package com.ibm.bcg.shared;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Hands out the console's back-end objects. Each constant names one management area as
 * {JNDI name of its home, remote interface, home interface, bean class}. getMgmtInstance stands in
 * for the EJB container of the console's host: it creates a new XxxMgmtBean in this JVM and returns
 * the XxxMgmt remote interface as a java.lang.reflect.Proxy that forwards each call to the bean.
 */
public class MgmtFactory {

	/**
	 * Package root that area puts in front of every package it is given.
	 */
	private static final String EJB = "com.ibm.bcg.consoleEJB.";

	public static final String[] ALERTDEF_MGMT = area("alertDef.alertDefMgmtEJB", "AlertDef");
	public static final String[] ARCHIVER_MGMT = area("archiver.archiverMgmtEJB", "Archiver");
	public static final String[] B2BPROCESSVIEWER_MGMT = area("b2bProcessViewer.b2bProcessViewerMgmtEJB", "B2bProcessViewer");
	public static final String[] CAPABILITY_MGMT = area("capability.capabilityMgmtEJB", "Capability");
	public static final String[] CERTIFICATE_MGMT = area("certificate.certificateMgmtEJB", "Certificate");
	public static final String[] CHANNEL_MGMT = area("channel.channelMgmtEJB", "Channel");
	public static final String[] CONNECTIONPROFILE_MGMT = area("connectionProfile.connectionProfileMgmtEJB", "ConnectionProfile");
	public static final String[] CONTACT_MGMT = area("contact.contactMgmtEJB", "Contact");
	public static final String[] CONTAINER_AUTH_MGMT = area("systemAdmin.containerAuthConfigMgmtEJB", "ContainerAuthConfig");
	public static final String[] CONTENT_FILTER_MGMT = area("routingObject.contentFilterMgmtEJB", "ContentFilter");
	public static final String[] CONTROLNUMBER_MGMT = area("controlNumber.controlNumberMgmtEJB", "ControlNumber");
	public static final String[] DESTINATION_TYPE_MGMT = area("destType.destTypeMgmtEJB", "DestinationType");
	public static final String[] DOCPKG_MGMT = area("docPackaging.docPkgMgmtEJB", "DocPkg");
	public static final String[] DOCUMENT_MGMT = area("document.documentMgmtEJB", "Document");
	public static final String[] EBMSDOCUMENT_MGMT = area("ebms.ebmsViewerMgmtEJB", "EbmsDocument");
	public static final String[] EDIREPORT_MGMT = area("ediReport.ediReportMgmtEJB", "EDIReport");
	public static final String[] EDIWIZARDS_MGMT = area("ediWizards.ediWizardsMgmtEJB", "EDIWizards");
	public static final String[] ENVELOPERSCHEDULING_MGMT = area("enveScheduling.enveSchedulingMgmtEJB", "EnveloperScheduling");
	public static final String[] ENV_PROFILE_MGMT = area("envelopeProfile.envelopeProfileMgmtEJB", "EnvelopeProfile");
	public static final String[] ERRORFLOW_MGMT = area("errorflow.errorflowMgmtEJB", "ErrorFlow");
	public static final String[] EVENT_CODE_MGMT = area("eventCode.eventCodeMgmtEJB", "EventCode");
	public static final String[] EVENT_LOG_MGMT = area("eventLog.eventLogMgmtEJB", "EventLog");
	public static final String[] FAMAP_MGMT = area("faMap.faMapMgmtEJB", "FAMap");
	public static final String[] FIXEDWORKFLOW_MGMT = area("fixedWorkflow.fixedWorkflowMgmtEJB", "FixedWorkflow");
	public static final String[] FTPUSER_MGMT = area("ftpuser.ftpuserMgmtEJB", "FTPUser");
	public static final String[] GATEWAY_MGMT = area("gateway.gatewayMgmtEJB", "Gateway");
	public static final String[] GROUP_MGMT = area("group.groupMgmtEJB", "Group");
	public static final String[] HANDLER_MGMT = area("handler.handlerMgmtEJB", "Handler");
	public static final String[] INOUTBOX_MGMT = area("inoutbox.inoutboxMgmtEJB", "InOutBox");
	public static final String[] LOCALE_MGMT = area("locale.localeMgmtEJB", "Locale");
	public static final String[] LOGIN_MGMT = area("acl.loginMgmtEJB", "Login");
	public static final String[] MAPS_MGMT = area("maps.mapsMgmtEJB", "Maps");
	public static final String[] PARTNER_MGMT = area("partner.partnerMgmtEJB", "Partner");
	public static final String[] PASSWORD_MGMT = area("acl.passwordMgmtEJB", "Password");
	public static final String[] PERMISSION_MGMT = area("acl.permissionMgmtEJB", "Permission");
	public static final String[] PROTOCOL_MGMT = area("protocol.protocolMgmtEJB", "Protocol");
	public static final String[] PROXYCONFIG_MGMT = area("proxyConfig.proxyConfigMgmtEJB", "ProxyConfig");
	public static final String[] RECEIVER_MGMT = area("receiver.receiverMgmtEJB", "Receiver");
	public static final String[] REPORT_MGMT = area("report.reportMgmtEJB", "Report");
	public static final String[] RNPROCESS_MGMT = area("rnProcess.rnProcessMgmtEJB", "RNProcess");
	public static final String[] ROSETTA_NET_MGMT = area("routingObject.rosettaNetMgmtEJB", "RosettaNet");
	public static final String[] ROUTING_OBJECT_MGMT = area("routingObject.routingObjectMgmtEJB", "RoutingObject");
	public static final String[] SYSTEM_MGMT = area("systemAdmin.systemAdminMgmtEJB", "SystemAdmin");
	public static final String[] TRANSPORT_TYPE_MGMT = area("transportType.transportTypeMgmtEJB", "TransportType");
	public static final String[] USER_MGMT = area("user.userMgmtEJB", "User");
	public static final String[] VALID_INTERACT_MGMT = area("validInteract.validInteractMgmtEJB", "ValidInteract");
	public static final String[] VTT_MGMT = area("vtt.vttMgmtEJB", "Vtt");
	public static final String[] WORKFLOW_MGMT = area("workflow.workflowMgmtEJB", "Workflow");

	private MgmtFactory() {
	}

	/**
	 * For example, area("user.userMgmtEJB", "User") gives
	 * "ejb/com/ibm/bcg/consoleEJB/user/userMgmtEJB/UserMgmtHome", then
	 * "com.ibm.bcg.consoleEJB.user.userMgmtEJB.UserMgmt", "...UserMgmtHome" and "...UserMgmtBean".
	 */
	private static String[] area(String pkg, String name) {
		String prefix = EJB + pkg + "." + name;
		return new String[] { "ejb/" + (EJB + pkg).replace('.', '/') + "/" + name + "MgmtHome",
				prefix + "Mgmt", prefix + "MgmtHome", prefix + "MgmtBean" };
	}

	/**
	 * @param mgmt one of the constants of this class
	 * @return the area's XxxMgmt, backed by a new XxxMgmtBean
	 */
	public static Object getMgmtInstance(String[] mgmt) throws RemoteException {
		try {
			// The same loader defines both classes and the proxy, so the proxy's interface is the
			// same Class object that callers cast to.
			ClassLoader loader = MgmtFactory.class.getClassLoader();
			Class remote = Class.forName(mgmt[1], true, loader);
			// The bean needs an accessible no-argument constructor. A missing or inaccessible one,
			// or a constructor that throws, surfaces as a ReflectiveOperationException.
			Object bean = Class.forName(mgmt[3], true, loader).getDeclaredConstructor().newInstance();
			// Only SessionBeanBase beans get the ejbCreate call. An unchecked exception from it is
			// not wrapped and reaches the caller as it is.
			if (bean instanceof SessionBeanBase) {
				((SessionBeanBase) bean).ejbCreate();
			}
			return Proxy.newProxyInstance(loader, new Class[] { remote }, new BeanHandler(bean));
		} catch (ReflectiveOperationException e) {
			// The RemoteException keeps the reflective failure as its cause.
			throw new RemoteException("Cannot create " + mgmt[3], e);
		}
	}

	/**
	 * Releases an object that getMgmtInstance handed out, as EJBObject.remove does.
	 */
	public static void close(Object mgmt) throws RemoteException {
		if (mgmt instanceof EJBObject) {
			try {
				((EJBObject) mgmt).remove();
			} catch (javax.ejb.RemoveException e) {
				// The RemoveException is rethrown as a RemoteException so callers handle one
				// exception type.
				throw new RemoteException("Cannot remove " + mgmt, e);
			}
		}
	}

	/**
	 * Forwards the calls on one XxxMgmt proxy to its bean.
	 */
	private static class BeanHandler implements InvocationHandler {

		/**
		 * Not final, because invoke replaces the bean with a new instance after remove.
		 */
		private Object bean;

		/**
		 * Set by remove and cleared when the next business call creates a new bean.
		 */
		private boolean removed = false;

		BeanHandler(Object bean) {
			this.bean = bean;
		}

		/**
		 * Dispatch goes by the declaring class: Object methods first, then EJBObject methods, then
		 * everything else to the bean.
		 */
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Class declaring = method.getDeclaringClass();
			// A proxy routes only equals, hashCode and toString here, so anything that is not
			// equals or hashCode is toString.
			if (declaring == Object.class) {
				if (name.equals("equals")) {
					// Equality is proxy identity, which keeps it consistent with the
					// identityHashCode below.
					return Boolean.valueOf(proxy == args[0]);
				}
				if (name.equals("hashCode")) {
					return Integer.valueOf(System.identityHashCode(proxy));
				}
				return "Mgmt[" + bean.getClass().getName() + "]";
			}
			// This branch is reached only when the remote interface extends EJBObject.
			if (declaring == EJBObject.class) {
				if (name.equals("isIdentical")) {
					return Boolean.valueOf(proxy == args[0]);
				}
				if (name.equals("remove")) {
					// The flag keeps a second remove from running ejbRemove on the same bean
					// again.
					if (!removed && bean instanceof SessionBeanBase) {
						((SessionBeanBase) bean).ejbRemove();
					}
					removed = true;
					return null;
				}
				// getEJBHome, getHandle and getPrimaryKey fall through to this exception.
				throw new RemoteException(name + " is not available for an in-process session object");
			}
			if (removed) {
				// A stateless session object outlives remove: the next call gets a new instance.
				bean = bean.getClass().getDeclaredConstructor().newInstance();
				if (bean instanceof SessionBeanBase) {
					((SessionBeanBase) bean).ejbCreate();
				}
				removed = false;
			}
			Method target;
			try {
				// getMethod finds only public methods. The bean needs a matching signature, but it
				// does not have to implement the remote interface.
				target = bean.getClass().getMethod(name, method.getParameterTypes());
			} catch (NoSuchMethodException e) {
				throw new RemoteException(bean.getClass().getName() + " has no method " + name, e);
			}
			try {
				// args is null for methods with no parameters, which Method.invoke accepts.
				return target.invoke(bean, args);
			} catch (InvocationTargetException e) {
				Throwable t = e.getTargetException();
				if (t instanceof RuntimeException || t instanceof Error) {
					// Unchecked exceptions are wrapped so that callers see a RemoteException, as
					// they would from a real remote call.
					throw new RemoteException("bean method raised unchecked exception", t);
				}
				// rethrowDeclared never returns normally. The return is there only so the compiler
				// accepts this path.
				return rethrowDeclared(method, t);
			}
		}

		/**
		 * A checked exception that the interface method declares is rethrown unchanged. Any other
		 * is wrapped, because a proxy would otherwise turn it into an
		 * UndeclaredThrowableException.
		 */
		private Object rethrowDeclared(Method method, Throwable t) throws Throwable {
			Class[] declared = method.getExceptionTypes();
			for (int i = 0; i < declared.length; i++) {
				if (declared[i].isInstance(t)) {
					throw t;
				}
			}
			throw new RemoteException("bean method raised undeclared exception", t);
		}
	}
}
