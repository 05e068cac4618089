package com.ibm.bcg.wtx.business.process;

/**
* The purpose of the WTXTransformationConstants interface is to provide all 
* of the static attributes that are utilized in the WTX Transformation document process.   
*/
public interface WTXTransformationConstants
{
	/**
	 * Config keys. The factory also sets these keys using literal strings, so a renamed value here
	 * must match there.
	 */
	public static String WTX_RMIServer_Use_Server = "rmiuseserver";
	/**
	 * Used by the factory when the router property is missing or empty.
	 */
	public static String WTX_RMIServer_Use_Server_Default = "no";
	public static String WTX_RMIServer_Hostname    =  "wtx.rmihostname";
	public static String WTX_RMIServer_Port        =  "wtx.rmiport";
	public static String WTX_Map_Root = "wtx.maproot";
	public static String WTX_INPUT_CARD_NUMBER_TRANSFORM = "WTX_INPUT_CARD_NUMBER_TRANSFORM";
	public static String WTX_MAP_NAME = "WTX_MAP_NAME";
	public static String WTX_INPUT = "WTX_INPUT";
	public static String WTX_OUTPUT = "WTX_OUTPUT";
	public static String WTX_OUTPUT_NONE = "NONE";
}
