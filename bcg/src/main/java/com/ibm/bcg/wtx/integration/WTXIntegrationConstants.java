package com.ibm.bcg.wtx.integration;

public interface WTXIntegrationConstants {

	/*
	 * Property keys and values used to configure a WTX map run.
	 * WTX_MAP_NAME is the key of the map file name, WTX_INPUT is the key
	 * prefix of additional input card files (followed by the card number),
	 * WTX_INPUT_CARD_NUMBER_TRANSFORM is the key of the input card that
	 * receives the document to transform.
	 */
	public static final String WTX_MAP_NAME = "WTX_MAP_NAME";

	public static final String WTX_Map_Root = "WTX_Map_Root";

	public static final String WTX_INPUT = "WTX_INPUT";

	public static final String WTX_OUTPUT = "WTX_OUTPUT";

	public static final String WTX_OUTPUT_NONE = "NONE";

	/**
	 * Parsed as a decimal integer, default 1; that card number is skipped when the WTX_INPUT keys
	 * are scanned.
	 */
	public static final String WTX_INPUT_CARD_NUMBER_TRANSFORM = "WTX_INPUT_CARD_NUMBER_TRANSFORM";

}
