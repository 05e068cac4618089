/*
 * Shared string constants for the form classes: a save action name, mode names, sort field names
 * and sort directions, compared as exact text.
 */
package com.ibm.bcg.consoleUI.forms;

public interface FormConstants {

	public static final String FORM_SAVE = "update";

	public static final String FORM_MODE_VIEW = "readonly";

	public static final String FORM_MODE_EDIT = "readwrite";

	public static final String FORM_MODE_CREATE = "create";

	public static final String FORM_MODE_MOVEUP = "moveUp";

	public static final String FORM_MODE_MOVEDOWN = "moveDown";

	public static final String FORM_MODE_ADD = "add";

	public static final String FORM_MODE_REMOVE = "remove";

	public static final String FORM_MODE_CHANGEDCONFIGPOINT = "changedConfigPoint";

	public static final String FORM_SORTBY_PARTNERID = "partnerId",
			FORM_SORTBY_PARTNERNAME = "partnerName";

	/**
	 * FTPUserSearchForm passes FORM_SORTDIR_ASCEND for both of its sort columns.
	 */
	public static final String FORM_SORTDIR_ASCEND = "ASC",
			FORM_SORTDIR_DESCEND = "DESC";

}
