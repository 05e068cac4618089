/*
 * Holds the state of a console routing-object page as a Struts form bean: string fields for the
 * routing object, three visibility checkboxes, nested routing-object lists and paging counters.
 * The visibility code is not stored directly; setVisibilityCd splits a 1–7 bitmask into the
 * partner, owner and operator checkbox values, and getVisibilityCd adds them back up. findInList
 * and replaceInList walk a tree of ObjectListWrapper elements by routing object reference id, and
 * back the public get and update methods for routing objects in a list. Paging values are kept as
 * strings for form binding. buildPagingInfo turns them into a PagingInfo for a query, and
 * updatePagingInfo merges the query's result back into the form.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.shared.ObjectListWrapper;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Implementing the two constants interfaces lets the class and its callers use those constants
 * without qualifying them.
 */
public class RoutingObjectForm extends ActionForm implements FormConstants, RoutingObjectConstants {
static public final String  copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";
static public String SS_NAME = "$Workfile: RoutingObjectForm.java $";
static public String SS_AUTHOR = "$Author: User1 $";
static public String SS_DATE = "$Date: 10/10/03 7:54p $";
static public String SS_VERSION = "$Revision: 8 $";
/**
 * One-element default arrays that are shared. Fields and getters hand out these same instances
 * rather than copies.
 */
private String[] blank = {""};
private String[] asterisk = {"*"};

	// Hidden Fields
	private String actionMapping;
	private String parentRoutingId;
	private String routingObjId;
	private String routingRefId;
	private String parentCapabilityId;
	private String capabilityId;
	private String channelId;
	private String destTypeId;
	private String partnerId;
	private String routingObjTypeId;
	private String routingObjTypeCd;
	private String routingObjTypeKey;
	private String routingObjName;
	private String routingObjCd;
	private String routingObjDesc;
	private String routingObjVer;
	private String routingSeqNbr;
	private String routingObjLevel;
	private String enabledFlg;
	private String defaultFlg;
	private String visibilityCd;
	/**
	 * Unlike the other hidden fields, this one has a value before reset is first called.
	 */
	private String documentFlg = "false";
	
	// Checkbox selections
	private String partnerView;   // routingVisibilityCd 4
	private String ownerView;     // routingVisibilityCd 2
	private String operatorView;  // routingVisibilityCd 1
	
	private String listName;
	
	private String routingContextName;
		
	private List attributes;
	private List routingObjects;
	private List roRefContexts;
	
	private String newContexts;     // string of contexts to be added
	
	/**
	 * Multi-valued request parameters, so they are String arrays that start as the shared
	 * one-element blank array.
	 */
	private String[] routingId = blank;
	private String[] referenceId = blank;
	
	private String[] contentFilters = asterisk;   // content string filters
	/**
	 * Both filter settings default to "1". getFilterAction also rewrites a stored "0" to "1".
	 */
	private String filterType = "1";
	private String filterAction = "1";
	
	private String mode;
		
	/**
	 * Takes no arguments, so it is separate from the Struts reset(ActionMapping,
	 * HttpServletRequest) hook and runs only when code calls it directly. It does not touch the
	 * paging fields; resetPagingInfo restores those.
	 */
	public void reset() 
	{
		actionMapping = "routing-object-mgmt";
		parentRoutingId = "";
		routingObjId = "";
		routingRefId = "";
		parentCapabilityId = "";
		capabilityId = "";
		channelId = "";
		destTypeId = "";
		partnerId = "";
		routingObjTypeId = "";
		routingObjTypeCd = "";
		routingObjTypeKey = "";
		routingObjName = "";
		routingObjCd = "";
		routingObjDesc = "";
		routingObjVer = "";
		routingSeqNbr = "";
		routingObjLevel = "";
		enabledFlg = "1";
        visibilityCd = "7";
	    enabledFlg = "true";
		defaultFlg = "false";
		documentFlg = "false";
		// All three checkboxes start unchecked, so getVisibilityCd reports "0" after a reset
		// whatever value visibilityCd holds.
		partnerView = "0";
		ownerView = "0";	
		operatorView = "0";
		attributes = null;
		routingObjects = null;
		roRefContexts = null;
		newContexts = "";
		listName = "";
		routingId = blank;
		referenceId = blank;
		contentFilters = asterisk;   // content string filters
		filterType = "1";
		filterAction = "1";
		// Default view mode is read-only
		mode = "readonly";				
	}
	
	/**
	 * Delegates to replaceInList and ignores its boolean result. If no element has the id, the
	 * list is left as it was and the caller is not told.
	 */
	public void updateRoutingObjectInList( Integer roRefId, Object rObj, List roList )
	{
	ObjectListWrapper wrapper = new ObjectListWrapper();
		
		replaceInList( roRefId, roList, rObj);  // replaces obj in the list with rObj with matching refIds			
	}
	
	public Object getRoutingObjectFromList( Integer roRefId, List roList )
	{
		return findInList( roRefId, roList );
	}
	
	/**
	 * Depth-first search that returns the first match. For a wrapper it checks the wrapped object
	 * and then searches the wrapper's item list before it moves to the next sibling. For example,
	 * with the list [wrapper(capability ref 5, [ref 9]), ref 12] and a search for 9, ref 5 is
	 * checked, the sub-list yields the ref 9 object, and ref 12 is never looked at.
	 */
	private Object findInList( Integer roRefId, List list )
	{
		int idx;
		Integer rId;
		for( idx=0; idx < list.size(); idx++ ){
			rId=null;
			Object element = list.get(idx);
			
			if( element instanceof ObjectListWrapper ){
				Object wrappedObj = ((ObjectListWrapper)element).getObj();
				List subList = ((ObjectListWrapper)element).getItemList();
				
				// Only CapabilityInfo and RoutingObjectRefInfo carry a reference id. Any other
				// wrapped type leaves rId null, so it never matches but its sub-list is still
				// searched.
				if( wrappedObj instanceof CapabilityInfo ){
					rId = ((CapabilityInfo)wrappedObj).getRoutingObjRefId();
				}
				else if( wrappedObj instanceof RoutingObjectRefInfo ){
					rId = ((RoutingObjectRefInfo)wrappedObj).getRoutingObjRefId();
				}
				
				// Compares int values because == on two Integer objects would compare identity. A
				// match returns the unwrapped object, not the wrapper.
				if( rId != null && rId.intValue() == roRefId.intValue() ){
					return wrappedObj;
				}
				
				// Check the list
				Object foundObj = findInList(roRefId, subList);
				if( foundObj != null ){
					return foundObj;
				}
			}
			else{
				// A plain element has no children, so a non-match simply moves on to the next
				// index.
				if( element instanceof CapabilityInfo ){
					rId = ((CapabilityInfo)element).getRoutingObjRefId();
				}
				else if( element instanceof RoutingObjectRefInfo ){
					rId = ((RoutingObjectRefInfo)element).getRoutingObjRefId();
				}
				if( rId != null && rId.intValue() == roRefId.intValue() ){
					return element;
				}
			}
			
		}
		
		return null;
	}
	
	/**
	 * Uses the same traversal and match rules as findInList, but writes newObj into the list slot
	 * of the first match and returns true so that every enclosing loop stops.
	 */
	private boolean replaceInList( Integer roRefId, List list, Object newObj )
	{
		int idx;
		Integer rId;
		for( idx=0; idx < list.size(); idx++ ){
			rId=null;
			Object element = list.get(idx);
			
			if( element instanceof ObjectListWrapper ){
				Object wrappedObj = ((ObjectListWrapper)element).getObj();
				List subList = ((ObjectListWrapper)element).getItemList();
				
				if( wrappedObj instanceof CapabilityInfo ){
					rId = ((CapabilityInfo)wrappedObj).getRoutingObjRefId();
				}
				else if( wrappedObj instanceof RoutingObjectRefInfo ){
					rId = ((RoutingObjectRefInfo)wrappedObj).getRoutingObjRefId();
				}
				
				if( rId != null && rId.intValue() == roRefId.intValue() ){
					// The whole wrapper in this slot is replaced, so its sub-list leaves the tree
					// unless newObj carries it.
					list.set(idx, newObj);
					return true;
				}
				
				// next child
				
				boolean foundIt = replaceInList(roRefId, subList, newObj);
				if( foundIt ){
					return true;
				}
			}
			else{
				if( element instanceof CapabilityInfo ){
					rId = ((CapabilityInfo)element).getRoutingObjRefId();
				}
				else if( element instanceof RoutingObjectRefInfo ){
					rId = ((RoutingObjectRefInfo)element).getRoutingObjRefId();
				}
				if( rId != null && rId.intValue() == roRefId.intValue() ){
					list.set(idx, newObj);
					return true;
				}
			}
			
		}
		
		return false;
	}

	public String toString()
	{
		// Delegates to the shared ToString helper.
		return ToString.generate(this);
	}
	
	public String getActionMapping()
	{
		return actionMapping;
	}

	public void setActionMapping(String in)
	{
		actionMapping = in;
	}

	public String getParentRoutingId()
	{
		return parentRoutingId;
	}

	public void setParentRoutingId(String in)
	{
		parentRoutingId = in;
	}


	public String getRoutingObjId()
	{
		return routingObjId;
	}

	public void setRoutingObjId(String in)
	{
		routingObjId = in;
	}


	public String getRoutingRefId()
	{
		return routingRefId;
	}

	public void setRoutingRefId(String in)
	{
		routingRefId = in;
	}


	public String getParentCapabilityId()
	{
		return parentCapabilityId;
	}

	public void setParentCapabilityId(String in)
	{
		parentCapabilityId = in;
	}

	public String getCapabilityId()
	{
		return capabilityId;
	}

	public void setCapabilityId(String in)
	{
		capabilityId = in;
	}


	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String in)
	{
		channelId = in;
	}


	public String getDestTypeId()
	{
		return destTypeId;
	}

	public void setDestTypeId(String in)
	{
		destTypeId = in;
	}


	public String getPartnerId()
	{
		return partnerId;
	}

	public void setPartnerId(String in)
	{
		partnerId = in;
	}


	public String getRoutingObjTypeId()
	{
		return routingObjTypeId;
	}

	public void setRoutingObjTypeId(String in)
	{
		routingObjTypeId = in;
	}


	public String getRoutingObjTypeCd()
	{
		return routingObjTypeCd;
	}

	public void setRoutingObjTypeCd(String in)
	{
		routingObjTypeCd = in;
	}

	public String getRoutingObjTypeKey()
	{
		return routingObjTypeKey;
	}

	public void setRoutingObjTypeKey(String in)
	{
		routingObjTypeKey = in;
	}


	public String getRoutingObjName()
	{
		return routingObjName;
	}

	public void setRoutingObjName(String in)
	{
		routingObjName = in;
	}


	public String getRoutingObjCd()
	{
		return routingObjCd;
	}

	public void setRoutingObjCd(String in)
	{
		routingObjCd = in;
	}


	public String getRoutingObjDesc()
	{
		return routingObjDesc;
	}

	public void setRoutingObjDesc(String in)
	{
		routingObjDesc = in;
	}


	public String getRoutingObjVer()
	{
		return routingObjVer;
	}

	public void setRoutingObjVer(String in)
	{
		routingObjVer = in;
	}


	public String getRoutingSeqNbr()
	{
		return routingSeqNbr;
	}

	public void setRoutingSeqNbr(String in)
	{
		routingSeqNbr = in;
	}


	public String getEnabledFlg()
	{
		return enabledFlg;
	}

	public void setEnabledFlg(String in)
	{
		enabledFlg = in;
	}


	/**
	 * Builds the code from the checkbox fields rather than the stored visibilityCd. Each checkbox
	 * counts only when its value is exactly its own bit string. For example, partner "4", owner
	 * "0" and operator "1" give "5".
	 */
	public String getVisibilityCd()
	{
	int vCd = 0;
		if(getPartnerView().equals("4")){
			vCd += 4;
		}
		
		if(getOwnerView().equals("2")){
			vCd += 2;
		}
		
		if(getOperatorView().equals("1")){
			vCd += 1;
		}
		
		return vCd+"";
	}

	/**
	 * Turns on each view whose bit is set in the code, for example "6" turns on owner and partner.
	 * It never turns a view off, so a checkbox that is already set keeps its value when its bit is
	 * absent. Codes outside 1–7 change no checkbox.
	 */
	public void setVisibilityCd(String in)
	{
		visibilityCd = in;
		if(visibilityCd.equals("1") || visibilityCd.equals("3") || visibilityCd.equals("5") || visibilityCd.equals("7")){
			setOperatorView("1");
		}
		
		if(visibilityCd.equals("2") || visibilityCd.equals("3") || visibilityCd.equals("6") || visibilityCd.equals("7")){
			setOwnerView("2");
		}
		
		if(visibilityCd.equals("4") || visibilityCd.equals("6") || visibilityCd.equals("5") || visibilityCd.equals("7")){
			setPartnerView("4");
		}
	}


	public String getDefaultFlg()
	{
		return defaultFlg;
	}

	public void setDefaultFlg(String in)
	{
		defaultFlg = in;
	}

	public void setAttributesList(List in)
	{
		attributes = in;
	}
	public List getAttributesList()
	{
		return attributes;
	}

	public void setRouterObjectsList(List in)
	{
		routingObjects = in;
	}

	public List getRoutingObjectsList()
	{
		return routingObjects;
	}
	
	public String getMode()
	{
		return mode;
	}

	public void setMode(String in)
	{
		mode = in;
	}	
		

	public String getRoutingContextName()
	{
		return routingContextName;
	}

	public void setRoutingContextName(String in)
	{
		routingContextName = in;
	}	
	
	
	public List getRoRefContexts()
	{
		return roRefContexts;
	}
	
	public void setRoRefContexts( List in )
	{
		roRefContexts = in;
	}


	/**
	 * A null checkbox means an unchecked box and reads as "0", so getVisibilityCd can call equals
	 * without a null check.
	 */
	public String getPartnerView(){		
        if(partnerView == null) return "0";
		return partnerView; 
	}
	public void setPartnerView(String in){
		partnerView = in; 
	}
	
	public String getOwnerView(){
        if(ownerView == null) return "0";
        return ownerView;
	}
	public void setOwnerView(String in){
		ownerView = in; 
	}

	public String getOperatorView(){
        if(operatorView == null) return "0"; 
        return operatorView;
	}
	public void setOperatorView(String in){
		operatorView = in; 
	}


	public String getNewContexts(){ 
        return newContexts; 
	}
	public void setNewContexts(String in){
		newContexts = in; 
	}


	public String getListName(){ 
        return listName; 
	}
	public void setListName(String in){
		listName = in; 
	}



	/**
	 * A null field returns the shared blank array but leaves the field null.
	 */
	public String[] getRoutingId(){ 
        if(routingId == null) {
		    return blank;
		}  
		return routingId;
	}
	public void setRoutingId(String[] in){
		routingId = in; 
	}


	public String[] getReferenceId(){ 
        if(referenceId == null) {
		    return blank;
		}
		return referenceId;
	}
	public void setReferenceId(String[] in){
		referenceId = in; 
	}

	/**
	 * Unlike the id getters, this one stores the asterisk default back into the field when the
	 * field is null.
	 */
	public String[] getContentFilters(){ 
        if(contentFilters == null) {
		    contentFilters = asterisk;
		}
		return contentFilters;
	}
	public void setContentFilters(String[] in){
		contentFilters = in; 
	}

	public String getRoutingObjLevel()
	{
		return routingObjLevel;
	}

	public void setRoutingObjLevel(String in)
	{
		routingObjLevel = in;
	}
	
	public String getFilterType()
	{ 
		return filterType; 
	}
	public void setFilterType(String in)
	{ 
		filterType = in; 
	}

	public String getFilterAction()
	{ 
        // A stored "0" is replaced by "1" when it is read, so this getter changes the field.
        if(filterAction.equals("0")) setFilterAction("1");
		return filterAction;
	}
	public void setFilterAction( String in )
	{
		filterAction = in;
	}
	
	public String getDocumentFlg()
	{ 
		return documentFlg; 
	}
	public void setDocumentFlg(String in)
	{ 
		documentFlg = in; 
	}
	
	/**
	 * Paging state is held as strings for form binding. It starts at 10 rows per page on page 1,
	 * with the totals unknown.
	 */
	private String pageSize="10";
	private String pageNbr="1";
	private String jumpPageNbr="0";
	private String totalRowsNbr="0";
	private String totalPagesNbr="0";
	private String scroller="0"; 
	
	public void setJumpPageNbr(String jumpPageNbr){ this.jumpPageNbr = jumpPageNbr; }
	public String getJumpPageNbr() { return this.jumpPageNbr; }
	
	public void   setTotalRowsNbr(String totalRowsNbr) { this.totalRowsNbr = totalRowsNbr; }
	public String getTotalRowsNbr() { return this.totalRowsNbr; }
	
	public void   setTotalPagesNbr(String totalPagesNbr) { this.totalPagesNbr = totalPagesNbr; }
	public String getTotalPagesNbr() { return this.totalPagesNbr; }
	
	public void setPageNbr(String pageNbr) { this.pageNbr = pageNbr; }
	public String getPageNbr() { return this.pageNbr; }
	
	public void   setPageSize(String pageSize) { this.pageSize = pageSize; }
	public String getPageSize() { return this.pageSize; }
	
	public void   setScroller(String scroller) { this.scroller=scroller; }
	public String getScroller() { return this.scroller; }
	
	
	/**
	 * Parses each string field with new Integer, so each one, routingRefId included, must hold a
	 * decimal number. After reset routingRefId is "", which makes this throw
	 * NumberFormatException.
	 */
	public PagingInfo buildPagingInfo() {
		PagingInfo pagingInfo = new PagingInfo(0, 1); // only 1 search column
	
		// The single search column filters the query by the current routing reference id.
		SearchColInfo info = new SearchColInfo("routingRefId", new Integer(getRoutingRefId()));
		pagingInfo.searchCols[0] = info;
		pagingInfo.pageSizeNbr   = new Integer(getPageSize());
		pagingInfo.jumpPageNbr   = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr       = new Integer(getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		pagingInfo.totalRowsNbr  = new Integer(getTotalRowsNbr());
		pagingInfo.scroller      = new Integer(getScroller());
	
		return pagingInfo;
	}
	
	/**
	 * Restores the same defaults as the field initializers.
	 */
	public void resetPagingInfo(){
		pageSize="10";
		pageNbr="1";
		jumpPageNbr="0";
		totalRowsNbr="0";
		totalPagesNbr="0";
		scroller="0";
	}
	/**
	 * A total above zero in the result is saved into the form. Zero or less means the query did
	 * not compute it, so the form's remembered value is copied into pagingInfo instead. For
	 * example, with the form at totalPagesNbr "4" and a result of 0, the returned info carries 4.
	 * The scroller value is restored only on the page-total branch.
	 */
	public PagingInfo updatePagingInfo(PagingInfo pagingInfo) {
		
		if (pagingInfo.totalPagesNbr>0){
			setTotalPagesNbr(""+pagingInfo.totalPagesNbr);
		}else{
			pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
			pagingInfo.scroller      = new Integer(getScroller());
		}
		
		if (pagingInfo.totalRowsNbr>0){
			setTotalRowsNbr(""+pagingInfo.totalRowsNbr);
		}else{
			pagingInfo.totalRowsNbr  = new Integer(getTotalRowsNbr());
		}

		// The page number, jump page and page size are always taken from the query result,
		// whatever the form held.
		setPageNbr	 (pagingInfo.pageNbr+"");
		setJumpPageNbr	 (pagingInfo.jumpPageNbr+"");
		setPageSize (pagingInfo.pageSizeNbr+"");
		
		return pagingInfo;
	}	

}
