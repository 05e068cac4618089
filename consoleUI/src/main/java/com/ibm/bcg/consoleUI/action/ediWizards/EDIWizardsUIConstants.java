/*
 * Constants shared by the EDI wizard console actions: string keys for stored lists and vectors,
 * syntax and standard codes, a catalog of delimiter choices, default delimiters for each standard,
 * and attribute key names. Because this is an interface, every field is implicitly public, static
 * and final, so callers can read these values directly or by implementing it. The delimiter
 * choices are declared one by one and then gathered, in ascending hex order, into a single array.
 * The default delimiters are plain strings whose values equal the ids of some of those choices.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.shared.NameIdAssoc;

public interface EDIWizardsUIConstants {
   final static String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";
   
   /**
    * Each value is a camel-case key string rather than the constant's own name, so code that uses
    * a retyped literal in place of the constant must match the camel-case spelling exactly.
    */
   final static String VALIDATION_MAP_VECTOR = "validationMapVector";   
   final static String TRANSFORMATION_MAP_VECTOR = "transformationMapVector";
   final static String FA_MAP_VECTOR = "faMapVector";
   final static String INTERACTION_VECTOR = "interactionVector";

   
   /**
    * Syntax codes are numeric strings that double as indexes into EDI_SYNTAX_NAMES once parsed:
    * Integer.parseInt(XML_SYNTAX) is 3, which gives "XML". Index 0 matches no syntax code.
    */
   final static String EDI_SYNTAX = "1";
   final static String ROD_SYNTAX = "2";
   final static String XML_SYNTAX = "3";
   final static String[] EDI_SYNTAX_NAMES = {"","EDI","ROD","XML"};
   
   
   /**
    * The numeric order differs from the declaration order: CONSENT is 3 and sits between X12 at 2
    * and FACT at 4.
    */
   final static int EDI_X12 = 2;
   final static int EDI_FACT = 4;
   final static int EDI_CONSENT = 3;
   
   /**
    * These strings hold the same digits as the int codes above. Because new String creates a
    * distinct object, they must be compared with equals, not ==, and they are not compile-time
    * constants, so they cannot serve as case labels in a switch on strings.
    */
   final static String EDI_X12_STRING = new String("2");
   final static String EDI_FACT_STRING = new String("4");
   final static String EDI_CONSENT_STRING = new String("3");
   

   /**
    * UCS has a key here and delimiter defaults below, but no numeric or string code above.
    */
   final static String EDI_X12_KEY = "X12";
   final static String EDI_FACT_KEY = "EDIFACT";
   final static String EDI_UCS_KEY = "UCS";

   
   /**
    * Each key's value is identical to its constant name.
    */
   final static String EDIWIZARD_SESSION_PACKAGE_LIST = "EDIWIZARD_SESSION_PACKAGE_LIST";
   final static String EDIWIZARD_SESSION_GATEWAY_LIST = "EDIWIZARD_SESSION_GATEWAY_LIST";
   final static String EDIWIZARD_SESSION_GW_DEST_TYPES = "EDIWIZARD_SESSION_GW_DEST_TYPES";
   final static String EDIWIZARD_SESSION_DEFAULT_GATEWAY_LIST = "EDIWIZARD_SESSION_DEFAULT_GATEWAY_LIST";
   final static String EDIWIZARD_SESSION_EDI_STANDARD_LIST = "EDIWIZARD_SESSION_EDI_STANDARD_LIST";
   final static String EDIWIZARD_SESSION_BIZ_ID_LIST = "EDIWIZARD_SESSION_BIZ_ID_LIST";
   final static String EDIWIZARD_SESSION_TA1_LIST = "EDIWIZARD_SESSION_TA1_LIST";
   final static String EDIWIZARD_SESSION_FA_LIST = "EDIWIZARD_SESSION_FA_LIST";
   final static String EDIWIZARD_SESSION_EDI_DELIMITER_LIST = "EDIWIZARD_SESSION_EDI_DELIMITER_LIST";
   final static String EDIWIZARD_SESSION_EDI_ATTR_SEG_OPTION_LIST = "EDIWIZARD_SESSION_EDI_ATTR_SEG_OPTION_LIST";
   final static String EDIWIZARD_SESSION_EDI_ATTR_DUP_OPTION_LIST = "EDIWIZARD_SESSION_EDI_ATTR_DUP_OPTION_LIST";
   final static String EDIWIZARD_SESSION_EDI_ATTR_TR_ERR_OPTION_LIST = "EDIWIZARD_SESSION_EDI_ATTR_TR_ERR_OPTION_LIST";
   final static String EDIWIZARD_SESSION_EDI_ATTR_VA_ERR_OPTION_LIST = "EDIWIZARD_SESSION_EDI_ATTR_VA_ERR_OPTION_LIST";
   final static String EDIWIZARD_SESSION_EDI_ATTR_VAL_OPTION_LIST = "EDIWIZARD_SESSION_EDI_ATTR_VAL_OPTION_LIST";

   /**
    * Source validation, target validation and transformation maps each have a key for a list and a
    * matching key for a description.
    */
   final static String EDIWIZARD_SESSION_SOURCE_VAL_MAP_LIST = "EDIWIZARD_SESSION_SOURCE_VAL_MAP_LIST";
   final static String EDIWIZARD_SESSION_SOURCE_VAL_MAP_DESC = "EDIWIZARD_SESSION_SOURCE_VAL_MAP_DESC";
   final static String EDIWIZARD_SESSION_TARGET_VAL_MAP_LIST = "EDIWIZARD_SESSION_TARGET_VAL_MAP_LIST";
   final static String EDIWIZARD_SESSION_TARGET_VAL_MAP_DESC = "EDIWIZARD_SESSION_TARGET_VAL_MAP_DESC";
   final static String EDIWIZARD_SESSION_TRX_MAP_LIST = "EDIWIZARD_SESSION_TRX_MAP_LIST";
   final static String EDIWIZARD_SESSION_TRX_MAP_DESC = "EDIWIZARD_SESSION_TRX_MAP_DESC";
   
   final static String EDIWIZARD_SOURCE_ENVELOPE_PROFILE_LIST = "EDIWIZARD_SOURCE_ENVELOPE_PROFILE_LIST";
   final static String EDIWIZARD_TARGET_ENVELOPE_PROFILE_LIST = "EDIWIZARD_TARGET_ENVELOPE_PROFILE_LIST";     
   /**
    * Unlike the two keys above it, this value is not the constant's name, so a search for the name
    * will not find the key in use.
    */
   final static String EDIWIZARD_ENVELOPE_PROFILE_LIST = "CONNECTION_PROFILE_LIST";
   
	/**
	 * Each choice pairs a label, which starts with the hex code, with a value string. For codes
	 * below 27, and for the multi-code entries, the value is the hex text, such as "0A". From 27
	 * upward the value is the literal character, such as "*". Code that reads these values must
	 * therefore handle both forms.
	 */
	final static NameIdAssoc EDI_01 = new NameIdAssoc("01  StartOfHeading","01");
	final static NameIdAssoc EDI_02 = new NameIdAssoc("02  StartOfText","02");
	final static NameIdAssoc EDI_03 = new NameIdAssoc("03  EndOfText","03");
	final static NameIdAssoc EDI_04 = new NameIdAssoc("04  EndOfTrans","04");
	final static NameIdAssoc EDI_05 = new NameIdAssoc("05  ENQuiry","05");
	final static NameIdAssoc EDI_06 = new NameIdAssoc("06  ACKnowledge","06");
	final static NameIdAssoc EDI_07 = new NameIdAssoc("07  BELL","07");
	final static NameIdAssoc EDI_09 = new NameIdAssoc("09  HorizTab","09");
	final static NameIdAssoc EDI_0A = new NameIdAssoc("0A  Line Feed","0A");
	final static NameIdAssoc EDI_0B = new NameIdAssoc("0B Vertical Tab","0B");
	final static NameIdAssoc EDI_0C = new NameIdAssoc("0C Form Feed","0C");
	final static NameIdAssoc EDI_0D = new NameIdAssoc("0D Carriage Return","0D");
	/**
	 * Carriage return plus line feed is offered as one choice, with the four-digit hex value
	 * "0D0A".
	 */
	final static NameIdAssoc EDI_0D0A = new NameIdAssoc("0D 0A  CR/LF","0D0A");
	final static NameIdAssoc EDI_11 = new NameIdAssoc("11  DeviceControl1","11");
	final static NameIdAssoc EDI_12 = new NameIdAssoc("12  DeviceControl2","12");
	final static NameIdAssoc EDI_13 = new NameIdAssoc("13  DeviceControl3","13");
	final static NameIdAssoc EDI_14 = new NameIdAssoc("14  DeviceControl4","14");
	final static NameIdAssoc EDI_15 = new NameIdAssoc("15  NegativeAck","15");
	final static NameIdAssoc EDI_16 = new NameIdAssoc("16  SYNchron.Idle","16");
	final static NameIdAssoc EDI_17 = new NameIdAssoc("17  End Trans Block","17");
	final static NameIdAssoc EDI_1C = new NameIdAssoc("1C  File Seperator","1C");
	final static NameIdAssoc EDI_1D = new NameIdAssoc("1D  Group Seperator","1D");
	final static NameIdAssoc EDI_1E = new NameIdAssoc("1E  Record Seperator","1E");
	final static NameIdAssoc EDI_1F = new NameIdAssoc("1F  Unit Seperator","1F");
	/**
	 * Labels write < > with &lt; and &gt; entities, so they are meant for markup output.
	 */
	final static NameIdAssoc EDI_20 = new NameIdAssoc("20  &lt;space&gt;","20");
	final static NameIdAssoc EDI_21 = new NameIdAssoc("21  !","21");
	final static NameIdAssoc EDI_22 = new NameIdAssoc("22  \"","22");
	final static NameIdAssoc EDI_23 = new NameIdAssoc("23  #","23");
	final static NameIdAssoc EDI_25 = new NameIdAssoc("25  %","25");
	final static NameIdAssoc EDI_26 = new NameIdAssoc("26  &","26");
	/**
	 * The value is the quote character itself, which equals SEGMENT_DELIMITER_EDIFACT_DEFAULT. The
	 * next entry instead uses hex text for quote, CR and LF together.
	 */
	final static NameIdAssoc EDI_27 = new NameIdAssoc("27  &lt;single quote&gt;","'");
	final static NameIdAssoc EDI_270D0A = new NameIdAssoc("270D0A  &lt;single quote&gt;&lt;cr&gt;&lt;lf&gt;","270D0A");
	final static NameIdAssoc EDI_28 = new NameIdAssoc("28  (","(");
	final static NameIdAssoc EDI_29 = new NameIdAssoc("29  )",")");
	final static NameIdAssoc EDI_2A = new NameIdAssoc("2A  *","*");
	final static NameIdAssoc EDI_2B = new NameIdAssoc("2B  +","+");
	final static NameIdAssoc EDI_2C = new NameIdAssoc("2C  ,",",");
	final static NameIdAssoc EDI_2D = new NameIdAssoc("2D  -","-");
	final static NameIdAssoc EDI_2E = new NameIdAssoc("2E  .",".");
	final static NameIdAssoc EDI_2F = new NameIdAssoc("2F  /","/");
	final static NameIdAssoc EDI_3A = new NameIdAssoc("3A  :",":");
	final static NameIdAssoc EDI_3B = new NameIdAssoc("3B  &lt;semi colon&gt;",";");
	/**
	 * The label escapes the character as an entity, but the value is the raw "<". The same holds
	 * for ">" below.
	 */
	final static NameIdAssoc EDI_3C = new NameIdAssoc("3C  &lt;","<");
	final static NameIdAssoc EDI_3D = new NameIdAssoc("3D  =","=");
	final static NameIdAssoc EDI_3E = new NameIdAssoc("3E  &gt;",">");
	final static NameIdAssoc EDI_3F = new NameIdAssoc("3F  ?","?");
	final static NameIdAssoc EDI_40 = new NameIdAssoc("40  @","@");
	final static NameIdAssoc EDI_5B = new NameIdAssoc("5B  [","[");
	final static NameIdAssoc EDI_5C = new NameIdAssoc("5C  \\","\\");
	final static NameIdAssoc EDI_5D = new NameIdAssoc("5D  ]","]");
	final static NameIdAssoc EDI_5E = new NameIdAssoc("5E  ^","^");
	final static NameIdAssoc EDI_60 = new NameIdAssoc("60  `","`");
	final static NameIdAssoc EDI_7B = new NameIdAssoc("7B  {","{");
	final static NameIdAssoc EDI_7C = new NameIdAssoc("7C  |","|");
	final static NameIdAssoc EDI_7D = new NameIdAssoc("7D  }","}");
	final static NameIdAssoc EDI_7E = new NameIdAssoc("7E  ~","~");

   
   /**
    * X12 and UCS share the same segment, data and subelement defaults. Every default equals the
    * value of one delimiter choice: "~" matches EDI_7E, "'" matches EDI_27, "*" matches EDI_2A,
    * "+" matches EDI_2B, "\\" matches EDI_5C, ":" matches EDI_3A and "^" matches EDI_5E. A default
    * can therefore be located in the delimiter array by comparing values.
    */
   final static  String SEGMENT_DELIMITER_X12_DEFAULT = "~";
   final static  String SEGMENT_DELIMITER_EDIFACT_DEFAULT = "'";
   final static  String SEGMENT_DELIMITER_UCS_DEFAULT = "~";
   
   final static  String DATA_DEMIMITER_X12_DEFAULT = "*";
   final static  String DATA_DEMIMITER_EDIFACT_DEFAULT = "+";
   final static  String DATA_DEMIMITER_UCS_DEFAULT = "*";

   /**
    * The Java literal "\\" holds a single backslash character.
    */
   final static  String SUBELEMENT_DELIMITER_X12_DEFAULT = "\\";
   final static  String SUBELEMENT_DELIMITER_EDIFACT_DEFAULT = ":";
   final static  String SUBELEMENT_DELIMITER_UCS_DEFAULT = "\\";

   /**
    * Only X12 and EDIFACT have a repeating-character default. The EDIFACT value "*" is the same as
    * the X12 data delimiter.
    */
   final static  String REPEATING_CHARACTER_X12_DEFAULT = "^";
   final static  String REPEATING_CHARACTER_EDIFACT_DEFAULT = "*";
   
   // Characters offered as EDI delimiters
   final static NameIdAssoc[] EDIWIZARD_EDI_DELIMITERS_ARRAY = new NameIdAssoc[] {
		EDI_01,EDI_02,EDI_03,EDI_04,EDI_05,EDI_06,EDI_07
		,EDI_09,EDI_0A,EDI_0B,EDI_0C,EDI_0D,EDI_0D0A
		,EDI_11,EDI_12,EDI_13,EDI_14,EDI_15,EDI_16,EDI_17
		,EDI_1C,EDI_1D,EDI_1E,EDI_1F,EDI_20,EDI_21,EDI_22,EDI_23
		,EDI_25,EDI_26,EDI_27,EDI_270D0A,EDI_28,EDI_29,EDI_2A
		,EDI_2B,EDI_2C,EDI_2D,EDI_2E,EDI_2F
		,EDI_3A,EDI_3B,EDI_3C,EDI_3D,EDI_3E,EDI_3F,EDI_40
		,EDI_5B,EDI_5C,EDI_5D,EDI_5E
		,EDI_60
		,EDI_7B,EDI_7C,EDI_7D,EDI_7E
   };

   /**
    * Most keys share the "bcg.ro.edi." prefix. SEGOUTPUT, TRANSFORMATIONERRLEVEL and GuidelineMap
    * do not, so code that filters keys by that prefix will miss them.
    */
   final static String ALLOWTA1_ATTR_KEY = "bcg.ro.edi.TA1OVERRIDE";
   final static String ENV_PROF_ATTR_KEY = "bcg.ro.edi.EnvelopeProfile";
   final static String INT_QUAL_ATTR_KEY = "bcg.ro.edi.INTERCHANGEQUAL";
   final static String INT_ID_ATTR_KEY = "bcg.ro.edi.INTERCHANGEID";
   final static String INT_USEAGE_ATTR_KEY = "bcg.ro.edi.ICHGUSAGEINDICATOR";
   final static String FA_NAME_ATTR_KEY = "bcg.ro.edi.FAMAPNAME";
   final static String FA_TIME_REQ_ATTR_KEY = "bcg.ro.edi.farequired";
   final static String VALIDATION_MAP_ATTR_KEY = "GuidelineMap";
   final static String EDISEGDLM_ATTR_KEY = "bcg.ro.edi.EDISEGDLM";
   final static String EDIDEDLM_ATTR_KEY = "bcg.ro.edi.EDIDEDLM";
   final static String EDISEDLM_ATTR_KEY = "bcg.ro.edi.EDISEDLM";
   final static String EDIRLSCHAR_ATTR_KEY = "bcg.ro.edi.EDIRLSCHAR";

   /**
    * Each key here names one wizard setting. The matching option lists are stored under the
    * EDIWIZARD_SESSION_EDI_ATTR_*_OPTION_LIST keys above.
    */
   final static String SEGOUTPUT_ATTR_KEY = "bcg.ro.SEGOUTPUT";
   final static String ALLOWDUP_ATTR_KEY = "bcg.ro.edi.ALLOWDUPLICATES";
   final static String TRANSERRLVL_ATTR_KEY = "bcg.ro.TRANSFORMATIONERRLEVEL";
   final static String VALERRLVL_ATTR_KEY = "bcg.ro.edi.VALERRLEVEL";
   final static String VALLVL_ATTR_KEY = "bcg.ro.edi.VALLEVEL";
}
