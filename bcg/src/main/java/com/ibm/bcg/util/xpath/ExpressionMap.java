/*
 * Stores Expressions in a LinkedHashMap keyed by attribute id, so iterating over the ids follows
 * the order in which they were first added.
 */
package com.ibm.bcg.util.xpath;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * XPath expressions by id, in the order they were added.
 */
public class ExpressionMap {

	private final Map expressions = new LinkedHashMap();

	public void addExpression(Expression expression) {
		// Adding an id that is already present replaces its Expression but keeps the original
		// position. A null id counts as one ordinary key.
		expressions.put(expression.getAttributeId(), expression);
	}

	public void addExpression(String statement, Integer id, int returnType) {
		Expression expression = new Expression();
		expression.setStatement(statement);
		expression.setAttributeId(id);
		expression.setReturnType(Integer.valueOf(returnType));
		addExpression(expression);
	}

	public Expression getExpression(Integer id) {
		return (Expression) expressions.get(id);
	}

	/** The ids (Integer) of the expressions. */
	public Iterator getStatementIterator() {
		return expressions.keySet().iterator();
	}
}
