/*
 * Builds a CSV download of the contact report for the current user. ContactActionUtility first
 * runs the report lookup. The partner list is then read from the session and written as one CSV
 * record per partner, with four quoted cells: partner info, business IDs, addresses and contacts.
 * The text is sent back as a UTF-8 attachment. A multi-valued cell holds one value per line inside
 * its quotes, and csvCell doubles embedded quotes so a value cannot close its cell early.
 */
package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.contact.ContactReportInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ContactExportAction extends VCBaseAction implements ContactConstants {

    public static final String copyright = "Licensed Material - Property of Northwind , 5724-E75, 5724-E87. (C) Copyright Northwind Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";

    /**
     * Runs the report, writes the CSV straight to the response and returns null, so no forward is
     * followed. Any exception is printed and the method still returns null, leaving only whatever
     * part of the response was already produced.
     */
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        HttpSession session = null;
        ContactActionUtility utility = null;

        try {
            session = request.getSession();

            utility = new ContactActionUtility();
            // Runs the report lookup with the submitted form before the session attribute is read
            // below; the export works only from what is in the session after this call.
            utility.getContactReport(mapping, form, request, response, clientInfo);

            List addressList = new Vector();
            List bizIdList = new Vector();
            List contactList = new Vector();
            int status = HttpServletResponse.SC_OK;
            StringBuffer out = new StringBuffer();
            PrintWriter outRes = null;
            ContactReportInfo info = null;
            BusinessIdInfo bizId = null;
            PartnerAddressInfo address = null;
            ContactInfo contact = null;

            // Each entry is cast to ContactReportInfo; if the attribute is absent, partners.size()
            // throws and the catch block ends the request with no CSV written.
            List partners = (List) session.getAttribute("contactReportResults");

            // Header row of four quoted column titles, matching the four cells written for each
            // partner.
            out.append("\"Partner Info\",\"Business IDs\",\"Addresses\",\"Contacts\"\n");

            // Loop through all partners in contactReportResults session object
            for (int pRec = 0; pRec < partners.size(); pRec++) {
                info = (ContactReportInfo) partners.get(pRec);

                // Loop thru all partner info, addresses and contacts
                // and append info to the out stringBuffer
                out.append("\"");
                // The partner cell holds the name, then the classification and company URL only
                // when they are non-null, each followed by a newline inside the open quote. For
                // example, the name Acme "East" is written as "Acme ""East"" followed by a line
                // break and, later, the closing quote.
                out.append(csvCell(info.getPartnerName()) + "\n");
                out.append(info.getClassificationName() != null ? csvCell(info.getClassificationName()) + "\n" : "");
                out.append(info.getCompanyUrl() != null ? csvCell(info.getCompanyUrl()) + "\n" : "");
                out.append("\"");
                // Closes one cell and opens the next; the same quote, comma, quote step separates
                // each of the four cells.
                out.append(",");
                out.append("\"");

                // Get business id into here
                bizIdList = info.getBusIdList();
                // A null list leaves the cell empty, as two adjacent quotes, rather than failing.
                if (bizIdList != null) {
                    for (int bRec = 0; bRec < bizIdList.size(); bRec++) {
                        bizId = (BusinessIdInfo) bizIdList.get(bRec);
                        out.append(csvCell(bizId.getBusinessId()) + "\n");
                    }
                }

                out.append("\"");
                out.append(",");
                out.append("\"");

                // Get address list into here
                addressList = info.getAddressList();
                if (addressList != null) {
                    for (int aRec = 0; aRec < addressList.size(); aRec++) {
                        address = (PartnerAddressInfo) addressList.get(aRec);
                        // Only the address type name is written, and it is skipped when empty; the
                        // extra newline after each address leaves a blank line between entries
                        // inside the cell.
                        out.append(!address.getAddressTypeName().equals("") ? csvCell(address.getAddressTypeName()) + "\n" : "");
                        out.append("\n");
                    }
                }

                out.append("\"");
                out.append(",");
                out.append("\"");

                // Get contact List into here
                contactList = info.getContactList();
                if (contactList != null) {
                    for (int cRec = 0; cRec < contactList.size(); cRec++) {
                        contact = (ContactInfo) contactList.get(cRec);
                        // Each contact contributes its type name, three name fields, four phone
                        // numbers and email, in that order, skipping null or empty values; a blank
                        // line then separates one contact from the next.
                        out.append(contact.getContactType() != null
                                && contact.getContactType().getContactTypeName() != null ? csvCell(contact.getContactType()
                                .getContactTypeName())
                                + "\n" : "");
                        out.append(contact.getName1() != null && !contact.getName1().equals("") ? csvCell(contact.getName1())
                                + "\n" : "");
                        out.append(contact.getName2() != null && !contact.getName2().equals("") ? csvCell(contact.getName2())
                                + "\n" : "");
                        out.append(contact.getName3() != null && !contact.getName3().equals("") ? csvCell(contact.getName3())
                                + "\n" : "");
                        out.append(contact.getPhoneBus() != null && !contact.getPhoneBus().equals("") ? csvCell(contact
                                .getPhoneBus())
                                + "\n" : "");
                        out.append(contact.getPhoneMbl() != null && !contact.getPhoneMbl().equals("") ? csvCell(contact
                                .getPhoneMbl())
                                + "\n" : "");
                        out.append(contact.getPhonePgr() != null && !contact.getPhonePgr().equals("") ? csvCell(contact
                                .getPhonePgr())
                                + "\n" : "");
                        out.append(contact.getPhoneFax() != null && !contact.getPhoneFax().equals("") ? csvCell(contact
                                .getPhoneFax())
                                + "\n" : "");
                        out.append(contact.getEmail() != null && !contact.getEmail().equals("") ? csvCell(contact.getEmail())
                                + "\n" : "");
                        out.append("\n");
                    }
                }
                // Closes the contacts cell and ends the record; because the line breaks above sit
                // inside quotes, each partner is still a single CSV record.
                out.append("\"\n");
            } // End partner record loop

            // The generic binary type with an attachment disposition makes browsers save the file
            // as ContactReport.csv instead of displaying it.
            response.setContentType("application/octet-stream; charset=UTF-8");
            response.setHeader("Content-Disposition", "attachment; filename=\"ContactReport.csv\"");
            // The length is counted in UTF-8 bytes, not characters, so it matches what the writer
            // sends under the charset declared above; a name containing é, for example, is one
            // character but two bytes.
            response.setContentLength(out.toString().getBytes("UTF-8").length);
            outRes = response.getWriter();

            response.setStatus(status);

            outRes.write(out.toString());
            outRes.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Escapes a value for use inside a quoted CSV cell by doubling each double quote, so He said
     * "hi" becomes He said ""hi""; null passes through as null.
     */
    private static String csvCell(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

}
