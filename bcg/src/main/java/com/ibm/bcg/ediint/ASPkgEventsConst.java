package com.ibm.bcg.ediint;

/*
 * Constants to be used for constructing event codes
 */
public class ASPkgEventsConst
{
   public static final String copyright =
		 "Licensed Material - Property of Example Corp , " +
		 "5724-E75,5724-E87,5724-L68,5724-L69.  "+
		 "(C) Copyright Example Corp. 2001,2007 " +
		 "- All Rights Reserved. " +
		 "US Government Users Restricted Rights - " +
		 "Use, duplication or disclosure restricted by " +
		 "GSA ADP Schedule Contract with Example Corp.";

   /**
    * The event codes below are strings, and ASPackager passes them through EventUtil.genEventCd.
    * Keep leading zeros, as in "013" and "014", and keep every value distinct, because only the
    * value reaches the event code.
    */
   public static final String PIPE_STR = "|";
   // Process entrance event code:
   public static final String PROCESS_ENTRANCE = "000";

   // Process exit event code:
   public static final String PROCESS_EXIT = "001";

   // MIME Parsing successful:
   public static final String MIME_PARSING_SUC = "408";

   // MIME Parsing failed:
   public static final String MIME_PARSING_FAIL = "409";

   // Signature verification succeeded:
   public static final String SIGNATURE_VAL_SUC = "410";

   // Signature verification failed:
   public static final String SIGNATURE_VAL_FAIL = "411";

   // Failed to log MessageID, State and heartbeat:
   public static final String STATE_LOG_FAIL = "412";

   // Sender's signature verification failed:
   public static final String SIG_FAIL_PARTNER = "013";

   // Sender's signature missing:
   public static final String SIG_FAIL_MISSING = "014";

   // Document creation in runtime failed:
   public static final String DOC_CREATION_FAIL = "415";

   // Non repudiation block generation failed:
   public static final String NONREPUDIATION_FAIL = "416";

   // Decryption failed (anything not covered in above decryption failures):
   public static final String DECRYPTION_FAIL = "417";

   // Digest generation failed:
   public static final String DIGEST_GENERATION_FAIL = "418";

   // Unsupported signature format:
   public static final String UNSUPPORTED_SIG_FORMAT = "419";

   // Unsupported signature algorithm:
   public static final String UNSUPPORTED_SIG_ALG = "420";

   /**
    * This code has no description here. Its value 421 sits between UNSUPPORTED_SIG_ALG (420) and
    * MDN_NOT_FOUND (422).
    */
   public static final String UNEXPECTED_ERROR = "421";

   // MDN not found. BCG did not get an MDN from trade partner:
   public static final String MDN_NOT_FOUND = "422";

//   Cannot access input file.:
public static final String INPUT_FILE = "423";

//   Insufficient security for trade partner:
public static final String INSUFFICIENT_SECURITY = "424";

//   MDN not signed:
public static final String MDN_NOT_SIGNED = "425";
}
