package com.ibm.bcg.server.util;

/**
 * Event codes of the document manager's workflow steps: a step names its event by the last three
 * digits, and the code is that number in the document manager's event range (210xxx, as the steps'
 * own messages such as 210066 and 210100).
 */
public class EventUtil {

	private static final String DOCMGR_EVENT_RANGE = "210";

	public static String genEventCd(String code) {
		return DOCMGR_EVENT_RANGE + code;
	}
}
