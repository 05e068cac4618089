/*
 * Holds a transport's id, a display mode that starts as "readonly", integer update and commit
 * flags, and an optional uploaded document for a transport management page. reset clears nothing,
 * so values stay in place between requests on the same instance, and validate always returns an
 * empty error set.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;

public class TransportManageForm extends ActionForm implements FormConstants
{
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	public DiskFile doc = null;
	/**
	 * Update starts at 0 and commit at 1; no other values are checked here.
	 */
	private int updateDataFlg = 0;
	private int commitFlg = 1;
	private String transportId;
	private String mode = "readonly";

	public TransportManageForm()
	{
		super();
	}

	public void reset( ActionMapping mapping, HttpServletRequest request )
	{
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		return new ActionErrors();
	}

	public int getCommitFlg()
	{
		return commitFlg;
	}

	public DiskFile getDoc()
	{
		return doc;
	}

	public String getMode()
	{
		return mode;
	}


	public int getUpdateDataFlg()
	{
		return updateDataFlg;
	}

	public void setCommitFlg(int flg)
	{
		commitFlg = flg;
	}

	public void setDoc(DiskFile file)
	{
		doc = file;
	}

	public void setMode(String value)
	{
		mode = value;
	}

	public void setUpdateDataFlg(int flg)
	{
		updateDataFlg = flg;
	}

	/**
	 * True only when a document is present and its data holds at least one byte; any exception
	 * from getFileData is passed on to the caller.
	 */
	public boolean hasFileData() throws Exception
	{
		if (doc != null && doc.getFileData().length > 0) 
		{
			return true;
		}
		return false;
	}

	public String getTransportId()
	{
		return transportId;
	}
	
	public void setTransportId(String value)
	{
		transportId = value;
	}

}
