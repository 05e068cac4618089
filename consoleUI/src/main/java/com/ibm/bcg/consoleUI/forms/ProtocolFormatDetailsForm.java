/*
 * Holds the fields of the protocol format details page as a Struts form bean and checks them
 * before the action runs. Struts fills the fields from the request through the setters and then
 * calls validate. validate checks the document flow, the format identifier and the format version,
 * plus four system attribute expressions read straight from request parameters. Any error switches
 * mode to readwrite, and validate then copies request parameters into session tables through
 * ProtocolActionUtility. The no-argument reset returns the fields to their start values.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleUI.action.protocol.ProtocolActionUtility;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ProtocolFormatDetailsForm extends ActionForm {

	public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	/**
	 * Starts as readonly. validate changes it to readwrite when it reports any error, and reset
	 * sets it back.
	 */
	private String mode = "readonly";

    private String selectedFormatId = null;
    /**
     * newFormat and doSave hold the strings "true" or "false" rather than booleans. Both start as
     * "false", and reset restores that.
     */
    private String newFormat = "false";
    private String doSave = "false";
    private Integer parentFamilyId = null;
    private Integer protocolId = null;
    private String protocolFamilyName = null;
    private String routingProtocolNameVersion = null;
    private Integer docFlowId = null;
    private String docFlowName = null;
    private String familyType = null;
    private String familyIdentifier = null;
    private String sourceDocIdentifier = null;
    private String sourceDocVersion = null;
    /**
     * A non-empty value in either customAttrAdded or customAttrRemoved makes validate return at
     * once with no errors and without copying request parameters to the session.
     */
    private String customAttrAdded = null;
    private String customAttrRemoved = null;
    /**
     * validate never reads this flag. It only moves between the action and the page through its
     * getter and setter.
     */
    private boolean duplicateCustomAttrAdded = false;

    /**
     * Null until reset runs, after which it holds 0.
     */
    private Integer lfOption = null;

	/**
	 * Not the Struts reset(ActionMapping, HttpServletRequest) hook, so it runs only when called
	 * directly. It clears both customAttrRemoved and customAttrAdded.
	 */
	public void reset() {
		mode = "readonly";
        selectedFormatId = null;
        newFormat = "false";
        doSave = "false";
        parentFamilyId = null;
        protocolId = null;
        protocolFamilyName = null;
        routingProtocolNameVersion = null;
        docFlowId = null;
        docFlowName = null;
        familyType = null;
        familyIdentifier = null;
        sourceDocIdentifier = null;
        sourceDocVersion = null;
        duplicateCustomAttrAdded = false;
        customAttrAdded = null;
        customAttrRemoved = null;
        // Sets lfOption to 0 rather than back to its null initial value, so callers see 0 after a
        // reset.
        lfOption = new Integer(0);
	}
    public String getCustomAttrAdded() {
        return customAttrAdded;
    }
    public void setCustomAttrAdded(String customAttrAdded) {
        this.customAttrAdded = customAttrAdded;
    }
    
    public String getCustomAttrRemoved() {
        return customAttrRemoved;
    }
    public void setCustomAttrRemoved(String customAttrRemoved) {
        this.customAttrRemoved = customAttrRemoved;
    }
    public Integer getDocFlowId() {
        return docFlowId;
    }
    public void setDocFlowId(Integer docFlowId) {
        this.docFlowId = docFlowId;
    }
    public String getDocFlowName() {
        return docFlowName;
    }
    public void setDocFlowName(String docFlowName) {
        this.docFlowName = docFlowName;
    }
    public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
    public String getNewFormat() {
        return newFormat;
    }
    public void setNewFormat(String newFormat) {
        this.newFormat = newFormat;
    }
    public Integer getParentFamilyId() {
        return parentFamilyId;
    }
    public void setParentFamilyId(Integer parentFamilyId) {
        this.parentFamilyId = parentFamilyId;
    }
    public String getProtocolFamilyName() {
        return protocolFamilyName;
    }
    public void setProtocolFamilyName(String protocolFamilyName) {
        this.protocolFamilyName = protocolFamilyName;
    }
    public Integer getProtocolId() {
        return protocolId;
    }
    public void setProtocolId(Integer protocolId) {
        this.protocolId = protocolId;
    }
    public String getSelectedFormatId() {
        return selectedFormatId;
    }
    public void setSelectedFormatId(String selectedFormatId) {
        this.selectedFormatId = selectedFormatId;
    }
    public String getSourceDocIdentifier() {
        return sourceDocIdentifier;
    }
    public void setSourceDocIdentifier(String sourceDocIdentifier) {
        this.sourceDocIdentifier = sourceDocIdentifier;
    }
    public String getSourceDocVersion() {
        return sourceDocVersion;
    }
    public void setSourceDocVersion(String sourceDocVersion) {
        this.sourceDocVersion = sourceDocVersion;
    }
    public String getRoutingProtocolNameVersion() {
        return routingProtocolNameVersion;
    }
    public void setRoutingProtocolNameVersion(String routingProtocolNameVersion) {
        this.routingProtocolNameVersion = routingProtocolNameVersion;
    }
    /**
     * @return Returns the familyIdentifier.
     */
    public String getFamilyIdentifier() {
        return familyIdentifier;
    }
    /**
     * @param familyIdentifier The familyIdentifier to set.
     */
    public void setFamilyIdentifier(String familyIdentifier) {
        this.familyIdentifier = familyIdentifier;
    }
    /**
     * @return Returns the familyType.
     */
    public String getFamilyType() {
        return familyType;
    }
    /**
     * @param familyType The familyType to set.
     */
    public void setFamilyType(String familyType) {
        this.familyType = familyType;
    }
    /**
     * @return Returns the doSave.
     */
    public String getDoSave() {
        return doSave;
    }
    /**
     * @param doSave The doSave to set.
     */
    public void setDoSave(String doSave) {
        this.doSave = doSave;
    }
    /**
     * @return Returns the duplicateCustomAttrAdded.
     */
    public boolean isDuplicateCustomAttrAdded() {
        
        return duplicateCustomAttrAdded;
    }
    /**
     * @param duplicateCustomAttrAdded The duplicateCustomAttrAdded to set.
     */
    public void setDuplicateCustomAttrAdded(boolean duplicateCustomAttrAdded) {
        
        this.duplicateCustomAttrAdded = duplicateCustomAttrAdded;
    }

    /**
     * Validate all user input.
     * @param mapping The mapping
     * @param request The request
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        
        // Collects one entry per failed check. An empty result tells Struts the input passed.
        ActionErrors errors = new ActionErrors();
        ProtocolActionUtility pau = null;

        // if a custom attribute was removed or added, no validation
        //  needed.  Just return.
        if ((customAttrAdded != null && customAttrAdded.length() != 0) ||
            (customAttrRemoved != null && customAttrRemoved.length() != 0))
        {
            // Returning here skips every field check, the mode change and the session copy. For
            // example, customAttrAdded = "x" ends validation with zero errors.
            return errors;
        }

        // Validate document type
        if (docFlowId == null || docFlowId.intValue() == -1) {
            // A null docFlowId and the value -1 both count as no document type chosen. Any other
            // integer passes.
            errors.add("protocol.format.doctype", new ActionError("protocol.format.doctype.missing"));
        }

        // Validate format id
        if (sourceDocIdentifier == null || sourceDocIdentifier.length() == 0) {
            // Null and empty strings fail. The value is not trimmed, so a string of spaces passes;
            // the same holds for the version check below.
            errors.add("protocol.format.formatid", new ActionError("protocol.format.formatid.missing"));
        }

        // Validate format version
        if (sourceDocVersion == null || sourceDocVersion.length() == 0) {
            errors.add("protocol.format.formatver", new ActionError("protocol.format.formatver.missing"));
        }

        // Validate system attribute expressions
        String attrId = request.getParameter("SYSTEMID_3");
        // Reused by all four expression checks below.
        String testValue = null;
        // Each SYSTEMID_n parameter carries an attribute id that names the matching expression
        // parameter. For example, SYSTEMID_3=17 makes the check read SYSTEMATTR_Expression_17, and
        // an absent or empty value adds the error. When SYSTEMID_n itself is absent, the check is
        // skipped.
        if (!(attrId == null)) {
            testValue = request.getParameter("SYSTEMATTR_Expression_" + attrId);
            if ((testValue == null) || testValue.length() == 0) {
                errors.add("protocol.format.formatid.expr", new ActionError("protocol.format.formatid.expr.missing"));
            }
        }

        // Same pattern for SYSTEMID_4, reported under the format version expression key.
        attrId = request.getParameter("SYSTEMID_4");
        if (!(attrId == null)) {
            testValue = request.getParameter("SYSTEMATTR_Expression_" + attrId);
            if ((testValue == null) || testValue.length() == 0) {
                errors.add("protocol.format.formatver.expr", new ActionError("protocol.format.formatver.expr.missing"));
            }
        }

        // Same pattern for SYSTEMID_1, reported under the source business id expression key.
        attrId = request.getParameter("SYSTEMID_1");
        if (!(attrId == null)) {
            testValue = request.getParameter("SYSTEMATTR_Expression_" + attrId);
            if ((testValue == null) || testValue.length() == 0) {
                errors.add("protocol.format.sourcebusid.expr", new ActionError("protocol.format.sourcebusid.expr.missing"));
            }
        }
        
        // Same pattern for SYSTEMID_2, reported under the target business id expression key.
        attrId = request.getParameter("SYSTEMID_2");
        if (!(attrId == null)) {
            testValue = request.getParameter("SYSTEMATTR_Expression_" + attrId);
            if ((testValue == null) || testValue.length() == 0) {
                errors.add("protocol.format.targetbusid.expr", new ActionError("protocol.format.targetbusid.expr.missing"));
            }
        }

        // Runs after every check, so one error from any of them is enough. A form with no errors
        // keeps whatever mode it already had.
        if (errors.size() > 0) {
            setMode("readwrite");
        }

        // Store the request's checkbox state and text into session tables so
        // they survive a redisplay of the JSP after validation errors.
        pau = new ProtocolActionUtility();
        // Runs whether or not errors were found, as long as the early return above was not taken.
        pau.pushRequestParamsToSessionTables(request);


        return errors;
    }

    /**
     * @return Returns the lfOption.
     */
    public Integer getLfOption() {
        
        return lfOption;
    }

    /**
     * @param lfOption The lfOption to set.
     */
    public void setLfOption(Integer lfOption) {
        
        this.lfOption = lfOption;
    }
}
