/*
 * Reads and writes the gateway's partners and their business ids, e-mail ids, IP addresses, postal
 * addresses, excluded business ids and FTP password through PartnerDB, and uses UserDB for a new
 * partner's administrator. Reads that return a full partner go through withLists, which hangs the
 * partner type, business ids, e-mail ids and IP addresses on the flat partner row. Writes that
 * touch those lists go through writeLists, which clears the business ids and inserts what the
 * partner object carries. Each such write then reloads the partner with findByPartnerId, so
 * callers get back what is stored. Create and update run checkNames before anything is written.
 * The FTP password is kept as hex text of its Triple DES cipher under a fixed key, and every save
 * of it asks the FTP server to read its users again.
 */
package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserMgmtService;
import com.ibm.bcg.consoleEJB.user.UserDB;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.TripleDES;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;

/**
 * The business service of the partner area (PartnerMgmtBean -> PartnerMgmtService -> PartnerDB).
 * The partners are the gateway's own: a business id written here is the one the receivers and
 * the document manager look the partner up by.
 */
public class PartnerMgmtService extends ServiceBase {

    /** Event of a partner without a name or login name. */
    public static final int PARTNER_NAME_REQUIRED = 101003;

    /**
     * Created with the service and used by every partner read and write here; the service holds no
     * other state between calls apart from userDB.
     */
    private PartnerDB partnerDB = new PartnerDB();

    /**
     * Used only by createPartner, to store a new partner's administrator user and make it the
     * partner's administrator.
     */
    private UserDB userDB = new UserDB();

    public List findBusinessIdTypes(ClientInfo clientInfo) throws VCBaseException {
        return partnerDB.selectBusinessIdTypes(clientInfo);
    }

    /**
     * Loads all types and scans them in list order, returning the first whose id equals bidTypeId;
     * a null bidTypeId or an id that matches none gives null.
     */
    public BusinessIdTypeInfo findBusinessIdType(ClientInfo clientInfo, Integer bidTypeId) throws VCBaseException {
        List types = partnerDB.selectBusinessIdTypes(clientInfo);
        for (int i = 0; i < types.size(); i++) {
            BusinessIdTypeInfo type = (BusinessIdTypeInfo) types.get(i);
            if (type.getBusinessIdTypeId().equals(bidTypeId)) {
                return type;
            }
        }
        return null;
    }

    public ResultsList findPartners(ClientInfo clientInfo, PagingInfo pi) throws VCBaseException {
        // A null paging argument is replaced by the fixed PagingInfo(1, 3), the same one
        // findAllPartners and findByPartnerType use.
        return partnerDB.selectPartners(clientInfo, pi == null ? new PagingInfo(1, 3) : pi);
    }

    /**
     * @return the partner with its type, business ids, e-mail ids and IP addresses, or null
     */
    public PartnerInfo findByPartnerId(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        // Selects by id alone, with the name argument null; withLists then adds the lists, and a
        // partner that is not found stays null.
        return withLists(clientInfo, partnerDB.selectPartner(clientInfo, partnerId, null));
    }

    public PartnerInfo findByPartnerName(ClientInfo clientInfo, String partnerName) throws VCBaseException {
        // Same path as findByPartnerId, but the row is selected by name with the id argument null.
        return withLists(clientInfo, partnerDB.selectPartner(clientInfo, null, partnerName));
    }

    /**
     * Fills the given partner in place and returns that same object, so callers may ignore the
     * result; null passes through untouched. Each partner costs three more queries.
     */
    private PartnerInfo withLists(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException {
        if (partner != null) {
            // The type fields arrive flat on the partner row; they are copied into a
            // PartnerTypeInfo so callers find the type as one object.
            PartnerTypeInfo type = new PartnerTypeInfo();
            type.setPartnerTypeId(partner.getPartnerTypeId());
            type.setPartnerType(partner.getPartnerType());
            type.setPartnerType_NLSKey(partner.getPartnerType_NLSKey());
            type.setPartnerType_NLSDesc(partner.getPartnerType_NLSDesc());
            partner.setPartnerTypeInfo(type);
            Vector bizIds = partnerDB.selectBusinessIds(clientInfo, partner.getPartnerId());
            partner.setBusinessIdList(bizIds);
            // The first business id in the selected list becomes the partner's main one; with an
            // empty list the main business id stays as the row set it.
            if (!bizIds.isEmpty()) {
                partner.setBusinessId(((BusinessIdInfo) bizIds.get(0)).getBusinessId());
            }
            partner.setEmailIdList(partnerDB.selectEmailIds(clientInfo, partner.getPartnerId()));
            partner.setIpAddressList(partnerDB.selectIpAddresses(clientInfo, partner.getPartnerId()));
        }
        return partner;
    }

    /**
     * @return every partner, each with its type, business ids, e-mail ids and IP addresses
     */
    public List findAllPartners(ClientInfo clientInfo) throws VCBaseException {
        // Loads only the partners that selectPartners returns for the default PagingInfo(1, 3);
        // withLists changes each element in place, so its return value is not kept.
        List all = partnerDB.selectPartners(clientInfo, new PagingInfo(1, 3)).getResults();
        for (int i = 0; i < all.size(); i++) {
            withLists(clientInfo, (PartnerInfo) all.get(i));
        }
        return all;
    }

    public List findByPartnerType(ClientInfo clientInfo, Integer partnerType) throws VCBaseException {
        // Filters in memory over the same default page; matches keep only their row fields,
        // without the lists withLists adds, and a null partnerType yields an empty list.
        List all = partnerDB.selectPartners(clientInfo, new PagingInfo(1, 3)).getResults();
        List ofType = new Vector();
        for (int i = 0; i < all.size(); i++) {
            if (partnerType != null && partnerType.equals(((PartnerInfo) all.get(i)).getPartnerTypeId())) {
                ofType.add(all.get(i));
            }
        }
        return ofType;
    }

    /**
     * @return the partner type of the id the given one carries, or null
     */
    public PartnerTypeInfo findPartnerType(ClientInfo clientInfo, PartnerTypeInfo partnerType) throws VCBaseException {
        // partnerType must be non-null whenever any type is stored, since its id is read on each
        // comparison; an id that matches none gives null.
        List types = partnerDB.selectPartnerTypes(clientInfo);
        for (int i = 0; i < types.size(); i++) {
            if (((PartnerTypeInfo) types.get(i)).getPartnerTypeId().equals(partnerType.getPartnerTypeId())) {
                return (PartnerTypeInfo) types.get(i);
            }
        }
        return null;
    }

    public PartnerInfo findByBusinessId(ClientInfo clientInfo, BusinessIdInfo bizId) throws VCBaseException {
        // Two steps: the business id string maps to a partner id, then the full partner is loaded
        // with its lists; an unknown business id gives null.
        Integer partnerId = partnerDB.selectPartnerIdOf(clientInfo, bizId.getBusinessId());
        return partnerId == null ? null : findByPartnerId(clientInfo, partnerId);
    }

    public void removeBusinessId(ClientInfo clientInfo, BusinessIdInfo bidInfo) throws VCBaseException {
        partnerDB.deleteBusinessId(clientInfo, bidInfo);
    }

    public List findPartnerTypes(ClientInfo clientInfo) throws VCBaseException {
        return partnerDB.selectPartnerTypes(clientInfo);
    }

    public List findPartnerClassificationList(ClientInfo clientInfo) throws VCBaseException {
        return partnerDB.selectClassifications(clientInfo);
    }

    /**
     * Adds the partner with its business ids, e-mail ids and IP addresses; a partnerAdminUser
     * becomes its administrator, with the password given, to be changed at the first log-on.
     */
    public PartnerInfo createPartner(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException {
        // Validation runs first, so a partner without a name or login name leaves nothing stored.
        checkNames(partner);
        // Any id the caller set is dropped; every later step uses the id on the partner
        // savePartner returns.
        partner.setPartnerId(null);
        PartnerInfo created = partnerDB.savePartner(clientInfo, partner);
        // The lists are written from the caller's object, under the new id.
        writeLists(clientInfo, created.getPartnerId(), partner);
        String admin = partner.getPartnerAdminUser();
        // A null or all-blank admin name creates no user; the stored user name is trimmed.
        if (admin != null && admin.trim().length() > 0) {
            UserInfo user = new UserInfo();
            user.setPartnerId(created.getPartnerId());
            user.setUserName(admin.trim());
            user.setEnabledFlg(true);
            // The user is enabled at once and flagged for a password reset; locale and time zone
            // are copied from the partner.
            user.setPwdResetFlg(true);
            user.setLanguageLocale(partner.getLanguageLocale());
            user.setFormatLocale(partner.getFormatLocale());
            user.setTimeZone(partner.getTimeZone());
            // A null password is stored as the TripleDES.encrypt result of an empty string.
            String password = partner.getPassword() == null ? "" : partner.getPassword();
            user = userDB.saveUser(clientInfo, user, TripleDES.encrypt(password));
            // Needs the id of the saved user, so saveUser must run first.
            userDB.makeAdministrator(clientInfo, created.getPartnerId(), user.getUserId());
        }
        logger.log(getClass(), 3, "createPartner: " + created.getPartnerName() + " (" + created.getPartnerId() + ")");
        // Reloads so the caller sees what was stored: blank business ids and IP addresses are not
        // written and come back absent.
        return findByPartnerId(clientInfo, created.getPartnerId());
    }

    /**
     * Stores the partner's values and, where the partner carries them, its business ids, e-mail
     * ids and IP addresses.
     */
    public PartnerInfo updatePartner(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException {
        // Checked before the row is saved, so an invalid update writes nothing.
        checkNames(partner);
        partnerDB.savePartner(clientInfo, partner);
        // The lists are rewritten only when the caller sent business ids or IP addresses; a
        // partner carrying neither keeps its stored lists, e-mail ids included.
        if (partner.getBusinessIdList() != null || partner.getIpAddressList() != null) {
            // writeLists clears the business ids and treats a null list as empty, so a list left
            // null is first reloaded from the store. E-mail ids are reloaded only together with
            // business ids, so business ids sent without e-mail ids are each stored with no e-mail
            // id. Example: sending only an IP list writes the stored business ids and e-mail ids
            // back with the new IPs.
            if (partner.getBusinessIdList() == null) {
                partner.setBusinessIdList(partnerDB.selectBusinessIds(clientInfo, partner.getPartnerId()));
                if (partner.getEmailIdList() == null) {
                    partner.setEmailIdList(partnerDB.selectEmailIds(clientInfo, partner.getPartnerId()));
                }
            }
            if (partner.getIpAddressList() == null) {
                partner.setIpAddressList(partnerDB.selectIpAddresses(clientInfo, partner.getPartnerId()));
            }
            writeLists(clientInfo, partner.getPartnerId(), partner);
        }
        return findByPartnerId(clientInfo, partner.getPartnerId());
    }

    public PartnerInfo updateBusinessIds(ClientInfo clientInfo, PartnerInfo partner) throws VCBaseException {
        // Unlike updatePartner, the names are not checked and the partner row is not saved. Only a
        // null IP list is reloaded, so a null business id list leaves the partner with no business
        // ids, and a business id gets an e-mail id only if the caller's e-mail list names it.
        if (partner.getIpAddressList() == null) {
            partner.setIpAddressList(partnerDB.selectIpAddresses(clientInfo, partner.getPartnerId()));
        }
        writeLists(clientInfo, partner.getPartnerId(), partner);
        return findByPartnerId(clientInfo, partner.getPartnerId());
    }

    private static void checkNames(PartnerInfo partner) throws VCBaseException {
        // Blank means null or whitespace only; the event carries the partner name, which may
        // itself be null or blank.
        if (blank(partner.getPartnerName()) || blank(partner.getPartnerLogin())) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(PARTNER_NAME_REQUIRED);
            event.argString = partner.getPartnerName();
            throw new VCBaseException(event, "a partner needs a name and a login name");
        }
    }

    private static boolean blank(String s) {
        // Trims before testing, so a string of spaces counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Replaces the partner's business ids (in list order, the first the main one; each with the
     * e-mail id given for it) and IP addresses with those the partner carries.
     */
    private void writeLists(ClientInfo clientInfo, Integer partnerId, PartnerInfo partner) throws VCBaseException {
        // Clearing first turns the inserts below into a full replacement, so a business id absent
        // from the list is gone afterwards.
        partnerDB.clearBusinessIds(clientInfo, partnerId);
        List bizIds = partner.getBusinessIdList() == null ? new Vector() : partner.getBusinessIdList();
        List emails = partner.getEmailIdList() == null ? new Vector() : partner.getEmailIdList();
        for (int i = 0; i < bizIds.size(); i++) {
            BusinessIdInfo bizId = (BusinessIdInfo) bizIds.get(i);
            // A blank entry is skipped but still uses up its index, since i is passed as the
            // position: for the list "", "A", "B", A is stored at position 1 and B at 2, and
            // nothing is stored at 0.
            if (blank(bizId.getBusinessId())) {
                continue;
            }
            String email = null;
            // Scans every e-mail entry without stopping and compares trimmed business ids; when
            // two e-mail ids name the same business id the later one wins, and with no match the
            // business id is stored with a null e-mail id.
            for (int j = 0; j < emails.size(); j++) {
                EmailIdInfo e = (EmailIdInfo) emails.get(j);
                if (e.getEmailBuzIdInfo() != null && !blank(e.getEmailId())
                    && bizId.getBusinessId().trim().equals(e.getEmailBuzIdInfo().getBusinessId().trim())) {
                    email = e.getEmailId().trim();
                }
            }
            partnerDB.insertBusinessId(clientInfo, partnerId, bizId, i, email);
        }
        List ips = partner.getIpAddressList() == null ? new Vector() : partner.getIpAddressList();
        for (int i = 0; i < ips.size(); i++) {
            IpAddressInfo ip = (IpAddressInfo) ips.get(i);
            // Blank IP addresses are skipped; the rest are inserted as given, untrimmed.
            if (!blank(ip.getIpAddress())) {
                partnerDB.insertIpAddress(clientInfo, partnerId, ip.getIpAddress());
            }
        }
    }

    public List findExcludedBizIds(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        return partnerDB.selectExcludedBusinessIds(clientInfo, partnerId);
    }

    /**
     * Makes the business ids of the list (with their flags) the partner's only excluded ones.
     */
    public void updateExcludedBizIds(ClientInfo clientInfo, List bizIds, Integer partnerId) throws VCBaseException {
        // The call with no business id and both flags false runs before the list's entries, which
        // are then written one by one; a null list is treated as empty, so only that first call
        // runs.
        partnerDB.updateExcluded(clientInfo, partnerId, null, false, false);
        for (int i = 0; bizIds != null && i < bizIds.size(); i++) {
            BusinessIdInfo bizId = (BusinessIdInfo) bizIds.get(i);
            partnerDB.updateExcluded(clientInfo, partnerId, bizId.getBusIdentifierId(), bizId.getNo0A1NotificationFlg(),
                bizId.getNoBackEndNotificationFlg());
        }
    }

    public List findEmailIdsByPartnerId(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        return partnerDB.selectEmailIds(clientInfo, partnerId);
    }

    public List findAddressTypeList(ClientInfo clientInfo) throws VCBaseException {
        return partnerDB.selectAddressTypes(clientInfo);
    }

    public List findPartnerAddressList(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        // One query serves both lookups: by partner id here with the address id null, and by
        // address id in findPartnerAddressById with the partner id null.
        return partnerDB.selectAddresses(clientInfo, partnerId, null);
    }

    public PartnerAddressInfo findPartnerAddressById(ClientInfo clientInfo, Integer addressId) throws VCBaseException {
        List list = partnerDB.selectAddresses(clientInfo, null, addressId);
        // Only the first row is returned; no row gives null.
        return list.isEmpty() ? null : (PartnerAddressInfo) list.get(0);
    }

    public void addPartnerAddress(ClientInfo clientInfo, PartnerAddressInfo partnerAddressInfo) throws VCBaseException {
        // Any id the caller set is cleared before saving, and the value saveAddress returns is
        // discarded, so the caller does not get the stored address back.
        partnerAddressInfo.setAddressId(null);
        partnerDB.saveAddress(clientInfo, partnerAddressInfo);
    }

    public PartnerAddressInfo updatePartnerAddress(ClientInfo clientInfo, PartnerAddressInfo partnerAddressInfo)
        throws VCBaseException {
        return partnerDB.saveAddress(clientInfo, partnerAddressInfo);
    }

    public void removePartnerAddress(ClientInfo clientInfo, Integer addressId) throws VCBaseException {
        partnerDB.deleteAddress(clientInfo, addressId);
    }

    /**
     * @return the partners that the partner has connections (PR_ROUTINGCHANNEL) with
     */
    public List findPartnersByChannel(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        return partnerDB.selectChannelPartners(clientInfo, partnerId);
    }

    /**
     * The partner's FTP configuration is its user on the gateway's FTP server (CF_FTP_USERS), named
     * and homed by the partner's login name.
     *
     * @return the partner's FTP configuration with its stored password, or null if it has none
     */
    public FtpConfigInfo findPartnerFtpConfig(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        // The stored value is hex text; with no stored value the partner has no FTP configuration
        // and null is returned.
        String cipher = partnerDB.selectFtpPassword(clientInfo, partnerId);
        if (cipher == null) {
            return null;
        }
        FtpConfigInfo info = new FtpConfigInfo();
        info.setPartnerId(String.valueOf(partnerId));
        // Hex text becomes bytes, which are decrypted with the FTP key and read as UTF-8, the
        // reverse of saveFtpConfig; stored text that is not even-length hex makes parseHex throw
        // IllegalArgumentException. Only the partner id and password are set.
        info.setFtpPassword(new String(ftpCipher(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(cipher)),
            StandardCharsets.UTF_8));
        return info;
    }

    public FtpConfigInfo createPartnerFtpConfig(ClientInfo clientInfo, Integer partnerId, FtpConfigInfo ftpInfo)
        throws VCBaseException {
        // The create flag, true here and false in updatePartnerFtpConfig, is passed to
        // saveFtpPassword unchanged; that is the only difference between the two.
        return saveFtpConfig(clientInfo, partnerId, ftpInfo, true);
    }

    public FtpConfigInfo updatePartnerFtpConfig(ClientInfo clientInfo, Integer partnerId, FtpConfigInfo ftpInfo)
        throws VCBaseException {
        return saveFtpConfig(clientInfo, partnerId, ftpInfo, false);
    }

    /**
     * Stores the password as the FTP server checks it and has a running FTP server read its users
     * again.
     */
    private FtpConfigInfo saveFtpConfig(ClientInfo clientInfo, Integer partnerId, FtpConfigInfo ftpInfo, boolean create)
        throws VCBaseException {
        // A null password is stored as the cipher of an empty string.
        String password = ftpInfo.getFtpPassword() == null ? "" : ftpInfo.getFtpPassword();
        byte[] cipher = ftpCipher(Cipher.ENCRYPT_MODE, password.getBytes(StandardCharsets.UTF_8));
        // HexFormat.of() writes two lowercase characters per cipher byte: bytes 0x0A, 0xFF become
        // "0aff".
        partnerDB.saveFtpPassword(clientInfo, partnerId, HexFormat.of().formatHex(cipher), create);
        // A failed refresh is logged at level 2 and swallowed, so the new password stays stored
        // and the method still returns normally.
        try {
            new FTPUserMgmtService().refreshFTPUser(clientInfo);
        } catch (Exception e) {
            logger.log(getClass(), 2, "the FTP server has not read the partner's FTP user again: " + e.getMessage());
        }
        // Re-reads and decrypts what was just stored, so the result shows the password as the
        // store now holds it.
        return findPartnerFtpConfig(clientInfo, partnerId);
    }

    /** The FTP server's Triple DES cipher of its users' passwords (ftpserver's common.db.TripleDES key). */
    private static byte[] ftpCipher(int mode, byte[] in) throws VCBaseException {
        try {
            // Both directions use the same ASCII key bytes, which is why findPartnerFtpConfig can
            // decrypt what saveFtpConfig wrote. An IllegalStateException from TripleDES.run
            // becomes a VCBaseException with an empty event and its cause's message.
            return TripleDES.run(mode, "bcg.ftpserver.ftpuser.pw".getBytes(StandardCharsets.US_ASCII), in);
        } catch (IllegalStateException e) {
            throw new VCBaseException(new EventInfo(), "FTP password cipher: " + e.getCause().getMessage());
        }
    }

    public boolean isAlive() {
        // Returns true without touching the database, so it shows only that the service can be
        // reached.
        return true;
    }
}
