/*
 * Holds string and int constants for RosettaNet processing: state-file and PIP state names,
 * sequence result and action flags, message-type bits, RNIF document type names, message status
 * values, exception codes and usage codes. All are static final literals, so the compiler inlines
 * them into each class that reads them, and a changed value reaches such a class only after it is
 * recompiled. Several groups share literal values, so a value alone does not tell which group it
 * came from.
 */
package com.ibm.bcg.rosettanet;

//
// RosettaNet Adapter constants
//
public class RNConst {
	public static final String copyright = "Licensed Material - Property of Example Vendor "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69."
			+ "  (C) Copyright Example Vendor Corp. 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	// RosettaNet State file values
	public static final String RNST_REQ = "REQ";
	public static final String RNST_RESP = "RESP";
	public static final String RNST_RA = "RA";
	public static final String RNST_RAE = "RAE";
	public static final String RNST_GE = "GE";
	public static final String RNST_RAREC = "RAREC";
	public static final String RNST_RAEREC = "RAEREC";
	public static final String RNST_GEREC = "GEREC";
	public static final String RNST_0A1 = "0A1";
	public static final String RNST_0A1STARTED = "0A1STARTED";

	// RosettaNet PIP state values
	public static final String PIPST_EMPTY = "EMPTY";
	/**
	 * PIPST_REQ and PIPST_RESP equal RNST_REQ and RNST_RESP, and PIPST_0A1 equals RNST_0A1 and
	 * PIPCD_0A1, so equals() cannot tell a PIP state from a state-file value.
	 */
	public static final String PIPST_REQ = "REQ";
	public static final String PIPST_RESP = "RESP";
	public static final String PIPST_REQACK = "REQACK";
	public static final String PIPST_REQEX = "REQEX";
	public static final String PIPST_RESPACK = "RESPACK";
	public static final String PIPST_RESPEX = "RESPEX";
	public static final String PIPST_0A1 = "0A1";
	public static final String PIPST_OUT_OF_SEQ = "OUT-OF-SEQ";

	// RosettaNet PIP Sequence Descriptor constants
	// depositResult returned result code
	public static final int PIPSEQ_RESULT_SUCCEED = 0;
	/**
	 * Result codes 0 and 1 use bit 0, action flags 0 and 2 use bit 1, and translation flags 0 and
	 * 4 use bit 2, so one int can carry all three: FAILED | STOP | TRANSLATION = 1 | 2 | 4 = 7,
	 * and 7 & 2 gives back STOP.
	 */
	public static final int PIPSEQ_RESULT_FAILED = 1;
	// depositResult returned action flag
	public static final int PIPSEQ_ACTION_CONTINUE = 0;
	public static final int PIPSEQ_ACTION_STOP = 2;
	// Translation needed flag
	public static final int PIPSEQ_TRANSLATION = 4;
	/**
	 * SUCCEED, CONTINUE and NOTRANSLATION are all 0, so each can only be read as its group's bit
	 * being clear, never by testing with AND.
	 */
	public static final int PIPSEQ_NOTRANSLATION = 0;
	// PIP message types
	public static final int RNDOC_RNIF_11 = 1;
	/**
	 * Each message-type value is a single distinct bit (1, 2, 16, 32, 64, 256, 512, 1024), so a
	 * version and a kind can share one int: RNDOC_RNIF_20 | RNDOC_RESPONSE = 2 | 256 = 258, and
	 * 258 & 256 is nonzero.
	 */
	public static final int RNDOC_RNIF_20 = 2;
	public static final int RNDOC_REQUEST = 16;
	public static final int RNDOC_REQUEST_ACK = 32;
	public static final int RNDOC_REQUEST_ACKEX = 64;
	public static final int RNDOC_RESPONSE = 256;
	public static final int RNDOC_RESPONSE_ACK = 512;
	public static final int RNDOC_RESPONSE_ACKEX = 1024;

	// RNIF document types
	public static final String RNIF11_DOC_REQUEST = "Request";
	public static final String RNIF11_DOC_RESPONSE = "Response";
	/**
	 * As exact strings, no RNIF 1.1 name here equals either RNIF 2.0 name below, for example
	 * Receipt Acknowledge versus Receipt Acknowledgment, so a name only matches within its own
	 * version's set.
	 */
	public static final String RNIF11_DOC_REQUEST_ACK = "Receipt Acknowledge";
	public static final String RNIF11_DOC_REQUEST_ACKEX = "Receipt Acknowledgement Exception";
	public static final String RNIF11_DOC_RESPONSE_ACK = "Acceptance Acknowledge";
	public static final String RNIF11_DOC_RESPONSE_ACKEX = "Acceptance Acknowledgement Exception";
	/**
	 * Same string as EXCT_GENERAL.
	 */
	public static final String RNIF11_DOC_EXCEPTION = "General Exception";
	public static final String RNIF20_DOC_ACK = "Receipt Acknowledgment";
	public static final String RNIF20_DOC_EXCEPTION = "Exception";

	// default pip code
	public static final String PIPCD_0A1 = "0A1";

	// MESG_STATUS values
	public static final String MSS_REQSENT = "REQSENT";
	public static final String MSS_REQFAILED = "REQFAILED";
	public static final String MSS_REQACKSENT = "REQACKSENT";
	public static final String MSS_REQACKFAILED = "REQACKFAILED";
	public static final String MSS_RESPSENT = "RESPSENT";
	public static final String MSS_RESPFAILED = "RESPFAILED";
	public static final String MSS_RESPACKSENT = "RESPACKSENT";
	public static final String MSS_RESPACKFAILED = "RESPACKFAILED";
	public static final String MSS_RAESENT = "RAESENT";
	public static final String MSS_GESENT = "GESENT";
	/**
	 * The stored value is RETRYSTARTED, not the constant's name.
	 */
	public static final String MSS_RETRY = "RETRYSTARTED";

	// RosettaNet Exception Codes
	public static final String EXC_UNP_MESG_SIGNERR = "UNP.MESG.SIGNERR";
	/**
	 * Each code is three upper-case fields joined by dots.
	 */
	public static final String EXC_UNP_PRMB_READERR = "UNP.PRMB.READERR";
	public static final String EXC_UNP_PRMB_VALERR = "UNP.PRMB.VALERR";
	public static final String EXC_UNP_DHDR_READERR = "UNP.DHDR.READERR";
	public static final String EXC_UNP_DHDR_VALERR = "UNP.DHDR.VALERR";
	public static final String EXC_UNP_SHDR_READERR = "UNP.SHDR.READERR";
	public static final String EXC_UNP_SHDR_VALERR = "UNP.SHDR.VALERR";
	public static final String EXC_UNP_SHDR_MNFSTERR = "UNP.SHDR.MNFSTERR";
	public static final String EXC_UNP_MESG_SEQERR = "UNP.MESG.SEQERR";
	public static final String EXC_UNP_MESG_RESPTYPERR = "UNP.MESG.RESPTYPERR";
	public static final String EXC_UNP_MESG_DCRYPTERR = "UNP.MESG.DCRYPTERR";
	public static final String EXC_UNP_SCON_READERR = "UNP.SCON.READERR";
	public static final String EXC_UNP_SCON_VALERR = "UNP.SCON.VALERR";
	public static final String EXC_UNP_NONREP_ACKERR = "UNP.NONREP.ACKERR";
	// default exception code
	public static final String EXC_PKG_MESG_GENERR = "PKG.MESG.GENERR";
	public static final String EXC_PRF_ACTN_GENERR = "PRF.ACTN.GENERR";
	public static final String EXC_PRF_DICT_VALERR = "PRF.DICT.VALERR";
	public static final String EXC_UNP_MESG_GENERR = "UNP.MESG.GENERR";
	// exception offending component
	public static final String EXC_OFF_MSG_COMPONENT_PR = "Preamble";
	public static final String EXC_OFF_MSG_COMPONENT_DH = "DeliveryHeader";
	public static final String EXC_OFF_MSG_COMPONENT_SH = "ServiceHeader";
	public static final String EXC_OFF_MSG_COMPONENT_SC = "ServiceContent";
	public static final String EXC_OFF_MSG_COMPONENT_AT = "Attachment";
	// exception type
	public static final String EXCT_GENERAL = "General Exception";
	/**
	 * Spelled Acknowledgment, so it does not equal RNIF11_DOC_REQUEST_ACKEX, which is spelled
	 * Acknowledgement.
	 */
	public static final String EXCT_REC_ACK = "Receipt Acknowledgment Exception";

	// Usage Code
	public static final String USAGECD_TEST = "Test";
	/**
	 * Same strings as RNCore's TEST_GLOBAL_USAGE_CODE and PROD_GLOBAL_USAGE_CODE.
	 */
	public static final String USAGECD_PRODUCTION = "Production";
}
