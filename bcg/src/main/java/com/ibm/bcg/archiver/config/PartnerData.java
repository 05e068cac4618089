/*
 * Public filter fields, each starting at one shared marker value that
 * ArchiverConfig.setPartnerList compares against.
 */
package com.ibm.bcg.archiver.config;

public class PartnerData {

	public String partner = "allO0oxyz";
	public String pkgName = "allO0oxyz";
	public String pkgVer = "allO0oxyz";
	public String protocol = "allO0oxyz";
	public String protocolVer = "allO0oxyz";
	public String process = "allO0oxyz";
	public String processVer = "allO0oxyz";
}
