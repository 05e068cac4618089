/*
 * Holds constant lookup keys for the validation tool's messages; the private constructor stops
 * instantiation, so the class is used only through its static fields.
 */
package com.ibm.bcg.updivalidation;

/**
 * <p>Title: WPGMessageKeys</p>
 * <p>Description: This class contains the keys for the wpgupdi validate
 * messages</p>
 */
public class WPGMessageKeys {
	//Prevent instantiation of the class
	private WPGMessageKeys() {
	}

	/**
	 * Every key shares the updi.wpg.validate prefix; the INFO_ keys cover informational text such
	 * as completion, the CFS path input and usage lines.
	 */
	public final static String INFO_UPDI_VALIDATION_EXEC_COMPLETED = "updi.wpg.validate.execcompleted"; 

	public final static String INFO_UPDI_VALIDATION_INPUT_CFSPATH = "updi.wpg.validate.cfsinput";

	/**
	 * Usage text is split across three separate keys, USAGE1 to USAGE3.
	 */
	public final static String INFO_UPDI_VALIDATION_USAGE1 = "updi.wpg.validate.usage1";

	public final static String INFO_UPDI_VALIDATION_USAGE2 = "updi.wpg.validate.usage2";

	public final static String INFO_UPDI_VALIDATION_USAGE3 = "updi.wpg.validate.usage3";

	/**
	 * ERROR_ constants from here through NODENAME_NA use keys without an .error. segment, and
	 * some, such as SUCCESS_MSG and VERIFYING_MSG, name non-failure messages despite the prefix.
	 */
	public final static String ERROR_UPDI_VALIDATION_UPDATEPROPS_FRMCONSOLE = "updi.wpg.validate.updateprops";

	public final static String ERROR_UPDI_VALIDATION_STOP_SERVER = "updi.wpg.validate.stopserver";

	public final static String ERROR_UPDI_VALIDATION_SUCCESS_MSG = "updi.wpg.validate.successmsg";

	public final static String ERROR_UPDI_VALIDATION_FAILURE_MSG = "updi.wpg.validate.failuremsg";

	public final static String ERROR_UPDI_VALIDATION_VERIFYING_MSG = "updi.wpg.validate.verifyingmsg";

	public final static String ERROR_UPDI_VALIDATION_ORACLE_GRP_VERIFICATION = "updi.wpg.validate.orclgrpverification";

	public final static String ERROR_UPDI_VALIDATION_NODENAME_NA = "updi.wpg.validate.nodenameverificationna";

	/**
	 * From here on each key carries an .error. segment and names a missing input or a failed
	 * check.
	 */
	public final static String ERROR_UPDI_VALIDATION_UPDI_PROPERTIES_NOTEXISTS = "updi.wpg.validate.error.updipropsnotexists";

	/**
	 * Separate key ending in consoleupdate, distinct from the plain not-exists key above it.
	 */
	public final static String ERROR_UPDI_VALIDATION_UPDI_PROPERTIES_NOTEXISTS_CONSOLE_UPDATE = "updi.wpg.validate.error.updipropsnotexists.consoleupdate";

	public final static String ERROR_UPDI_VALIDATION_UPDIZIP_NOTEXISTS = "updi.wpg.validate.error.updizipnotexists";

	public final static String ERROR_UPDI_VALIDATION_OJDBCJAR_NOTEXISTS = "updi.wpg.validate.error.ojdbcjarnotexists";

	public final static String ERROR_UPDI_VALIDATION_RESPONSEFILE_NOTEXISTS = "updi.wpg.validate.error.responsefilenotexists";

	public final static String ERROR_UPDI_VALIDATION_CFSUPDILOC_NOTEXISTS = "updi.wpg.validate.error.cfsupdilocnotexists";

	public final static String ERROR_UPDI_VALIDATION_INVALID_CFS = "updi.wpg.validate.error.invalidcfs";

	public final static String ERROR_UPDI_VALIDATION_DBUPLOAD_FAILURE = "updi.wpg.validate.error.dbuploadfailure";

	public final static String ERROR_UPDI_VALIDATION_INVALID_DBTYPE = "updi.wpg.validate.error.invaliddbtype";

	public final static String ERROR_UPDI_VALIDATION_UPDIJARS_MISSING = "updi.wpg.validate.error.updijarsmissing";
}
