package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.handler.HandlerType;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;

/**
 * Form bean behind the handler pages. Its fields are plain strings, lists and numbers filled in
 * from request parameters and read back by the view.
 */
public class HandlerForm extends ActionForm implements FormConstants{

    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87."
            + " (C) Copyright IBM Corp. 2001,2003 - "
            + "All Rights Reserved."
            + " US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp.";

    public DiskFile doc = null;

    

    private Integer providerId;
    private List handlerTypes;
    private String handlerClassName;
    private String description;
    private Integer id;
    private List originalHandlerAttributes;
    private List changedHandlerAttributes;
    private String description_NLSKey;
    private String description_NLSDesc;
    private int componentId;    
    private String moduleName;
    private String updateDataFlg = "false";
    private String commitFlg = "true";
    private String restricted = "false";
    private String parentView;
    private String handlerType = "";
    private String mode = "readonly";
    private String parentMode;
    private Integer order;
    private Integer rowTs;
    public String uploadLog = "";

    /**
     * Clears the field values.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Only these fields are cleared. handlerType, mode, parentMode, the description NLS pair,
        // order, rowTs and uploadLog keep their values across a reset.
        doc=null;        
        providerId = null;
        handlerTypes = null;
        handlerClassName = "";
        description = "";
        id = null;
        originalHandlerAttributes = null;
        changedHandlerAttributes = null;
        componentId = 0;
        moduleName = "";
        restricted = "false";
        parentView = "";
        // After a reset the two flags hold the same "true" and "false" values they start with.
        commitFlg = "true";
        updateDataFlg = "false";
    }

    /**
     * this method used for validating the fields
     */
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {
        // Always returns an empty ActionErrors, so Struts treats every submission as valid and
        // goes on to the action.
        return new ActionErrors();
    }
    
    public String getHandlerClassName() {
        return handlerClassName;
    } 
    public List getHandlerTypes() {
        return handlerTypes;
    }
    public Integer getId() {
        return id;
    }
    public String getMode() {
        return mode;
    }
    public Integer getProviderId() {
        return providerId;
    }
    public void setHandlerClassName(String className) {
        this.handlerClassName = className;
    }
    /**
     * Also takes handlerType from the first list element. A null or empty list leaves handlerType
     * as it was.
     */
    public void setHandlerTypes(List types) {
        this.handlerTypes = types;
        try {
            // Any exception, such as an element that is not a HandlerType, is swallowed. The list
            // is still stored and handlerType is left unchanged.
            if (this.handlerTypes != null && this.handlerTypes.size() > 0) 
                this.handlerType = ((HandlerType)this.handlerTypes.get(0)).getHandlerType();
        } catch (Exception exp) {}
    }
    public void setId(Integer handlerId) {
        this.id = handlerId;
    }
    public void setMode(String mode) {
        this.mode = mode;
    }
    public void setProviderId(Integer providerId) {
        this.providerId = providerId;
    }
    /**
     * Entries are joined with no separator. The first "handlerType" entry prints the list and the
     * second prints the selected type string.
     */
    public String toString () {
        StringBuffer buffer = new StringBuffer ();

        buffer.append ("id => " + this.id);
        buffer.append ("mode => " + this.mode);
        buffer.append ("handlerType => " + this.handlerTypes);
        buffer.append ("handlerType => " + this.handlerType);
        buffer.append ("providerID => " + this.providerId);
        buffer.append ("handlerClassname => " + this.handlerClassName);
        buffer.append ("description => " + this.description);
        buffer.append ("restricted => " + this.restricted);
        buffer.append ("moduleName => " + this.moduleName);

        return buffer.toString ();
    }
    /**
     * Exposes the toString summary as the bean property "form", so a page can print it.
     */
    public String getForm() {
        return this.toString ();
    }
    /**
     * @return Returns the changedHandlerAttributes.
     */
    public List getChangedHandlerAttributes() {
        return changedHandlerAttributes;
    }
    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }
    /**
     * @return Returns the originalHandlerAttributes.
     */
    public List getOriginalHandlerAttributes() {
        return originalHandlerAttributes;
    }
    /**
     * @param changedHandlerAttributes The changedHandlerAttributes to set.
     */
    public void setChangedHandlerAttributes(List changedHandlerAttributes) {
        this.changedHandlerAttributes = changedHandlerAttributes;
    }
    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @param originalHandlerAttributes The originalHandlerAttributes to set.
     */
    public void setOriginalHandlerAttributes(List originalHandlerAttributes) {
        this.originalHandlerAttributes = originalHandlerAttributes;
    }
    /**
     * @return Returns the componentId.
     */
    public int getComponentId() {
        return componentId;
    }
    /**
     * @param componentId The componentId to set.
     */
    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }
    /**
     * @return Returns the moduleName.
     */
    public String getModuleName() {
        return moduleName;
    }
    /**
     * @param moduleName The moduleName to set.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
    /**
     * @return the doc
     */
    public DiskFile getDoc() {
        return doc;
    }

    /**
     * @param doc the doc to set
     */
    public void setDoc(DiskFile doc) {
        this.doc = doc;
    }

    /**
     * @return boolean : true if there is file data
     * @throws Exception 
     */
    public boolean hasFileData() throws Exception{
    	// The null check must stay first so getFileData is never called on a missing doc.
    	if(doc != null && doc.getFileData().length>0) return true;
    	return false;
    }

    /**
     * @return the commitFlg
     */
    public String getCommitFlg() {
        return commitFlg;
    }
    
    /**
     * @return the updateDataFlg
     */
    public String getUpdateDataFlg() {
       return updateDataFlg;
    }

    /**
     * @param commitFlg the commitFlg to set
     */
    public void setCommitFlg(String commitFlg) {
        this.commitFlg = commitFlg;
    }

    /**
     * @param updateDataFlg the updateDataFlg to set
     */
    public void setUpdateDataFlg(String updateDataFlg) {
    	this.updateDataFlg = updateDataFlg;
     }

    /**
     * @param restricted the restricted to set
     */
    public void setRestricted(String restricted) {
        this.restricted = restricted;
    }

    /**
     * @return the restricted
     */
    public String getRestricted() {
        return restricted;
    }

    public String getParentView() {
        return parentView;
    }
    public void setParentView(String parentView) {
        this.parentView = parentView;
    }
    /**
     * @return the description_NLSDesc
     */
    public String getDescription_NLSDesc() {
        return description_NLSDesc;
    }
    /**
     * @return the description_NLSKey
     */
    public String getDescription_NLSKey() {
        return description_NLSKey;
    }
    /**
     * @param description_NLSDesc the description_NLSDesc to set
     */
    public void setDescription_NLSDesc(String description_NLSDesc) {
        this.description_NLSDesc = description_NLSDesc;
    }
    /**
     * @param description_NLSKey the description_NLSKey to set
     */
    public void setDescription_NLSKey(String description_NLSKey) {
        this.description_NLSKey = description_NLSKey;
    }
	/**
	 * @return the handlerType
	 */
	public String getHandlerType() {
		return handlerType;
	}
	/**
	 * @param handlerType the handlerType to set
	 */
	public void setHandlerType(String handlerType) {
		this.handlerType = handlerType;
	}

    /**
     * @return the parentMode
     */
    public String getParentMode() {
        return parentMode;
    }
	/**
	 * @param parentMode the parentMode to set
	 */
	public void setParentMode(String parentMode) {
		this.parentMode = parentMode;
	}
    /**
     * @return the order
     */
    public Integer getOrder() {
        return order;
    }
    /**
     * @param order the order to set
     */
    public void setOrder(final Integer order) {
        this.order = order;
    }
    public Integer getRowTs() {
		return rowTs;
	}
    public void setRowTs(final Integer rowTs) {
		this.rowTs = rowTs;
	}
	public String getUploadLog() {
		return uploadLog;
	}
	public void setUploadLog(final String uploadLog) {
		this.uploadLog = uploadLog;
	}


}
