// Stand-in for the EDI translator runtime's settings hook (com.ibm.edi.common.config.AbsConfig), which the host implements.
package com.ibm.edi.common.config;

public interface AbsConfig {
	String getAltProperty(String fileKey, String propName, boolean required);
}
