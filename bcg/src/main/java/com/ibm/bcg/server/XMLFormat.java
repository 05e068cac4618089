package com.ibm.bcg.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Defines all of the information for a particular format of a format family.
 */

public class XMLFormat {

    public static final String copyright = "Licensed Material - Property of IBM , " +
                                            "5724-L68,5724-L69.  " +
                                            "(C) Copyright IBM Corp. " +
                                            "2007 - " +
                                            "All Rights Reserved. " +
                                            "The source code for this program is not published or otherwise" +
                                            "divested of its trade secrets, irrespective of what has been" +
                                            "deposited with the U.S. Copyright Office. ";
                                                
	private Integer formatId = null;         // The format's id.
	private Integer docTypeId = null;
	private String docTypeCode = null;
	private String docTypeVersion = null;
	private Integer returnTypeId = null;     // The format's return type id.
	private String srcDocumentType = null;   // The source document type.
	private String srcDocumentVer = null;    // The source document version.
	private Integer familyId = null;         // The id of the family this format belongs to.
	private List expressions = null;         // The XPathExpression objects for the format.


    /**
     * Prints the document type and version, then each expression in list order.
     * XPathExpression.toString starts with a newline, so each expression begins on its own line.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Document type: " + srcDocumentType + " (" + srcDocumentVer + ")");
		// Only a null list gets the no-expressions message; an empty list adds nothing after the
		// document type. getExpressions replaces null with an empty list, so the message stops
		// appearing once that getter has been called.
		if (expressions != null) {
			Iterator expressionList = expressions.iterator();
			while (expressionList.hasNext()) {
				// This cast throws ClassCastException if the list holds anything other than
				// XPathExpression objects.
				XPathExpression xe = (XPathExpression) expressionList.next();
				sb.append(xe.toString());  // calls the toString of the XPathExpression object.
			}
		} else
			sb.append("\t" + "No expressions found for this format.");
        return sb.toString();
    }
 
	/**
	 * @return Returns the id of the document type for this format.
	 */
	public Integer getDocTypeId() {
		return docTypeId;
	}
	
	/**
	 * @param docTypeId Sets the id of the document type for this format.
	 */
	public void setDocTypeId(Integer docTypeId) {
		this.docTypeId = docTypeId;
	}
	
	/**
	 * @return the docTypeCode
	 */
	public String getDocTypeCode() {
		return docTypeCode;
	}

	/**
	 * @param docTypeCode the docTypeCode to set
	 */
	public void setDocTypeCode(String docTypeCode) {
		this.docTypeCode = docTypeCode;
	}

	/**
	 * @return the docTypeVersion
	 */
	public String getDocTypeVersion() {
		return docTypeVersion;
	}

	/**
	 * @param docTypeVersion the docTypeVersion to set
	 */
	public void setDocTypeVersion(String docTypeVersion) {
		this.docTypeVersion = docTypeVersion;
	}

	/**
	 * @return Returns the family id of this format type.
	 */
	public Integer getFamilyId() {
		return familyId;
	}
	
	/**
	 * @param familyId Sets the family id for this format type.
	 */
	public void setFamilyId(Integer familyId) {
		this.familyId = familyId;
	}
	
	/**
	 * @return Returns the id of this format type.
	 */
	public Integer getFormatId() {
		return formatId;
	}
	
	/**
	 * @param formatId Sets the id of this format type.
	 */
	public void setFormatId(Integer formatId) {
		this.formatId = formatId;
	}
	
	/**
	 * @return Returns the type code of the return document for this format.
	 */
	public Integer getReturnTypeId() {
		return returnTypeId;
	}
	
	/**
	 * @param returnTypeId Sets the type of the return document.
	 */
	public void setReturnTypeId(Integer returnTypeId) {
		this.returnTypeId = returnTypeId;
	}
	
	/**
	 * @return Returns the source document type.
	 */
	public String getSrcDocumentType() {
		return srcDocumentType;
	}
	
	/**
	 * @param srcDocumentType Sets the source document type.
	 */
	public void setSrcDocumentType(String srcDocumentType) {
		this.srcDocumentType = srcDocumentType;
	}
	
	/**
	 * @return Returns the source document version.
	 */
	public String getSrcDocumentVer() {
		return srcDocumentVer;
	}
	
	/**
	 * @param srcDocumentVer Sets the source document version.
	 */
	public void setSrcDocumentVer(String srcDocumentVer) {
		this.srcDocumentVer = srcDocumentVer;
	}
	
	/**
	 * @return Returns the XPathExpression objects for this format.
	 */
	public List getExpressions() {
        // Never returns null. The list itself is returned, so callers add expressions to it
        // directly.
        if (expressions == null) expressions = new ArrayList();
		return expressions;
	}
	
	/**
	 * @param expressions Sets the XPathExpression objects as a List.
	 */
	public void setExpressions(List expressions) {
		// The list is stored as given and is not copied. Passing null brings back the
		// no-expressions message in toString.
		this.expressions = expressions;
	}

}
