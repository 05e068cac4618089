/*
 * Saves one archive criterion from the add/edit popup. Form fields are first copied into an
 * ArchiveCriteriaInfo, and then request parameters override the partner, package, protocol and
 * process values. Each name-and-version text is split into a name and a version. The stored
 * criteria list is fetched through ArchiverUI. When partner, package, protocol and process ids are
 * all -1, every listed criterion is deleted. Otherwise ArchiverUI checks the new criterion against
 * the stored ones, and the action either sends the user back to the popup with an error or inserts
 * or updates the criterion.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverCriteriaForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The action class responsible for Archiver Add/Edit
 * 
 */
public final class ArchiverCriteriaSaveAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM " + ", 5724-L68, 5724-L69. "
		+ " (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted "
		+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
	 * org.apache.struts.action.ActionForm,
	 * javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse,
	 * com.ibm.bcg.shared.ClientInfo)
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

		final Logger logger = LoggerFactory.getLoggerInstance();

		// Default forward closes the popup. Validation failures return "archivecriteria-popup"
		// instead, so the form stays open with its errors. Exceptions are logged and rethrown as
		// ServletException.
		String forward = "archivecriteria-popup-close";

		try {
			ArchiveCriteriaInfo paramInfo = new ArchiveCriteriaInfo();
			ArchiverCriteriaForm archiverCriteriaForm = (ArchiverCriteriaForm) form;
			ArchiveCriteriaInfo criteriaInfo = null;
			// The mapper runs before any setter below, so values taken from request parameters
			// overwrite what was copied from the form.
			DataMapper.object2Object(archiverCriteriaForm, paramInfo);
			ArchiverUI archiverUI = new ArchiverUI();

			HttpSession session = request.getSession();
			Vector criteriaVector = (Vector) session.getAttribute("paramsList");

			// partnerId is read only when partnerName is present. A non-numeric partnerId throws,
			// and the outer catch reports the failure without saving.
			if (request.getParameter("partnerName") != null) {
				paramInfo.setFromPartnerName(request.getParameter("partnerName"));
				paramInfo.setFromPartnerId(new Integer(request.getParameter("partnerId")));
				logger.log(getClass(), 4, "paramInfo partnerid: "
					+ paramInfo.getFromPartnerId());
				logger.log(getClass(), 4, "paramInfo partnername: "
					+ paramInfo.getFromPartnerName());
			}

			// check for package name version
			String packageNameVersion = request.getParameter("packageNameAndVersion");
			String packageName = null;
			String packageVersion = null;
			// When the text is absent, the form id is null, or the id is "-1", the id is forced to
			// -1 and the version to empty. The raw text, which may be null, is kept as the name.
			if (packageNameVersion == null || archiverCriteriaForm.getPackageId() == null
				|| archiverCriteriaForm.getPackageId().equals("-1"))
			{
				packageName = packageNameVersion;
				packageVersion = "";
				paramInfo.setPackageId(-1);
			}

			else {
				// The text "Pkg:(1.0)" splits at the first ':' into the name "Pkg", and between
				// the first '(' and the last ')' into the version "1.0". With no ':' after index
				// 0, both name and version stay null.
				if (packageNameVersion.indexOf(':') > 0) {
					packageName = packageNameVersion.substring(0, packageNameVersion.indexOf(':'));
					packageVersion = packageNameVersion.substring(
						packageNameVersion.indexOf('(') + 1, packageNameVersion.lastIndexOf(')'));
				}
			}
			paramInfo.setPackageName(packageName);
			paramInfo.setPackageVersion(packageVersion);
			logger.log(getClass(), 4, "paramInfo packageName: "
				+ paramInfo.getPackageName());
			logger.log(getClass(), 4, "paramInfo packageVersion: "
				+ paramInfo.getPackageVersion());

			// check for protocol name version
			String protocolNameVersion = request.getParameter("protocolNameAndVersion");
			String protocolName = null;
			String protocolVersion = null;
			// The protocol text follows the same rules as the package text above.
			if (protocolNameVersion == null || archiverCriteriaForm.getProtocolID() == null
				|| archiverCriteriaForm.getProtocolID().equals("-1"))
			{
				protocolName = protocolNameVersion;
				protocolVersion = "";
				paramInfo.setProtocolID(-1);
			}

			else {
				if (protocolNameVersion.indexOf(':') > 0) {
					protocolName = protocolNameVersion.substring(0, protocolNameVersion.indexOf(':'));
					protocolVersion = protocolNameVersion.substring(
						protocolNameVersion.indexOf('(') + 1, protocolNameVersion.lastIndexOf(')'));
				}
			}
			paramInfo.setProtocol(protocolName);
			paramInfo.setProtocolVersion(protocolVersion);
			logger.log(getClass(), 4, "paramInfo protocolName: "
				+ paramInfo.getProtocol());
			logger.log(getClass(), 4, "paramInfo protocolVersion: "
				+ paramInfo.getProtocolVersion());

			// check for process name version
			String processNameVersion = request.getParameter("processNameAndVersion");
			String process = null;
			String processVersion = null;
			if (processNameVersion == null || archiverCriteriaForm.getProcessID() == null
				|| archiverCriteriaForm.getProcessID().equals("-1"))
			{
				process = processNameVersion;
				processVersion = "";
				paramInfo.setProcessID(-1);
			}

			else {
				if (processNameVersion.indexOf(':') > 0) {
					process = processNameVersion.substring(0, processNameVersion.indexOf(':'));
					// If the text before the first ':' contains "http" after its first character,
					// that colon is taken to be part of a URI. The name is then cut instead up to
					// and including the first '}'.
					if (process.indexOf("http") > 0) {
						process = processNameVersion.substring(0, processNameVersion.indexOf('}') + 1);
					}
					processVersion = processNameVersion.substring(processNameVersion.indexOf('(') + 1,
						processNameVersion.lastIndexOf(')'));
				}
			}

			paramInfo.setProcess(process);
			paramInfo.setProcessVersion(processVersion);
			logger.log(getClass(), 4, "paramInfo process: "
				+ paramInfo.getProcess());
			logger.log(getClass(), 4, "paramInfo processVersion: "
				+ paramInfo.getProcessVersion());

			// Only the value "edit" leads to an update when matching criteria exist. Any other
			// value, including null, leads to an insert.
			String mode = request.getParameter("mode");
			logger.log(getClass(), 4, "mode in ArchiverCriteriaSaveAction: "
				+ mode);
			logger.log(getClass(), 4, "paramid in ArchiverCriteriaSaveAction: "
				+ archiverCriteriaForm.getParameterId());

			// check for criteria existence
			PagingInfo pagingInfo = archiverCriteriaForm.buildPagingInfo();
			// This fetched list decides the branch. An empty list means insert. A non-empty list
			// means update in edit mode and insert otherwise. It is also the set of rows removed
			// in the delete-all case.
			ResultsList list = archiverUI.selectArchiveCriteria(clientInfo, pagingInfo);

			// case where if all combinations are selected, then delete all
			// records
			if ((paramInfo != null) && (paramInfo.getFromPartnerId() != null)
				&& (paramInfo.getFromPartnerId().toString().equals("-1"))
				&& (paramInfo.getPackageId() == -1) && (paramInfo.getProtocolID() == -1)
				&& (paramInfo.getProcessID() == -1)) {
				// delete all of the records
				List paramsList = list.results;
				// Partner, package, protocol and process all at -1 together cover everything, so
				// each criterion in the fetched list is deleted one at a time. Nothing is inserted
				// on this path.
				for (int idx = 0; idx < paramsList.size(); idx++) {
					ArchiveCriteriaInfo info = (ArchiveCriteriaInfo) paramsList.get(idx);
					archiverUI.deleteArchiveCriteria(clientInfo, info);
				}
				logger.log(getClass(), 4,
					"successfully deleted all records in ArchiverCriteriaSaveAction: ");
			}

			// if there are no records, insert
			else {
				ActionErrors errors = new ActionErrors();
				// selectOverRideType returns 0 for an existing criterion, 1 for a superset and -1
				// for a subset. Each of these sends the user back to the popup with its error and
				// saves nothing. Any other result lets the save go ahead. The starting value of 2
				// is replaced in every branch before it is tested.
				int overrideType = 2;
				if ((list == null) || (list.results == null) || (list.results.size() == 0)) {
					// A parameter id of 0 marks the criterion as new for both the overlap check
					// and the insert. The edit branch keeps the form's id, so the row being edited
					// is the one updated.
					paramInfo.setParameterId(0);
					overrideType = archiverUI.selectOverRideType(clientInfo, paramInfo);
					if (overrideType == 0) {
						errors.add("criteriaExistsError", new ActionError(
							"archiver.label.criteria.criteriaExists"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					} else if (overrideType == 1) {
						errors.add("criteriaSupersetError", new ActionError(
							"archiver.label.criteria.criteriaSuperset"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					} else if (overrideType == -1) {
						errors.add("criteriaSubsetError", new ActionError(
							"archiver.label.criteria.criteriaSubset"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					}
					criteriaInfo = archiverUI.insertArchiveCriteria(clientInfo, paramInfo);
					logger.log(getClass(), 4,
						"inserting record in ArchiverCriteriaSaveAction: ");
				}

				// else edit
				else if ((mode != null) && (mode.equals("edit"))) {
					// The parameter id copied from the form is passed unchanged, so the overlap
					// check and the update both refer to the row being edited.
					overrideType = archiverUI.selectOverRideType(clientInfo, paramInfo);
					if (overrideType == 0) {
						errors.add("criteriaExistsError", new ActionError(
							"archiver.label.criteria.criteriaExists"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					} else if (overrideType == 1) {
						errors.add("criteriaSupersetError", new ActionError(
							"archiver.label.criteria.criteriaSuperset"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					} else if (overrideType == -1) {
						errors.add("criteriaSubsetError", new ActionError(
							"archiver.label.criteria.criteriaSubset"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					}
					criteriaInfo = archiverUI.updateArchiveCriteria(clientInfo, paramInfo);
				}

				// else insert
				else {
					// Matching criteria exist but the mode is not edit, so the criterion is
					// treated as new, exactly as in the empty-list case.
					paramInfo.setParameterId(0);
					overrideType = archiverUI.selectOverRideType(clientInfo, paramInfo);
					if (overrideType == 0) {
						errors.add("criteriaExistsError", new ActionError(
							"archiver.label.criteria.criteriaExists"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					} else if (overrideType == 1) {
						errors.add("criteriaSupersetError", new ActionError(
							"archiver.label.criteria.criteriaSuperset"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					} else if (overrideType == -1) {
						errors.add("criteriaSubsetError", new ActionError(
							"archiver.label.criteria.criteriaSubset"));
						saveErrors(request, errors);
						return (mapping.findForward("archivecriteria-popup"));
					}
					criteriaInfo = archiverUI.insertArchiveCriteria(clientInfo, paramInfo);
				}
			}
		} catch (Exception e) {
			// Any failure, including one from the bean calls, is logged and rethrown so the
			// popup does not close as if the save had succeeded.
			logger.log(getClass(), 1,
				"An Exception occurred in ArchiverCriteriaSaveAction: " + e);
			e.printStackTrace();
			throw new ServletException("Archive criteria could not be saved", e);
		}
		// This line is reached only after a delete, insert or update with no validation error, so
		// the popup closes.
		return (mapping.findForward(forward));
	}
}
