/*
 * Holds the criteria and paging state of a document search as strings bound by Struts, and turns
 * them into a PagingInfo of named search columns and sort columns. Struts calls reset before it
 * populates the setters and calls validate after, and buildPagingInfo is read once the form is
 * filled. Blank dates and times fall back to the inherited getters. Once a direction is set, the
 * partner arrays are derived from channelPartners and hubPartner. A partner value of "all" or
 * "allCManagers" drops the partner-id filter and records a partner type instead.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.icu.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class DocumentSearchForm
	extends VCBaseForm
    implements
		FormConstants,
		DocumentConstants
{
	//Source Control members.
	public static final String copyright = "Licensed Material - Property of Northwind Systems , 5724-L68, 5724-L69.  (C) Copyright Northwind Systems 2006,2007,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";
	public static final String SS_NAME = "$Workfile: DocumentSearchForm.java $";
	public static final String SS_AUTHOR = "$Author: Jsmith $";
	public static final String SS_DATE = "$Date: 11/14/03 11:06a $";
	public static final String SS_VERSION = "$Revision: 13 $";

    private String fromDate = "";
    private String fromTime = "";
    private String toDate = "";
    private String toTime = "";
    private String[] fromPartner = null;
    private String[] toPartner = null;
    private String searchFor = "";

    private String[] channelStatus = null;
    private String packageId = "";
    // previous package id, used to detect a package change in validate
    private String oldPackageId = "";
    private String packageName = "";
    private String packageVersion = "";
    private String protocolName = "";
    private String protocolVersion = "";
    
    /**
     * The ten free search fields are cleared by reset and exposed through accessors, but
     * buildPagingInfo does not read them, so none of them reaches the PagingInfo.
     */
    private String searchField1 = "";
    private String searchField2 = "";
    private String searchField3 = "";
    private String searchField4 = "";
    private String searchField5 = "";
    private String searchField6 = "";
    private String searchField7 = "";
    private String searchField8 = "";
    private String searchField9 = "";
    private String searchField10 = "";
    
    
    private String protocol = "";
    private String processId = "";
    private String processCd = "";
    private String eventCd = "";
    private String processVersion = "";

    private String[] docStatus = null;
    private String docId = "";
    private String refId = "";

    /**
     * This default matches the special case in buildPagingInfo that sorts on this one column
     * alone, with no partner-name tie-breakers.
     */
    private String sortBy = "RCVDOCTS";
    private String sortDir = "DESC";

    private String fromPartnerId = "";
    private String toPartnerId = "";

    private String[] channelPartners = null;
    private String hubPartner = "";
    private String directionFlg = "to";
	private String resendIds = "";
    private String destinationType = "";
    private String sourceIP = "";
    
	/**
	 * Only setDirectionFlg turns this on and only reset turns it off. While it is on, getToPartner
	 * and getFromPartner overwrite the stored partner arrays on every call.
	 */
	private boolean isHubUser = false;
    private String syncFlg = "";
    
    //paging related fields
    private String pageSize = "10";
    private String pageNbr = "1";
    private String jumpPageNbr = "0";
    private String totalRowsNbr = "0";
    private String totalPagesNbr = "0";
    private String scroller = "0";
    private String showCriteria = "show";

    // mode "search" enables date/time validation
    private String mode = "";

    private String hubOwnerId = "";

    /**
     * A one-element array holding an empty string, returned by the array getters in place of null.
     * The loops in buildPagingInfo then see one harmless element instead of a null array. The same
     * instance is handed to every caller.
     */
    private String[] blank = { "" };

    private String originalFileName = "";

    
    /**
     * @return Returns the syncFlg.
     */
    public String getSyncFlg() {
        return syncFlg;
    }
    /**
     * @param syncFlg The syncFlg to set.
     */
    public void setSyncFlg(String syncFlg) {
        this.syncFlg = syncFlg;
    }

	public String getPackageId() {
		return packageId;
	}

	/**
	 * Moves the current id into oldPackageId before storing the new one, so validate compares
	 * against the value from the call just before. Two calls with the same id leave both fields
	 * equal and the protocol is kept.
	 */
	public void setPackageId(String in) {
		oldPackageId = packageId;
		packageId = in;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String in) {
		packageName = in;
	}

	public String getPackageVersion() {
		return packageVersion;
	}
	
	public void setPackageVersion(String in) {
		packageVersion = in;
	}
	
    
    public void setDestinationType(String in) {
         destinationType = in;
    }

    public String getDestinationType() {
        return destinationType;
    }

    
    /**
     * Storing a direction also marks the form as a hub user's, so the partner getters derive their
     * arrays from channelPartners and hubPartner from then on.
     */
    public void setDirectionFlg(String in) {
    	directionFlg = in;
    	isHubUser = true;
    }
    
    public String getDirectionFlg(){
    	return directionFlg;
    }
    
    public void setHubPartner(String in) {
        hubPartner = in;
    }

    public String getHubPartner() {
        return hubPartner;
    }

    public void setChannelPartners(String[] in) {
        channelPartners = in;
    }

    public String[] getChannelPartners() {
        return channelPartners;
    }

    public void setHubOwnerId(String in) {
        hubOwnerId = in;
    }

    public String getHubOwnerId() {
        return hubOwnerId;
    }

    public void setDocId(String in) {
        docId = in;
    }
    public String getDocId() {
        return docId;
    }
    
    public void setRefId(String in){
    	refId = in;
    }
    
    public String getRefId(){
    	return refId;
    }
    
    public void setDocStatus(String[] in) {
        docStatus = in;
    }

    /**
     * A null selection comes back as the shared blank array, so callers can loop over the result
     * without a null check.
     */
    public String[] getDocStatus() {
        if (docStatus == null)
            return blank;
        else
            return docStatus;
    }

    public void setSearchFor(String in) {
        searchFor = in;
    }

    public String getSearchFor() {
        return searchFor;
    }

    /**
     * These paging and sort accessors override inherited ones, so calls made through the base type
     * read and write the fields of this form.
     */
    @Override
    public void setScroller(String in) {
        scroller = in;
    }

    @Override
    public String getScroller() {
        return scroller;
    }

    @Override
    public void setJumpPageNbr(String in) {
        jumpPageNbr = in;
    }

    @Override
    public String getJumpPageNbr() {
        return jumpPageNbr;
    }

    @Override
    public void setTotalRowsNbr(String in) {
        totalRowsNbr = in;
    }

    @Override
    public String getTotalRowsNbr() {
        return totalRowsNbr;
    }

    @Override
    public void setTotalPagesNbr(String in) {
        totalPagesNbr = in;
    }

    @Override
    public String getTotalPagesNbr() {
        return totalPagesNbr;
    }

    @Override
    public void setPageNbr(String in) {
        pageNbr = in;
    }

    @Override
    public String getPageNbr() {
        return pageNbr;
    }

    @Override
    public void setPageSize(String in) {
        pageSize = in;
    }

    @Override
    public String getPageSize() {
        return pageSize;
    }

    @Override
    public void setSortBy(String in) {
        sortBy = in;
    }

    @Override
    public String getSortBy() {
        return sortBy;
    }

    @Override
    public void setSortDir(String in) {
        sortDir = in;
    }

    @Override
    public String getSortDir() {
        return sortDir;
    }

    public void setProtocolName(String in) {
        protocolName= in;
    }

    public String getProtocolName() {         
        return protocolName;
    }

    public void setProtocolVersion(String in) {
        protocolVersion= in;
    }

    public String getProtocolVersion() {        
        return protocolVersion;
    }

    public void setProtocol(String in) {
		protocol = in;
	}

    public String getProtocol() {
        return protocol;
    }

    public void setProcessCd(String in) {
		processCd = in;
	}

    public String getProcessCd() {
        // A single dash is returned as an empty string, so it becomes an empty processCd search
        // column; any other value passes through unchanged.
        if (processCd.equals("-")) {
            return "";
        } else {
            return processCd;
        }
    }
    
    public void setProcessId(String in) {
		processId= in;
	}

    public String getProcessId() {
        return processId;
    }

    public void setProcessVersion(String in) {
		processVersion = in;
	}

    public String getProcessVersion() {
        // Uses the same dash-to-empty mapping as getProcessCd, applied to the ProcessVer search
        // column.
        if (processVersion.equals("-")) {
            return "";
        } else {
            return processVersion;
        }
    }

    public void setEventCd(String in) {
        eventCd = in;
    }

    public String getEventCd() {
        return eventCd;
    }

    public void setChannelStatus(String[] in) {
        channelStatus = in;
    }

    public String[] getChannelStatus() {

        // A null selection comes back as the shared blank array, as in getDocStatus.
        if (channelStatus == null)
            return blank;
        else
            return channelStatus;

    }

    public void setToPartner(String[] in) {
        toPartner = in;
    }


    public String[] getToPartner() {
        // For a hub user the stored array is replaced on each call. For example, with direction
        // "to", channelPartners {"A","B"} and hubPartner "H", the result is {"A","B"}. With any
        // other direction the result is {"H"}. If channelPartners is null under "to", the field
        // becomes null and blank is returned.
        if (isHubUser) {
            if(directionFlg.equals("to")){
				toPartner = channelPartners;
            }else{
                toPartner = new String[1];
                toPartner[0] = hubPartner;
            }//end if
        }//end if-if(isHubUser)

        if (toPartner == null)
            return blank;
        else
            return toPartner;
    }


    public void setFromPartner(String[] in) {
        fromPartner = in;
    }

    public String[] getFromPartner() {
        // This mirrors getToPartner with "from" as the channel side. With direction "to",
        // channelPartners {"A","B"} and hubPartner "H", the result is {"H"}, while getToPartner
        // gives {"A","B"}. A direction that is neither "to" nor "from" makes both getters return
        // the hub partner.
        if (isHubUser) {
            if(directionFlg.equals("from")){
    			   fromPartner = channelPartners;
            }else{
               fromPartner = new String[1];
               fromPartner[0] = hubPartner;
            }//end if
        }//end if-if(isHubUser)

        if (fromPartner == null)
            return blank;
        else
            return fromPartner;
    }

    public void setToTime(String in) {
        toTime = in;
    }


    @Override
    public String getToTime() {
        // An empty stored time defers to the inherited getter. The field itself stays empty, so
        // the fallback is consulted on every call until a value is set.
        if (toTime.equals("")) {
            return  super.getToTime();
        }//end-if
        else
            return toTime;
    }

    @Override
    public void setFromTime(String in) {
        fromTime = in;
    }

    @Override
    public String getFromTime() {
       if (fromTime.equals("")) {
            return  super.getFromTime();
        }//end-if
        else
            return fromTime;
    }

    @Override
    public void setToDate(String in) {
        toDate = in;
    }

    @Override
    public String getToDate() {
        if (toDate.equals("")) {
                // When no date was entered, the inherited toCalendar is rebuilt at the current
                // moment in timeZone and the client's format locale. Its minute and second are
                // pinned to 59 before control passes to the inherited getter. Because toDate stays
                // empty, this rebuild repeats on each call.
                toCalendar =
                    Calendar.getInstance(
                            timeZone,
                            clientInfo.getFormatLocale());
                toCalendar.set(Calendar.MINUTE, 59);
	            toCalendar.set(Calendar.SECOND, 59);
            return  super.getToDate();
        }
        else
            return toDate;
    }

    @Override
    public void setFromDate(String in) {
        fromDate = in;
    }

    @Override
    public String getFromDate() {
       if (fromDate.equals("")) {
                // This is the counterpart of getToDate: the inherited fromCalendar is rebuilt at
                // the current moment with minute and second set to 0 before the inherited getter
                // is used.
                fromCalendar =
                    Calendar.getInstance(
                        timeZone,
                        clientInfo.getFormatLocale());
                fromCalendar.set(Calendar.MINUTE, 0);
                fromCalendar.set(Calendar.SECOND, 0);
            return  super.getFromDate();
        }
        else
            return fromDate;
    }

    @Override
    public void setMode(String in) {
        mode = in;
    }

    @Override
    public String getMode() {
        return mode;
    }

    public void setShowCriteria(String in) {
        showCriteria = in;
    }

    public String getShowCriteria() {
        return showCriteria;
    }

    public void setFromPartnerId(String in) {
        fromPartnerId = in;
    }    
    public String getFromPartnerId() {
        return fromPartnerId;
    }
    
    public void setToPartnerId(String in) {
        toPartnerId = in;
    }    

    public String getToPartnerId() {
        return toPartnerId;
    }
    
    public void setSourceIP(String in) {
        sourceIP = in;
    }
    
    public String getSourceIP() {
        return sourceIP;
    }

    /**
     * Defaults to the multi-partner form, which filters on the partner arrays rather than on the
     * single fromPartnerId and toPartnerId fields.
     */
    public PagingInfo buildPagingInfo() {
        return buildPagingInfo(true);
        
    }
    
    public PagingInfo buildPagingInfo(boolean multiPartners) {

        // The search slots filled below run from 0 to 22 and the sort slots from 0 to 2, so the
        // arrays created here must have room for those indices.
        PagingInfo pagingInfo = new PagingInfo(3, 23);
        SearchColInfo info = null;

        // The date getter runs before the time getter for both bounds, so any calendar rebuild in
        // getFromDate or getToDate happens before the matching time is read.
        info = new SearchColInfo("startDate", getSqlTimeStamp(getFromDate(),
                getFromTime()));
        pagingInfo.searchCols[0] = info;

        info = new SearchColInfo("EndDate",
                getSqlTimeStamp(getToDate(), getToTime()));
        pagingInfo.searchCols[1] = info;

		// Each entry is trimmed and compared without regard to case, and null entries are skipped.
		// For example, {" ALL ", "P1"} sets allInitPartnersFlag even though P1 is also chosen.
		String[] tempInitPartners = getFromPartner();
        boolean allInitCManagersFlag = false; 
        boolean allInitPartnersFlag = false; 
        
        for (int indx = 0; indx < tempInitPartners.length; indx++) {
        	//true if all selected
    			if (((String) tempInitPartners[indx] != null)
    					&& (((String) tempInitPartners[indx]).trim()
							.equalsIgnoreCase("all"))) {
    				allInitPartnersFlag = true;
    			} else if (((String) tempInitPartners[indx] != null)
    					&& (((String) tempInitPartners[indx]).trim()
							.equalsIgnoreCase("allCManagers"))) {
    				allInitCManagersFlag = true;
    			}       
        }

		// The target side uses the same scan over getToPartner, which for a hub user may already
		// have been rewritten from channelPartners.
		String[] tempTrgPartners = getToPartner();
        boolean allTrgCManagersFlag = false; 
    	boolean allTrgPartnersFlag = false; 
        
        for (int indx = 0; indx < tempTrgPartners.length; indx++) {
    			if (((String) tempTrgPartners[indx] != null)
    					&& (((String) tempTrgPartners[indx]).trim()
							.equalsIgnoreCase("all"))) {
        			allTrgPartnersFlag = true;
    			} else if (((String) tempTrgPartners[indx] != null)
    					&& (((String) tempTrgPartners[indx]).trim()
							.equalsIgnoreCase("allCManagers"))) {
    				allTrgCManagersFlag = true;
    			}       
        }
        
        // Either way, an "all" selection leaves the partner-id column empty. Only the source of a
        // specific filter differs: the whole array goes through getPartnerSqlString here, and the
        // single id field is used otherwise.
        if (multiPartners) {
        	if (!allInitPartnersFlag) {
                info = new SearchColInfo("frPartnerId",
                        getPartnerSqlString(getFromPartner()));
        	} else {
        		info = new SearchColInfo("frPartnerId", "");
        	}
            pagingInfo.searchCols[2] = info;
        	
        	if (!allTrgPartnersFlag) {
                info = new SearchColInfo("toPartnerId",
                        getPartnerSqlString(getToPartner()));
        	} else {
        		info = new SearchColInfo("toPartnerId", "");
        	}
            pagingInfo.searchCols[3] = info;
        } else {
         	//no partner id filter when all partners are selected
        	if (allInitPartnersFlag) {
	            info = new SearchColInfo("frPartnerId","");
	        } else {
	            // Single-partner mode takes the free id field, yet still checks the array for
	            // "all", so an "all" entry there blanks the id even if fromPartnerId is filled.
	            info = new SearchColInfo("frPartnerId",getFromPartnerId());
	        }
	
	        pagingInfo.searchCols[2] = info;	   
	        
        	if (allTrgPartnersFlag) {
				info = new SearchColInfo("toPartnerId","");
            } else {
                info = new SearchColInfo("toPartnerId",getToPartnerId());
            }
        
	        pagingInfo.searchCols[3] = info;
        }

        info = new SearchColInfo("srcTrgFlg", getSearchFor());
        pagingInfo.searchCols[4] = info;

        // Channel and document status selections go through the inherited getMultipleSqlString. A
        // null selection reaches it as the one-element blank array.
        info = new SearchColInfo("channelStatus",
                getMultipleSqlString(getChannelStatus()));

        pagingInfo.searchCols[5] = info;
        info = new SearchColInfo("docId", getDocId());
        pagingInfo.searchCols[6] = info;
        info = new SearchColInfo("endStateFlg", getMultipleSqlString(getDocStatus()));
        pagingInfo.searchCols[7] = info;
        info = new SearchColInfo("protocolId", getProtocol());
        pagingInfo.searchCols[8] = info;
        info = new SearchColInfo("protocolName", getProtocolName());
        pagingInfo.searchCols[9] = info;
        
        info = new SearchColInfo("processCd", getProcessCd());
        pagingInfo.searchCols[10] = info;
        
        info = new SearchColInfo("ProcessVer", getProcessVersion());
        pagingInfo.searchCols[11] = info;
                
        info = new SearchColInfo("eventCd", getEventCd());
        pagingInfo.searchCols[12] = info;
        info = new SearchColInfo("protocolVersion", getProtocolVersion());
        pagingInfo.searchCols[13] =info;
        
		info = new SearchColInfo("destinationType",getDestinationType());
		pagingInfo.searchCols[14]=info;
		info = new SearchColInfo("docVuid", getRefId());
		pagingInfo.searchCols[15]=info;
		
		info = new SearchColInfo("sourceIp",getSourceIP());
		pagingInfo.searchCols[16]=info;
		info = new SearchColInfo("packageName", getPackageName());
		pagingInfo.searchCols[17]=info;

		info = new SearchColInfo("packageVersion", getPackageVersion());
		pagingInfo.searchCols[18]=info;
		info = new SearchColInfo("syncFlg", getSyncFlg());
		pagingInfo.searchCols[19]=info;
		
		info = new SearchColInfo("originalFileName", getOriginalFileName());
		pagingInfo.searchCols[20]=info;
		
		//pass the type of partners being selected to the search constraint
		if (allInitPartnersFlag) {
			info = new SearchColInfo("frPartnerType", "ALL");
		} else if (allInitCManagersFlag) {
			// "all" is checked first, so a selection holding both "all" and "allCManagers" gives
			// "ALL"; "INTERNAL PARTNERS" is used only when "allCManagers" appears without "all".
			info = new SearchColInfo("frPartnerType", "INTERNAL PARTNERS");
		} else {
			info = new SearchColInfo("frPartnerType", "");
		}
		pagingInfo.searchCols[21] = info;
		
		if (allTrgPartnersFlag) {
			info = new SearchColInfo("toPartnerType", "ALL");			
		} else if (allTrgCManagersFlag) {
			info = new SearchColInfo("toPartnerType", "INTERNAL PARTNERS");			
		} else {
			info = new SearchColInfo("toPartnerType", "");			
		}
		pagingInfo.searchCols[22] = info;
		
		
		// Sorting on RCVDOCTS uses that one column. Any other column gets frPartnerName and then
		// toPartnerName, both ascending, as tie-breakers, filling sort slots 1 and 2.
		if (getSortBy().equals("RCVDOCTS")) {
            SortColInfo sort = new SortColInfo("RCVDOCTS", getSortDir());
            pagingInfo.sortCols[0] = sort;
        } else {
            SortColInfo sort = new SortColInfo(getSortBy(), getSortDir());
            pagingInfo.sortCols[0] = sort;
            sort = new SortColInfo("frPartnerName", "ASC");
            pagingInfo.sortCols[1] = sort;
            sort = new SortColInfo("toPartnerName", "ASC");
            pagingInfo.sortCols[2] = sort;
        }
        
        // Each paging string is parsed here. For example, pageSize "25" and pageNbr "3" become 25
        // and 3, while an empty pageSize throws NumberFormatException.
        pagingInfo.pageSizeNbr = new Integer(getPageSize());
        pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
        pagingInfo.pageNbr = new Integer(getPageNbr());
        pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
        pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
        pagingInfo.scroller = new Integer(getScroller());      
        
       
        return pagingInfo;
    }

    @Override
    public void reset() {
        // Restores every search field to its default before Struts populates the form. resendIds,
        // showCriteria and hubOwnerId are not touched and keep their earlier values.
        mode = "";

        fromDate = "";
        fromTime = "";
        toDate = "";
        toTime = "";
        // Partners default to a single "all" entry rather than null, so a search that sets no
        // partners produces no partner-id filter and a partner type of "ALL".
        fromPartner = new String[1];
        fromPartner[0] = "all"; 
        toPartner = new String[1];
        toPartner[0] = "all";
        searchFor = "";
        channelStatus = null;
        protocolName = "";
        
        protocol = "";
        processCd = "";
        processId = "";
        processVersion = "";
		eventCd = "";
        docStatus = null;
        docId = "";
        refId = "";
        sortBy = "RCVDOCTS";
        sortDir = "DESC";

        fromPartnerId = "";
        toPartnerId   = "";


        channelPartners = null;
        hubPartner      = "";
        directionFlg    = "to";
		// Clearing this stops the partner getters from rewriting the arrays until setDirectionFlg
		// is called again.
		isHubUser 		= false;


        pageSize = "10";
        pageNbr = "1";
        jumpPageNbr = "0";
        totalRowsNbr = "0";
        totalPagesNbr = "0";
        scroller = "0";
        
        destinationType = "";
        sourceIP = "";
        protocolVersion = "";
        packageId = "";
        // Both package ids are cleared together, so the comparison in validate starts out equal
        // after a reset.
        oldPackageId = "";
        packageName = "";
        packageVersion = "";
        syncFlg = "";
        originalFileName = "";

        searchField1 = "";
        searchField2 = ""; 
        searchField3 = "";
        searchField4 = "";
        searchField5 = "";
        searchField6 = "";
        searchField7 = "";
        searchField8 = "";
        searchField9 = "";
        searchField10 = "";

        // The base reset runs last, after this form's own fields are cleared.
        super.reset();

    }

    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request) {

        ActionErrors errors = new ActionErrors();

        FormDataValidator validator = new FormDataValidator();

        // Only search mode checks the dates and times. The raw fields are checked rather than the
        // getters, so an empty value fails "required" even though the getters would supply a
        // default.
        if (mode.equals("search")) {
            String errMsg = validator.validate(clientInfo, fromDate, "date | required");
            if (errMsg != null && !errMsg.equals("")) {
				errors.add(
					"document.error.fromDate",
					new ActionError(
						"attribute.error."+errMsg,
						ActionLists.getSampleDate(clientInfo)));
				// Each failed check adds an error keyed to its field, with a sample date or time
				// as the message argument, and sets showCriteria back to "show".
				showCriteria = "show";
            }

            errMsg = validator.validate(clientInfo, toDate, "date | required");
            if (errMsg != null && !errMsg.equals("")) {
	            errors.add(
                    "document.error.toDate",
                    new ActionError(
                        "attribute.error."+errMsg,
						ActionLists.getSampleDate(clientInfo)));
				showCriteria = "show";
			} 

			errMsg = validator.validate(clientInfo, fromTime, "time | required");
			if (errMsg != null && !errMsg.equals("")) {
				 errors.add(
                	"document.error.fromTime",
                    new ActionError(
					"attribute.error."+errMsg,
					ActionLists.getSampleTime(clientInfo)));
                showCriteria = "show";
			}   

            errMsg = validator.validate(clientInfo, toTime, "time | required");                
            if (errMsg != null && !errMsg.equals("")) {
                errors.add(
                    "document.error.toTime",
                    new ActionError(
					"attribute.error."+errMsg,
					ActionLists.getSampleTime(clientInfo)));
                showCriteria = "show";
            }    
        }
        
		// Clear the protocol selection when the package has changed
		if (!oldPackageId.equals(packageId)) {
			// This runs in every mode and even after errors were recorded, so a changed package id
			// always empties the protocol column of the next search.
			setProtocol("");			
		}              
        
        return errors;
    }
    @Override
    public String toString() {
        // The string form is produced by the shared ToString helper from this form's state.
        return ToString.generate(this);
    }
    public String getResendIds() {
        return resendIds;
    }

    public void setResendIds(String string) {
        resendIds = string;
    }

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String string) {
		originalFileName = string;
	}

	public String getSearchField1() {
		return searchField1;
	}

	public void setSearchField1(String searchField1) {
		this.searchField1 = searchField1;
	}

	public String getSearchField10() {
		return searchField10;
	}

	public void setSearchField10(String searchField10) {
		this.searchField10 = searchField10;
	}

	public String getSearchField2() {
		return searchField2;
	}

	public void setSearchField2(String searchField2) {
		this.searchField2 = searchField2;
	}

	public String getSearchField3() {
		return searchField3;
	}

	public void setSearchField3(String searchField3) {
		this.searchField3 = searchField3;
	}

	public String getSearchField4() {
		return searchField4;
	}

	public void setSearchField4(String searchField4) {
		this.searchField4 = searchField4;
	}

	public String getSearchField5() {
		return searchField5;
	}

	public void setSearchField5(String searchField5) {
		this.searchField5 = searchField5;
	}

	public String getSearchField6() {
		return searchField6;
	}

	public void setSearchField6(String searchField6) {
		this.searchField6 = searchField6;
	}

	public String getSearchField7() {
		return searchField7;
	}

	public void setSearchField7(String searchField7) {
		this.searchField7 = searchField7;
	}

	public String getSearchField8() {
		return searchField8;
	}

	public void setSearchField8(String searchField8) {
		this.searchField8 = searchField8;
	}

	public String getSearchField9() {
		return searchField9;
	}

	public void setSearchField9(String searchField9) {
		this.searchField9 = searchField9;
	}
}
