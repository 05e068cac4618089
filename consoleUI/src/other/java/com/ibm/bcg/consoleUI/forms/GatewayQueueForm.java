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
 * Struts form for the gateway queue view. Search, sort and paging values are kept as strings and
 * only turned into a GQPagingInfo by buildPagingInfo.
 */
public class GatewayQueueForm extends ActionForm implements FormConstants, GatewayConstants {

   public static final String copyright =
       "Licensed Material - Property of IBM " +
       ", " + "5724-E75, 5724-E87" +
       ". (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. " +
       "US Government Users Restricted Rights - Use, duplication or disclosure " +
       "restricted by GSA ADP Schedule Contract with IBM Corp.";

   // --------------------------------------------------------
   // Member Variables
   // --------------------------------------------------------

   // The following are for SourceSafe tracking...
   public static String SS_NAME = "$ Workfile:  $";
   public static String SS_AUTHOR = "$ Author:  $";
   public static String SS_DATE = "$ Date:  $";
   public static String SS_VERSION = "$ Revision:  $";

   /**
    * The defaults in this block are repeated in reset(), so a change to one must be made in both.
    */
   private String mode = "";
   private String showCriteria = "show";
   private int queuedTotal = 0;
   private String refreshRate = "20";
   private String refreshMode = "off";  // default to auto-refresh off

   private String pageSize    = "10000";
   private String pageNbr     = "1";
   private String jumpPageNbr = "0";
   private String totalRowsNbr  = "0";
   private String totalPagesNbr = "0";
   private String scroller = "0";

   private String srchMinMsgsQueued = "1";
   private String srchMinQueuedTimeInMinutes = "0";
   /**
    * These start as null but reset() sets them to "", so buildPagingInfo can pass either null or
    * "" for an unused filter.
    */
   private String srchPartnerName = null;
   private String srchGatewayName = null;
    
   private List participantList;
   private String participantNameTextField = null;
	/**
	 * Nothing in this class sets this flag. It only carries a value between its setter and getter.
	 */
	private boolean participantListTooLong = false;

   private String sortBy = "sortPartnerName";
   private String sortDir = "ASC";

   private String gatewayId = null;
   private String partnerId = null;
   


   // --------------------------------------------------------
   // Variable Getter Methods
   // --------------------------------------------------------

   /**
    * Set the mode.
    * <p> mode = <br>
    */
   public void setMode( String in ) { mode = in; }

   /**
    * Get the mode.
    * <p> mode = <br>
    */
   public String getMode() { return mode; }

   /**
    * Set the showCriteria flag.
    * <p> showCriteria = "remove"|"show" <br>
    */
   public void setShowCriteria( String in ) { showCriteria = in; }

   /**
    * Get the showCriteria flag.
    * <p> showCriteria = "show"|"remove" <br>
    */
   public String getShowCriteria() { return showCriteria; }

   /**
    * Set the count of all queued gateways.
    */
   public void setQueuedTotal( int in ) { queuedTotal = in; }

   /**
    * Get the count of all queued gateways.
    * @return Number of queued gateways.
    */
   public int getQueuedTotal() { return queuedTotal; }

   /**
    * Set the refresh mode.
    * mode = <br>
    */
   public void setRefreshMode( String in ) { refreshMode = in; }

   /**
    * Get the refresh mode.
    * <p> mode = <br>
    */
   public String getRefreshMode() { return refreshMode; }

   /**
    * Set the refresh rate.
    * rate = <br>
    */
   public void setRefreshRate( String in ) { refreshRate = in; }

   /**
    * Get the refresh rate.
    * <p> rate = <br>
    */
   public String getRefreshRate() { return refreshRate; }
   
   public void setPageSize(String in) {pageSize = in;}
   public String getPageSize() {return pageSize;} 
   
   public void setPageNbr(String in) {pageNbr = in;}
   public String getPageNbr() {return pageNbr;} 
   
   public void setJumpPageNbr(String in) {jumpPageNbr = in;}
   public String getJumpPageNbr() {return jumpPageNbr;} 
   
   public void setTotalRowsNbr(String in) {totalRowsNbr = in;}
   public String getTotalRowsNbr() {return totalRowsNbr;}
   
   public void setTotalPagesNbr(String in) {totalPagesNbr = in;}
   public String getTotalPagesNbr() {return totalPagesNbr;}  
   
   public void setScroller(String in) { scroller = in; }
   public String getScroller() { return scroller; }


   public void setSrchMinMsgsQueued(String in) { srchMinMsgsQueued = in; }
   public String getSrchMinMsgsQueued() { return srchMinMsgsQueued; }


   public void setSrchMinQueuedTimeInMinutes(String in) { 
      srchMinQueuedTimeInMinutes = in; 
   }
   public String getSrchMinQueuedTimeInMinutes() { 
      return srchMinQueuedTimeInMinutes; 
   }

   public void setSortBy(String in) { sortBy = in; }
   public String getSortBy() { return sortBy; }
   public void setSortDir(String in) { sortDir = in; }
   public String getSortDir() { return sortDir; }

   // --------------------------------------------------------
   // Util Methods
   // --------------------------------------------------------

   /**
    * Build a search paging object from search & sort fields
    * in this form. This object will be used to do the search.
    */
   public GQPagingInfo buildPagingInfo() {

       // Build a PagingInfo object to do the search
      GQPagingInfo pagingInfo = new GQPagingInfo(2, 4);      

      // How many msgs queued and timeInQueue search critera
      // are given by the form
      SearchColInfo info =
      new SearchColInfo("srchMinMsgsQueued",
                        this.getSrchMinMsgsQueued());
      // The four searchCols slots and two sortCols slots filled here must exist in the arrays
      // GQPagingInfo allocates. An extra column needs a larger array there, or the index throws.
      pagingInfo.searchCols[0] = info;
 
      info =
      new SearchColInfo("srchMinQueuedTimeInMinutes",
                        this.getSrchMinQueuedTimeInMinutes());
      pagingInfo.searchCols[1] = info;    

      // optional search columns...
      info = new SearchColInfo("srchPartnerName",this.getSrchPartnerName());
      pagingInfo.searchCols[2] = info;

      info = new SearchColInfo("srchGatewayName",this.getSrchGatewayName());
      pagingInfo.searchCols[3] = info;

      // Throws NullPointerException if sortBy was set to null. Any value other than
      // "sortPartnerName" goes to the else branch.
      if (this.getSortBy().equals("sortPartnerName")) {
         SortColInfo sort = new SortColInfo("sortPartnerName", this.getSortDir());
         pagingInfo.sortCols[0] = sort;
         // secondary sort on gateway name
         sort = new SortColInfo("sortGatewayName", "ASC");
         // The secondary gateway-name key is always ascending, whatever sortDir says. For example,
         // partner DESC still lists one partner's gateways A to Z.
         pagingInfo.sortCols[1] = sort;
      } else {
         // Any other sortBy value is passed through unchanged as the column name, and sortCols[1]
         // is not assigned on this path.
         SortColInfo sort = new SortColInfo(this.getSortBy(), this.getSortDir());
         pagingInfo.sortCols[0] = sort;
        
      }
      
      // Set the optional page size, using the overriden value 
      // on the form
      pagingInfo.pageSizeNbr = new Integer(getPageSize());
      
      // Set the optional jump page
      pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());

      // Set the optional list page
      pagingInfo.pageNbr = new Integer(getPageNbr());

      // Set the optional scroller
      pagingInfo.scroller = new Integer(getScroller());

      // Set the optional total pages
      pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());

      // Set the optional total rows
      pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
   
      // Every paging field above is parsed with new Integer. A blank or non-numeric pageSize,
      // pageNbr, jumpPageNbr, scroller or total string throws NumberFormatException before this
      // return, and validate() does not catch that earlier.
      return pagingInfo;
   }
   
    /**
    * Build a Paging object from search & sort fields
    * in this form. This object will be used to do the search.
    */

    public PagingInfo buildPagingObject() {
        
        // Build a PagingObject object to do the search
        PagingInfo pagingInfo = new PagingInfo(1, 3);
        
        // A null text field is treated like an empty one, so the search always gets a non-null
        // value.
        String temp = getParticipantNameTextField();
        if (temp == null) {
            temp = "";
        }
        
        //alias anything into true SQL wildcard
        if (!temp.equals("")) {
            // Each '*' becomes the SQL wildcard '%', so "AB*" is searched as "AB%". Other
            // characters, including '_', pass through unchanged.
            temp = temp.replace('*', '%');
        }  
        
       
        //Defining the search criterias 
        SearchColInfo info =
        new SearchColInfo("partnerName", temp);
        pagingInfo.searchCols[0] = info;
        
        
        //Should be sorted by partner name --> Case Insensitive 
        SortColInfo sort = new SortColInfo( "Upper(partnerName)", "ASC");
        // The sort key is the expression Upper(partnerName), not a bare column, so names order
        // case-insensitively.
        pagingInfo.sortCols[0] = sort;
        
        
        // set search limit to 100
        pagingInfo.pageSizeNbr = 100;
        
        // No jumpPage Support
        pagingInfo.jumpPageNbr = 0;
        
        // not showing any page
        pagingInfo.pageNbr = 0;
        
        // Results are capped at 100 rows, with page and jump page both 0.
        return pagingInfo;
    }

   /**
    * Reset: Clear any old values.
    */
   public void reset() { 
      // refreshMode, gatewayId, srchPartnerName's null start value, and the participant list
      // fields are not restored here, so they keep their values across a reset.
      mode = "";
      showCriteria = "show";
      queuedTotal = 0;
      refreshRate = "20";
      pageSize = "10000";
      pageNbr = "1";
      jumpPageNbr = "0";
      totalRowsNbr = "0";
      totalPagesNbr = "0";
      scroller = "0";
      srchMinMsgsQueued = "1";
      srchMinQueuedTimeInMinutes = "0";
      sortBy = "sortPartnerName";
      sortDir = "ASC";
      partnerId = "";
      srchPartnerName = "";
      srchGatewayName = "";
   }

   /**
    * Validate the properties that have been set.
    * @return array of ActionErrors.
    */
   public ActionErrors validate(ActionMapping mapping,
                                HttpServletRequest request) {
      ActionErrors errors = new ActionErrors();
      FormDataValidator validator = new FormDataValidator();

      // Always returns an empty ActionErrors, so nothing is rejected here. Bad numeric strings
      // only surface when buildPagingInfo parses them.
      return errors;
   }

   /**
    * Implement the combined toString() method in ToString.java
    * to create a readable dump of this object's contents.
    * @return object contents as a String
    */
   public String toString() { return ToString.generate(this); }


	// --------------------------------------------------------
	// Additional Variable Getter Methods
	// --------------------------------------------------------


   /**
    * Get the gatewayId.
    */
	public String getGatewayId() { return gatewayId; }

   /**
    * Set the gatewayId.
    */
   public void setGatewayId(String in) { gatewayId = in; }


   /**
    * Get the partnerId.
    */
	public String getPartnerId() { return partnerId; }

   /**
    * Set the partnerId.
    */
   public void setPartnerId(String in) { partnerId = in; }

	public String getSrchGatewayName() { return srchGatewayName; }
	public void setSrchGatewayName( String in ) { 
		srchGatewayName = in; 
	}

   public String getSrchPartnerName() { return srchPartnerName; }
	public void setSrchPartnerName( String in ) { srchPartnerName = in; }
	
   public List getParticipantList() { 
   	return participantList; 
   }
   
   public void setParticipantList( List in ) { 
   	participantList = in; 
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

	public void setParticipantListTooLong(boolean participantTooLong) {
		this.participantListTooLong = participantTooLong;
	}
}
