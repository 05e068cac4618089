/*
 * Server side of the partner area: each business method hands its arguments unchanged to the
 * PartnerMgmtService held in a field and returns that service's result. All rules on partners
 * therefore live in the service. A VCBaseException from the service reaches the caller as thrown,
 * and the shown methods add no checks, caching or transaction steps of their own. getModule
 * reports a fixed module name.
 */
package com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleEJB.partner.FtpConfigInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerMgmtService;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the partner area: forwards every call to one PartnerMgmtService.
 */
public class PartnerMgmtBean extends SessionBeanBase {

    /**
     * The name getModule returns for this bean.
     */
    private final static String MODULE = "adminConsole.PartnerBean";

    /**
     * Created once per bean instance and reused by every call; the bean keeps no other state.
     */
    private PartnerMgmtService partnerMgmtService = new PartnerMgmtService();

    /**
     * Overrides SessionBeanBase's hook with the constant above.
     */
    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * RemoteException is declared for the remote interface, but these bodies never throw it
     * themselves, since the service methods declare only VCBaseException.
     */
    public List findBusinessIdTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return partnerMgmtService.findBusinessIdTypes(clientInfo);
    }

    public BusinessIdTypeInfo findBusinessIdType(ClientInfo clientInfo, Integer bidTypeId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findBusinessIdType(clientInfo, bidTypeId);
    }

    /**
     * A null PagingInfo is passed on as null, and the service swaps in its default.
     */
    public ResultsList findPartners(ClientInfo clientInfo, PagingInfo pi) throws VCBaseException, RemoteException {
        return partnerMgmtService.findPartners(clientInfo, pi);
    }

    public PartnerInfo findByPartnerId(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findByPartnerId(clientInfo, partnerId);
    }

    public PartnerInfo findByPartnerName(ClientInfo clientInfo, String partnerName) throws VCBaseException, RemoteException {
        return partnerMgmtService.findByPartnerName(clientInfo, partnerName);
    }

    /**
     * The service loads each returned partner with its lists, one set of queries per partner.
     */
    public List findAllPartners(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return partnerMgmtService.findAllPartners(clientInfo);
    }

    public List findByPartnerType(ClientInfo clientInfo, Integer partnerType) throws VCBaseException, RemoteException {
        return partnerMgmtService.findByPartnerType(clientInfo, partnerType);
    }

    /**
     * partnerType must be non-null when any partner type is stored, since the service reads its
     * id.
     */
    public PartnerTypeInfo findPartnerType(ClientInfo clientInfo, PartnerTypeInfo partnerType) throws VCBaseException, RemoteException {
        return partnerMgmtService.findPartnerType(clientInfo, partnerType);
    }

    public PartnerInfo findByBusinessId(ClientInfo clientInfo, BusinessIdInfo bizId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findByBusinessId(clientInfo, bizId);
    }

    public void removeBusinessId(ClientInfo clientInfo, BusinessIdInfo bidInfo) throws VCBaseException, RemoteException {
        partnerMgmtService.removeBusinessId(clientInfo, bidInfo);
    }

    public List findPartnerTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return partnerMgmtService.findPartnerTypes(clientInfo);
    }

    public List findPartnerClassificationList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return partnerMgmtService.findPartnerClassificationList(clientInfo);
    }

    /**
     * Validation, storage of the lists and of any administrator user, and the final reload all
     * happen in the service; the result is the reloaded partner.
     */
    public PartnerInfo createPartner(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException, RemoteException {
        return partnerMgmtService.createPartner(clientInfo, partner);
    }

    public PartnerInfo updatePartner(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException, RemoteException {
        return partnerMgmtService.updatePartner(clientInfo, partner);
    }

    /**
     * Neither this method nor the service checks names here; only the lists are rewritten.
     */
    public PartnerInfo updateBusinessIds(ClientInfo clientInfo, PartnerInfo partnerInfo) throws VCBaseException, RemoteException {
        return partnerMgmtService.updateBusinessIds(clientInfo, partnerInfo);
    }

    public List findExcludedBizIds(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findExcludedBizIds(clientInfo, partnerId);
    }

    /**
     * A null bizIds list is allowed.
     */
    public void updateExcludedBizIds(ClientInfo clientInfo, List bizIds, Integer partnerId) throws VCBaseException, RemoteException {
        partnerMgmtService.updateExcludedBizIds(clientInfo, bizIds, partnerId);
    }

    public List findEmailIdsByPartnerId(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findEmailIdsByPartnerId(clientInfo, partnerId);
    }

    public List findAddressTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return partnerMgmtService.findAddressTypeList(clientInfo);
    }

    public List findPartnerAddressList(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findPartnerAddressList(clientInfo, partnerId);
    }

    public PartnerAddressInfo findPartnerAddressById(ClientInfo clientInfo, Integer addressId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findPartnerAddressById(clientInfo, addressId);
    }

    /**
     * Returns nothing, so the caller does not receive the stored address or its id.
     */
    public void addPartnerAddress(ClientInfo clientInfo, PartnerAddressInfo partnerAddressInfo) throws VCBaseException, RemoteException {
        partnerMgmtService.addPartnerAddress(clientInfo, partnerAddressInfo);
    }

    public PartnerAddressInfo updatePartnerAddress(ClientInfo clientInfo, PartnerAddressInfo partnerAddressInfo) throws VCBaseException, RemoteException {
        return partnerMgmtService.updatePartnerAddress(clientInfo, partnerAddressInfo);
    }

    public void removePartnerAddress(ClientInfo clientInfo, Integer addressId) throws VCBaseException, RemoteException {
        partnerMgmtService.removePartnerAddress(clientInfo, addressId);
    }

    public List findPartnersByChannel(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findPartnersByChannel(clientInfo, partnerId);
    }

    /**
     * Null when the partner has no stored FTP password.
     */
    public FtpConfigInfo findPartnerFtpConfig(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return partnerMgmtService.findPartnerFtpConfig(clientInfo, partnerId);
    }

    public FtpConfigInfo createPartnerFtpConfig(ClientInfo clientInfo, Integer partnerId, FtpConfigInfo ftpInfo)
        throws VCBaseException, RemoteException {
        // The service also asks the FTP server to read its users again; a failure there is only
        // logged.
        return partnerMgmtService.createPartnerFtpConfig(clientInfo, partnerId, ftpInfo);
    }

    public FtpConfigInfo updatePartnerFtpConfig(ClientInfo clientInfo, Integer partnerId, FtpConfigInfo ftpInfo)
        throws VCBaseException, RemoteException {
        return partnerMgmtService.updatePartnerFtpConfig(clientInfo, partnerId, ftpInfo);
    }

    /**
     * True from the service, with no database access.
     */
    public boolean isAlive() throws VCBaseException, RemoteException {
        return partnerMgmtService.isAlive();
    }
}
