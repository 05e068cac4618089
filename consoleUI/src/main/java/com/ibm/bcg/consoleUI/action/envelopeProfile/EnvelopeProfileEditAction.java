/*
 * Prepares the envelope profile edit page. Profile types are fetched once and cached in the
 * session. A request with a non-empty "oldAttributeType" merges the posted attribute edits into
 * the form and marks the session with "attributeChanged". handleNewProfile then either resets the
 * form for a new profile or loads the attribute list for a newly chosen type. "editname" is set on
 * the request whenever the profile has no id yet.
 */
package com.ibm.bcg.consoleUI.action.envelopeProfile;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeAttributeInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.EnvelopeProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnvelopeProfileEditAction extends VCBaseAction {

	public static final String
	copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " 
				+ "(C) Copyright IBM Corp. 2001,2003,2004 - All Rights Reserved. US Government Users Restricted Rights -" 
				+ " Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public EnvelopeProfileEditAction() {
	}

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		try 
		{
			HttpSession session = request.getSession();
			List profileTypes;
							
			EnvelopeProfileMgmtUI envelopeProfileMgmtUI = new EnvelopeProfileMgmtUI();
			EnvelopeProfileForm envelopeForm = (EnvelopeProfileForm) form;
				
			// Only the first request of a session fetches the types; setProfileTypeInForm reads
			// this cached list, so this must run before handleNewProfile.
			if (session.getAttribute("envelopeProfileTypes") == null)
			{
				profileTypes = envelopeProfileMgmtUI.findProfileTypes(clientInfo);
				session.setAttribute("envelopeProfileTypes", profileTypes);
			}
				
			// A non-empty "oldAttributeType" picks the merge path; the type-loading branch in
			// handleNewProfile runs only when this parameter is absent or blank, so the two paths
			// never both run.
			if((request.getParameter("oldAttributeType") != null)
				&& (request.getParameter("oldAttributeType").length() > 0))
			{
				request.getParameter("oldAttributeType");
				
				// Merging needs at least one posted id and a form not in "readonly" mode; changed
				// ids, values and row timestamps are parallel arrays.
				if(envelopeForm.getChangedIds().length > 0 && !(envelopeForm.getMode().equalsIgnoreCase("readonly")))
				{
					List newList = getChangedAttributes(envelopeForm.getChangedIds(), envelopeForm.getChangedValues(), envelopeForm.getRowTSAttr());								
					
					updateAttributes(envelopeForm, newList);						
					session.setAttribute("attributeChanged","Yes");
				}
				// A blank profile id means the profile has not been stored yet.
				if(envelopeForm.getEnvelopeProfileId().trim().length() < 1)
				{
					request.setAttribute("editname", "true");
				}
			}
			this.handleNewProfile(request, clientInfo, session, envelopeProfileMgmtUI, envelopeForm);
			request.setAttribute("attributeType", envelopeForm.getAttributeType());
		} 
		catch (Exception e) 
		{
			// Exceptions are printed and the page still forwards to "success".
			e.printStackTrace();
		}
		return mapping.findForward("success");
	}
		
	private void handleNewProfile(HttpServletRequest request,
		ClientInfo clientInfo,
		HttpSession session,
		EnvelopeProfileMgmtUI profileMgmtUI,
		EnvelopeProfileForm envelopeForm) throws Exception
	{
		List attrList;
		// "root=create" clears the form and opens it in "readwrite" mode with the name editable.
		if(request.getParameter("root") != null && request.getParameter("root").equalsIgnoreCase("create"))
		{
			envelopeForm.reset();
			envelopeForm.setMode("readwrite");
			request.setAttribute("editname", "true");
		}
		else if((envelopeForm.getEnvelopeProfileName().trim().length()!= 0)
				&& !(envelopeForm.getEnvelopeProfileTypeId().trim().equalsIgnoreCase("-1"))
				&& (request.getParameter("oldAttributeType") == null
					|| request.getParameter("oldAttributeType").trim().length() < 1))
		{
			// The load branch needs a non-blank name, a type id other than "-1" and no
			// "oldAttributeType"; a non-numeric type id throws here.
			Integer profileType = new Integer(envelopeForm.getEnvelopeProfileTypeId());
			this.setProfileTypeInForm(session,envelopeForm,profileType);
				
			attrList = profileMgmtUI.findProfileTypeAttributes(clientInfo,profileType);
			// cloneAttributes copies each attribute before setting ENVTYPE on the source objects,
			// so the initial list keeps the fetched values while the changed list, which is
			// attrList itself, carries the type name with edit flag "0".
			envelopeForm.setInitialAttributesList(this.cloneAttributes(attrList
				,envelopeForm.getEnvelopeProfileTypeName()));
			envelopeForm.setChangedAttributesList(attrList);
			// Every newly loaded type starts on the "common" attribute group.
			envelopeForm.setAttributeType("common");
				
			if(envelopeForm.getEnvelopeProfileId().trim().length() < 1)
			{
				request.setAttribute("editname", "true");
			}					
		}
	}			
		
	/**
	 * Looks up the display name for a numeric type id in the session's cached type list and stores
	 * it in the form.
	 */
	private void setProfileTypeInForm(HttpSession session, 
		EnvelopeProfileForm envelopeForm, 
		Integer profileType)
	{
		List profileTypes = (List) session.getAttribute("envelopeProfileTypes");
		EnvelopeProfileTypeInfo typeInfo = null;
		Iterator typeIter = profileTypes.iterator();
		while(typeIter.hasNext())
		{
			typeInfo = (EnvelopeProfileTypeInfo) typeIter.next();
			// Ids are compared as strings, so type 5 matches "5"; the loop does not stop at a
			// match, so with duplicate ids the last one wins.
			if(typeInfo.getProfileTypeId().equalsIgnoreCase(profileType.toString()))
			{
				envelopeForm.setEnvelopeProfileTypeName(typeInfo.getProfileTypeName());
			}
		}
	}
		
		
			
	/**
	 * Builds one EnvelopeAttributeInfo per id from the parallel arrays; values and rowTS must be
	 * at least as long as attributeIds or indexing throws.
	 */
	private List getChangedAttributes(String[] attributeIds, String[] values,String[] rowTS)
	{
		List attributes = new ArrayList();
		for(int i = 0; i < attributeIds.length; i ++)
		{
			attributes.add(new EnvelopeAttributeInfo(attributeIds[i], values[i],rowTS[i]));
		}
		return attributes;
	}
			
	/**
	 * Writes posted values into the form's changed-list objects in place, matching ids trimmed and
	 * case-insensitively.
	 */
	private void updateAttributes(EnvelopeProfileForm profileForm, List newAttrs)
	{
		//first copy all new values to info in form
		Iterator formIter = profileForm.getChangedAttributesList().iterator();
		newAttrs.iterator();
		EnvelopeAttributeInfo formInfo = null;
		EnvelopeAttributeInfo newInfo = null;
		ArrayList changedList = new ArrayList();

		while(formIter.hasNext())
		{
			formInfo = (EnvelopeAttributeInfo) formIter.next();
			for(int i = 0; i < newAttrs.size(); i++)
			{
				newInfo = (EnvelopeAttributeInfo) newAttrs.get(i);
				if(formInfo.getAttributeId().trim().equalsIgnoreCase(newInfo.getAttributeId().trim()))
				{
					// The value is replaced only when the trimmed values differ, and the untrimmed
					// new value is stored; equal values leave the object untouched and the search
					// goes on.
					if(!(formInfo.getValue().trim().equals(newInfo.getValue().trim())))
					{
						formInfo.setValue(newInfo.getValue());
						changedList.add(formInfo);
						break;
					}
				}
			}
		}
	}

	// the clones keep the original values; only the source list gets the envelope type set
	private List cloneAttributes(List profileAttributes, String profileType)
	{
		Iterator iter = profileAttributes.iterator();
		EnvelopeAttributeInfo attributeInfo = null;
		List clonedList = new ArrayList();
		while(iter.hasNext())
		{
			attributeInfo = (EnvelopeAttributeInfo) iter.next();
			clonedList.add(attributeInfo.clone());

			// The attribute name is matched case-insensitively.
			if(attributeInfo.getAttributeName()
				.equalsIgnoreCase("bcg.envelope.profile.edi.ENVTYPE"))
			{			
				attributeInfo.setValue(profileType);
				attributeInfo.setEditFlag("0");
			}		
		}
		return clonedList;
	}
}
