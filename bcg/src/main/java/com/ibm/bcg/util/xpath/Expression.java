package com.ibm.bcg.util.xpath;

import java.util.ArrayList;
import java.util.List;

/**
 * One XPath statement with the type of result wanted, the id it is known by and, once evaluated,
 * its result or the errors met.
 */
public class Expression {

	/** Return type codes. */
	public static final int STRING = 1;
	public static final int NUMBER = 2;
	public static final int BOOLEAN = 3;
	public static final int NODE = 4;
	public static final int NODESET = 5;

	private String statement;
	private Integer returnType;
	private Integer attributeId;
	private Object objectResult;
	private final List errors = new ArrayList();

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public Integer getReturnType() {
		return returnType;
	}

	public void setReturnType(Integer returnType) {
		this.returnType = returnType;
	}

	public Integer getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	/** The result as the return type asks: a String, Double, Boolean, Node or NodeList. */
	public Object getObjectResult() {
		return objectResult;
	}

	void setObjectResult(Object objectResult) {
		this.objectResult = objectResult;
	}

	/** The result as text; null when there is none. */
	public String getResult() {
		if (objectResult instanceof org.w3c.dom.Node) {
			return ((org.w3c.dom.Node) objectResult).getTextContent();
		}
		return objectResult == null ? null : objectResult.toString();
	}

	public List getErrors() {
		return errors;
	}
}
