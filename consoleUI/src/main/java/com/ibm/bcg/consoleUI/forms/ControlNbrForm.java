/*
 * Struts form bean for a control-number page, holding a "from" and a "to" partner search (names,
 * result lists, selections, EDI check boxes), the interchange, group and transaction control
 * numbers with their number/mask radios, and paging counters, all paging values kept as strings.
 * validate requires each control number it checks to pass FormDataValidator's "numeric" rule and
 * be at most 14 characters, switching mode to "readwrite" on any failure. fixRadioFields moves
 * group or transaction values that are not non-negative longs into the mask text fields and sets
 * their radios to "mask", which makes validate skip those fields. The two paging builders create
 * PagingInfo requests, one for a partner-name search and one for a partner-pair result list, and
 * updatePagingInfo copies totals and page position between a PagingInfo and this form.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ClientInfo;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ControlNbrForm extends ActionForm implements FormConstants {

    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. "
            + "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government "
            + "Users Restricted Rights - Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with Example Corp.";

    public static String SS_NAME = "$Workfile: ControlNbrForm.java $";
    public static String SS_AUTHOR = "$Author: developer1 $";
    public static String SS_DATE = "$Date: 7/16/04 $";
    public static String SS_VERSION = "$Revision: 0 $";

    /**
     * Starts as "readonly"; validate switches it to "readwrite" when any field fails, and only
     * reset or setMode sets it back.
     */
    private String mode = "readonly";

    private String fromPartnerSearchName;
    private String toPartnerSearchName;
    /**
     * Both partner lists start as empty Vectors; reset empties them with clear() rather than
     * replacing them, so whatever List was passed to a setter must support clear().
     */
    private List fromPartnerList = new Vector();
    private List toPartnerList = new Vector();
    private boolean fromEdiCheckBox;
    private boolean toEdiCheckBox;
    private boolean fromEdiCheckBoxHelper;
    private boolean toEdiCheckBoxHelper;
    private String participantId;

    /**
     * "-1" is the default selection for both sides, restored by reset.
     */
    private String fromPartnerSelection = "-1";
    private String toPartnerSelection = "-1";
    private String fromPartnerName;
    private String toPartnerName;
    private String partnerName;

    /**
     * The mask value lists, like the partner lists, are cleared in place by reset.
     */
    private List groupMaskValueList = new Vector();
    private List transactionMaskValueList = new Vector();

    private String controlNumberId;
    /**
     * No initial value, so this is null until reset or the setter runs; validate calls length() on
     * it and therefore needs it non-null.
     */
    private String interchangeControlNbr;
    private String groupControlNbr;
    private String transactionControlNbr;
    /**
     * Hold the text moved here by fixRadioFields when a group or transaction value is treated as a
     * mask.
     */
    private String groupControlNbrTxt;
    private String transactionControlNbrTxt;
    // The following 2 Radio button values tell whether the user provided a
    // mask ("mask") or a specific number value ("number").
    private String transactionNbrRadio = "number";
    /**
     * Only the exact string "number" makes validate check the matching control number; any other
     * value, such as "mask", skips that check.
     */
    private String groupNbrRadio = "number";
    private String docType;

    /**
     * Starts at "1" and reset restores it; nothing in this class reads it.
     */
    private String currentSearchListNumber = "1";

    private String actionForward;

    /**
     * Kept as the strings "false" by default; reset restores them.
     */
    private String fromPartnerListTooLong = "false";
    private String toPartnerListTooLong = "false";

    // paging position passed to and from the PagingInfo object
    private String jumpPageNbr = "0";
    private String pageNbr = "0";

    /**
     * Copied into PagingInfo.scroller by updatePagingInfo, but only when the PagingInfo reports no
     * total pages.
     */
    private String scroller = "0";

    // used to hold the retrieved number of pages
    private String totalPagesNbr = "0";
    /**
     * Like totalPagesNbr, this keeps the last positive total seen so updatePagingInfo can hand it
     * back when a later PagingInfo reports none.
     */
    private String totalRowsNbr = "0";

    /**
     * Written from PagingInfo.pageSizeNbr by updatePagingInfo; reset leaves it, scroller and both
     * totals untouched.
     */
    private String pageSize = "0";

    public String toString() {
        // All formatting is delegated to the shared ToString helper.
        return com.ibm.bcg.shared.ToString.generate(this);
    }

    /**
     * Restores the defaults for a fresh page, but participantId, scroller, pageSize, totalPagesNbr
     * and totalRowsNbr keep their values across a reset.
     */
    public void reset() {
        mode = "readonly";

        fromPartnerSearchName = "";
        toPartnerSearchName = "";
        fromPartnerName = "";
        toPartnerName = "";
        partnerName = "";
        fromPartnerList.clear();
        toPartnerList.clear();

        // All four EDI check box flags become true on reset, unlike the Java default of false they
        // have before the first reset.
        fromEdiCheckBox = true;
        toEdiCheckBox = true;
        fromEdiCheckBoxHelper = true;
        toEdiCheckBoxHelper = true;

        fromPartnerSelection = "-1";
        toPartnerSelection = "-1";

        // controlNumberId is reset to the string "0", not to "".
        controlNumberId = "0";
        interchangeControlNbr = "";
        groupControlNbr = "";
        transactionControlNbr = "";
        docType = "";
        transactionNbrRadio = "number";
        groupNbrRadio = "number";
        groupControlNbrTxt = "";
        transactionControlNbrTxt = "";

        groupMaskValueList.clear();
        transactionMaskValueList.clear();
        docType = "";

        currentSearchListNumber = "1";
        actionForward = "";

        fromPartnerListTooLong = "false";
        toPartnerListTooLong = "false";
        jumpPageNbr = "0";
        pageNbr = "0";
    }

    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {
        // Struts calls this two-argument form; it delegates with a null ClientInfo, so
        // FormDataValidator receives no client information on this path.
        return validate(mapping, request, null);
    }

    /**
     * Each field checked here fails when the validator returns a non-empty message or when it
     * exceeds 14 characters, so "123456789012345" (15 digits) fails on length alone; each failure
     * is added under its own key so the three errors stay separate.
     */
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request, ClientInfo clientInfo) {
        ActionErrors errors = new ActionErrors();
        FormDataValidator validator = new FormDataValidator();
        String errMsg = validator.validate(clientInfo, interchangeControlNbr,
                "numeric");
        // A null or empty message from the validator counts as a pass; the length limit applies
        // whatever the validator says.
        if ((errMsg != null && !errMsg.equals(""))
                || interchangeControlNbr.length() > 14) {
            System.out.println("error found");
            errors.add("controlNbr.error.interchange", new ActionError(
                    "control-nbr-module.error.invalidInput"));
            // The interchange number is always checked, with no radio guarding it, unlike the
            // group and transaction numbers.
            mode = "readwrite";
        }
        // A null radio would throw here; it defaults to "number" and reset restores that.
        if (groupNbrRadio.equals("number")) {
            errMsg = validator.validate(clientInfo, groupControlNbr, "numeric");
            if ((errMsg != null && !errMsg.equals(""))
                    || groupControlNbr.length() > 14) {
                errors.add("controlNbr.error.group", new ActionError(
                        "control-nbr-module.error.invalidInput"));
                mode = "readwrite";
            }
        }
        // Same rule as for the group number: in mask mode the transaction number is not checked at
        // all.
        if (transactionNbrRadio.equals("number")) {
            errMsg = validator
                    .validate(clientInfo, transactionControlNbr, "numeric");
            if ((errMsg != null && !errMsg.equals(""))
                    || transactionControlNbr.length() > 14) {
                errors.add(
                        "controlNbr.error.transaction",
                        new ActionError("control-nbr-module.error.invalidInput"));
                mode = "readwrite";
            }
        }
        // An empty ActionErrors means every checked field passed.
        return errors;
    }

    public boolean isFromEdiCheckBox() {
        return fromEdiCheckBox;
    }

    public String getGroupControlNbr() {
        return groupControlNbr;
    }

    public String getInterchangeControlNbr() {
        return interchangeControlNbr;
    }

    public List getFromPartnerList() {
        return (fromPartnerList);
    }

    public List getToPartnerList() {
        return (toPartnerList);
    }

    public String getFromPartnerSearchName() {
        return (fromPartnerSearchName);
    }

    public String getToPartnerSearchName() {
        return (toPartnerSearchName);
    }

    public String getFromPartnerSelection() {
        return (fromPartnerSelection);
    }

    public String getToPartnerSelection() {
        return (toPartnerSelection);
    }

    public String getTransactionControlNbr() {
        return transactionControlNbr;
    }

    public String getDocType() {
        return docType;
    }

    public void setFromEdiCheckBox(boolean value) {
        fromEdiCheckBox = value;
    }

    public void setGroupControlNbr(String value) {
        groupControlNbr = value;
    }

    public void setInterchangeControlNbr(String value) {
        interchangeControlNbr = value;
    }

    /**
     * Stores the caller's list itself, so a later reset clears that same list.
     */
    public void setFromPartnerList(List list) {
        fromPartnerList = list;
    }

    public void setToPartnerList(List list) {
        toPartnerList = list;
    }

    public void setFromPartnerSearchName(String value) {
        fromPartnerSearchName = value;
    }

    public void setToPartnerSearchName(String value) {
        toPartnerSearchName = value;
    }

    public void setFromPartnerSelection(String value) {
        fromPartnerSelection = value;
    }

    public void setToPartnerSelection(String value) {
        toPartnerSelection = value;
    }

    public void setTransactionControlNbr(String value) {
        transactionControlNbr = value;
    }

    public void setDocType(String value) {
        docType = value;
    }

    // Takes the * and converts to % and add it to the paging object
    public com.ibm.bcg.shared.paging.PagingInfo buildPagingObject(
            String partnerName) {
        // Only slot 0 of searchCols and sortCols is filled for this name search.
        com.ibm.bcg.shared.paging.PagingInfo pagingInfo = new com.ibm.bcg.shared.paging.PagingInfo(
                1, 3);
        String temp = partnerName;
        // A null name is searched as the empty string.
        if (temp == null) {
            temp = "";
        }
        // Every '*' becomes '%', so "ab*c*" is searched as "ab%c%"; an empty name skips the
        // replace.
        if (!temp.equals("")) {
            temp = temp.replace('*', '%');
        }

        com.ibm.bcg.shared.paging.SearchColInfo info = new com.ibm.bcg.shared.paging.SearchColInfo(
                "partnerName", temp);
        pagingInfo.searchCols[0] = info;

        com.ibm.bcg.shared.paging.SortColInfo sort = new com.ibm.bcg.shared.paging.SortColInfo(
                "Upper(partnerName)", "ASC");
        pagingInfo.sortCols[0] = sort;

        // Always requests the first page of up to 100 rows, ignoring the form's own paging fields.
        pagingInfo.pageSizeNbr = 100;
        pagingInfo.jumpPageNbr = 0;
        pagingInfo.pageNbr = 0;
        return pagingInfo;
    }

    // Builds the PagingInfo object for displaying the results page
    public com.ibm.bcg.shared.paging.PagingInfo buildParticipantPairResultsPagingObject(
            String fromPartnerId, String toPartnerId) {
        // Fills two search columns, slots 0 and 1, with the from and to partner ids, both passed
        // through unchanged even if null.
        com.ibm.bcg.shared.paging.PagingInfo pagingInfo = new com.ibm.bcg.shared.paging.PagingInfo(
                1, 3);
        com.ibm.bcg.shared.paging.SearchColInfo info = new com.ibm.bcg.shared.paging.SearchColInfo(
                "fromPartnerId", fromPartnerId);
        pagingInfo.searchCols[0] = info;

        info = new com.ibm.bcg.shared.paging.SearchColInfo("toPartnerId",
                toPartnerId);
        pagingInfo.searchCols[1] = info;

        com.ibm.bcg.shared.paging.SortColInfo sort = new com.ibm.bcg.shared.paging.SortColInfo(
                "fromPartnerId", "ASC");
        pagingInfo.sortCols[0] = sort;

        // Ten rows per page, with the position taken from the form's string fields.
        pagingInfo.pageSizeNbr = 10;
        // new Integer parses the stored text, so jumpPageNbr and pageNbr must hold integer strings
        // (they default to "0") or a NumberFormatException is thrown.
        pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
        pagingInfo.pageNbr = new Integer(this.getPageNbr());

        return pagingInfo;
    }

    /**
     * Mutates and returns the same PagingInfo, so callers may ignore the return value.
     */
    public com.ibm.bcg.shared.paging.PagingInfo updatePagingInfo(
            com.ibm.bcg.shared.paging.PagingInfo pagingInfo) {
        // A positive total from the query is saved into the form; zero or less is treated as not
        // reported, and the form's saved total and scroller are copied into the PagingInfo
        // instead. Example: a query returns 5 pages, so "5" is stored; a later PagingInfo with 0
        // gets 5 back.
        if (pagingInfo.totalPagesNbr > 0) {
            setTotalPagesNbr("" + pagingInfo.totalPagesNbr);
        } else {
            pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
            pagingInfo.scroller = new Integer(getScroller());
        }
        // Rows follow the same rule as pages, but the scroller is not touched here.
        if (pagingInfo.totalRowsNbr > 0) {
            setTotalRowsNbr("" + pagingInfo.totalRowsNbr);
        } else {
            pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
        }

        // Page number, jump page and page size always flow from the PagingInfo into the form,
        // overwriting what the form held.
        setPageNbr("" + pagingInfo.pageNbr);

        setJumpPageNbr("" + pagingInfo.jumpPageNbr);
        setPageSize("" + pagingInfo.pageSizeNbr);
        return pagingInfo;
    }

    public String getCurrentSearchListNumber() {
        return currentSearchListNumber;
    }

    public void setCurrentSearchListNumber(String value) {
        currentSearchListNumber = value;
    }

    public String getActionForward() {
        return actionForward;
    }

    public void setActionForward(String value) {
        actionForward = value;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public String getToPartnerName() {
        return toPartnerName;
    }

    public void setFromPartnerName(String value) {
        fromPartnerName = value;
    }

    public void setToPartnerName(String value) {
        toPartnerName = value;
    }

    /**
     * @return Returns the groupMaskValueList.
     */
    public List getGroupMaskValueList() {
        return groupMaskValueList;
    }

    /**
     * @return Returns the transactionMaskValueList.
     */
    public List getTransactionMaskValueList() {
        return transactionMaskValueList;
    }

    /**
     * @param list
     *            The groupMaskValueList to set.
     */
    public void setGroupMaskValueList(List list) {
        // Stores the reference given; reset later clears this list in place.
        groupMaskValueList = list;
    }

    /**
     * @param list
     *            The transactionMaskValueList to set.
     */
    public void setTransactionMaskValueList(List list) {
        transactionMaskValueList = list;
    }

    /**
     * @return Returns the groupNbrRadio.
     */
    public String getGroupNbrRadio() {
        return groupNbrRadio;
    }

    /**
     * @return Returns the transactionNbrRadio.
     */
    public String getTransactionNbrRadio() {
        return transactionNbrRadio;
    }

    /**
     * @param value
     *            The groupNbrRadio to set.
     */
    public void setGroupNbrRadio(String value) {
        groupNbrRadio = value;
    }

    /**
     * @param value
     *            The transactionNbrRadio to set.
     */
    public void setTransactionNbrRadio(String value) {
        transactionNbrRadio = value;
    }

    /**
     * @return Returns the groupControlNbrTxt.
     */
    public String getGroupControlNbrTxt() {
        return groupControlNbrTxt;
    }

    /**
     * @return Returns the transactionControlNbrTxt.
     */
    public String getTransactionControlNbrTxt() {
        return transactionControlNbrTxt;
    }

    /**
     * @param value
     *            The groupControlNbrTxt to set.
     */
    public void setGroupControlNbrTxt(String value) {
        groupControlNbrTxt = value;
    }

    /**
     * @param value
     *            The transactionControlNbrTxt to set.
     */
    public void setTransactionControlNbrTxt(String value) {
        transactionControlNbrTxt = value;
    }

    /**
     * @return Returns the toEdiCheckBox.
     */
    public boolean isToEdiCheckBox() {
        return toEdiCheckBox;
    }

    /**
     * @param value
     *            The toEdiCheckBox to set.
     */
    public void setToEdiCheckBox(boolean value) {
        toEdiCheckBox = value;
    }

    /**
     * @return Returns the fromEdiCheckBoxHelper.
     */
    public boolean isFromEdiCheckBoxHelper() {
        return fromEdiCheckBoxHelper;
    }

    /**
     * @return Returns the toEdiCheckBoxHelper.
     */
    public boolean isToEdiCheckBoxHelper() {
        return toEdiCheckBoxHelper;
    }

    /**
     * @param value
     *            The fromEdiCheckBoxHelper to set.
     */
    public void setFromEdiCheckBoxHelper(boolean value) {
        fromEdiCheckBoxHelper = value;
    }

    /**
     * @param value
     *            The toEdiCheckBoxHelper to set.
     */
    public void setToEdiCheckBoxHelper(boolean value) {
        toEdiCheckBoxHelper = value;
    }

    /**
     * @return Returns the mode.
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param value
     *            The mode to set.
     */
    public void setMode(String value) {
        // validate may overwrite this with "readwrite".
        mode = value;
    }

    /**
     * @return Returns the fromPartnerListTooLong.
     */
    public String getFromPartnerListTooLong() {
        return fromPartnerListTooLong;
    }

    /**
     * @return Returns the toPartnerListTooLong.
     */
    public String getToPartnerListTooLong() {
        return toPartnerListTooLong;
    }

    /**
     * @param value
     *            The fromPartnerListTooLong to set.
     */
    public void setFromPartnerListTooLong(String value) {
        fromPartnerListTooLong = value;
    }

    /**
     * @param value
     *            The toPartnerListTooLong to set.
     */
    public void setToPartnerListTooLong(String value) {
        toPartnerListTooLong = value;
    }

    /**
     * @return Returns the jumpPageNbr.
     */
    public String getJumpPageNbr() {
        return jumpPageNbr;
    }

    /**
     * @return Returns the pageNbr.
     */
    public String getPageNbr() {
        return pageNbr;
    }

    /**
     * @param value
     *            The jumpPageNbr to set.
     */
    public void setJumpPageNbr(String value) {
        jumpPageNbr = value;
    }

    /**
     * @param value
     *            The pageNbr to set.
     */
    public void setPageNbr(String value) {
        pageNbr = value;
    }

    /**
     * @return Returns the scroller.
     */
    public String getScroller() {
        return scroller;
    }

    /**
     * @param value
     *            The scroller to set.
     */
    public void setScroller(String value) {
        scroller = value;
    }

    /**
     * @return Returns the pageSize.
     */
    public String getPageSize() {
        return pageSize;
    }

    /**
     * @return Returns the totalPagesNbr.
     */
    public String getTotalPagesNbr() {
        return totalPagesNbr;
    }

    /**
     * @return Returns the totalRowsNbr.
     */
    public String getTotalRowsNbr() {
        return totalRowsNbr;
    }

    /**
     * @param value
     *            The pageSize to set.
     */
    public void setPageSize(String value) {
        pageSize = value;
    }

    /**
     * @param value
     *            The totalPagesNbr to set.
     */
    public void setTotalPagesNbr(String value) {
        totalPagesNbr = value;
    }

    /**
     * @param value
     *            The totalRowsNbr to set.
     */
    public void setTotalRowsNbr(String value) {
        totalRowsNbr = value;
    }

    /**
     * @return Returns the controlNumberId.
     */
    public String getControlNumberId() {
        return controlNumberId;
    }

    /**
     * @param value
     *            The controlNumberId to set.
     */
    public void setControlNumberId(String value) {
        // reset sets this to "0".
        controlNumberId = value;
    }

    /**
     * @return Returns the partnerName.
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * @param value
     *            The partnerName to set.
     */
    public void setPartnerName(String value) {
        partnerName = value;
    }

    /**
     * @return Returns the participantId.
     */
    public String getParticipantId() {
        return participantId;
    }

    /**
     * @param value
     *            The participantId to set.
     */
    public void setParticipantId(String value) {
        participantId = value;
    }

    /**
     * Check the group and transaction fields to see if they contain a mask. If
     * so, move the values to the respective field for the mask.
     */
    public void fixRadioFields() {
        // A value counts as a mask when Long.parseLong rejects it or it is negative. Example:
        // "12*" fails to parse, so groupControlNbrTxt becomes "12*", groupControlNbr becomes ""
        // and the radio becomes "mask". Call this before validate so mask values are not rejected
        // as non-numeric.
        boolean gmask = false;
        // null or "" is left alone. A value that parses as a non-negative long leaves the radio
        // unchanged, and this method never sets it to "number".
        if (groupControlNbr != null && !groupControlNbr.equals(""))
        {
            try
            {
                // parseLong also rejects surrounding spaces and any value above the long range
                // (more than 19 digits), so such input is moved to the mask field too.
                long gn = Long.parseLong(groupControlNbr);
                if (gn < 0)
                {
                    gmask = true;
                }
            }
            catch (NumberFormatException nfe)
            {
                gmask = true;
            }
            if (gmask)
            {
                // The text is copied before the number field is cleared; in the other order the
                // entered value would be lost.
                setGroupControlNbrTxt(groupControlNbr);
                setGroupControlNbr("");
                setGroupNbrRadio("mask");
            }
        }
        // The transaction number follows exactly the same rules as the group number above,
        // independently of it.
        boolean tmask = false;
        if (transactionControlNbr != null
                && !transactionControlNbr.equals(""))
        {
            try
            {
                long tn = Long.parseLong(transactionControlNbr);
                if (tn < 0)
                {
                    tmask = true;
                }
            }
            catch (NumberFormatException nfe)
            {
                tmask = true;
            }
            if (tmask)
            {
                setTransactionControlNbrTxt(transactionControlNbr);
                setTransactionControlNbr("");
                setTransactionNbrRadio("mask");
            }
        }
    }

    /**
     * Clears only the control-number fields, radios and mask text, leaving partner searches,
     * lists, selections, mode and paging as they are, unlike reset.
     */
    public void resetControlNumbers() {
        interchangeControlNbr = "";
        groupControlNbr = "";
        transactionControlNbr = "";
        docType = "";
        transactionNbrRadio = "number";
        groupNbrRadio = "number";
        groupControlNbrTxt = "";
        transactionControlNbrTxt = "";
        docType = "";
    }
}
