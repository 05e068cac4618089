/*
 * Holds the fields of a proxy configuration page as a Struts form bean. Struts calls reset before
 * filling the fields from each request, so fields the request does not supply return to empty
 * strings, and isDefault returns to "0". isDefault and defaultProxy are linked: setIsDefault
 * derives the boolean from the string, while setDefaultProxy changes only the boolean. reset
 * leaves sysPropId, rowTS, resourceKey, transportId, oldProxyName and the attribute list alone, so
 * they keep whatever the action last set on this instance.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ProxyConfigForm extends ActionForm {

    public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
    private String proxyName = null;
    private String proxyHost = null;
    private String proxyPort = null;
    private String proxyUserName = null;
    private String proxyUserPassword = null;
    private String socksProxyHost = null;
    private String socksProxyPort = null;
    private String proxyConfigId = "";
    /**
     * A string flag rather than a boolean. It starts as "false", and reset restores that.
     */
    private String isHttps = "false";
    /**
     * Starts as "1" while defaultProxy starts false, because these initializers do not go through
     * setIsDefault.
     */
    private String isDefault = "1";
    private String description = "";
    private String mode = "readonly";
    private String oldProxyName = null;
    private Integer transportId;
    /**
     * Starts as an empty Vector. setProxyAttrList stores the caller's list reference in its place.
     */
    private List proxyAttrList = new Vector();

    private Integer sysPropId = null;
    private Integer rowTS = null;
    private String resourceKey = null;
    /**
     * The boolean form of isDefault, kept in step by setIsDefault and reset.
     */
    private boolean defaultProxy = false;

    public ProxyConfigForm() {
    }
    public String getIsDefault() {return isDefault;}
    public String getIsHttps() {return isHttps;}
    public String getProxyConfigId() {return proxyConfigId;}
    public String getProxyHost() {return proxyHost;}
    public String getProxyPort() {return proxyPort;}
    public String getProxyUserName() {return proxyUserName;}
    public String getProxyUserPassword() {return proxyUserPassword;}
    public String getSocksProxyHost() {return socksProxyHost;}
    public String getSocksProxyPort() {return socksProxyPort;}
    
    public void setIsDefault(String paramIsDefault) {    
        isDefault = paramIsDefault;
        // Matches "1" only, ignoring case: "1" gives true, while "0", "true" or "" give false. A
        // null argument throws NullPointerException, because the comparison is called on the
        // stored value.
        if (isDefault.equalsIgnoreCase("1")) {
            defaultProxy = true;
        } else {
            defaultProxy = false;
        }
    }
    public void setIsHttps(String paramIsHttps) {isHttps = paramIsHttps;}
    public void setProxyConfigId(String paramProxyConfigId) {proxyConfigId = paramProxyConfigId;}
    public void setProxyHost(String paramProxyHost) {proxyHost = paramProxyHost;}
    public void setProxyPort(String paramProxyPort) {proxyPort = paramProxyPort;}
    public void setProxyUserName(String pramProxyUserName) {proxyUserName = pramProxyUserName;}
    public void setProxyUserPassword(String paramProxyUserPassword) {proxyUserPassword = paramProxyUserPassword;}
    public void setSocksProxyHost(String paramSocksProxyHost) {socksProxyHost = paramSocksProxyHost;}
    public void setSocksProxyPort(String paramSocksProxyPort) {socksProxyPort = paramSocksProxyPort;}
    
    /**
     * Struts calls this before copying request parameters into the form, so any field absent from
     * a submitted request ends at these values. isDefault becomes "0", and defaultProxy is set to
     * false directly rather than through setIsDefault.
     */
    @Override
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) { 
    	proxyName = "";
    	proxyHost = "";
    	proxyPort = "";
    	proxyUserName = "";
    	proxyUserPassword = "";
    	socksProxyHost = "";
    	socksProxyPort = "";
    	proxyConfigId = "";
    	isHttps = "false";
    	isDefault = "0";
    	description = "";
    	mode = "readonly";
        defaultProxy = false;
}
    @Override
    public String toString()
    {
        // Delegates to ToString.generate, passing this form.
        return ToString.generate(this);
    }
    
    /**
     * @return Returns the proxyName.
     */
    public String getProxyName() {
        return proxyName;
    }
    /**
     * @param paramProxyName The proxyName to set.
     */
    public void setProxyName(String paramProxyName) {
        this.proxyName = paramProxyName;
    }    
    
    /**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param paramDescription The description to set.
	 */
	public void setDescription(String paramDescription) {
		description = paramDescription;
	}
	
	/**
	 * @return Returns the mode.
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param paramMode The mode to set.
	 */
	public void setMode(String paramMode) {
		mode = paramMode;
	}

    /**
     * @return Returns the oldProxyName.
     */
    public String getOldProxyName() {
        
        return oldProxyName;
    }

    /**
     * @param paramOldProxyName The oldProxyName to set.
     */
    public void setOldProxyName(String paramOldProxyName) {
        oldProxyName = paramOldProxyName;
    }

    /**
     * @return Returns the proxyAttrList.
     */
    public List getProxyAttrList() {
        
        return proxyAttrList;
    }


    /**
     * @return Returns the transportId.
     */
    public Integer getTransportId() {
        
        return transportId;
    }

    /**
     * @param paramProxyAttrList The proxyAttrList to set.
     */
    public void setProxyAttrList(List paramProxyAttrList) {
        
        proxyAttrList = paramProxyAttrList;
    }

    /**
     * @param paramTransportId The transportId to set.
     */
    public void setTransportId(Integer paramTransportId) {
        
        transportId = paramTransportId;
    }
    
    /**
     * @return Returns the resourceKey.
     */
    public String getResourceKey() {
        
        return resourceKey;
    }

    /**
     * @return Returns the rowTS.
     */
    public Integer getRowTS() {
        
        return rowTS;
    }

    /**
     * @return Returns the sysPropId.
     */
    public Integer getSysPropId() {
        
        return sysPropId;
    }

    /**
     * @param objResourceKey The resourceKey to set.
     */
    public void setResourceKey(String objResourceKey) {
        
        resourceKey = objResourceKey;
    }

    /**
     * @param objRowTS The rowTS to set.
     */
    public void setRowTS(Integer objRowTS) {
        
        rowTS = objRowTS;
    }

    /**
     * @param objSysPropId The sysPropId to set.
     */
    public void setSysPropId(Integer objSysPropId) {
        
        sysPropId = objSysPropId;
    }
    
    public boolean isDefaultProxy() {
        return defaultProxy;
    }

    /**
     * Changes only the boolean; isDefault keeps its old string. isDefaultProxy and getIsDefault
     * can therefore disagree until setIsDefault or reset runs again.
     */
    public void setDefaultProxy(boolean defaultProxy) {
        this.defaultProxy = defaultProxy;
    }
}
