package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.gateway.GatewayConstants;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form for searching documents in a gateway queue. Paging values are kept as strings so
 * they post back unchanged, and they are parsed only when buildPagingInfo runs.
 */
public class GatewayQueueDocumentSearchForm extends ActionForm
    implements FormConstants, GatewayConstants
{
    public static final String copyright =
        "Licensed Material - Property of IBM "
        + ", 5724-E75, 5724-E87. "
        + "(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication "
        + "or disclosure restricted by GSA ADP Schedule Contract with "
        + "IBM Corp."
        ;
    public static String SS_NAME    ="$ Workfile:  $";
    public static String SS_AUTHOR  ="$ Author:  $";
    public static String SS_DATE    ="$ Date:  $";
    public static String SS_VERSION ="$ Revision:  $";

    //  public business methods
    /**
     * Sets gatewayId. Property is of type String.
     *
     * @param in The field value.
     */
    public void setGatewayId(String in){
        this.gatewayId = in;
    }

    /**
     * Returns gatewayId. Property is of type String.
     *
     * @return The field value.
     */
    public String getGatewayId(){
        return gatewayId;
    }

    /**
     * Sets partnerId. Property is of type String.
     *
     * @param in The field value.
     */
    public void setPartnerId(String in){
        this.partnerId = in;
    }

    /**
     * Returns partnerId. Property is of type String.
     *
     * @return The field value.
     */
    public String getPartnerId(){
        return partnerId;
    }

    /**
     * Sets vuid. Property is of type String.
     *
     * @param in The field value.
     */
    public void setVuid(String in){
        this.vuid = in;
    }

    /**
     * Returns vuid. Property is of type String.
     *
     * @return The field value.
     */

    public String getVuid(){
        return vuid;
    }

    /**
     * Sets documentId. Property is of type String.
     *
     * @param in The field value.
     */
    public void setDocumentId(String in){
        this.documentId = in;
    }
    
    /**
     * Returns documentId. Property is of type String.
     *
     * @return The field value.
     */

    public String getDocumentId(){
        return documentId;
    }

    /**
     * Sets mode. Property is of type String.
     *
     * @param in The field value.
     */
    public void setMode(String in){
        this.mode = in;
    }

    /**
     * Returns mode. Property is of type String.
     *
     * @return The field value.
     */
    public String getMode(){
        return mode;
    }

    /**
     * Sets pageSize. Property is of type String.
     *
     * @param in The field value.
     */
    public void setPageSize(String in){
        this.pageSize = in;
    }

    /**
     * Returns pageSize. Property is of type String.
     *
     * @return The field value.
     */
    public String getPageSize(){
        return pageSize;
    }

    /**
     * Sets pageNbr. Property is of type String.
     *
     * @param in The field value.
     */
    public void setPageNbr(String in){
        this.pageNbr = in;
    }

    /**
     * Returns pageNbr. Property is of type String.
     *
     * @return The field value.
     */
    public String getPageNbr(){
        return pageNbr;
    }

    /**
     * Sets jumpPageNbr. Property is of type String.
     *
     * @param in The field value.
     */
    public void setJumpPageNbr(String in){
        this.jumpPageNbr = in;
    }

    /**
     * Returns jumpPageNbr. Property is of type String.
     *
     * @return The field value.
     */
    public String getJumpPageNbr(){
        return jumpPageNbr;
    }

    /**
     * Sets totalRowsNbr. Property is of type String.
     *
     * @param in The field value.
     */
    public void setTotalRowsNbr(String in){
        this.totalRowsNbr = in;
    }

    /**
     * Returns totalRowsNbr. Property is of type String.
     *
     * @return The field value.
     */
    public String getTotalRowsNbr(){
        return totalRowsNbr;
    }

    /**
     * Sets totalPagesNbr. Property is of type String.
     *
     * @param in The field value.
     */
    public void setTotalPagesNbr(String in){
        this.totalPagesNbr = in;
    }

    /**
     * Returns totalPagesNbr. Property is of type String.
     *
     * @return The field value.
     */
    public String getTotalPagesNbr(){
        return totalPagesNbr;
    }

    /**
     * Sets scroller. Property is of type String.
     *
     * @param in The field value.
     */
    public void setScroller(String in){
        this.scroller = in;
    }

    /**
     * Returns scroller. Property is of type String.
     *
     * @return The field value.
     */
    public String getScroller(){
        return scroller;
    }

    /**
     * Sets showCriteria. Property is of type String.
     *
     * @param in The field value.
     */
    public void setShowCriteria(String in){
        this.showCriteria = in;
    }

    /**
     * Returns showCriteria. Property is of type String.
     *
     * @return The field value.
     */
    public String getShowCriteria(){
        return showCriteria;
    }

    /* the following methods pertain to the search columns */
    /**
     * Sets srchPartnerName. Property is of type String.
     *
     * @param in The field value.
     */
    public void setSrchPartnerName(String in){
        this.srchPartnerName = in;
    }

    /**
     * Returns srchPartnerName. Property is of type String.
     *
     * @return The field value.
     */
    public String getSrchPartnerName(){
        return srchPartnerName;
    }

    /**
     * Sets srchGatewayName. Property is of type String.
     *
     * @param in The field value.
     */
    public void setSrchGatewayName(String in){
        this.srchGatewayName = in;
    }

    /**
     * Returns srchGatewayName. Property is of type String.
     *
     * @return The field value.
     */
    public String getSrchGatewayName(){
        return srchGatewayName;
    }

    /**
     * Sets srchVuid. Property is of type String.
     *
     * @param in The field value.
     */
    public void setSrchVuid(String in){
        this.srchVuid = in;
    }

    /**
     * Returns srchVuid. Property is of type String.
     *
     * @return The field value.
     */
    public String getSrchVuid(){
        return srchVuid;
    }

    /**
     * Sets srchDocumentId. Property is of type String.
     *
     * @param in The field value.
     */
    public void setSrchDocumentId(String in){
        this.srchDocumentId = in;
    }

    /**
     * Returns srchDocumentId. Property is of type String.
     *
     * @return The field value.
     */
    public String getSrchDocumentId(){
        return srchDocumentId;
    }

    /**
     * Sets sortBy.  Property is of type String.
     *
     * @param in The field value.
     */
    public void setSortBy(String in){
        this.sortBy=in;
    }

    /**
     * Returns sortBy.  Property is of type String.
     *
     * @return The field value.
     */
    public String getSortBy(){
        return sortBy;
    }

    /**
     * Sets sortDir.  Property is of type String.
     *
     * @param in The field value.
     */
    public void setSortDir(String in){
        this.sortDir=in;
    }

    /**
     * Returns sortDir.  Property is of type String.
     *
     * @return The field value.
     */
    public String getSortDir(){
        return sortDir;
    }

    /**
     * Returns the paging information.
     *
     * @return The paging information object.
     */
    public GQPagingInfo buildPagingInfo(){
    	/* build the paging info object */
        GQPagingInfo pagingInfo=
            new GQPagingInfo(1, 4);
		/* fill it in */
        SearchColInfo info=new SearchColInfo
        ("srchPartnerName", getSrchPartnerName());
        // Search columns go into slots 0 to 3 in a fixed order, so the search-column array must
        // hold at least four entries.
        pagingInfo.searchCols[0]=info;
        info=new SearchColInfo
        ("srchGatewayName", getSrchGatewayName());
        pagingInfo.searchCols[1]=info;
        info=new SearchColInfo
        ("srchVuid", getSrchVuid());
        pagingInfo.searchCols[2]=info;
        info=new SearchColInfo
        ("srchDocumentId", getSrchDocumentId());
        pagingInfo.searchCols[3]=info;

        // After reset() both sortBy and sortDir are null, and they are passed on as they are.
        SortColInfo sort=
            new SortColInfo(getSortBy(), getSortDir());
        pagingInfo.sortCols[0]=sort;

        // new Integer(String) throws NumberFormatException on null, empty or non-numeric text.
        // Every paging string must therefore hold a whole number, such as the "10" and "0"
        // defaults.
        pagingInfo.pageSizeNbr=
            new Integer(getPageSize());
        pagingInfo.jumpPageNbr=
            new Integer(getJumpPageNbr());
        pagingInfo.pageNbr=
            new Integer(getPageNbr());
        pagingInfo.scroller=
            new Integer(getScroller());
        pagingInfo.totalPagesNbr=
            new Integer(getTotalPagesNbr());
        pagingInfo.totalRowsNbr=
            new Integer(getTotalRowsNbr());
   		/* return the object */
        return pagingInfo;
    }

    /**
     * Builds the participant-name lookup. It has one search column and one sort column, and it
     * ignores this form's own paging fields.
     */
    public PagingInfo buildPagingObject() {
        PagingInfo pagingInfo = new PagingInfo(1, 3);

        String temp = this.getParticipantNameTextField();
        // A missing name becomes "" so the equals check below cannot hit null and the search
        // column never carries null.
        if (temp == null) { temp = ""; }
        if (!temp.equals("")) {
            // Every '*' the user types becomes '%', so "ab*c*" is sent as "ab%c%".
            temp = temp.replace('*', '%');
        }
        SearchColInfo info = new SearchColInfo("partnerName", temp);
        pagingInfo.searchCols[0] = info;

        // The sort column is given as an expression rather than a plain column name. This orders
        // names without regard to case.
        SortColInfo sort = new SortColInfo("Upper(partnerName)", "ASC");
        pagingInfo.sortCols[0] = sort;

        // Page size is fixed at 100 and page numbers at 0, whatever pageSize and pageNbr say.
        pagingInfo.pageSizeNbr = 100;
        pagingInfo.jumpPageNbr = 0;
        pagingInfo.pageNbr = 0;

        return pagingInfo;
    }


    /**
     * This no-argument reset() does not override the Struts reset(ActionMapping,
     * HttpServletRequest), so Struts never calls it. Callers must invoke it themselves. Its values
     * must stay in step with the field initialisers.
     */
    public void reset(){
        // Paging strings return to numeric text so that buildPagingInfo can parse them. The
        // participant fields are left as they are.
        mode="";
        showCriteria="show";
        pageSize="10";
        pageNbr="1";
        jumpPageNbr="0";
        totalRowsNbr="0";
        totalPagesNbr="0";
        scroller="0";
        srchPartnerName=null;
        srchGatewayName=null;
        srchVuid=null;
        srchDocumentId=null;
        sortBy=null;
        sortDir=null;
        gatewayId=null;
        partnerId=null;
        vuid=null;
        documentId=null;
    }

    /**
     * Always returns an empty ActionErrors, so Struts never rejects a submission here. Bad paging
     * text surfaces later, in buildPagingInfo.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
        ActionErrors errors=new ActionErrors();
        new FormDataValidator();
        return errors;
    }

    /* public business methods */
    public String toString() {
        return ToString.generate(this);
    }

    public List getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List list) {
        participantList = list;
    }

    /**
     * This flag is only stored here. Whoever fills participantList decides when to set it.
     */
    public boolean isParticipantListTooLong() {
        return participantListTooLong;
    }

    public void setParticipantListTooLong(boolean b) {
        participantListTooLong = b;
    }

    public String getParticipantNameTextField() {
        return participantNameTextField;
    }

    public void setParticipantNameTextField(String string) {
        participantNameTextField = string;
    }

    /* private state */
    private String mode="";
    /**
     * These initial values match reset(), so a new form and a reset form build the same paging
     * info.
     */
    private String showCriteria="show";
    private String pageSize="10";
    private String pageNbr="1";
    private String jumpPageNbr="0";
    private String totalRowsNbr="0";
    private String totalPagesNbr="0";
    private String scroller="0";

    /* search columns */
    private String srchPartnerName;
    private String srchGatewayName;
    private String srchVuid;
    private String srchDocumentId;

    private List participantList;
    /**
     * Neither reset() nor the paging builders clear these; only the setters change them.
     */
    private String participantNameTextField = null;
    private boolean participantListTooLong = false;

    private String sortBy;
    private String sortDir;

    private String gatewayId = null;
    private String partnerId = null;
    private String vuid = null;
    private String documentId = null;
}
