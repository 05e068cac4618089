package com.ibm.bcg.shared.messageDissector;

import java.io.Serializable;

/**
 * One stretch of a document's raw message in a gap analysis: its text and how strongly it is
 * highlighted (0 none, higher levels stronger).
 */
public class DocumentGABlock implements Serializable {

	private String text;

	private int selectionLevel;

	public DocumentGABlock() {
	}

	public DocumentGABlock(String text, int selectionLevel) {
		this.text = text;
		this.selectionLevel = selectionLevel;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getSelectionLevel() {
		return selectionLevel;
	}

	public void setSelectionLevel(int selectionLevel) {
		this.selectionLevel = selectionLevel;
	}
}
