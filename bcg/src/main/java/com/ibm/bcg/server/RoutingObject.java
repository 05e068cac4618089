package com.ibm.bcg.server;

/**
 * A routing object (a protocol, process or document type with its version), as the channel map
 * cache reads it by id.
 */
public class RoutingObject
{
	private Integer id;
	private String code;
	private String version;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
}
