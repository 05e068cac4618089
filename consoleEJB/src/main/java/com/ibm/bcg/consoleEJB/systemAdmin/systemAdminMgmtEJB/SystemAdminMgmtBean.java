/*
 * Session bean that serves the fourteen SystemAdminMgmt remote methods. Each method has the same
 * name and signature as its interface counterpart and hands its arguments straight to the service
 * instance this bean holds. Results and exceptions pass back to the container unchanged, so all
 * checks, persistence and errors come from SystemAdminMgmtService.
 */
package com.ibm.bcg.consoleEJB.systemAdmin.systemAdminMgmtEJB;

import com.ibm.bcg.consoleEJB.systemAdmin.DocMgrAdminInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.PublicApiInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.PublishingInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SummaryServiceInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminMgmtService;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean that forwards every business call to one SystemAdminMgmtService, with the arguments
 * unchanged and results returned as-is.
 */
public class SystemAdminMgmtBean extends SessionBeanBase {

    /**
     * getModule returns this fixed string, overriding the SessionBeanBase method.
     */
    private final static String MODULE = "adminConsole.SystemAdminBean";

    /**
     * It is created together with the bean instance, and every call that instance serves uses it.
     */
    private SystemAdminMgmtService service = new SystemAdminMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The bean does not implement SystemAdminMgmt in Java, so the compiler cannot check that the
     * two match. Changing a signature here without the same change in the interface leaves the
     * remote method without a match.
     */
    public SystemPropertyInfo getAdminProperties(ClientInfo clientInfo, String key) throws VCBaseException, RemoteException {
        return service.getAdminProperties(clientInfo, key);
    }

    public String getAttributeValue(ClientInfo clientInfo, String attributeName, Integer systemPropertyGroupId) throws VCBaseException, RemoteException {
        return service.getAttributeValue(clientInfo, attributeName, systemPropertyGroupId);
    }

    public DocMgrAdminInfo getDocMgrAdminProps(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return service.getDocMgrAdminProps(clientInfo);
    }

    public PublicApiInfo getPublicApiInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return service.getPublicApiInfo(clientInfo);
    }

    public PublishingInfo getPublishingInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return service.getPublishingInfo(clientInfo);
    }

    public List getRestrictIPPatternList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return service.getRestrictIPPatternList(clientInfo);
    }

    public SummaryServiceInfo getSummaryServiceInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return service.getSummaryServiceInfo(clientInfo);
    }

    /**
     * The save methods return the service's result rather than the argument, so a remote caller
     * should keep working with the returned object.
     */
    public SummaryServiceInfo saveProcessingInterval(ClientInfo clientInfo, SummaryServiceInfo summaryServiceInfo) throws VCBaseException, RemoteException {
        return service.saveProcessingInterval(clientInfo, summaryServiceInfo);
    }

    public PublicApiInfo savePublicApiInfo(ClientInfo clientInfo, PublicApiInfo publicApiInfo) throws VCBaseException, RemoteException {
        return service.savePublicApiInfo(clientInfo, publicApiInfo);
    }

    public PublishingInfo savePublishingInfo(ClientInfo clientInfo, PublishingInfo publishingInfo) throws VCBaseException, RemoteException {
        return service.savePublishingInfo(clientInfo, publishingInfo);
    }

    /**
     * The void methods report failure only through the declared exceptions; a normal return means
     * the service completed.
     */
    public void updateAdminProperties(ClientInfo clientInfo, List changesAttributeList, String groupName) throws VCBaseException, RemoteException {
        service.updateAdminProperties(clientInfo, changesAttributeList, groupName);
    }

    public void updateAttributeValue(ClientInfo clientInfo, String attributeName, String attributeValue, Integer systemPropertyGroupId) throws VCBaseException, RemoteException {
        service.updateAttributeValue(clientInfo, attributeName, attributeValue, systemPropertyGroupId);
    }

    public DocMgrAdminInfo updateDocMgrAdminProps(ClientInfo clientInfo, DocMgrAdminInfo docMgrInfo) throws VCBaseException, RemoteException {
        return service.updateDocMgrAdminProps(clientInfo, docMgrInfo);
    }

    /**
     * The returned list comes from the service; no copy is made here.
     */
    public List updateRestrictIPPatternList(ClientInfo clientInfo, List ipPatternList) throws VCBaseException, RemoteException {
        return service.updateRestrictIPPatternList(clientInfo, ipPatternList);
    }
}

