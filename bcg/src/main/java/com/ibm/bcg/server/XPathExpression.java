package com.ibm.bcg.server;

import java.io.Serializable;

/**
 * This represents an itemized part of a format.  It holds the XPath expression  
 * and the attribute whose value is extracted with it.
 */

public class XPathExpression implements Serializable {
	
	public static final String copyright = "Licensed Material - Property of IBM , " +
	                                         "5724-L68, 5724-L69. " +
	                                         "(C) Copyright IBM Corp. " + 
	                                         "2007 - " + 
	                                         "All Rights Reserved. " +
	                                         "US Government Users Restricted Rights - " +
	                                         "Use, duplication or disclosure restricted" +
	                                         " by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Every field starts as null. The Integer fields stay null until set, so unboxing them needs a
	 * null check.
	 */
	private String expression         = null;  //  The XPath expression.
	private String namespace          = null;  //  The namespace for the expression.
	private Integer returnTypeCode    = null;  //  The return type associated to this expression.
	private String attributeName      = null;  //  The name of the attribute.
	private Integer attributeTypeId   = null;  //  The attribute type id.
	private Integer attributeId       = null;  //  The attribute id.
	

    /**
     * Each result starts with a newline and a tab, so expressions appended one after another in
     * XMLFormat.toString each begin on their own line. Detail lines use two tabs to sit under the
     * heading line, and null fields print as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n\t" + "Expression for attribute type id: " + attributeTypeId);
        // attributeName is printed under the label Attribute type key.
        sb.append("\n\t\t" + "Attribute type key: " + attributeName);
        sb.append("\n\t\t" + "Expression: " + expression);
        sb.append("\n\t\t" + "Namespace: " + namespace);
        sb.append("\n\t\t" + "Return type code: " + returnTypeCode);
        return sb.toString();
    }
    
    
	/**
	 * @return Returns the attributeId.
	 */
	public Integer getAttributeId() {
		return attributeId;
	}
	
	/**
	 * @param attributeId The attributeId to set.
	 */
	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}
	
	/**
	 * @return Returns the attributeName.
	 */
	public String getAttributeName() {
		return attributeName;
	}
	
	/**
	 * @param attributeName The attributeName to set.
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	/**
	 * @return Returns the attributeTypeId.
	 */
	public Integer getAttributeTypeId() {
		return attributeTypeId;
	}
	
	/**
	 * @param attributeTypeId The attributeTypeId to set.
	 */
	public void setAttributeTypeId(Integer attributeTypeId) {
		this.attributeTypeId = attributeTypeId;
	}
	
	/**
	 * @return Returns the expression.
	 */
	public String getExpression() {
		return expression;
	}
	
	/**
	 * @param expression The expression to set.
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	/**
	 * @return Returns the namespace.
	 */
	public String getNamespace() {
		return namespace;
	}
	
	/**
	 * @param namespace The namespace to set.
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
	/**
	 * @return Returns the returnTypeCode.
	 */
	public Integer getReturnTypeCode() {
		return returnTypeCode;
	}
	
	/**
	 * @param returnTypeCode The returnTypeCode to set.
	 */
	public void setReturnTypeCode(Integer returnTypeCode) {
		this.returnTypeCode = returnTypeCode;
	}

}
