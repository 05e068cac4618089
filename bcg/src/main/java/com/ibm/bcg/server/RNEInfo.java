package com.ibm.bcg.server;

/**
 * The RosettaNet engine settings that the state engine and the inline acknowledgement builders
 * read from the router properties: where documents are persisted, where the RosettaNet templates,
 * DTDs and schemas live, and the contact that 0A1 and signal documents name as sender.
 */
public class RNEInfo
{
	public String persistPath;
	public String docsDir;
	public String fromContactName;
	public String fromEMailAddr;
	public String fromPhoneNbr;
	public String fromFaxNbr;
}
