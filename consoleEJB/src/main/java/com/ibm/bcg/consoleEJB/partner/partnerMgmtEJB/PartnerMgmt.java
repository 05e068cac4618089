/*
 * Declares the remote operations a console client calls on partners: reads of partners, their
 * types, business ids, e-mail ids, postal addresses and FTP configuration, and writes that create
 * or change them. Calls may fail with VCBaseException for service errors or with RemoteException
 * for the remote call itself. PartnerMgmtBean forwards the calls it provides to
 * PartnerMgmtService, whose rules decide each result.
 */
package com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleEJB.partner.FtpConfigInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Partner management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface PartnerMgmt extends EJBObject {

    public void addPartnerAddress(ClientInfo clientInfo, PartnerAddressInfo partnerAddressInfo) throws VCBaseException, RemoteException;

    /**
     * Returns the partner as reloaded after saving, not the object passed in; a blank name or
     * login name fails with a VCBaseException and nothing is saved.
     */
    public PartnerInfo createPartner(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException, RemoteException;

    /**
     * Returns the configuration read back from the store, with the password decrypted.
     */
    public FtpConfigInfo createPartnerFtpConfig(ClientInfo clientInfo, Integer partnerId, FtpConfigInfo ftpInfo) throws VCBaseException, RemoteException;

    public void deletePartner(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException, RemoteException;

    public List findAddressTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public BusinessIdTypeInfo findBusinessIdType(ClientInfo clientInfo, Integer bidTypeId) throws VCBaseException, RemoteException;

    public List findBusinessIdTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Null when no partner holds the business id.
     */
    public PartnerInfo findByBusinessId(ClientInfo clientInfo, BusinessIdInfo bizId) throws VCBaseException, RemoteException;

    public PartnerInfo findByPartnerId(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public PartnerInfo findByPartnerName(ClientInfo clientInfo, String partnerName) throws VCBaseException, RemoteException;

    /**
     * The partners returned carry their row fields only, without the business id, e-mail and IP
     * lists.
     */
    public List findByPartnerType(ClientInfo clientInfo, Integer partnerType) throws VCBaseException, RemoteException;

    public List findEmailIdsByPartnerId(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public List findExcludedBizIds(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public PartnerAddressInfo findPartnerAddressById(ClientInfo clientInfo, Integer addressId) throws VCBaseException, RemoteException;

    public List findPartnerAddressList(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public List findPartnerChildren(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public List findPartnerClassificationList(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Null when the partner has no stored FTP password.
     */
    public FtpConfigInfo findPartnerFtpConfig(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    public PartnerTypeInfo findPartnerType(ClientInfo clientInfo, PartnerTypeInfo partnerType) throws VCBaseException, RemoteException;

    public List findPartnerTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * A null PagingInfo is replaced on the server by the fixed PagingInfo(1, 3).
     */
    public ResultsList findPartners(ClientInfo clientInfo, PagingInfo pi) throws VCBaseException, RemoteException;

    public List findPartnersByChannel(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    /**
     * Answers true whenever the call gets through to the service.
     */
    public boolean isAlive() throws VCBaseException, RemoteException;

    public void removeBusinessId(ClientInfo clientInfo, BusinessIdInfo bidInfo) throws VCBaseException, RemoteException;

    public void removePartnerAddress(ClientInfo clientInfo, Integer addressId) throws VCBaseException, RemoteException;

    /**
     * Rewrites business ids and IP addresses without saving the partner row or checking its names;
     * a null business id list leaves the partner with none.
     */
    public PartnerInfo updateBusinessIds(ClientInfo clientInfo, PartnerInfo partnerInfo) throws VCBaseException, RemoteException;

    /**
     * A null list is accepted and treated as empty.
     */
    public void updateExcludedBizIds(ClientInfo clientInfo, List bizIds, Integer partnerId) throws VCBaseException, RemoteException;

    /**
     * The lists are rewritten only when the partner carries business ids or IP addresses, and a
     * list left null is filled from the store first.
     */
    public PartnerInfo updatePartner(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException, RemoteException;

    public PartnerAddressInfo updatePartnerAddress(ClientInfo clientInfo, PartnerAddressInfo partnerAddressInfo) throws VCBaseException, RemoteException;

    public FtpConfigInfo updatePartnerFtpConfig(ClientInfo clientInfo, Integer partnerId, FtpConfigInfo ftpInfo) throws VCBaseException, RemoteException;

    /**
     * Each partner returned comes with its type, business ids, e-mail ids and IP addresses, at the
     * cost of extra queries per partner.
     */
    public List findAllPartners(ClientInfo clientInfo) throws VCBaseException, RemoteException;
}
