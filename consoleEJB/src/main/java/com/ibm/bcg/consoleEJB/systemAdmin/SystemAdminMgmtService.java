package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.systemAdminMgmtEJB.SystemAdminMgmt;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.MessageConst;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * The system administration screens' business logic: the property groups of DB_SYSPROPERTIES,
 * the settings behind the document manager, public API, publishing and summary service screens
 * (each property is a field of the screen's Info bean, its name with '_' for '.'), and the FTP
 * server's IP restrictions.
 */
public class SystemAdminMgmtService extends ServiceBase implements SystemAdminMgmt {

	/** The console's component, whose settings ConsoleProperties reads over those of all (0). */
	static final Integer CONSOLE = Integer.valueOf(ConsoleProperties.CONSOLE_COMPONENT);

	public SystemPropertyInfo getAdminProperties(ClientInfo clientInfo, String key) throws VCBaseException, RemoteException {
		SystemPropertyInfo info = new SystemPropertyInfo();
		info.setInitialAttributesList(new SystemAdminDB().selectGroup(clientInfo, key));
		return info;
	}

	/**
	 * Stores each changed attribute in its component (its sysPropId), then posts the group's key
	 * (such as docmgrDelivery) to the gateway's configuration cache, which reads the properties
	 * again and tells the group's engine.
	 */
	public void updateAdminProperties(ClientInfo clientInfo, List changesAttributeList, String groupName) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, "updateAdminProperties(" + groupName + ")" + SystemAdminConstants.BEGIN);
		SystemAdminDB db = new SystemAdminDB();
		for (int i = 0; i < changesAttributeList.size(); i++) {
			SystemAttributeInfo attr = (SystemAttributeInfo) changesAttributeList.get(i);
			db.updateProperty(clientInfo, attr.getSysPropId(), attr.getPropName(), attr.getPropValue(), attr.getResourceKey(), attr.getRowTS());
		}
		postDocMgrChange(clientInfo, groupName);
	}

	/**
	 * Posts the key to the gateway's document manager configuration cache (310021).
	 */
	public void postDocMgrChange(ClientInfo clientInfo, String key) {
		sendEvent(clientInfo, key, SystemAdminConstants.EMPTY_STRING, MessageConst.CACHECODE_DOCMGRADMIN, 3);
	}

	public String getAttributeValue(ClientInfo clientInfo, String attributeName, Integer systemPropertyGroupId) throws VCBaseException, RemoteException {
		return new SystemAdminDB().selectProperty(clientInfo, attributeName, systemPropertyGroupId);
	}

	public void updateAttributeValue(ClientInfo clientInfo, String attributeName, String attributeValue, Integer systemPropertyGroupId) throws VCBaseException, RemoteException {
		new SystemAdminDB().updateProperty(clientInfo, systemPropertyGroupId, attributeName, attributeValue, null, null);
	}

	public DocMgrAdminInfo getDocMgrAdminProps(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.GET_DOCMGR_INFO + SystemAdminConstants.BEGIN);
		DocMgrAdminInfo info = new DocMgrAdminInfo();
		SystemAdminDB db = new SystemAdminDB();
		fill(info, db.selectProperties(clientInfo, SystemAdminConstants.DAE_ADMIN, null));
		fill(info, db.selectProperties(clientInfo, SystemAdminConstants.DOCMGR_ADMIN, null));
		return info;
	}

	public DocMgrAdminInfo updateDocMgrAdminProps(ClientInfo clientInfo, DocMgrAdminInfo docMgrInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.UPDATE_DOCMGR_INFO + SystemAdminConstants.BEGIN);
		save(clientInfo, docMgrInfo);
		return getDocMgrAdminProps(clientInfo);
	}

	public PublicApiInfo getPublicApiInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.GET_PUBLIC_API_INFO + SystemAdminConstants.BEGIN);
		PublicApiInfo info = new PublicApiInfo();
		fill(info, new SystemAdminDB().selectProperties(clientInfo, SystemAdminConstants.PUBLIC_API, CONSOLE));
		return info;
	}

	/**
	 * Stores the switches and, when one changed, posts the public API status event.
	 */
	public PublicApiInfo savePublicApiInfo(ClientInfo clientInfo, PublicApiInfo publicApiInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.SAVE_PUBLICAPI_INFO + SystemAdminConstants.BEGIN);
		if (save(clientInfo, publicApiInfo)) {
			sendEvent(clientInfo, SystemAdminConstants.PUBLIC_API, publicApiInfo.getPublicapi_xmlBasedApi(),
					SystemAdminConstants.PUBLICAPI_STATUS_CODE, 4);
		}
		return getPublicApiInfo(clientInfo);
	}

	public PublishingInfo getPublishingInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.GET_PUBLISHING_INFO + SystemAdminConstants.BEGIN);
		PublishingInfo info = new PublishingInfo();
		fill(info, new SystemAdminDB().selectProperties(clientInfo, SystemAdminConstants.EVENT_DELIVERY, null));
		info.setEventDeliveryStatus("YES".equalsIgnoreCase(info.getEvent_delivery_on()));
		return info;
	}

	/**
	 * Stores the event delivery settings and, when one changed, posts the publishing event so
	 * that the event delivery reads them again.
	 */
	public PublishingInfo savePublishingInfo(ClientInfo clientInfo, PublishingInfo publishingInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.SAVE_PUBLISHING_INFO + SystemAdminConstants.BEGIN);
		if (save(clientInfo, publishingInfo)) {
			sendEvent(clientInfo, null, SystemAdminConstants.PUBLISH, String.valueOf(SystemAdminConstants.PUBLISHING_INFO_CODE), 4);
		}
		return getPublishingInfo(clientInfo);
	}

	public SummaryServiceInfo getSummaryServiceInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.GET_SUMMARYSERVICE_INFO + SystemAdminConstants.BEGIN);
		SummaryServiceInfo info = new SummaryServiceInfo();
		info.setProcessingInterval((String) new SystemAdminDB().selectProperties(clientInfo, SystemAdminConstants.EVENT_SUMMARY, null)
				.get(SystemAdminConstants.EVENT_SUMMARY + "processingInterval"));
		return info;
	}

	/**
	 * Stores the summary engine's interval and posts the summary engine's cache code.
	 */
	public SummaryServiceInfo saveProcessingInterval(ClientInfo clientInfo, SummaryServiceInfo summaryServiceInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.SAVE_PROCESSING_INTERVAL + SystemAdminConstants.BEGIN);
		if (new SystemAdminDB().updateProperty(clientInfo, null, SystemAdminConstants.EVENT_SUMMARY + "processingInterval",
				summaryServiceInfo.getProcessingInterval(), null, null)) {
			sendEvent(clientInfo, null, SystemAdminConstants.SUMMARYSERVICE, String.valueOf(SystemAdminConstants.PROC_INTERVAL_CODE), 4);
		}
		return getSummaryServiceInfo(clientInfo);
	}

	public List getRestrictIPPatternList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		return new SystemAdminDB().selectIPRestrictors(clientInfo);
	}

	public List updateRestrictIPPatternList(ClientInfo clientInfo, List ipPatternList) throws VCBaseException, RemoteException {
		SystemAdminDB db = new SystemAdminDB();
		db.replaceIPRestrictors(clientInfo, ipPatternList);
		return db.selectIPRestrictors(clientInfo);
	}

	/**
	 * Sets each String property of the bean whose name holds '_' from the property of that name
	 * with '.' for '_'.
	 */
	static void fill(Object info, Map props) {
		Method[] methods = info.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			String propName = propName(methods[i], SystemAdminConstants.SET);
			if (propName != null && methods[i].getParameterTypes().length == 1
					&& methods[i].getParameterTypes()[0].getName().equals(SystemAdminConstants.STRING_CLASS)
					&& props.containsKey(propName)) {
				try {
					methods[i].invoke(info, new Object[] { props.get(propName) });
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(SystemAdminConstants.MAPPING_EXCEPTION + propName, e);
				}
			}
		}
	}

	/**
	 * Stores each non-null String property of the bean whose name holds '_'.
	 * 
	 * @return whether any stored value changed
	 */
	boolean save(ClientInfo clientInfo, Object info) throws VCBaseException {
		SystemAdminDB db = new SystemAdminDB();
		boolean changed = false;
		Method[] methods = info.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			String propName = propName(methods[i], SystemAdminConstants.GET);
			if (propName != null && methods[i].getParameterTypes().length == 0
					&& methods[i].getReturnType().getName().equals(SystemAdminConstants.STRING_CLASS)) {
				try {
					String value = (String) methods[i].invoke(info, new Object[0]);
					if (value != null && db.updateProperty(clientInfo, null, propName, value, null, null)) {
						changed = true;
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(SystemAdminConstants.MAPPING_EXCEPTION + propName, e);
				}
			}
		}
		return changed;
	}

	private static String propName(Method method, String prefix) {
		String name = method.getName();
		if (!name.startsWith(prefix) || name.indexOf(SystemAdminConstants.U_SCORE) < 0) {
			return null;
		}
		name = name.substring(prefix.length());
		return (Character.toLowerCase(name.charAt(0)) + name.substring(1)).replace(SystemAdminConstants.U_SCORE, SystemAdminConstants.DOT);
	}

	/**
	 * Posts an event, with the cache reload topic of its code, for the gateway's caches.
	 */
	private EventInfo sendEvent(ClientInfo clientInfo, String argName, String argString, String eventCode, int priority) {
		logger.log(getClass(), 3, SystemAdminConstants.SEND_EVENT + SystemAdminConstants.BEGIN);
		EventInfo eventInfo = new EventInfo();
		eventInfo.argString = argString;
		eventInfo.eventCode = Integer.valueOf(eventCode);
		Message msg = new Message(eventCode, SystemAdminConstants.EMPTY_STRING, SystemAdminConstants.EMPTY_STRING);
		if (argName != null) {
			msg.setValue(argName, argString);
		}
		eventInfo.setMessage(msg);
		eventInfo.generatedBy = getClass().getName();
		eventInfo.partner1Id = clientInfo.getPartnerId();
		eventInfo.userId = clientInfo.getUserId();
		logger.postTopic(SystemAdminMgmtService.class, priority, eventInfo);
		return eventInfo;
	}
}
