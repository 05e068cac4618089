/*
 * Reads and writes the partner area's data through stored procedures run by BaseDB's execProc,
 * turning result tables into info objects by means of column-to-property mappings. Lookups map
 * rows with tds2Info or tds2InfoList, the paged partner search goes through execPagingProc and
 * tdsList2ResultsList, and writes call the execProc form ending in 0, except the partner and
 * address saves, which map the row the procedure returns. Identifier, e-mail and exclusion rows
 * are read row by row through toBusinessId, which also builds the nested type from the same row.
 * Beyond the constant mappings the class holds no state.
 */
package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

/**
 * Data access of the partner area: the gateway's partners (PR_PARTNER), their business ids and
 * e-mail ids (PR_BUSIDENTIFIER), IP addresses and addresses.
 */
public class PartnerDB extends BaseDB implements Serializable {

    /**
     * Business-id-type columns mapped to BusinessIdTypeInfo properties; toBusinessId reuses it on
     * every identifier row, so the nested type only gets values for the columns those rows carry.
     */
    private static final ColumnFieldMap[] BUSINESS_ID_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("BUSIDTYPEID", Types.INTEGER, "BusinessIdTypeId"),
        new ColumnFieldMap("BUSIDNAME", Types.VARCHAR, "BusinessIdName"),
        new ColumnFieldMap("BUSIDDESC", Types.VARCHAR, "BusinessIdDesc"),
        new ColumnFieldMap("VALIDATIONRULE", Types.VARCHAR, "ValidationRule")
        };

    /**
     * Partner columns shared by search, single lookup, save and the channel list; ENABLEDFLG feeds
     * Enabled, which savePartner reads back as a Boolean.
     */
    private static final ColumnFieldMap[] PARTNER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "PartnerName"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLogin"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "Enabled"),
        new ColumnFieldMap("PARTNERTYPEID", Types.INTEGER, "PartnerTypeId"),
        new ColumnFieldMap("PARTNERTYPE", Types.VARCHAR, "PartnerType"),
        new ColumnFieldMap("PARTNERTYPE_NLSKEY", Types.VARCHAR, "PartnerType_NLSKey"),
        new ColumnFieldMap("OPERATORFLG", Types.INTEGER, "OperatorFlg"),
        new ColumnFieldMap("COMPANYURL", Types.VARCHAR, "CompanyUrl"),
        new ColumnFieldMap("CLASSIFICATIONID", Types.INTEGER, "ClassificationId"),
        new ColumnFieldMap("CLASSIFICATIONNAME", Types.VARCHAR, "ClassificationName"),
        new ColumnFieldMap("BILLINGID", Types.VARCHAR, "BillingId"),
        new ColumnFieldMap("DEFAULTINTERNALFLG", Types.INTEGER, "DefaultInternalFlg"),
        new ColumnFieldMap("BUSINESSID", Types.VARCHAR, "BusinessId")
        };

    /**
     * Adds OWNERFLG, which the partner mapping lacks, for PartnerTypeInfo rows.
     */
    private static final ColumnFieldMap[] PARTNER_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARTNERTYPEID", Types.INTEGER, "PartnerTypeId"),
        new ColumnFieldMap("PARTNERTYPE", Types.VARCHAR, "PartnerType"),
        new ColumnFieldMap("PARTNERTYPE_NLSKEY", Types.VARCHAR, "PartnerType_NLSKey"),
        new ColumnFieldMap("OPERATORFLG", Types.INTEGER, "OperatorFlg"),
        new ColumnFieldMap("OWNERFLG", Types.INTEGER, "OwnerFlg")
        };

    /**
     * Only the two classification columns, so PartnerInfos built with it leave every other
     * property at its default.
     */
    private static final ColumnFieldMap[] CLASSIFICATION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CLASSIFICATIONID", Types.INTEGER, "ClassificationId"),
        new ColumnFieldMap("CLASSIFICATIONNAME", Types.VARCHAR, "ClassificationName")
        };

    /**
     * ADDRESSID and ADDRESSTYPEID are declared as integer columns while PartnerAddressInfo holds
     * them as strings.
     */
    private static final ColumnFieldMap[] ADDRESS_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ADDRESSID", Types.INTEGER, "AddressId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("ADDRESSTYPEID", Types.INTEGER, "AddressTypeId"),
        new ColumnFieldMap("ADDRESSTYPENAME", Types.VARCHAR, "AddressTypeName"),
        new ColumnFieldMap("ADDRESS", Types.VARCHAR, "Address"),
        new ColumnFieldMap("PHONEBUS", Types.VARCHAR, "PhoneBus"),
        new ColumnFieldMap("PHONEFAX", Types.VARCHAR, "PhoneFax"),
        new ColumnFieldMap("PHONEMBL", Types.VARCHAR, "PhoneMbl"),
        new ColumnFieldMap("PHONEPGR", Types.VARCHAR, "PhonePgr")
        };

    private static final ColumnFieldMap[] ADDRESS_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ADDRESSTYPEID", Types.INTEGER, "AddressTypeId"),
        new ColumnFieldMap("ADDRESSTYPENAME", Types.VARCHAR, "AddressTypeName")
        };

    /**
     * Partner id and address only; destination types are attached afterwards in selectIpAddresses.
     */
    private static final ColumnFieldMap[] IP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("IPADDRESS", Types.VARCHAR, "IpAddress")
        };

    /**
     * @return the BusinessIdTypeInfos of the types of business id
     */
    public List selectBusinessIdTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // The procedure takes no parameters, so an empty array is passed.
        return tds2InfoList(execProc(clientInfo, "PR_BUSIDTYPES_AH1", "selectBusinessIdTypes", new CSParameter[0]),
            "com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo", BUSINESS_ID_TYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the page of PartnerInfos that match the paging's partnerName, businessIdType and
     *         businessId
     */
    public ResultsList selectPartners(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        // The three filter parameters are declared with null values and handed with the paging to
        // generatePagingCSParams, which builds the final argument list from both.
        CSParameter[] args = generatePagingCSParams(paging, new CSParameter[] {
            new CSParameter("partnerName", null, Types.VARCHAR),
            new CSParameter("businessIdType", null, Types.VARCHAR),
            new CSParameter("businessId", null, Types.VARCHAR) });
        // The search runs for the paging's page, and the result tables are mapped to PartnerInfos
        // with the partner columns.
        return tdsList2ResultsList(execPagingProc(clientInfo, "PR_PARTNERS_SRCH", "selectPartners", args, paging, true),
            "com.ibm.bcg.consoleEJB.partner.PartnerInfo", PARTNER_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the partner of the id, else of the name, or null if there is none
     */
    public PartnerInfo selectPartner(ClientInfo clientInfo, Integer partnerId, String partnerName)
        throws VCDatabaseException {
        // Both keys are sent on every call, either of them possibly null.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_PARTNERNAME", partnerName, Types.VARCHAR) };
        return (PartnerInfo) tds2Info(execProc(clientInfo, "PR_PARTNERS_ONE", "selectPartner", args), new PartnerInfo(),
            PARTNER_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the partner (its partnerId null) or stores its new values.
     */
    public PartnerInfo savePartner(ClientInfo clientInfo, PartnerInfo partner) throws VCDatabaseException {
        // Values sent for both insert and update. Enabled is true unless the flag is exactly
        // Boolean.FALSE, so a null flag enables the partner; a null or empty billing id goes as
        // null, so "" becomes null while " " is sent as is.
        CSParameter[] values = {
            new CSParameter("P_PARTNERNAME", partner.getPartnerName(), Types.VARCHAR),
            new CSParameter("P_PARTNERLOGIN", partner.getPartnerLogin(), Types.VARCHAR),
            new CSParameter("P_PARTNERTYPEID", partner.getPartnerTypeId(), Types.INTEGER),
            new CSParameter("P_ENABLEDFLG", Boolean.valueOf(!Boolean.FALSE.equals(partner.getEnabled())), Types.INTEGER),
            new CSParameter("P_COMPANYURL", partner.getCompanyUrl(), Types.VARCHAR),
            new CSParameter("P_CLASSIFICATIONID", partner.getClassificationId(), Types.INTEGER),
            new CSParameter("P_BILLINGID", partner.getBillingId() == null || partner.getBillingId().length() == 0 ? null
                : partner.getBillingId(), Types.VARCHAR),
            new CSParameter("P_DEFAULTINTERNALFLG", Boolean.valueOf(partner.getDefaultInternalFlg()), Types.INTEGER) };
        // An insert sends just these eight values.
        CSParameter[] args = values;
        // For an update the partner id goes first: a new array one longer holds it at index 0 and
        // the eight values shifted to indexes 1 to 8, nine parameters in all.
        if (partner.getPartnerId() != null) {
            args = new CSParameter[values.length + 1];
            args[0] = new CSParameter("P_PARTNERID", partner.getPartnerId(), Types.INTEGER);
            System.arraycopy(values, 0, args, 1, values.length);
        }
        // The same null test that shaped the arguments picks the procedure, so arguments and
        // procedure always match.
        String proc = partner.getPartnerId() == null ? "PR_PARTNERI" : "PR_PARTNERU";
        // The returned row is mapped onto a fresh PartnerInfo, so the caller gets a new object,
        // not the one passed in.
        return (PartnerInfo) tds2Info(execProc(clientInfo, proc, "savePartner", args), new PartnerInfo(),
            PARTNER_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the partners that the partner has connections with, either way
     */
    public List selectChannelPartners(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_PARTNERS_CHANNEL", "selectChannelPartners", args),
            "com.ibm.bcg.consoleEJB.partner.PartnerInfo", PARTNER_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the stored password (the FTP server's cipher, hex) of the partner's FTP user, or null
     *         if the partner has none
     */
    public String selectFtpPassword(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "PR_PARTNER_FTPUSER", "selectFtpPassword", args);
        // A missing table and an empty one both give null; otherwise the first row's PASSWORD
        // value is returned unchanged.
        return tds == null || tds.getRowCount() == 0 ? null : (String) tds.getValue(0, "PASSWORD");
    }

    /**
     * Adds the partner's FTP user (create) or gives it the new password.
     */
    public void saveFtpPassword(ClientInfo clientInfo, Integer partnerId, String cipher, boolean create)
        throws VCDatabaseException {
        // create travels as an integer flag, letting the one procedure either add the user or
        // replace its password.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_PASSWORD", cipher, Types.VARCHAR),
            new CSParameter("P_CREATE", Boolean.valueOf(create), Types.INTEGER) };
        // The execProc form ending in 0, as used by every write in this class whose result is not
        // read.
        execProc(clientInfo, "PR_PARTNER_FTPUSERIU", "saveFtpPassword", args, 0);
    }

    public List selectPartnerTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // Each row becomes a PartnerTypeInfo, owner flag included.
        return tds2InfoList(execProc(clientInfo, "PR_PARTNERTYPES_AH1", "selectPartnerTypes", new CSParameter[0]),
            "com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo", PARTNER_TYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the classifications, as PartnerInfos holding classificationId and classificationName
     */
    public List selectClassifications(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "PR_PARTNERCLASSES_AH1", "selectClassifications", new CSParameter[0]),
            "com.ibm.bcg.consoleEJB.partner.PartnerInfo", CLASSIFICATION_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the BusinessIdInfos of the partner, the main one first
     */
    public Vector selectBusinessIds(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        // A null table makes the loop guard fail at once, so the result is an empty Vector, never
        // null; row order is kept as the procedure returns it.
        TabularDataSource tds = execProc(clientInfo, "PR_BUSIDS_PARTNER", "selectBusinessIds", args);
        Vector ids = new Vector();
        for (int row = 0; tds != null && row < tds.getRowCount(); row++) {
            ids.add(toBusinessId(tds, row));
        }
        return ids;
    }

    /**
     * @return the EmailIdInfos of the partner, of all partners for null
     */
    public Vector selectEmailIds(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "PR_EMAILIDS_PARTNER", "selectEmailIds", args);
        Vector ids = new Vector();
        for (int row = 0; tds != null && row < tds.getRowCount(); row++) {
            // Each row is read as an identifier first; a null BUSIDENTIFIERID or PARTNERID would
            // throw inside toBusinessId on the intValue call.
            BusinessIdInfo bizId = toBusinessId(tds, row);
            EmailIdInfo email = new EmailIdInfo();
            email.setEmailId((String) tds.getValue(row, "EMAIL"));
            // Both identifier fields take the same row key, so they are always equal on these
            // objects.
            email.setEmailIdentifierId(bizId.getBusIdentifierId());
            email.setBusIdentifierId(bizId.getBusIdentifierId());
            email.setPartnerId(bizId.getPartnerId());
            email.setEmailBuzIdInfo(bizId);
            ids.add(email);
        }
        return ids;
    }

    /**
     * @return the BusinessIdInfos of the partner excluded from 0A1 or back-end notifications
     */
    public Vector selectExcludedBusinessIds(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "PR_BUSIDS_EXCLUDED", "selectExcludedBusinessIds", args);
        Vector ids = new Vector();
        for (int row = 0; tds != null && row < tds.getRowCount(); row++) {
            BusinessIdInfo info = toBusinessId(tds, row);
            // Flags arrive as numbers and any non-zero value means excluded, e.g. 1 gives true and
            // 0 gives false; a null value would throw on intValue.
            info.setNo0A1NotificationFlg(((Number) tds.getValue(row, "NO0A1FLG")).intValue() != 0);
            info.setNoBackEndNotificationFlg(((Number) tds.getValue(row, "NOBACKENDFLG")).intValue() != 0);
            ids.add(info);
        }
        return ids;
    }

    /**
     * Sets the exclusions of one business id of the partner, or clears all for a null id.
     */
    public void updateExcluded(ClientInfo clientInfo, Integer partnerId, Integer busIdentifierId, boolean no0A1,
        boolean noBackEnd) throws VCDatabaseException {
        // The two booleans travel as integer parameters, as elsewhere in this class.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_BUSIDENTIFIERID", busIdentifierId, Types.INTEGER),
            new CSParameter("P_NO0A1FLG", Boolean.valueOf(no0A1), Types.INTEGER),
            new CSParameter("P_NOBACKENDFLG", Boolean.valueOf(noBackEnd), Types.INTEGER) };
        execProc(clientInfo, "PR_BUSIDU_EXCLUDED", "updateExcluded", args, 0);
    }

    /**
     * Reads the numeric keys through Number, so any numeric type the driver returns converts to
     * Integer; the identifier text is cast to String as is.
     */
    private BusinessIdInfo toBusinessId(TabularDataSource tds, int row) throws VCDatabaseException {
        BusinessIdInfo info = new BusinessIdInfo();
        info.setBusIdentifierId(Integer.valueOf(((Number) tds.getValue(row, "BUSIDENTIFIERID")).intValue()));
        info.setPartnerId(Integer.valueOf(((Number) tds.getValue(row, "PARTNERID")).intValue()));
        info.setBusinessId((String) tds.getValue(row, "BUSINESSID"));
        // tds2Info takes a table, so the single row is copied into a new table with the same
        // columns and mapped onto the nested type.
        TabularDataSource type = new TabularDataSource(tds.getColumnNames());
        type.addRow(tds.getRow(row));
        info.setBusinessIdType((BusinessIdTypeInfo) tds2Info(type, new BusinessIdTypeInfo(),
            BUSINESS_ID_TYPE_COLUMN_FIELD_MAPPING));
        return info;
    }

    /**
     * Drops the partner's business ids and IP addresses, before the new ones are written.
     */
    public void clearBusinessIds(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        execProc(clientInfo, "PR_BUSIDS_CLEAR", "clearBusinessIds",
            new CSParameter[] { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) }, 0);
    }

    /**
     * The identifier is trimmed before sending, so " X " is stored as "X", and a null identifier
     * would throw at trim; a missing type goes as null, while seqNbr and email go as given.
     */
    public void insertBusinessId(ClientInfo clientInfo, Integer partnerId, BusinessIdInfo bizId, int seqNbr, String email)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_BUSINESSID", bizId.getBusinessId().trim(), Types.VARCHAR),
            new CSParameter("P_BUSIDTYPEID", bizId.getBusinessIdType() == null ? null
                : bizId.getBusinessIdType().getBusinessIdTypeId(), Types.INTEGER),
            new CSParameter("P_SEQNBR", Integer.valueOf(seqNbr), Types.INTEGER),
            new CSParameter("P_EMAIL", email, Types.VARCHAR) };
        execProc(clientInfo, "PR_BUSIDI", "insertBusinessId", args, 0);
    }

    public void deleteBusinessId(ClientInfo clientInfo, BusinessIdInfo bizId) throws VCDatabaseException {
        // All three keys come from the info as the caller holds it, without reading the row again.
        CSParameter[] args = {
            new CSParameter("P_BUSIDENTIFIERID", bizId.getBusIdentifierId(), Types.INTEGER),
            new CSParameter("P_PARTNERID", bizId.getPartnerId(), Types.INTEGER),
            new CSParameter("P_BUSINESSID", bizId.getBusinessId(), Types.VARCHAR) };
        execProc(clientInfo, "PR_BUSIDD", "deleteBusinessId", args, 0);
    }

    /**
     * @return the id of the partner that holds the business id (the gateway's own look-up), or null
     */
    public Integer selectPartnerIdOf(ClientInfo clientInfo, String businessId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_BUSINESSID", businessId, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "PR_BUSIDENTIFIERS_BUSINESSID", "selectPartnerIdOf", args);
        // When several rows come back, only the first row's partner counts; no table or no row
        // gives null.
        return tds == null || tds.getRowCount() == 0 ? null
            : Integer.valueOf(((Number) tds.getValue(0, "PARTNERID")).intValue());
    }

    /**
     * @return the partner's IP addresses; no destination type is stored with them, so each carries
     * the console's placeholder type (id 0, as the profile page posts it)
     */
    public Vector selectIpAddresses(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        // The mapped list is copied into a Vector so the return type matches the other readers
        // here.
        Vector ips = new Vector(tds2InfoList(execProc(clientInfo, "PR_PARTNERIPS", "selectIpAddresses", args),
            "com.ibm.bcg.consoleEJB.partner.IpAddressInfo", IP_COLUMN_FIELD_MAPPING));
        // Each address gets its own new placeholder object, not a shared one, so changing the type
        // on one address leaves the others alone; an empty list skips the loop.
        for (int i = 0; i < ips.size(); i++) {
            IpDestTypeInfo none = new IpDestTypeInfo();
            none.createDestType(Integer.valueOf(0), "No Destination Types Defined", false);
            ((IpAddressInfo) ips.get(i)).addDestinationType(none);
        }
        return ips;
    }

    public void insertIpAddress(ClientInfo clientInfo, Integer partnerId, String ipAddress) throws VCDatabaseException {
        // The address is trimmed before sending, so a null address would throw there.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_IPADDRESS", ipAddress.trim(), Types.VARCHAR) };
        execProc(clientInfo, "PR_PARTNERIPI", "insertIpAddress", args, 0);
    }

    /**
     * @return the address types, as PartnerAddressInfos holding addressTypeId and addressTypeName
     */
    public List selectAddressTypes(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "PR_ADDRESSTYPES_AH1", "selectAddressTypes", new CSParameter[0]),
            "com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo", ADDRESS_TYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the partner's addresses, or the one address of the id
     */
    public List selectAddresses(ClientInfo clientInfo, Integer partnerId, Integer addressId) throws VCDatabaseException {
        // Both filters are sent on every call, either of them possibly null.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_ADDRESSID", addressId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_PARTNERADDRS", "selectAddresses", args),
            "com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo", ADDRESS_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the address (its addressId empty) or stores its new values.
     */
    public PartnerAddressInfo saveAddress(ClientInfo clientInfo, PartnerAddressInfo address) throws VCDatabaseException {
        String id = address.getAddressId();
        // A null or blank id is sent as null, e.g. " " becomes null, which makes the save an
        // insert; any other text goes unchanged to the integer parameter, and the one procedure
        // handles both cases.
        CSParameter[] args = {
            new CSParameter("P_ADDRESSID", id == null || id.trim().length() == 0 ? null : id, Types.INTEGER),
            new CSParameter("P_PARTNERID", address.getPartnerId(), Types.INTEGER),
            new CSParameter("P_ADDRESSTYPEID", address.getAddressTypeId(), Types.INTEGER),
            new CSParameter("P_ADDRESS", address.getAddress(), Types.VARCHAR),
            new CSParameter("P_PHONEBUS", address.getPhoneBus(), Types.VARCHAR),
            new CSParameter("P_PHONEFAX", address.getPhoneFax(), Types.VARCHAR),
            new CSParameter("P_PHONEMBL", address.getPhoneMbl(), Types.VARCHAR),
            new CSParameter("P_PHONEPGR", address.getPhonePgr(), Types.VARCHAR) };
        // The returned row is mapped onto a fresh PartnerAddressInfo, so a new address comes back
        // holding the values the procedure returns.
        return (PartnerAddressInfo) tds2Info(execProc(clientInfo, "PR_PARTNERADDRIU", "saveAddress", args),
            new PartnerAddressInfo(), ADDRESS_COLUMN_FIELD_MAPPING);
    }

    public void deleteAddress(ClientInfo clientInfo, Integer addressId) throws VCDatabaseException {
        // Deletes by address id alone; no partner is checked here.
        execProc(clientInfo, "PR_PARTNERADDRD", "deleteAddress",
            new CSParameter[] { new CSParameter("P_ADDRESSID", addressId, Types.INTEGER) }, 0);
    }
}
