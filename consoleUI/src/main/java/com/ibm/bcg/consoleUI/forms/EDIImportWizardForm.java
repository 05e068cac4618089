package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ediWizards.EDIMapInfo;

import java.util.List;
import java.util.Vector;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * This class holds the action form for the upload EDI IF file.
 */
public class EDIImportWizardForm extends ActionForm{

	/** Constant holding the copyright text */
    public final String copyright =
      "Licensed Material - Property of Example Vendor "
    + ", 5724-E75, 5724-E87. "
    + "(C) Copyright Example Vendor 2001,2005 - All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or "
    + "disclosure restricted by GSA ADP Schedule Contract with "
    + "Example Vendor.";

	/**
	 * Upload held through the Struts FormFile type. It stays null until a file part is bound.
	 */
	private FormFile eifFile;
	private String selectedTransformationMapId;
	private String popupSourcePackageId;
	private String popupTargetPackageId;
	private String popupActionId;
	/**
	 * The lists start as empty Vectors, so the getters return a non-null list until a setter
	 * passes null.
	 */
	private List popupSourcePackageList = new Vector();
	private List popupTargetPackageList = new Vector();
	private List popupActionList = new Vector();
	
	/**
	 * Setters keep the list passed in without copying it. Later changes by the caller show
	 * through, and changes made through the getter reach the caller's list.
	 */
	private List transformationMapVector = new Vector();
	/**
	 * The map object and selectedTransformationMapId are separate fields. Nothing in this class
	 * keeps them matching, so each must be set by whoever changes the other.
	 */
	private EDIMapInfo selectedTransformationMap ;
	private String selectedDefaultValidationMap;
	
	/**
	 * Returns the selectedTransformationMap.
	 * @return EDIMapInfo
	 */
	public EDIMapInfo getSelectedTransformationMap() {
		return selectedTransformationMap;
	}	

	/**
	 * Sets the selectedTransformationMap.
	 * @param selectedTransformationMap The selectedTransformationMap to set
	 */
	public void setSelectedTransformationMap(EDIMapInfo selectedTransformationMap) {
		this.selectedTransformationMap = selectedTransformationMap;
	}

	/**
	 * Returns the popupActionId.
	 * @return String
	 */
	public String getPopupActionId() {
		return popupActionId;
	}

	/**
	 * Sets the popupActionId.
	 * @param popupActionId The popupActionId to set
	 */
	public void setPopupActionId(String popupActionId) {
		this.popupActionId = popupActionId;
	}

	/**
	 * Returns the popupSourcePackageId.
	 * @return String
	 */
	public String getPopupSourcePackageId() {
		return popupSourcePackageId;
	}

	/**
	 * Sets the popupSourcePackageId.
	 * @param popupSourcePackageId The popupSourcePackageId to set
	 */
	public void setPopupSourcePackageId(String popupSourcePackageId) {
		this.popupSourcePackageId = popupSourcePackageId;
	}

	/**
	 * Returns the popupTargetPackageId.
	 * @return String
	 */
	public String getPopupTargetPackageId() {
		return popupTargetPackageId;
	}

	/**
	 * Sets the popupTargetPackageId.
	 * @param popupTargetPackageId The popupTargetPackageId to set
	 */
	public void setPopupTargetPackageId(String popupTargetPackageId) {
		this.popupTargetPackageId = popupTargetPackageId;
	}

	/**
	 * Returns the selectedTransformationMapId.
	 * @return String
	 */
	public String getSelectedTransformationMapId() {
		return selectedTransformationMapId;
	}

	/**
	 * Sets the selectedTransformationMapId.
	 * @param selectedTransformationMapId The selectedTransformationMapId to set
	 */
	public void setSelectedTransformationMapId(String selectedTransformationMapId) {
		this.selectedTransformationMapId = selectedTransformationMapId;
	}

	/**
	 * Returns the transformationMapVector.
	 * @return List
	 */
	public List getTransformationMapVector() {
		return transformationMapVector;
	}

	/**
	 * Sets the transformationMapVector.
	 * @param transformationMapVector The transformationMapVector to set
	 */
	public void setTransformationMapVector(List transformationMapVector) {
		this.transformationMapVector = transformationMapVector;
	}

	/**
	 * Returns the popupActionList.
	 * @return List
	 */
	public List getPopupActionList() {
		return popupActionList;
	}

	/**
	 * Sets the popupActionList.
	 * @param popupActionList The popupActionList to set
	 */
	public void setPopupActionList(List popupActionList) {
		this.popupActionList = popupActionList;
	}

	/**
	 * Returns the popupSourcePackageList.
	 * @return List
	 */
	public List getPopupSourcePackageList() {
		return popupSourcePackageList;
	}

	/**
	 * Sets the popupSourcePackageList.
	 * @param popupSourcePackageList The popupSourcePackageList to set
	 */
	public void setPopupSourcePackageList(List popupSourcePackageList) {
		// The list reference is replaced, not copied.
		this.popupSourcePackageList = popupSourcePackageList;
	}

	/**
	 * Returns the popupTargetPackageList.
	 * @return List
	 */
	public List getPopupTargetPackageList() {
		return popupTargetPackageList;
	}

	/**
	 * Sets the popupTargetPackageList.
	 * @param popupTargetPackageList The popupTargetPackageList to set
	 */
	public void setPopupTargetPackageList(List popupTargetPackageList) {
		this.popupTargetPackageList = popupTargetPackageList;
	}

public String getSelectedDefaultValidationMap() {
	return selectedDefaultValidationMap;
}

public void setSelectedDefaultValidationMap(String string) {
	selectedDefaultValidationMap = string;
}

	/**
	 * @return Returns the eifFile.
	 */
	public FormFile getEifFile() {
		return eifFile;
	}
	/**
	 * @param eifFile The eifFile to set.
	 */
	public void setEifFile(FormFile eifFile) {
		// Replaces any earlier upload reference.
		this.eifFile = eifFile;
	}
}
