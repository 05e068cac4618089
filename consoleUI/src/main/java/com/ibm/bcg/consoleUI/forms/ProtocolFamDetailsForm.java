package com.ibm.bcg.consoleUI.forms;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Protocol family details form for protocol family add/update.
 */
public class ProtocolFamDetailsForm extends ActionForm {
	//copyright statement
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

 /**
  * Resets the form variables to their default values.
  */
 public void reset() {
      // Goes back to "readonly". validate() switches the mode to "readwrite" only when a check
      // fails.
      mode                    = "readonly";
      familyName              = "";
      familyVersion           = "";
      // -1 marks the type and protocol as not chosen, and validate() treats exactly -1 as missing.
      familyType              = -1;
      protocolId              = -1;
      familyIdentifier		  = "";
      // formats is null after reset(), so getFormats() can return null.
      formats                 = null;
      selectedFormatId        = "";
	  routingName			  = "";
	  selectedFamilyId		  = "";
	  doSave                  = "false";
      // lfOptions also uses -1 as its initial value, matching the field initializer.
      lfOptions               = new Integer (-1);
      // familyTypeName is not reset here, so it keeps its last value across recycling.
      lfOptionsDescription    = "";
    }

	/** Protocol family name */
	private String familyName = "";
	/** Protocol Family Version */
	private String familyVersion = "";
	/** Protocol family type */
	private int familyType = -1;
	/** Protocol family type name */
	private String familyTypeName = "";
	/** Protocol family identifier */
	private String familyIdentifier = "";
	/** Format mode */
	private String mode = "readonly";
	/** Protocol formats of this family */
	private List formats = null;
	/** Selected format id for this protocol family */
	private String selectedFormatId = "";
	/** Protocol id for this protocol family */
	private int protocolId = -1;
	/** Routing name */
	private String routingName = "";
	/** Selected family's index */
	private String selectedFamilyId = "";
  /** Save flag */
  private String  doSave          = "false";
  /** Lifecycle Manager options flag */
  private Integer lfOptions       = new Integer(-1);
  /** Lifecycle Manager options description */
  private String  lfOptionsDescription = "";

  /** Sets the family name */
	public void setFamilyName(String familyName) { this.familyName = familyName; }
	/** @return (String) the value of familyName */
	public String getFamilyName() { return familyName; }

	/** Sets the family type */
	public void setFamilyType(int familyType) { this.familyType = familyType; }
	/** @return (int) the value of familyType */
	public int getFamilyType() { return familyType; }

	/** Sets the mode */
	public void setMode(String mode) { this.mode = mode; }
	/** @return (String) the value of mode */
	public String getMode() { return mode; }

	/** Sets the family identifier */
	public void setFamilyIdentifier(String familyIdentifier) { this.familyIdentifier = familyIdentifier; }
	/** @return (String) the value of familyIdentifier */
	public String getFamilyIdentifier() { return familyIdentifier; }
	
	/**
	 * familyVersion is not checked by validate(), so an empty version passes.
	 */
	public String getFamilyVersion() { return familyVersion; }
	
	public void setFamilyVersion(String familyVersion1) { this.familyVersion = familyVersion1; }

	/** Sets the formats */
	public void setFormats(List formats) { this.formats = formats; }
	/** @return (List) the value of formats */
	public List getFormats() { return formats; }

	/** Sets the selected format id */
	public void setSelectedFormatId(String selectedFormatId) { this.selectedFormatId = selectedFormatId; }
	/** @return (String) the value of selectedFormatId */
	public String getSelectedFormatId() { return selectedFormatId; }

	/** Sets the protocol id */
	public void setProtocolId(int protocolId) { this.protocolId = protocolId; }
	/** @return (int) the value of protocolId */
	public int getProtocolId() { return protocolId; }

	/** Sets the family type name */
	public void setFamilyTypeName(String familyTypeName) { this.familyTypeName = familyTypeName; }
	/** @return (String) the value of familyTypeName */
	public String getFamilyTypeName() { return familyTypeName; }

	/** Sets the routing name*/
	public void setRoutingName(String routingName) { this.routingName = routingName; }
	/** @return (String) the value of routingName */
	public String getRoutingName() { return routingName; }

	/** Sets the selected family id*/
	public void setSelectedFamilyId(String selectedFamilyId) { this.selectedFamilyId = selectedFamilyId; }
	/** @return (String) the value of selectedFamilyId */
	public String getSelectedFamilyId() { return selectedFamilyId; }

  /** @return (String) the doSave flag */
  public String getDoSave() { return doSave; }
  /** Sets the doSave flag */
  public void setDoSave(String doSave) { this.doSave = doSave; }

 	/**
 * Checks that family name, type, identifier and protocol are set;
 * switches the form to "readwrite" mode when any is missing.
 *
 * @param mapping The mapping used to select this instance of
 * the form
 * @param request The servlet request we are processing
 * @return An instance of the ActionErrors object
 */
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		// Null and empty both count as missing, but a value made only of spaces passes.
		if ( familyName == null || familyName.length() == 0 ) {
			errors.add("protocol.family.name" , new ActionError("protocol.family.name.missing"));
		}

		// Only -1 counts as missing; 0 or any other value passes.
		if ( familyType == -1 ) {
			errors.add("protocol.family.type" , new ActionError("protocol.family.type.missing"));
		}

		if ( familyIdentifier == null || familyIdentifier.length() == 0 ) {
			errors.add("protocol.family.identifier" , new ActionError("protocol.family.identifier.missing"));
		}

		if ( protocolId == -1 ) {
			errors.add("protocol.family.protocol" , new ActionError("protocol.family.protocol.missing"));
		}

		// When validation succeeds, mode is left unchanged, for example still "readonly" after
		// reset(). On any failure it becomes "readwrite" and stays that way until reset() or
		// setMode().
		if (errors.size() > 0) {
			setMode("readwrite");
		}

		return(errors);
	}

 /** Gets the Lifecycle Manager options flag */
 public Integer getLfOptions() { return lfOptions; }
 /** Sets the Lifecycle Manager options flag */
 public void setLfOptions(Integer in) { lfOptions = in; }

 /** Gets the Lifecycle Manager options description */
 public String getLfOptionsDescription() { return lfOptionsDescription; }
 /** Sets the Lifecycle Manager options description */
 public void setLfOptionsDescription(String in) { lfOptionsDescription = in; }
}
