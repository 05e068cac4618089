/*
 * Holds the state of a multi-screen Struts wizard that sets up an EDI connection between two
 * participants. Struts fills the fields through the setters from request parameters, and the
 * wizard's pages read them through the getters. The screens cover a participant search and pick,
 * source and target protocol and document type choices, per-participant identity, envelope and
 * delimiter settings, acknowledgement options, map and action choices, and a review list of
 * connections. Because partialReset and resetAll are plain methods and not the ActionForm reset
 * hook, Struts never calls them on its own, so the caller must invoke them. buildPagingObject
 * reads no form state and only turns a name pattern into a search request.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.util.List;
import java.util.Vector;

import org.apache.struts.action.ActionForm;

/*--------------------------------------------------------------------
 * Form bean for the EDI connection wizard
 *--------------------------------------------------------------------*/
public class EDIConnectionWizardForm extends ActionForm implements FormConstants
{
	public final String copyright = "Licensed Material - Property of Acme Corp., 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Kept as the text "true" or "false", not a boolean, so callers compare strings. A new form
	 * starts at "true", but resetAll sets "false", so a reset form and a fresh one differ here.
	 */
	private String inboundRadio = "true";
	
	//********************* Start Participant Screen Fields  **********
	private String   participantNameTextField = null;
	/**
	 * Has no initializer, so it stays null until setParticipantList runs. For that reason resetAll
	 * checks it for null before clearing.
	 */
	private List     participantList; //will hold the participants that were retrieved by a search
	/**
	 * Starts false as a primitive. Neither partialReset nor resetAll changes it, so a value set
	 * during one run carries into the next.
	 */
	private boolean  participantListTooLong;
	/**
	 * Starts as "" and resetAll sets it back to "". The field never holds null unless a caller
	 * passes null to the setter.
	 */
	private String   selectedParticipant = "";  //contains unique id of a Participant.
	// the ID and Name of the two participants
	private String   participant1Id = "";
	/**
	 * This name and participant1Id are set and cleared as a pair. resetAll blanks all four id and
	 * name fields, so a maintainer adding a participant field should clear it there too.
	 */
	private String   participant1Name = "";
	private String   participant2Id = "";
	private String   participant2Name = "";
	
	//********************* Start MainScreen Fields  ******************
	
	//********************* Source Fields  ****************************
	private List 	sourceProtocolList;//will hold the strings for the source protocol SELECT form group
	private List 	sourceDocTypeList;//will hold the strings for the source doctype SELECT form group
	/**
	 * This and the other three select lists are never initialized or cleared here. They stay null
	 * until their setters run, and after a reset they keep whatever reference they last held.
	 */
	private List 	targetProtocolList;
	private List 	targetDocTypeList;
	/**
	 * Has no initializer, so the getter returns null until the setter or partialReset runs;
	 * partialReset stores "" instead. The matching name, version and doc type fields below are
	 * touched by neither reset method.
	 */
	private String 	selectedSourceProtocolId; // user's selection of item in source protocol select form group
	private String  selectedSourceProtocolName; // user's selection of item in source protocol select form group
	private String  selectedSourceProtocolVersion; // user's selection of item in source protocol select form group
	private String 	selectedSourceDocTypeId; // user's selection of item in source doctype select form group
	private String  selectedSourceDocTypeName; // user's selection of item in source doctype select form group
	private String  selectedSourceDocTypeVersion; // user's selection of item in source doctype select form group
	/**
	 * Defaults to "1", and partialReset restores "1". resetAll leaves it alone, so a syntax picked
	 * in one run survives resetAll unless partialReset is also called.
	 */
	private String 	selectedSourceSyntaxId = "1";
	
	//********************* Target Fields  ****************************
	
	private String	selectedTargetProtocolId; // user's selection of item in target protocol select form group
	private String  selectedTargetProtocolName; // user's selection of item in target protocol select form group
	private String  selectedTargetProtocolVersion; // user's selection of item in target protocol select form group
	private String 	selectedTargetDocTypeId; // user's selection of item in target doctype select form group
	private String  selectedTargetDocTypeName; // user's selection of item in target doctype select form group
	private String  selectedTargetDocTypeVersion; // user's selection of item in target doctype select form group
	/**
	 * Follows the same "1" default and partialReset rule as the source syntax id, and resetAll
	 * likewise leaves it unchanged.
	 */
	private String  selectedTargetSyntaxId = "1";

	//********************* End MainScreen Fields  ********************

    //********************* Start ID Screen Fields  *******************
    
    private String	participant1EdiStandard = "";
	private String	participant1Packaging = "";
	/**
	 * Starts as an empty Vector and neither reset method clears or replaces it. Selected gateway
	 * ids from an earlier run therefore remain unless the setter swaps the list.
	 */
	private List	participant1SelectedGatewayIdList = new Vector();
	private String	participant1SelectedBizId = "";
	private String	participant1InterchangeId = "";
	private String	participant1InterchangeQualifier = "";
	private String	participant1UsageIndicator = "";
	//********** participant1 Source Syntax Options
	//************* Features  ***************************************
 	private List	participant1EnvelopeProfileList = new Vector();
	private String	participant1SelectedEnvelopeProfile = "";
	/**
	 * Only participant 1 has this field, with no participant 2 counterpart. resetAll sets it back
	 * to "".
	 */
	private String	participant1FATimeRequired  = "";
    /**
     * The delimiter defaults are one-character strings: "~" for segments, "*" for data and "^" for
     * repeats. resetAll does not restore them, so a value the user changed persists across resets.
     */
    private String	participant1SegmentDelimiter = "~";
    private String	participant1DataDelimiter = "*";
    /**
     * The Java literal "\\" is a single backslash character, so the string has length 1 like the
     * other delimiters.
     */
    private String	participant1SubelementDelimiter = "\\";
    private String	participant1RepeatingCharacter = "^";
    /**
     * These two flags hold "Y" or "N" as text. They start as "Y" and "N" and are not changed by
     * resetAll.
     */
    private String	participant1SegmentOutput = "Y";
    private String	participant1AllowDupDocs = "N";
	//************* Edit Checks  ************************************
    private String	participant1MaxTransErrorLevel;
    /**
     * The three edit-check fields have no initializer, so they are null, not "", until set.
     * resetAll does not touch them, so callers must handle null on a first run.
     */
    private String	participant1MaxValErrorLevel;
    private String	participant1ValLevel;

    //********************* Start P2 ID Screen Fields  *****************
    
    private String	participant2EdiStandard = "";
	private String	participant2Packaging = "";
	/**
	 * Works the same way as the participant 1 gateway list: it starts as an empty Vector and is
	 * never cleared by resetAll.
	 */
	private List	participant2SelectedGatewayIdList = new Vector();
	private String	participant2SelectedBizId = "";
	private String	participant2InterchangeId = "";
	private String	participant2InterchangeQualifier = "";
	private String	participant2UsageIndicator = "";
	//********** participant2 Source Syntax Options
	//************* Features  ***************************************
 	private List	participant2EnvelopeProfileList = new Vector();
	private String	participant2SelectedEnvelopeProfile = "";
    /**
     * Participant 2 starts with the same delimiter defaults as participant 1. resetAll restores
     * none of them.
     */
    private String	participant2SegmentDelimiter = "~";
    private String	participant2DataDelimiter = "*";
    private String	participant2SubelementDelimiter = "\\";
    private String	participant2RepeatingCharacter = "^";
    /**
     * Same "Y" and "N" text flags as participant 1, also left unchanged by resetAll.
     */
    private String	participant2SegmentOutput = "Y";
    private String	participant2AllowDupDocs = "N";
	//************* Edit Checks  ************************************
    private String	participant2MaxTransErrorLevel;
    /**
     * Null until set, and neither reset method changes these participant 2 edit checks.
     */
    private String	participant2MaxValErrorLevel;
    private String	participant2ValLevel;
    
    //********************* End ID Screen Fields ************************   

    //************ Start Acknowledgement Screen Fields ******************
 
    private boolean	allowTA1 = false;
    /**
     * This list, ta1EnvelopeProfileList, faList and faEnvelopeProfileList all start as empty
     * Vectors. resetAll clears them with clear() and does not check for null.
     */
    private List	ta1List = new Vector();
    private String 	selectedTA1 = "";
    private List 	ta1EnvelopeProfileList = new Vector();
	private String 	selectedTA1EnvelopeProfile = "";
	/**
	 * A primitive boolean, so it cannot be null. resetAll sets it to false together with allowTA1.
	 */
	private boolean	sendFA = false;
    private List	faList = new Vector();
    private String 	selectedFA = "";
    private List	faEnvelopeProfileList = new Vector();
    private String 	selectedFAEnvelopeProfile = "";
    
    //************ End Acknowledgement Screen Fields ******************

    
    //**********Start Action Screen Fields *************
    
    private String 	selectedSourceValidationMap = "";
    /**
     * The action-screen selections start as "" and neither reset method clears them, so choices
     * from one run stay visible in the next.
     */
    private String 	selectedTargetValidationMap = "";
    private String 	selectedTransformationMap = "";
    private String	selectedAction = "";
    
    /**
     * The three map lists and actionList have no initializer and are never cleared here. Their
     * getters return null until the setters run.
     */
    private List sourceValidationMapList;
    private List targetValidationMapList;
    private List transformationMapList;
    
    /**
     * Offers the choices for selectedAction. It is null until setActionList runs.
     */
    private List actionList;

    //**********End Action Screen Fields *************
    
    // **********Start review screen objects
    private List 	connectionsList;

    //**********End review screen objects  

    //**********Start infrastructure objects 
    
    private EDIWizardRoutingObjectInfo ta1AssociatedRO;
    
    //**********End infrastructure objects  
    
	
	public void partialReset()
	{
		//Reset the syntax selections to the default radio value 1 and
		//clear the protocol selections.
		selectedSourceSyntaxId = "1";
		// Clears the protocol ids to "", not null, while leaving the doc type ids, names and
		// versions as they were. After a call, getSelectedSourceProtocolId returns "" but
		// getSelectedSourceDocTypeId keeps its last value.
		selectedSourceProtocolId = "";
		selectedTargetSyntaxId = "1";
		selectedTargetProtocolId = "";
	}
	
	/**
	 * Empties the lists in place and sets the screen selections back to "", false or "false".
	 * Because clear() changes the list objects themselves, any other holder of these references
	 * also sees them emptied. It does not call partialReset and leaves the syntax and protocol
	 * choices, delimiters, edit checks, gateway lists, map and action choices, and ta1AssociatedRO
	 * unchanged. Precondition: the six Vector lists below must not have been replaced with null
	 * through their setters, because clear() would then throw a NullPointerException.
	 */
	public void resetAll()
	{
		//Need to clear out any lists that hold the previous wizard data
		if (participantList != null)
			participantList.clear();
		// Only participantList and connectionsList can be null by default. The six lists from here
		// on start as Vectors, so they are cleared without a null check.
		participant1EnvelopeProfileList.clear();
		participant2EnvelopeProfileList.clear();
		ta1List.clear();
		ta1EnvelopeProfileList.clear();
		faList.clear();
		faEnvelopeProfileList.clear();
	
		//reset the review list of routingobj/connections to be ready for the new wizard data
		if (connectionsList != null)
			connectionsList.clear();
		
		//now reset the wizard form attributes that are expected to be resent/rebuilt.
		inboundRadio = "false";
		// From here down, each screen field is set to "" or false. None is set back to its
		// initializer, which explains why inboundRadio becomes "false" above.
		participantNameTextField = "";
		selectedParticipant = "";
		participant1Id = "";
		participant1Name = "";
		participant2Id = "";
		participant2Name = "";
		
		//*****P1 ID Info
		participant1EdiStandard = "";
		participant1Packaging = "";
		participant1SelectedBizId = "";
		participant1InterchangeId = "";
		participant1InterchangeQualifier = "";
		participant1UsageIndicator = "";
		participant1SelectedEnvelopeProfile = "";
		// Only participant 1 has an FA time field, so the participant 2 block below has one line
		// fewer.
		participant1FATimeRequired  = "";
		
		//*****P2 ID Info
		participant2EdiStandard = "";
		participant2Packaging = "";
		participant2SelectedBizId = "";
		participant2InterchangeId = "";
		participant2InterchangeQualifier = "";
		participant2UsageIndicator = "";
		participant2SelectedEnvelopeProfile = "";
		
		// *******Acknowledgement Info
		allowTA1 = false;
		selectedTA1 = "";
		selectedTA1EnvelopeProfile = "";
		sendFA = false;
		selectedFA = "";
		selectedFAEnvelopeProfile = "";
	}
	
	/**
	 * Builds a name search over partners, sorted case-insensitively and ascending, returning up to
	 * 100 rows from the first page. It reads and writes no form field, so it works the same no
	 * matter what screen state the form holds. For example, "ab*" becomes the search value "ab%",
	 * while null or "" gives "" with no wildcard added.
	 */
	public PagingInfo buildPagingObject(String partnerName)
	{
		//Build a paging object for the partner name search
		PagingInfo pagingInfo = new PagingInfo(1, 3);
            
        //Setup the search column information
        String temp = partnerName;
        
        //First check for null.  If partnername is null, create empty string
        if (temp == null)
        {
			// Turns null into "" so that the equals and replace calls below cannot throw.
			temp = "";
        }

		//If no search value is supplied, search for all records
		if (!temp.equals(""))
		{
			//Replace all '*' with the LIKE wildcard, '%'
			temp = temp.replace('*', '%');
		}
		
		// The pattern is stored with the column name "partnerName". Other characters, including a
		// typed '%', pass through unchanged, and only '*' is rewritten.
		SearchColInfo info = new SearchColInfo("partnerName", temp);
		// Relies on the PagingInfo constructor having already created searchCols with at least one
		// slot; otherwise this assignment throws.
		pagingInfo.searchCols[0] = info;
        
        //Setup the sort column information
        SortColInfo sort = new SortColInfo("Upper(partnerName)", "ASC");
		// Sorting on Upper(partnerName) orders names without regard to case, so "alpha" and
		// "Alpha" sort together. Like searchCols, this assumes sortCols already has index 0.
		pagingInfo.sortCols[0] = sort;
            
        //Set the page size
        pagingInfo.pageSizeNbr = 100;
        // Page size 100 caps how many partners one request returns. Both the jump page and the
        // current page start at 0 so that the search begins at the first page.
        pagingInfo.jumpPageNbr = 0;
		//set starting parent page to 0
		pagingInfo.pageNbr = 0;

		// A new object is built on every call, so changing the result does not affect later
		// searches.
		return pagingInfo;
	}
	
	/**
	 * Returns the text form, so "true" and "false" are the expected values rather than a boolean.
	 */
	public String getInboundRadio() {
		return inboundRadio;
	}
	public void setInboundRadio(String inboundRadio) {
		this.inboundRadio = inboundRadio;
	}
	/**
	 * The "is" prefix on a boolean getter makes allowTA1 the JavaBeans property name that Struts
	 * and page tags resolve.
	 */
	public boolean isAllowTA1() {
		return allowTA1;
	}
	public void setAllowTA1(boolean allowTA1) {
		this.allowTA1 = allowTA1;
	}
	/**
	 * Returns the live list, so anything added to it here is exactly what resetAll later clears.
	 * It may be null if setConnectionsList was never called.
	 */
	public List getConnectionsList() {
		return connectionsList;
	}
	/**
	 * Stores the reference as given. A null value here is skipped by a later resetAll.
	 */
	public void setConnectionsList(List connectionsList) {
		this.connectionsList = connectionsList;
	}
	public List getFaEnvelopeProfileList() {
		return faEnvelopeProfileList;
	}
	/**
	 * Replacing the list means resetAll clears the new reference rather than the original Vector.
	 * Passing null here makes a later resetAll throw.
	 */
	public void setFaEnvelopeProfileList(List faEnvelopeProfileList) {
		this.faEnvelopeProfileList = faEnvelopeProfileList;
	}
	public List getFaList() {
		return faList;
	}
	/**
	 * The same null precondition applies as for the FA envelope profile setter, because resetAll
	 * calls clear() on this list without checking.
	 */
	public void setFaList(List faList) {
		this.faList = faList;
	}

	//participant1
	public String getParticipant1EdiStandard() {
		return participant1EdiStandard;
	}
	public void setParticipant1EdiStandard(String participant1EdiStandard) {
		this.participant1EdiStandard = participant1EdiStandard;
	}
	/**
	 * Returns the same Vector that resetAll clears, so a page holding this reference sees it empty
	 * after a reset.
	 */
	public List getParticipant1EnvelopeProfileList() {
		return participant1EnvelopeProfileList;
	}
	public void setParticipant1EnvelopeProfileList(
			List participant1EnvelopeProfileList) {
		this.participant1EnvelopeProfileList = participant1EnvelopeProfileList;
	}
	/**
	 * Returns "" after resetAll. Only participant 1 has this property.
	 */
	public String getParticipant1FATimeRequired() {
		return participant1FATimeRequired;
	}
	public void setParticipant1FATimeRequired(String participant1FATimeRequired) {
		this.participant1FATimeRequired = participant1FATimeRequired;
	}
	public String getParticipant1Id() {
		return participant1Id;
	}
	public void setParticipant1Id(String participant1Id) {
		this.participant1Id = participant1Id;
	}
	public String getParticipant1InterchangeId() {
		return participant1InterchangeId;
	}
	public void setParticipant1InterchangeId(String participant1InterchangeId) {
		this.participant1InterchangeId = participant1InterchangeId;
	}
	public String getParticipant1InterchangeQualifier() {
		return participant1InterchangeQualifier;
	}
	public void setParticipant1InterchangeQualifier(
			String participant1InterchangeQualifier) {
		this.participant1InterchangeQualifier = participant1InterchangeQualifier;
	}
	public String getParticipant1Name() {
		return participant1Name;
	}
	public void setParticipant1Name(String participant1Name) {
		this.participant1Name = participant1Name;
	}
	public String getParticipant1Packaging() {
		return participant1Packaging;
	}
	public void setParticipant1Packaging(String participant1Packaging) {
		this.participant1Packaging = participant1Packaging;
	}
	public String getParticipant1SelectedBizId() {
		return participant1SelectedBizId;
	}
	public void setParticipant1SelectedBizId(String participant1SelectedBizId) {
		this.participant1SelectedBizId = participant1SelectedBizId;
	}
	public String getParticipant1SelectedEnvelopeProfile() {
		return participant1SelectedEnvelopeProfile;
	}
	public void setParticipant1SelectedEnvelopeProfile(
			String participant1SelectedEnvelopeProfile) {
		this.participant1SelectedEnvelopeProfile = participant1SelectedEnvelopeProfile;
	}
	public String getParticipant1UsageIndicator() {
		return participant1UsageIndicator;
	}
	public void setParticipant1UsageIndicator(String participant1UsageIndicator) {
		this.participant1UsageIndicator = participant1UsageIndicator;
	}
	
	//participant2
	public String getParticipant2EdiStandard() {
		return participant2EdiStandard;
	}
	public void setParticipant2EdiStandard(String participant2EdiStandard) {
		this.participant2EdiStandard = participant2EdiStandard;
	}
	public List getParticipant2EnvelopeProfileList() {
		return participant2EnvelopeProfileList;
	}
	public void setParticipant2EnvelopeProfileList(
			List participant2EnvelopeProfileList) {
		this.participant2EnvelopeProfileList = participant2EnvelopeProfileList;
	}
	public String getParticipant2Id() {
		return participant2Id;
	}
	public void setParticipant2Id(String participant2Id) {
		this.participant2Id = participant2Id;
	}
	public String getParticipant2InterchangeId() {
		return participant2InterchangeId;
	}
	public void setParticipant2InterchangeId(String participant2InterchangeId) {
		this.participant2InterchangeId = participant2InterchangeId;
	}
	public String getParticipant2InterchangeQualifier() {
		return participant2InterchangeQualifier;
	}
	public void setParticipant2InterchangeQualifier(
			String participant2InterchangeQualifier) {
		this.participant2InterchangeQualifier = participant2InterchangeQualifier;
	}
	public String getParticipant2Name() {
		return participant2Name;
	}
	public void setParticipant2Name(String participant2Name) {
		this.participant2Name = participant2Name;
	}
	public String getParticipant2Packaging() {
		return participant2Packaging;
	}
	public void setParticipant2Packaging(String participant2Packaging) {
		this.participant2Packaging = participant2Packaging;
	}
	public String getParticipant2SelectedBizId() {
		return participant2SelectedBizId;
	}
	public void setParticipant2SelectedBizId(String participant2SelectedBizId) {
		this.participant2SelectedBizId = participant2SelectedBizId;
	}
	public String getParticipant2SelectedEnvelopeProfile() {
		return participant2SelectedEnvelopeProfile;
	}
	public void setParticipant2SelectedEnvelopeProfile(
			String participant2SelectedEnvelopeProfile) {
		this.participant2SelectedEnvelopeProfile = participant2SelectedEnvelopeProfile;
	}
	public String getParticipant2UsageIndicator() {
		return participant2UsageIndicator;
	}
	public void setParticipant2UsageIndicator(String participant2UsageIndicator) {
		this.participant2UsageIndicator = participant2UsageIndicator;
	}
	/**
	 * This flag is not changed by either reset method, so it reflects the last time
	 * setParticipantListTooLong was called.
	 */
	public boolean isParticipantListTooLong() {
		return participantListTooLong;
	}
	public void setParticipantListTooLong(boolean participantListTooLong) {
		this.participantListTooLong = participantListTooLong;
	}
	public String getParticipantNameTextField() {
		return participantNameTextField;
	}
	public void setParticipantNameTextField(String participantNameTextField) {
		this.participantNameTextField = participantNameTextField;
	}
	/**
	 * May return null before the first search, because the field has no initializer.
	 */
	public List getParticipantList() {
		return participantList;
	}
	/**
	 * Stores the reference as given. A null value here is skipped by a later resetAll.
	 */
	public void setParticipantList(List participantList) {
		this.participantList = participantList;
	}
	public String getSelectedFA() {
		return selectedFA;
	}
	public void setSelectedFA(String selectedFA) {
		this.selectedFA = selectedFA;
	}
	public String getSelectedFAEnvelopeProfile() {
		return selectedFAEnvelopeProfile;
	}
	public void setSelectedFAEnvelopeProfile(String selectedFAEnvelopeProfile) {
		this.selectedFAEnvelopeProfile = selectedFAEnvelopeProfile;
	}
	public String getSelectedParticipant() {
		return selectedParticipant;
	}
	public void setSelectedParticipant(String selectedParticipant) {
		this.selectedParticipant = selectedParticipant;
	}
	public String getSelectedTA1() {
		return selectedTA1;
	}
	public void setSelectedTA1(String selectedTA1) {
		this.selectedTA1 = selectedTA1;
	}
	public String getSelectedTA1EnvelopeProfile() {
		return selectedTA1EnvelopeProfile;
	}
	public void setSelectedTA1EnvelopeProfile(
			String selectedTA1EnvelopeProfile) {
		this.selectedTA1EnvelopeProfile = selectedTA1EnvelopeProfile;
	}
	/**
	 * Reads false after resetAll and also on a new form.
	 */
	public boolean isSendFA() {
		return sendFA;
	}
	public void setSendFA(boolean sendFA) {
		this.sendFA = sendFA;
	}
	public List getTa1EnvelopeProfileList() {
		return ta1EnvelopeProfileList;
	}
	/**
	 * As with the other Vector-backed lists, a null passed here makes resetAll throw when it calls
	 * clear().
	 */
	public void setTa1EnvelopeProfileList(List ta1EnvelopeProfileList) {
		this.ta1EnvelopeProfileList = ta1EnvelopeProfileList;
	}
	public List getTa1List() {
		return ta1List;
	}
	public void setTa1List(List ta1List) {
		this.ta1List = ta1List;
	}
	public String getSelectedSourceDocTypeId() {
		return selectedSourceDocTypeId;
	}
	public void setSelectedSourceDocTypeId(String selectedSourceDocTypeId) {
		this.selectedSourceDocTypeId = selectedSourceDocTypeId;
	}
	/**
	 * Returns null on a new form, "" after partialReset, and the chosen id once the setter runs.
	 */
	public String getSelectedSourceProtocolId() {
		return selectedSourceProtocolId;
	}
	public void setSelectedSourceProtocolId(String selectedSourceProtocolId) {
		this.selectedSourceProtocolId = selectedSourceProtocolId;
	}
	public String getSelectedTargetDocTypeId() {
		return selectedTargetDocTypeId;
	}
	public void setSelectedTargetDocTypeId(String selectedTargetDocTypeId) {
		this.selectedTargetDocTypeId = selectedTargetDocTypeId;
	}
	public String getSelectedTargetProtocolId() {
		return selectedTargetProtocolId;
	}
	public void setSelectedTargetProtocolId(String selectedTargetProtocolId) {
		this.selectedTargetProtocolId = selectedTargetProtocolId;
	}
	/**
	 * Returns "1" on a new form and after partialReset.
	 */
	public String getSelectedTargetSyntaxId() {
		return selectedTargetSyntaxId;
	}
	public void setSelectedTargetSyntaxId(String selectedTargetSyntaxId) {
		this.selectedTargetSyntaxId = selectedTargetSyntaxId;
	}
	public List getSourceDocTypeList() {
		return sourceDocTypeList;
	}
	public void setSourceDocTypeList(List sourceDocTypeList) {
		this.sourceDocTypeList = sourceDocTypeList;
	}
	public List getSourceProtocolList() {
		return sourceProtocolList;
	}
	public void setSourceProtocolList(List sourceProtocolList) {
		this.sourceProtocolList = sourceProtocolList;
	}
	public List getTargetDocTypeList() {
		return targetDocTypeList;
	}
	public void setTargetDocTypeList(List targetDocTypeList) {
		this.targetDocTypeList = targetDocTypeList;
	}
	public List getTargetProtocolList() {
		return targetProtocolList;
	}
	public void setTargetProtocolList(List targetProtocolList) {
		this.targetProtocolList = targetProtocolList;
	}
	
	/**
	 * Returns the live list, and neither reset method empties it, so its contents carry over
	 * between wizard runs.
	 */
	public List getParticipant1SelectedGatewayIdList() {
		return participant1SelectedGatewayIdList;
	}
	/**
	 * Stores the given list as is. A later getter call returns that same object.
	 */
	public void setParticipant1SelectedGatewayIdList(
			List participant1SelectedGatewayIdList) {
		this.participant1SelectedGatewayIdList = participant1SelectedGatewayIdList;
	}
	public List getParticipant2SelectedGatewayIdList() {
		return participant2SelectedGatewayIdList;
	}
	public void setParticipant2SelectedGatewayIdList(
			List participant2SelectedGatewayIdList) {
		this.participant2SelectedGatewayIdList = participant2SelectedGatewayIdList;
	}
	
	//*******participant1
	public String getParticipant1AllowDupDocs() {
		return participant1AllowDupDocs;
	}
	public void setParticipant1AllowDupDocs(String participant1AllowDupDocs) {
		this.participant1AllowDupDocs = participant1AllowDupDocs;
	}
	public String getParticipant1DataDelimiter() {
		return participant1DataDelimiter;
	}
	public void setParticipant1DataDelimiter(String participant1DataDelimiter) {
		this.participant1DataDelimiter = participant1DataDelimiter;
	}
	/**
	 * Returns null until set, because this edit-check field has no initializer and is never reset.
	 */
	public String getParticipant1MaxTransErrorLevel() {
		return participant1MaxTransErrorLevel;
	}
	public void setParticipant1MaxTransErrorLevel(
			String participant1MaxTransErrorLevel) {
		this.participant1MaxTransErrorLevel = participant1MaxTransErrorLevel;
	}
	public String getParticipant1MaxValErrorLevel() {
		return participant1MaxValErrorLevel;
	}
	public void setParticipant1MaxValErrorLevel(String participant1MaxValErrorLevel) {
		this.participant1MaxValErrorLevel = participant1MaxValErrorLevel;
	}
	public String getParticipant1RepeatingCharacter() {
		return participant1RepeatingCharacter;
	}
	public void setParticipant1RepeatingCharacter(
			String participant1RepeatingCharacter) {
		this.participant1RepeatingCharacter = participant1RepeatingCharacter;
	}
	/**
	 * Returns "~" unless changed, and the value survives resetAll.
	 */
	public String getParticipant1SegmentDelimiter() {
		return participant1SegmentDelimiter;
	}
	public void setParticipant1SegmentDelimiter(String participant1SegmentDelimiter) {
		this.participant1SegmentDelimiter = participant1SegmentDelimiter;
	}
	public String getParticipant1SegmentOutput() {
		return participant1SegmentOutput;
	}
	public void setParticipant1SegmentOutput(String participant1SegmentOutput) {
		this.participant1SegmentOutput = participant1SegmentOutput;
	}
	/**
	 * The default is a single backslash, a one-character string.
	 */
	public String getParticipant1SubelementDelimiter() {
		return participant1SubelementDelimiter;
	}
	public void setParticipant1SubelementDelimiter(
			String participant1SubelementDelimiter) {
		this.participant1SubelementDelimiter = participant1SubelementDelimiter;
	}
	public String getParticipant1ValLevel() {
		return participant1ValLevel;
	}
	public void setParticipant1ValLevel(String participant1ValLevel) {
		this.participant1ValLevel = participant1ValLevel;
	}
	
	//***************participant2
	
	public String getParticipant2AllowDupDocs() {
		// Returns "N" by default as a text flag, not a boolean, and resetAll keeps any changed
		// value.
		return participant2AllowDupDocs;
	}
	public void setParticipant2AllowDupDocs(String participant2AllowDupDocs) {
		this.participant2AllowDupDocs = participant2AllowDupDocs;
	}
	public String getParticipant2DataDelimiter() {
		return participant2DataDelimiter;
	}
	public void setParticipant2DataDelimiter(String participant2DataDelimiter) {
		this.participant2DataDelimiter = participant2DataDelimiter;
	}
	public String getParticipant2MaxTransErrorLevel() {
		return participant2MaxTransErrorLevel;
	}
	public void setParticipant2MaxTransErrorLevel(
			String participant2MaxTransErrorLevel) {
		this.participant2MaxTransErrorLevel = participant2MaxTransErrorLevel;
	}
	public String getParticipant2MaxValErrorLevel() {
		return participant2MaxValErrorLevel;
	}
	public void setParticipant2MaxValErrorLevel(String participant2MaxValErrorLevel) {
		this.participant2MaxValErrorLevel = participant2MaxValErrorLevel;
	}
	public String getParticipant2RepeatingCharacter() {
		return participant2RepeatingCharacter;
	}
	public void setParticipant2RepeatingCharacter(
			String participant2RepeatingCharacter) {
		this.participant2RepeatingCharacter = participant2RepeatingCharacter;
	}
	/**
	 * Returns "~" by default for participant 2, independent of the participant 1 setting.
	 */
	public String getParticipant2SegmentDelimiter() {
		return participant2SegmentDelimiter;
	}
	public void setParticipant2SegmentDelimiter(String participant2SegmentDelimiter) {
		this.participant2SegmentDelimiter = participant2SegmentDelimiter;
	}
	public String getParticipant2SegmentOutput() {
		return participant2SegmentOutput;
	}
	public void setParticipant2SegmentOutput(String participant2SegmentOutput) {
		this.participant2SegmentOutput = participant2SegmentOutput;
	}
	public String getParticipant2SubelementDelimiter() {
		return participant2SubelementDelimiter;
	}
	public void setParticipant2SubelementDelimiter(
			String participant2SubelementDelimiter) {
		this.participant2SubelementDelimiter = participant2SubelementDelimiter;
	}
	public String getParticipant2ValLevel() {
		return participant2ValLevel;
	}
	public void setParticipant2ValLevel(String participant2ValLevel) {
		this.participant2ValLevel = participant2ValLevel;
	}

	/**
	 * @return Returns the action.
	 */
	public String getSelectedAction() {
		return selectedAction;
	}
	/**
	 * @param action The action to set.
	 */
	public void setSelectedAction(String action) {
		// The JavaBeans property is named after the method, selectedAction, whatever the parameter
		// is called. A maintainer must keep that method name stable.
		this.selectedAction = action;
	}
	/**
	 * @return Returns the sourceValidationMap.
	 */
	public String getSelectedSourceValidationMap() {
		return selectedSourceValidationMap;
	}
	/**
	 * @param sourceValidationMap The sourceValidationMap to set.
	 */
	public void setSelectedSourceValidationMap(String sourceValidationMap) {
		this.selectedSourceValidationMap = sourceValidationMap;
	}
	/**
	 * @return Returns the targetValidationMap.
	 */
	public String getSelectedTargetValidationMap() {
		return selectedTargetValidationMap;
	}
	/**
	 * @param targetValidationMap The targetValidationMap to set.
	 */
	public void setSelectedTargetValidationMap(String targetValidationMap) {
		this.selectedTargetValidationMap = targetValidationMap;
	}
	/**
	 * @return Returns the transformationMap.
	 */
	public String getSelectedTransformationMap() {
		return selectedTransformationMap;
	}
	/**
	 * @param transformationMap The transformationMap to set.
	 */
	public void setSelectedTransformationMap(String transformationMap) {
		this.selectedTransformationMap = transformationMap;
	}
	
	/**
	 * @return Returns the sourceValidationMapList.
	 */
	public List getSourceValidationMapList() {
		// Returns null until the setter runs, because this list has no initializer and is not
		// cleared by resetAll.
		return sourceValidationMapList;
	}
	/**
	 * @param sourceValidationMapList The sourceValidationMapList to set.
	 */
	public void setSourceValidationMapList(List sourceValidationMapList) {
		this.sourceValidationMapList = sourceValidationMapList;
	}
	/**
	 * @return Returns the targetValidationMapList.
	 */
	public List getTargetValidationMapList() {
		return targetValidationMapList;
	}
	/**
	 * @param targetValidationMapList The targetValidationMapList to set.
	 */
	public void setTargetValidationMapList(List targetValidationMapList) {
		this.targetValidationMapList = targetValidationMapList;
	}
	/**
	 * @return Returns the transformationMapList.
	 */
	public List getTransformationMapList() {
		// Returns null until set, in the same way as the two validation map lists.
		return transformationMapList;
	}
	/**
	 * @param transformationMapList The transformationMapList to set.
	 */
	public void setTransformationMapList(List transformationMapList) {
		this.transformationMapList = transformationMapList;
	}
	
	/**
	 * @return Returns the selectedSourceDocTypeName.
	 */
	public String getSelectedSourceDocTypeName() {
		return selectedSourceDocTypeName;
	}
	/**
	 * @param selectedSourceDocTypeName The selectedSourceDocTypeName to set.
	 */
	public void setSelectedSourceDocTypeName(String selectedSourceDocTypeName) {
		this.selectedSourceDocTypeName = selectedSourceDocTypeName;
	}
	/**
	 * @return Returns the selectedSourceDocTypeVersion.
	 */
	public String getSelectedSourceDocTypeVersion() {
		return selectedSourceDocTypeVersion;
	}
	/**
	 * @param selectedSourceDocTypeVersion The selectedSourceDocTypeVersion to set.
	 */
	public void setSelectedSourceDocTypeVersion(String selectedSourceDocTypeVersion) {
		this.selectedSourceDocTypeVersion = selectedSourceDocTypeVersion;
	}
	/**
	 * @return Returns the selectedSourceProtocolName.
	 */
	public String getSelectedSourceProtocolName() {
		// Returns null until set, and neither reset method touches the protocol name or version.
		return selectedSourceProtocolName;
	}
	/**
	 * @param selectedSourceProtocolName The selectedSourceProtocolName to set.
	 */
	public void setSelectedSourceProtocolName(String selectedSourceProtocolName) {
		this.selectedSourceProtocolName = selectedSourceProtocolName;
	}
	/**
	 * @return Returns the selectedSourceProtocolVersion.
	 */
	public String getSelectedSourceProtocolVersion() {
		return selectedSourceProtocolVersion;
	}
	/**
	 * @param selectedSourceProtocolVersion The selectedSourceProtocolVersion to set.
	 */
	public void setSelectedSourceProtocolVersion(
			String selectedSourceProtocolVersion) {
		this.selectedSourceProtocolVersion = selectedSourceProtocolVersion;
	}
	/**
	 * @return Returns the selectedTargetDocTypeName.
	 */
	public String getSelectedTargetDocTypeName() {
		return selectedTargetDocTypeName;
	}
	/**
	 * @param selectedTargetDocTypeName The selectedTargetDocTypeName to set.
	 */
	public void setSelectedTargetDocTypeName(String selectedTargetDocTypeName) {
		this.selectedTargetDocTypeName = selectedTargetDocTypeName;
	}
	/**
	 * @return Returns the selectedTargetDocTypeVersion.
	 */
	public String getSelectedTargetDocTypeVersion() {
		return selectedTargetDocTypeVersion;
	}
	/**
	 * @param selectedTargetDocTypeVersion The selectedTargetDocTypeVersion to set.
	 */
	public void setSelectedTargetDocTypeVersion(
			String selectedTargetDocTypeVersion) {
		this.selectedTargetDocTypeVersion = selectedTargetDocTypeVersion;
	}
	/**
	 * @return Returns the selectedTargetProtocolName.
	 */
	public String getSelectedTargetProtocolName() {
		return selectedTargetProtocolName;
	}
	/**
	 * @param selectedTargetProtocolName The selectedTargetProtocolName to set.
	 */
	public void setSelectedTargetProtocolName(String selectedTargetProtocolName) {
		this.selectedTargetProtocolName = selectedTargetProtocolName;
	}
	/**
	 * @return Returns the selectedTargetProtocolVersion.
	 */
	public String getSelectedTargetProtocolVersion() {
		return selectedTargetProtocolVersion;
	}
	/**
	 * @param selectedTargetProtocolVersion The selectedTargetProtocolVersion to set.
	 */
	public void setSelectedTargetProtocolVersion(
			String selectedTargetProtocolVersion) {
		this.selectedTargetProtocolVersion = selectedTargetProtocolVersion;
	}
	/**
	 * @return Returns the actionList.
	 */
	public List getActionList() {
		// Returns null until setActionList runs, in which case there are no choices to show for
		// selectedAction.
		return actionList;
	}
	/**
	 * @param actionList The actionList to set.
	 */
	public void setActionList(List actionList) {
		this.actionList = actionList;
	}
	/**
	 * Neither reset method clears this object, so it keeps the last value given to the setter
	 * across wizard runs.
	 */
	public EDIWizardRoutingObjectInfo getTa1AssociatedRO() {
		return ta1AssociatedRO;
	}
	public void setTa1AssociatedRO(EDIWizardRoutingObjectInfo ta1AssociatedRO) {
		this.ta1AssociatedRO = ta1AssociatedRO;
	}
	/**
	 * Returns "1" on a new form or after partialReset. resetAll leaves it as it was.
	 */
	public String getSelectedSourceSyntaxId() {
		return selectedSourceSyntaxId;
	}
	public void setSelectedSourceSyntaxId(String selectedSourceSyntaxId) {
		// Any string is accepted without checking, and partialReset later overwrites it with "1".
		this.selectedSourceSyntaxId = selectedSourceSyntaxId;
	}
}
