package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.shared.db.TimestampWrapper;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form for the archiver restore search. It keeps its own copies of the paging and time
 * fields, which override the base form's accessors, and turns the criteria into a PagingInfo
 * through buildPagingInfo.
 */
public class ArchiverRestoreForm extends VCBaseForm implements FormConstants {

	private String startDate;

	private String endDate;

	private int status;

	private String fileDest = null;

	private String dbDest = null;

	private String fromPartnerId = "";

	private String fromPartnerName = "";

	private String protocolID = "";

	private String protocolName = "";

	private String protocolVersion = "";

	private String processID = "";

	private String processCd = "";

	private String processVersion = "";

	private String packageId = "";

	private String packageName = "";

	private String packageVersion = "";

	private String pageSize = "10";

	private String pageNbr = "1";

	private String jumpPageNbr = "0";

	private String totalRowsNbr = "0";

	private String totalPagesNbr = "0";

	private String scroller = "0";

	private String showCriteria = "show";

	private String fromTime = "";

	private String toTime = "";

	private TimestampWrapper archivedTimestamp;

	private TimestampWrapper restoredTimestamp;

	private int appendFlag;

	private String digSigCertId = "";
	private String encryptCertId = "";
	private String digSigPriKeyCertId = "";
	private String encryptPriKeyCertId = "";
	private String digSigCertName = "";
	private String encryptCertName = "";
	private String digSigPriKeyCertName = "";
	private String encryptPriKeyCertName = "";

	private String fromVuid = "";
	private String encoding;
	
	private String mode = "";
	
	private int rowTS;
	private int configID;
	private int archiverStatus;
	
	/**
	 * @return the fromPartner name
	 */
	public String getFromPartnerName() {
		return this.fromPartnerName;
	}

	/**
	 * @param fromPartnerName
	 * set from partner name
	 */
	public void setFromPartnerName(String fromPartnerName) {
		this.fromPartnerName = fromPartnerName;
	}

	public void setToTime(final String in) {
		this.toTime = in;
	}

	/**
	 * Returns the to time, falling back to the base form's value when empty.
	 */
	@Override
	public String getToTime() {
		// Only the empty string falls back to the base form's value. getEndDateTSWrapper reads the
		// time through this getter, so the fallback also applies to the end timestamp.
		if (this.toTime.equals("")){
			return super.getToTime();
		}
		else{
		return this.toTime;
		}
	}

	@Override
	public void setFromTime(final String in) {
		this.fromTime = in;
	}

	/**
	 * Returns the from time, falling back to the base form's value when empty.
	 */
	@Override
	public String getFromTime() {
		// Only the empty string falls back to the base form's value. getStartDateTSWrapper reads
		// the time through this getter, so the fallback also applies to the start timestamp.
		if (this.fromTime.equals("")){
			return super.getFromTime();
		}else{
		return this.fromTime;
		}
	}
	
	public void setProtocolID(final String in) {
		this.protocolID = in;
	}

	public String getProtocolID() {
		return this.protocolID;
	}

	public void setProtocolName(final String in) {
		this.protocolName = in;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolVersion(final String in) {
		this.protocolVersion = in;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * @return the packageId
	 */
	public String getPackageId() {
		return packageId;
	}

	/**
	 * @param in
	 *            the packageId to set
	 */
	public void setPackageId(String in) {
		this.packageId = in;
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @param in
	 *            the packageName to set
	 */
	public void setPackageName(String in) {
		this.packageName = in;
	}

	/**
	 * @return the packageVersion
	 */
	public String getPackageVersion() {
		return packageVersion;
	}

	/**
	 * @param in
	 *            the packageVersion to set
	 */
	public void setPackageVersion(String in) {
		this.packageVersion = in;
	}

	public void setProcessID(final String in) {
		this.processID = in;
	}

	public String getProcessID() {
		return this.processID;
	}

	public void setProcessVersion(final String in) {
		this.processVersion = in;
	}

	public String getProcessVersion() {
		// A lone "-" is treated as no value and reaches the process version search column as "".
		// Any other value, including one with spaces around the dash, is returned unchanged.
		if (this.processVersion.equals("-")) {
			return "";
		} else {
			return this.processVersion;
		}
	}

	public void setProcessCd(final String in) {
		this.processCd = in;
	}

	public String getProcessCd() {
		// A lone "-" is treated as no value, so the process name search column gets "" for it.
		if (this.processCd.equals("-")) {
			return "";
		} else {
			return this.processCd;
		}
	}

	/**
	 * @param in the fromPartner name to set
	 */
	public void setFromPartner(final String in) {
		// This writes the same field as setFromPartnerName, so fromPartner and fromPartnerName are
		// one value under two property names. Whichever setter runs last wins.
		this.fromPartnerName = in;
	}

	/**
	 * @return Returns the fromPartner.
	 */
	public String getFromPartner() {
		return this.fromPartnerName;
	}

	public void setFromPartnerId(final String in) {
		this.fromPartnerId = in;
	}

	public String getFromPartnerId() {
		return this.fromPartnerId;
	}

	/**
	 * 
	 * @param in
	 *            The scroller to set.
	 * @see com.ibm.bcg.consoleUI.forms.VCBaseForm#setScroller(java.lang.String)
	 */
	@Override
	public void setScroller(final String in) {
		this.scroller = in;
	}

	/**
	 * 
	 * @return Returns the scroller.
	 * @see com.ibm.bcg.consoleUI.forms.VCBaseForm#getScroller()
	 */
	@Override
	public String getScroller() {
		return this.scroller;
	}

	@Override
	public void setJumpPageNbr(final String in) {
		this.jumpPageNbr = in;
	}

	@Override
	public String getJumpPageNbr() {
		return this.jumpPageNbr;
	}

	@Override
	public void setTotalRowsNbr(final String in) {
		this.totalRowsNbr = in;
	}

	@Override
	public String getTotalRowsNbr() {
		return this.totalRowsNbr;
	}

	@Override
	public void setTotalPagesNbr(final String in) {
		this.totalPagesNbr = in;
	}

	@Override
	public String getTotalPagesNbr() {
		return this.totalPagesNbr;
	}

	@Override
	public void setPageNbr(final String in) {
		
		this.pageNbr = in;
	}

	@Override
	public String getPageNbr() {
		return this.pageNbr;
	}

	@Override
	public void setPageSize(final String in) {
		this.pageSize = in;
	}

	@Override
	public String getPageSize() {
		return this.pageSize;
	}

	/**
	 * Getter for startDate property.
	 * 
	 * @return the startDate
	 */
	public String getStartDate() {
		return this.startDate;
	}

	/**
	 * Getter for startDateTSWrapper property.
	 * 
	 * @return TimstampWrapper
	 */
	public TimestampWrapper getStartDateTSWrapper(final String startDate) {
		// The time comes from getFromTime, not from this argument. The date used is the parameter,
		// not the stored startDate.
		return getSqlTimeStamp(startDate,this.getFromTime());
	}

	/**
	 * Setter for startDate property.
	 * 
	 * @param startDate
	 *            the startDate to set
	 */
	public void setStartDate(final String startDate) {
		this.startDate = startDate;

	}

	/**
	 * Getter for endDate property.
	 * 
	 * @return the endDate
	 */
	public String getEndDate() {
		return this.endDate;
	}

	/**
	 * Getter for endDateTSWrapper property.
	 * 
	 * @return TimestampWrapper
	 */
	public TimestampWrapper getEndDateTSWrapper(final String endDate) {
		// The time comes from getToTime. The date used is the parameter, not the stored endDate.
		return getSqlTimeStamp(endDate, this.getToTime());
	}

	/**
	 * Setter for endDate property.
	 * 
	 * @param endDate
	 *            the endDate to set
	 */
	public void setEndDate(final String endDate) {
		this.endDate = endDate;

	}

	/**
	 * Getter for status property.
	 * 
	 * @return the status
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * Setter for status property.
	 * 
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Getter for fileDest property.
	 * 
	 * @return the fileDest
	 */
	public String getFileDest() {
		return this.fileDest;
	}

	/**
	 * Setter for fileDest property.
	 * 
	 * @param fileDest
	 *            the fileDest to set
	 */
	public void setFileDest(final String fileDest) {
		this.fileDest = fileDest;
	}

	/**
	 * Getter for dbDest property.
	 * 
	 * @return the dbDest
	 */
	public String getDbDest() {
		return this.dbDest;
	}

	/**
	 * Setter for dbDest property.
	 * 
	 * @param dbDest
	 *            the dbDest to set
	 */
	public void setDbDest(final String dbDest) {
		this.dbDest = dbDest;
	}

	public void setShowCriteria(final String in) {
		this.showCriteria = in;
	}

	public String getShowCriteria() {
		return this.showCriteria;
	}

	public PagingInfo buildPagingInfo() {
		final PagingInfo pagingInfo = new PagingInfo(1, 9);
		SearchColInfo info = null;
		// Both dates are sent as yyyyMMdd strings, so they compare in date order as text. For
		// example, "3/7/24" in a US English short format becomes "20240307".
		info = new SearchColInfo("p_FRDATE",this.convertMMDDYYToYYYYMMDD(this.getStartDate()));
		pagingInfo.searchCols[0] = info;
		info = new SearchColInfo("p_TODATE",this.convertMMDDYYToYYYYMMDD(this.getEndDate()));
		pagingInfo.searchCols[1] = info;
		info = new SearchColInfo("p_partner", this.getFromPartnerName());
		pagingInfo.searchCols[2] = info;
		info = new SearchColInfo("p_packagename", this.getPackageName());
		pagingInfo.searchCols[3] = info;
		info = new SearchColInfo("p_packagever", this.getPackageVersion());
		pagingInfo.searchCols[4] = info;
		info = new SearchColInfo("p_protocolname", this.getProtocolName());
		pagingInfo.searchCols[5] = info;
		info = new SearchColInfo("p_protocolver", this.getProtocolVersion());
		pagingInfo.searchCols[6] = info;
		// Goes through getProcessCd so that a "-" placeholder becomes an empty filter rather than
		// a literal dash.
		info = new SearchColInfo("p_processname", this.getProcessCd());
		pagingInfo.searchCols[7] = info;
		info = new SearchColInfo("p_processver", this.getProcessVersion());
		pagingInfo.searchCols[8] = info;

		SortColInfo sort = null;
		// Results are always ordered by updatedate, newest first, whatever the request asks for.
		// The direction string is passed with its spaces as given.
		sort = new SortColInfo("updatedate", " DESC ");
		pagingInfo.sortCols[0] = sort;

		// Every paging string must hold a decimal integer, because the Integer constructor throws
		// NumberFormatException on blank or non-numeric text. The defaults and reset() keep them
		// parseable.
		pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
		pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(this.getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
		pagingInfo.scroller = new Integer(this.getScroller());

		return pagingInfo;
	}

	/**
	 * Resets pageable fields
	 */
	@Override
	public void reset() {
		// Only the paging state and the two dates are cleared. Partner, package, protocol,
		// process, time and certificate fields keep their values across a reset.
		this.pageSize = "10";
		this.pageNbr = "1";
		this.jumpPageNbr = "0";
		this.totalRowsNbr = "0";
		this.totalPagesNbr = "0";
		this.scroller = "0";
		this.startDate = "";
		this.endDate = "";
	}

	public TimestampWrapper getArchivedTimestamp() {
		return this.archivedTimestamp;
	}

	public void setArchivedTimestamp(TimestampWrapper archivedTimestamp) {
		this.archivedTimestamp = archivedTimestamp;
	}

	public TimestampWrapper getRestoredTimestamp() {
		return restoredTimestamp;
	}

	public void setRestoredTimestamp(TimestampWrapper restoredTimestamp) {
		this.restoredTimestamp = restoredTimestamp;
	}

	public int getAppendFlag() {
		return appendFlag;
	}

	public void setAppendFlag(int appendFlag) {
		this.appendFlag = appendFlag;
	}

	public String getDigSigCertId() {
		return digSigCertId;
	}

	public void setDigSigCertId(String digSigCertId) {
		this.digSigCertId = digSigCertId;
	}

	public String getEncryptCertId() {
		return encryptCertId;
	}

	public void setEncryptCertId(String encryptCertId) {
		this.encryptCertId = encryptCertId;
	}

	/**
	 * Getter for fromVuid property
	 * 
	 * @return the fromVuid
	 */
	public String getFromVuid() {
		return fromVuid;
	}

	/**
	 * Setter for fromVuid property
	 * 
	 * @param string the fromVuid to set
	 */
	public void setFromVuid(String string) {
		fromVuid = string;
	}
        /**
         * Getter for encoding property
         * @return the encoding
         */
        public String getEncoding() {
			return encoding;
        }
        /**
		 * Setter for encoding
		 * @param string the encoding to set
		 */
		public void setEncoding(String string) {
			encoding = string;
		}
	/**
	 * @return the mode
	 */
	@Override
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	@Override
	public void setMode(String mode) {
		this.mode = mode;
	}
	/**
	 * @return Returns the digSigCertName.
	 */
	public String getDigSigCertName() {
		return digSigCertName;
	}		

	/**
	 * @param digSigCertName The digSigCertName to set.
	 */
	public void setDigSigCertName(String digSigCertName) {
		this.digSigCertName = digSigCertName;
	}
	/**
	 * @return Returns the digSigPriKeyCertId.
	 */
	public String getDigSigPriKeyCertId() {
		return digSigPriKeyCertId;
	}

	/**
	 * @param digSigPriKeyCertId The digSigPriKeyCertId to set.
	 */
	public void setDigSigPriKeyCertId(String digSigPriKeyCertId) {
		this.digSigPriKeyCertId = digSigPriKeyCertId;
	}
	/**
	 * @return Returns the digSigPriKeyCertName.
	 */
	public String getDigSigPriKeyCertName() {		
		return digSigPriKeyCertName;
	}
	/**
	 * @param digSigPriKeyCertName The digSigPriKeyCertName to set.
	 */
	public void setDigSigPriKeyCertName(String digSigPriKeyCertName) {		
		this.digSigPriKeyCertName = digSigPriKeyCertName;
	}
	/**
	 * @return Returns the encryptCertName.
	 */
	public String getEncryptCertName() {		
		return encryptCertName;
	}
	/**
	 * @param encryptCertName The encryptCertName to set.
	 */
	public void setEncryptCertName(String encryptCertName) {		
		this.encryptCertName = encryptCertName;
	}
	/**
	 * @return Returns the encryptPriKeyCertId.
	 */
	public String getEncryptPriKeyCertId() {
		return encryptPriKeyCertId;
	}
	/**
	 * @param encryptPriKeyCertId The encryptPriKeyCertId to set.
	 */
	public void setEncryptPriKeyCertId(String encryptPriKeyCertId) {
		this.encryptPriKeyCertId = encryptPriKeyCertId;
	}
	/**
	 * @return Returns the encryptPriKeyCertName.
	 */
	public String getEncryptPriKeyCertName() {		
		return encryptPriKeyCertName;
	}
	/**
	 * @param encryptPriKeyCertName The encryptPriKeyCertName to set.
	 */
	public void setEncryptPriKeyCertName(String encryptPriKeyCertName) {		
		this.encryptPriKeyCertName = encryptPriKeyCertName;
	}

	public int getConfigID() {
		return configID;
	}

	public void setConfigID(int i) {
		configID = i;
	}

	public int getRowTS() {
		return rowTS;
	}

	public void setRowTS(int i) {
		rowTS = i;
	}

	public int getArchiverStatus() {
		return archiverStatus;
	}

	public void setArchiverStatus(int i) {
		archiverStatus = i;
	}
	/*
	 * Converts a date string in the client's short locale date format to
	 * yyyyMMdd
	 */
	public String convertMMDDYYToYYYYMMDD(final String date) {
		logger.log(this.getClass(), 4, "convertMMDDYYToYYYYMMDD  begin....." + date);
		logger.log(this.getClass(), 4, "convertMMDDYYToYYYYMMDD  format locale....." + this.clientInfo.getFormatLocale());
		logger.log(this.getClass(), 4, "convertMMDDYYToYYYYMMDD  updated locale....." + this.clientInfo.getLocale());

		
			// Input is read in the client's short date style and locale, so the day and month
			// order depends on the client.
			DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, this.clientInfo.getFormatLocale());
			format.setTimeZone(TimeZone.getTimeZone(this.clientInfo.getTimeZone()));
			Date dateObj = null;
			try {
				dateObj = format.parse(date);
			} catch (Exception e) {
				logger.log(this.getClass(), 4, "convertMMDDYYToYYYYMMDD  parse....." + e);
				
			}
			

		// A new instance is created on each call because SimpleDateFormat keeps mutable state and
		// is not thread-safe. A shared instance would need synchronization.
		final SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
		s.setTimeZone(java.util.TimeZone.getTimeZone(this.clientInfo.getTimeZone()));
		
		final String formattedDate = s.format(dateObj);
		logger.log(this.getClass(), 4, "convertMMDDYYToYYYYMMDD  end....." + formattedDate);
		return formattedDate;
	}
    
	public ActionErrors validate(final ActionMapping mapping, final HttpServletRequest request) {
		
		final ActionErrors errors = new ActionErrors();

		final FormDataValidator validator = new FormDataValidator();
		String errMsg = null;
		// The two date checks run independently, so a request with both dates bad gets both errors
		// in one pass. The message key is "attribute.error." plus the validator's result, with a
		// sample date in the client's format as its argument.
		errMsg = validator.validate(this.clientInfo, this.startDate, "date | required");
		if (errMsg != null && !errMsg.equals("")) {
			errors.add("document.error.fromDate", new ActionError("attribute.error." + errMsg, ActionLists.getSampleDate(this.clientInfo)));
			this.showCriteria = "show";
		}
		errMsg = validator.validate(this.clientInfo, this.endDate, "date | required");
		if (errMsg != null && !errMsg.equals("")) {
			errors.add("document.error.toDate", new ActionError("attribute.error." + errMsg,ActionLists.getSampleDate(this.clientInfo)));
			this.showCriteria = "show";
		}

		
		return errors;

	}

}
