package com.ibm.bcg.util.xpath;

/**
 * Makes the evaluator for a format family's options (0: the document is given as a stream; other
 * values: the evaluator is given the file's path and reads it itself).
 */
public class EvaluatorFactory {

	public Evaluator make(int options) {
		return new Evaluator(options);
	}
}
