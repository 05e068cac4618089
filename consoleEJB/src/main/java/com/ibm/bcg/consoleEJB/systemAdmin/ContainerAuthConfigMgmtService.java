/*
 * Reads the console's container authentication settings into a ContainerAuthConfigInfo, and
 * updates them by saving the bean, reloading ConsoleProperties only when a stored value changed,
 * then reading back.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.containerAuthConfigMgmtEJB.ContainerAuthConfigMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;

/**
 * The console's container (LDAP) authentication settings: the bcg.ldap.* system properties.
 */
public class ContainerAuthConfigMgmtService extends ServiceBase implements ContainerAuthConfigMgmt {

	public ContainerAuthConfigInfo getContainerAuthAdminProps(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.GET_CONTAINER_AUTH_CONFIG_INFO + SystemAdminConstants.BEGIN);
		ContainerAuthConfigInfo info = new ContainerAuthConfigInfo();
		// The console component's rows come with those of all components, the console's winning;
		// fill sets only setters whose dotted name is a key, e.g. setBcg_ldap_jaaslogin from
		// bcg.ldap.jaaslogin.
		SystemAdminMgmtService.fill(info, new SystemAdminDB().selectProperties(clientInfo, SystemAdminConstants.CONSOLE_ADMIN, SystemAdminMgmtService.CONSOLE));
		return info;
	}

	/**
	 * Stores the settings and has the console read its settings again.
	 */
	public ContainerAuthConfigInfo updateContainerAuthAdminProps(ClientInfo clientInfo, ContainerAuthConfigInfo caci) throws VCBaseException, RemoteException {
		logger.log(getClass(), 3, SystemAdminConstants.UPDATE_CONTAINER_AUTH_CONFIG_INFO + SystemAdminConstants.BEGIN);
		if (new SystemAdminMgmtService().save(clientInfo, caci)) {
			try {
				ConsoleProperties.updateProperties();
			} catch (Exception e) {
				// The values are already stored here, so the caller sees a failure while the
				// database holds the change.
				throw new RemoteException("Cannot read the console's settings again", e);
			}
		}
		ContainerAuthConfigInfo info = getContainerAuthAdminProps(clientInfo);
		// Never stored or read, this flag is carried over so the reply echoes the request.
		info.setUpdateHubadminPassword(caci.getUpdateHubadminPassword());
		return info;
	}
}
