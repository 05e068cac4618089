/*
 * Carries one row of a document volume report: the sending and receiving partner, the package,
 * protocol and process on the initial and translated sides, message counts by state, and the
 * matching sizes. Getters tidy the text fields for display. They turn null into an empty string
 * and, for package name and version, turn null or "-1" into "Unknown". Setters store input
 * unchanged, except the size setters, which replace null or blank input with "0". The two
 * process-string methods join the protocol fields into one label. The class is Serializable, so
 * instances can be passed on in serialized form.
 */
package com.ibm.bcg.consoleEJB.report;

import com.ibm.bcg.shared.ToString;

import java.io.Serializable;

public class VolumeSummaryInfo implements ReportConstants, Serializable {

	/**
	 * Source Safe String Constants
	 */
	public final static String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";
    public static String SS_NAME = "$Workfile: VolumeSummaryInfo.java $";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION = "$Revision: 11 $";
	
	/**
	 * Partner identity on the sending side. The name starts as an empty string, so
	 * getFromPartnerName returns "" rather than null unless a setter later passes null.
	 */
	public String fromDuns;
	public Integer fromPartnerId;
	public String fromPartnerName = "";
	public String initialPkgName;
	public String initialPkgVersion;
	public String initialProtocol;
	public String initialVersion;
	public String initialProcess;
	public String initialProcessName;
	public String initialProcessCd;
	public String initialProcessVersion;
	public String toDuns;
	public Integer toPartnerId;
	public String toPartnerName = "";
	public String translatedPkgName;
	public String translatedPkgVersion;
	public String translatedProtocol;
	public String translatedVersion;
	public String translatedProcess;
	public String translatedProcessName;
	public String translatedProcessCd;
	public String translatedProcessVersion;

	/**
	 * Counts are boxed Integers with no default, so each getter returns null until its setter
	 * runs, and callers doing arithmetic must check for null first.
	 */
	public Integer received;
	public Integer inProgress;
	public Integer duplicate;
	public Integer failed;
	public Integer successful;
	/**
	 * Sizes are held as text. The size setters store "0" for null or blank input, but a size that
	 * is never set stays null.
	 */
	public String receivedSize;
	public String successfulSize;
	public String inProgressSize;
	public String failedSize;
	

	/**
	 * Default Constructor.
	 */
	public VolumeSummaryInfo() {
	}
	
	/**
	 * Returns "Unknown" when the name is null or exactly "-1", otherwise the trimmed value. The
	 * "-1" test runs before trimming, so " -1 " is not caught and comes back as "-1".
	 */
	public String getInitialPkgName() {
		return initialPkgName != null && !initialPkgName.equals("-1") ? initialPkgName.trim() : "Unknown";
	}
	public void setInitialPkgName(String initialPkgName) {
		this.initialPkgName = initialPkgName;
	}

	public String getInitialPkgVersion() {
		return initialPkgVersion != null && !initialPkgVersion.equals("-1") ? initialPkgVersion.trim() : "Unknown";
	}
	public void setInitialPkgVersion(String initialPkgVersion) {
		this.initialPkgVersion = initialPkgVersion;
	}

	/**
	 * Null becomes an empty string and any other value is trimmed; the other protocol and process
	 * getters below follow the same pattern.
	 */
	public String getInitialVersion() {
		return initialVersion != null ? initialVersion.trim() : "";
	}
	public void setInitialVersion(String in) {
		initialVersion = in;
	}

	public String getInitialProtocol() {
		return initialProtocol != null ? initialProtocol.trim() : "";
	}
	public void setInitialProtocol(String in) {
		initialProtocol = in;
	}

	public String getInitialProcessName() {
		return initialProcessName != null ? initialProcessName.trim() : "";
	}
	public void setInitialProcessName(String in) {
		initialProcessName = in;
	}

	public String getInitialProcess() {
		return initialProcess != null ? initialProcess.trim() : "";
	}
	public void setInitialProcess(String string) {
		initialProcess = string;
	}

	public String getInitialProcessCd() {
		return initialProcessCd != null ? initialProcessCd.trim() : "";
	}
	public void setInitialProcessCd(String in) {
		initialProcessCd = in;
	}

	public String getInitialProcessVersion() {
		return initialProcessVersion != null ? initialProcessVersion.trim() : "";
	}
	public void setInitialProcessVersion(String string) {
		initialProcessVersion = string;
	}

	/**
	 * Same rule as the initial package name: null or "-1" gives "Unknown".
	 */
	public String getTranslatedPkgName() {
		return translatedPkgName != null && !translatedPkgName.equals("-1") ? translatedPkgName.trim() : "Unknown";
	}
	public void setTranslatedPkgName(String toPkgName) {
		this.translatedPkgName = toPkgName;
	}

	public String getTranslatedPkgVersion() {
		return translatedPkgVersion != null && !translatedPkgVersion.equals("-1") ? translatedPkgVersion.trim() : "Unknown";
	}
	public void setTranslatedPkgVersion(String toPkgVersion) {
		this.translatedPkgVersion = toPkgVersion;
	}

	public String getTranslatedVersion() {
		return translatedVersion != null ? translatedVersion.trim() : "";
	}
	public void setTranslatedVersion(String in) {
		translatedVersion = in;
	}	

	public String getTranslatedProtocol() {
		return translatedProtocol != null ? translatedProtocol.trim() : "";
	}
	public void setTranslatedProtocol(String in) {
		translatedProtocol = in;
	}

	public String getTranslatedProcessName() {
		return translatedProcessName != null ? translatedProcessName.trim() : "";
	}
	public void setTranslatedProcessName(String in) {
		translatedProcessName = in;
	}

	public String getTranslatedProcessCd() {
		return translatedProcessCd != null ? translatedProcessCd.trim() : "";
	}
	public void setTranslatedProcessCd(String string) {
		translatedProcessCd = string;
	}

	public String getTranslatedProcessVersion() {
		return translatedProcessVersion != null ? translatedProcessVersion.trim() : "";
	}
	public void setTranslatedProcessVersion(String string) {
		translatedProcessVersion = string;
	}

	/**
	 * Returns the value without trimming; only null is replaced, by an empty string.
	 */
	public String getTranslatedProcess() {
		return translatedProcess != null ? translatedProcess : "";
	}
	public void setTranslatedProcess(String string) {
		translatedProcess = string;
	}

	/**
	 * Returns the field exactly as set, which is null if the setter was given null; no trimming or
	 * defaulting is applied.
	 */
	public String getToPartnerName() {
		return toPartnerName;
	}
	public void setToPartnerName(String toPartnerName) {
		this.toPartnerName = toPartnerName;
	}

	public String getFromPartnerName() {
		return fromPartnerName;
	}
	public void setFromPartnerName(String fromPartnerName) {
		this.fromPartnerName = fromPartnerName;
	}
	
	public Integer getToPartnerId() {
		return toPartnerId;
	}
	public void setToPartnerId(Integer toPartnerId) {
		this.toPartnerId = toPartnerId;
	}

	public Integer getFromPartnerId() {
		return fromPartnerId;
	}
	public void setFromPartnerId(Integer fromPartnerId) {
		this.fromPartnerId = fromPartnerId;
	}
	
	public String getToDuns() {
		return toDuns;
	}
	public void setToDuns(String toDuns) {
		this.toDuns = toDuns;
	}

	public String getFromDuns() {
		return fromDuns;
	}
	public void setFromDuns(String fromDuns) {
		this.fromDuns = fromDuns;
	}
		
	/**
	 * Builds "name version: protocol: processCd version" from the raw fields rather than the
	 * getters. Null parts therefore become empty and a "-1" package name shows as "-1" rather than
	 * "Unknown". With name "P", version "1", protocol "X", code "C" and version "2" the result is
	 * "P 1: X: C 2"; with all fields null it is " : :  ".
	 */
	public String getInitialProcessString() {
		StringBuffer buf = new StringBuffer();
		buf.append(initialPkgName != null ? initialPkgName.trim() : "");
		buf.append(" ");
		buf.append(initialPkgVersion != null ? initialPkgVersion.trim() : "");
		buf.append(": ");
		buf.append(initialProtocol != null ? initialProtocol.trim() : "");
		buf.append(": ");
		buf.append(initialProcessCd != null ? initialProcessCd.trim() : "");
		buf.append(" ");
		buf.append(initialVersion != null ? initialVersion.trim() : "");
		return buf.toString();
	}
	/**
	 * Same layout as the initial string, but built through the getters, so a null or "-1" package
	 * name or version shows as "Unknown". With all fields null the result is "Unknown Unknown: :
	 * ".
	 */
	public String getTranslatedProcessString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getTranslatedPkgName());
		buf.append(" ");
		buf.append(getTranslatedPkgVersion());
		buf.append(": ");
		buf.append(getTranslatedProtocol());
		buf.append(": ");
		buf.append(getTranslatedProcessCd());
		buf.append(" ");
		buf.append(getTranslatedVersion());
		return buf.toString();
	}
	
	public Integer getSuccessful() {
		return successful;
	}
	public void setSuccessful(Integer successful) {
		this.successful = successful;
	}

	public Integer getFailed() {
		return failed;
	}
	public void setFailed(Integer failed) {
		this.failed = failed;
	}
	
	public Integer getDuplicate() {
		return duplicate;
	}
	public void setDuplicate(Integer duplicate) {
		this.duplicate = duplicate;
	}
		
	public Integer getInProgress() {
		return inProgress;
	}
	public void setInProgress(Integer inProgress) {
		this.inProgress = inProgress;
	}

	public Integer getReceived() {
		return received;
	}
	public void setReceived(Integer received) {
		this.received = received;
	}
	
	public String getSuccessfulSize() {
		return successfulSize;
	}
	/**
	 * Null, empty or whitespace-only input is stored as "0". Any other input is kept untrimmed, so
	 * " 12 " stays " 12 ". The other three size setters follow the same rule.
	 */
	public void setSuccessfulSize(String successfulSize) {
		if (successfulSize == null || successfulSize.trim().length() == 0) {
			successfulSize = new String("0");		
		}
		this.successfulSize = successfulSize;
	}

	public String getInProgressSize() {
		return inProgressSize;
	}
	public void setInProgressSize(String inProgressSize) {
		if (inProgressSize == null || inProgressSize.trim().length() == 0) {
			inProgressSize = new String("0");			
		}
		this.inProgressSize = inProgressSize;
	}

	public String getFailedSize() {
		return failedSize;
	}
	public void setFailedSize(String failedSize) {
		if (failedSize == null || failedSize.trim().length() == 0) {
			failedSize = new String("0");			
		}
		this.failedSize = failedSize;
	}

	public String getReceivedSize() {
		return receivedSize;
	}
	public void setReceivedSize(String receivedSize) {
		if (receivedSize == null || receivedSize.trim().length() == 0) {
			receivedSize = new String("0");			
		}
		this.receivedSize = receivedSize;
	}

	/**
	 * The text is produced by the shared ToString helper from this instance.
	 */
	public String toString() {
		return ToString.generate(this);
	}

}
