/*
 * Remote business interface that console clients call to read and change system administration
 * settings. The container dispatches each call to the same-named method of SystemAdminMgmtBean, so
 * these signatures and the bean's must stay in step.
 */
package com.ibm.bcg.consoleEJB.systemAdmin.systemAdminMgmtEJB;

import com.ibm.bcg.consoleEJB.systemAdmin.DocMgrAdminInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.PublicApiInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.PublishingInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SummaryServiceInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's SystemAdmin management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface SystemAdminMgmt extends EJBObject {

    public SystemPropertyInfo getAdminProperties(ClientInfo clientInfo, String key) throws VCBaseException, RemoteException;

    public String getAttributeValue(ClientInfo clientInfo, String attributeName, Integer systemPropertyGroupId) throws VCBaseException, RemoteException;

    public DocMgrAdminInfo getDocMgrAdminProps(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public PublicApiInfo getPublicApiInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public PublishingInfo getPublishingInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * The raw List types here and in updateRestrictIPPatternList leave the element type to the
     * implementation behind the bean.
     */
    public List getRestrictIPPatternList(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public SummaryServiceInfo getSummaryServiceInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * The save and update methods that return an object give back the stored state. A remote call
     * serializes its arguments, so changes the bean makes to the object it was sent never reach
     * the caller; only the return value does.
     */
    public SummaryServiceInfo saveProcessingInterval(ClientInfo clientInfo, SummaryServiceInfo summaryServiceInfo) throws VCBaseException, RemoteException;

    public PublicApiInfo savePublicApiInfo(ClientInfo clientInfo, PublicApiInfo publicApiInfo) throws VCBaseException, RemoteException;

    public PublishingInfo savePublishingInfo(ClientInfo clientInfo, PublishingInfo publishingInfo) throws VCBaseException, RemoteException;

    /**
     * This method and updateAttributeValue return nothing. A caller that needs the stored values
     * must read them again, with getAdminProperties or getAttributeValue.
     */
    public void updateAdminProperties(ClientInfo clientInfo, List changesAttributeList, String groupName) throws VCBaseException, RemoteException;

    public void updateAttributeValue(ClientInfo clientInfo, String attributeName, String attributeValue, Integer systemPropertyGroupId) throws VCBaseException, RemoteException;

    public DocMgrAdminInfo updateDocMgrAdminProps(ClientInfo clientInfo, DocMgrAdminInfo docMgrInfo) throws VCBaseException, RemoteException;

    public List updateRestrictIPPatternList(ClientInfo clientInfo, List ipPatternList) throws VCBaseException, RemoteException;
}
