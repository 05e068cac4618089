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
 * Struts form for the gateway queue list. It holds search criteria, sort choice and paging state
 * as strings, plus refresh settings and a queued total.
 */
public class GatewayQueueForm extends ActionForm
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

    /**
     * Sets queuedTotal. Property is of type int.
     *
     * @param in The field value.
     */
    public void setQueuedTotal(int in){
       this.queuedTotal = in;
    }

    /**
     * Returns queuedTotal. Property is of type int.
     *
     * @return The field value.
     */
    public int getQueuedTotal(){
       return queuedTotal;
    }

    /**
     * Sets refreshMode. Property is of type String.
     *
     * @param in The field value.
     */
    public void setRefreshMode(String in){
        this.refreshMode = in;
    }

    /**
     * Returns refreshMode. Property is of type String.
     *
     * @return The field value.
     */
    public String getRefreshMode(){
        return refreshMode;
    }

    /**
     * Sets refreshRate. Property is of type String.
     *
     * @param in The field value.
     */
    public void setRefreshRate(String in){
        this.refreshRate = in;
    }

    /**
     * Returns refreshRate. Property is of type String.
     *
     * @return The field value.
     */
    public String getRefreshRate(){
        return refreshRate;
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

    /* the following methods pertain to the search columns */
    /**
     * Sets srchMinMsgsQueued. Property is of type String.
     *
     * @param in The field value.
     */
    public void setSrchMinMsgsQueued(String in){
        this.srchMinMsgsQueued = in;
    }

    /**
     * Returns srchMinMsgsQueued. Property is of type
     * String.
     *
     * @return The field value.
     */
    public String getSrchMinMsgsQueued(){
        return srchMinMsgsQueued;
    }

    /**
     * Sets srchMinQueuedTimeInMinutes. Property is of
     * type String.
     *
     * @param in The field value.
     */
    public void setSrchMinQueuedTimeInMinutes(String in){
        this.srchMinQueuedTimeInMinutes = in;
    }

    /**
     * Returns srchMinQueuedTimeInMinutes. Property is
     * of type String.
     *
     * @return The field value.
     */
    public String getSrchMinQueuedTimeInMinutes(){
        return srchMinQueuedTimeInMinutes;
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
            new GQPagingInfo(2, 4);
		/* fill it in */
        SearchColInfo info=new SearchColInfo
        ("srchMinMsgsQueued", getSrchMinMsgsQueued());
        // Slots 0 to 3 take the four search columns in this order, so the array must hold at least
        // four entries.
        pagingInfo.searchCols[0]=info;
        info=new SearchColInfo
        ("srchMinQueuedTimeInMinutes", 
        		getSrchMinQueuedTimeInMinutes());
        pagingInfo.searchCols[1]=info;
        info=new SearchColInfo
        ("srchPartnerName", getSrchPartnerName());
        pagingInfo.searchCols[2]=info;
        info=new SearchColInfo
        ("srchGatewayName", getSrchGatewayName());
        pagingInfo.searchCols[3]=info;

        // sortBy must not be null here because equals is called on it. The initial value and
        // reset() both supply "sortPartnerName".
        if (getSortBy().equals("sortPartnerName")) {
            SortColInfo sort=
                new SortColInfo("sortPartnerName", getSortDir());
            // Sorting by partner adds gateway name ascending as a second key, which fixes the
            // order among rows of the same partner. This needs at least two sort slots.
            pagingInfo.sortCols[0]=sort;
            sort=
                new SortColInfo("sortGatewayName", "ASC");
            pagingInfo.sortCols[1]=sort;
        } else {
            // Any other sort uses a single column, and slot 1 is left as the constructor made it.
            SortColInfo sort=
                new SortColInfo(getSortBy(), getSortDir());
            pagingInfo.sortCols[0]=sort;
        }

        // Each value goes through new Integer(String), which throws NumberFormatException on null,
        // empty or non-numeric text. The default page size is "10000".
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
     * Participant-name lookup, the same as in the document search form. A null name becomes "",
     * '*' becomes '%' ("ab*" gives "ab%"), names sort ignoring case, and the page is fixed at 100
     * rows.
     */
    public PagingInfo buildPagingObject() {
        PagingInfo pagingInfo = new PagingInfo(1, 3);

        String temp = this.getParticipantNameTextField();
        if (temp == null) { temp = ""; }
        if (!temp.equals("")) {
            temp = temp.replace('*', '%');
        }
        SearchColInfo info = new SearchColInfo("partnerName", temp);
        pagingInfo.searchCols[0] = info;

        SortColInfo sort = new SortColInfo("Upper(partnerName)", "ASC");
        pagingInfo.sortCols[0] = sort;

        pagingInfo.pageSizeNbr = 100;
        pagingInfo.jumpPageNbr = 0;
        pagingInfo.pageNbr = 0;

        return pagingInfo;
    }


    /**
     * This no-argument reset() is not the Struts reset(ActionMapping, HttpServletRequest) hook, so
     * callers must invoke it directly. It differs from the field initialisers in places:
     * srchPartnerName, srchGatewayName and partnerId become "" instead of null. gatewayId and the
     * participant fields are left untouched.
     */
    public void reset(){
        mode="";
        showCriteria="show";
        queuedTotal=0;
        refreshRate="20";
        refreshMode="off";
        // Paging text stays numeric so that buildPagingInfo can parse it.
        pageSize="10000";
        pageNbr="1";
        jumpPageNbr="0";
        totalRowsNbr="0";
        totalPagesNbr="0";
        scroller="0";
        srchMinMsgsQueued="1";
        srchMinQueuedTimeInMinutes="0";
        // A non-null sortBy is required by buildPagingInfo.
        sortBy="sortPartnerName";
        sortDir="ASC";
        partnerId="";
        srchPartnerName="";
        srchGatewayName="";
    }

    /**
     * Always returns an empty ActionErrors. Non-numeric paging or search text is not caught here.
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

	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(String string) {
		gatewayId = string;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String string) {
		partnerId = string;
	}

	public String getSrchGatewayName() {
		return srchGatewayName;
	}

	public void setSrchGatewayName(String string) {
		srchGatewayName = string;
	}

	public String getSrchPartnerName() {
		return srchPartnerName;
	}

	public void setSrchPartnerName(String string) {
		srchPartnerName = string;
	}

	/* private state */

	private String mode = "";
	private String showCriteria = "show";
	private int queuedTotal = 0;
    private String refreshRate = "20";
    private String refreshMode = "off";
    /**
     * Initial values match reset() except for the fields noted there.
     */
    private String pageSize = "10000";
    private String pageNbr = "1";
    private String jumpPageNbr = "0";
    private String totalRowsNbr = "0";
    private String totalPagesNbr = "0";
    private String scroller = "0";

    /* search columns */
    private String srchMinMsgsQueued = "1";
    private String srchMinQueuedTimeInMinutes = "0";
	/**
	 * These start as null but reset() makes them "".
	 */
	private String srchPartnerName = null;
	private String srchGatewayName = null;

    private List participantList;
    private String participantNameTextField = null;
    private boolean participantListTooLong = false;

	private String sortBy = "sortPartnerName";
	private String sortDir = "ASC";

	private String gatewayId = null;
	private String partnerId = null;

	/**
	 * Participant fields are changed only through their setters; reset() leaves them alone.
	 */
	public List getParticipantList() {
		return participantList;
	}

	public void setParticipantList(List list) {
		participantList = list;
	}

	public String getParticipantNameTextField() {
		return participantNameTextField;
	}

	public void setParticipantNameTextField(String string) {
		participantNameTextField = string;
	}

	public boolean isParticipantListTooLong() {
		return participantListTooLong;
	}

	public void setParticipantListTooLong(boolean b) {
		participantListTooLong = b;
	}

}
