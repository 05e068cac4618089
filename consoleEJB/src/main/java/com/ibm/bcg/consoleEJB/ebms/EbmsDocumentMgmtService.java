package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerMgmtService;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

/**
 * The business service of the ebMS CPA area (EbmsDocumentMgmtBean -> EbmsDocumentMgmtService ->
 * EbmsDocumentDB). An uploaded CPA becomes the gateway's agreement of its two parties, which its
 * ebMS part checks each message against; a party the gateway does not know yet is added as an
 * external partner with the CPA's business ids.
 */
public class EbmsDocumentMgmtService extends ServiceBase {

    private EbmsDocumentDB ebmsDocumentDB = new EbmsDocumentDB();

    private PartnerMgmtService partners = new PartnerMgmtService();

    public ResultsList getEbmsList(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException {
        return ebmsDocumentDB.selectAgreements(clientInfo, pagingInfo == null ? new PagingInfo(1, 4) : pagingInfo);
    }

    /**
     * @return the CPA with its document, or null if there is none
     */
    public EbmsCpaInfo getEbmsCpa(ClientInfo clientInfo, Integer agreementId) throws VCBaseException {
        return ebmsDocumentDB.selectAgreement(clientInfo, agreementId);
    }

    public EbmsCpaInfo getEbmsCpaSummary(ClientInfo clientInfo, Integer agreementId) throws VCBaseException {
        return getEbmsCpa(clientInfo, agreementId);
    }

    /**
     * @return the CPA between the partners of the names (either direction), or null if they have
     *         none or a partner does not exist
     */
    public EbmsCpaInfo getCPAPartnerAgreement(ClientInfo clientInfo, String partnerA, String partnerB)
        throws VCBaseException {
        PartnerInfo a = partners.findByPartnerName(clientInfo, partnerA);
        PartnerInfo b = partners.findByPartnerName(clientInfo, partnerB);
        if (a == null || b == null) {
            return null;
        }
        List found = ebmsDocumentDB.selectAgreements(clientInfo, a.getPartnerId(), b.getPartnerId());
        return found.isEmpty() ? null : (EbmsCpaInfo) found.get(0);
    }

    public void removeEbmsCpa(ClientInfo clientInfo, Integer agreementId) throws VCBaseException {
        ebmsDocumentDB.deleteAgreement(clientInfo, agreementId);
    }

    /**
     * Finds the partners the CPA's two parties (partner A and B) are: a party matches the one
     * partner that holds all its business ids; it mismatches when its ids are held by more than
     * one partner, or only some of them by one; otherwise it is new. A matching internal partner
     * (the hub owner or an internal partner) is the CPA's internal partner.
     */
    public EBMSUploadInfo validatePartners(ClientInfo clientInfo, EBMSUploadInfo info) throws VCBaseException {
        List parties = info.getEbmsPartnerInfo();
        info.setInternalPartnerTemp("");
        for (int i = 0; i < parties.size() && i < 2; i++) {
            EBMSPartnerInfo party = (EBMSPartnerInfo) parties.get(i);
            String existing = null;
            boolean mismatch = false;
            boolean unknownId = false;
            boolean internal = false;
            List bizIds = party.getBusinessIdList();
            for (int j = 0; bizIds != null && j < bizIds.size(); j++) {
                TabularDataSource owners = ebmsDocumentDB.selectBusinessIdPartners(clientInfo,
                    ((BusinessIdInfo) bizIds.get(j)).getBusinessId());
                if (owners == null || owners.getRowCount() == 0) {
                    unknownId = true;
                }
                for (int row = 0; owners != null && row < owners.getRowCount(); row++) {
                    String owner = (String) owners.getValue(row, "PARTNERNAME");
                    mismatch |= existing != null && !existing.equals(owner);
                    existing = owner;
                    internal |= ((Number) owners.getValue(row, "INTERNALFLG")).intValue() == 1;
                }
            }
            mismatch |= existing != null && unknownId;
            boolean matching = existing != null && !mismatch;
            if (i == 0) {
                info.setPartnerA(party.getPartnerName());
                info.setPartnerAMatching(matching);
                info.setPartnerAMismatch(mismatch);
                info.setExistingPartnerA(matching ? existing : null);
            } else {
                info.setPartnerB(party.getPartnerName());
                info.setPartnerBMatching(matching);
                info.setPartnerBMismatch(mismatch);
                info.setExistingPartnerB(matching ? existing : null);
            }
            if (matching && internal) {
                info.setInternalPartnerTemp(existing);
            }
        }
        return info;
    }

    /**
     * Stores the CPA between partner A and partner B (by name; a party without a partner of its
     * name is added with its business ids), the internal partner first, in place of their earlier
     * CPA.
     */
    public EBMSUploadInfo uploadCPA(ClientInfo clientInfo, EBMSUploadInfo info) throws VCBaseException {
        List parties = info.getEbmsPartnerInfo();
        TxContext.beginTx();
        boolean done = false;
        try {
            Integer a = partnerOf(clientInfo, info, info.getPartnerA(), (EBMSPartnerInfo) parties.get(0));
            Integer b = partnerOf(clientInfo, info, info.getPartnerB(), (EBMSPartnerInfo) parties.get(1));
            boolean aInternal = info.getPartnerA().equals(info.getInternalPartner());
            ebmsDocumentDB.insertAgreement(clientInfo, info, aInternal ? a : b, aInternal ? b : a,
                number(info.getInvocationLimit()), number(info.getConcurrentConversations()));
            done = true;
        } finally {
            if (done) {
                TxContext.commitTx();
            } else {
                TxContext.rollbackTx();
            }
        }
        info.setImportSuccess(true);
        info.addMsgLog("ebms-cpaimport.info.cpa_stored", new String[] { info.getCpaid() });
        return info;
    }

    private Integer partnerOf(ClientInfo clientInfo, EBMSUploadInfo info, String name, EBMSPartnerInfo party)
        throws VCBaseException {
        PartnerInfo partner = partners.findByPartnerName(clientInfo, name);
        if (partner == null) {
            partner = new PartnerInfo();
            partner.setPartnerName(name);
            partner.setPartnerLogin(name);
            partner.setPartnerTypeId(externalPartnerType(clientInfo));
            partner.setBusinessIdList(party.getBusinessIdList());
            partner = partners.createPartner(clientInfo, partner);
            info.addMsgLog("ebms-cpaimport.info.partner_created", new String[] { name });
        }
        return partner.getPartnerId();
    }

    /**
     * @return the partner type that is neither the operator's nor an owner's
     */
    private Integer externalPartnerType(ClientInfo clientInfo) throws VCBaseException {
        List types = partners.findPartnerTypes(clientInfo);
        for (int i = 0; i < types.size(); i++) {
            PartnerTypeInfo type = (PartnerTypeInfo) types.get(i);
            if (!type.getOperatorFlg() && !type.getOwnerFlg()) {
                return type.getPartnerTypeId();
            }
        }
        return null;
    }

    private static Integer number(String value) {
        return value == null || value.trim().length() == 0 ? null : Integer.valueOf(value.trim());
    }
}
