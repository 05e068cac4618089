/*
 * Holds one basic-auth password byte array, stored as given.
 */
package com.ibm.bcg.soap;

public class BasicAuthPWDCache {

	public byte[] basicAuthPwd = new byte[1];

	public BasicAuthPWDCache(byte[] pwd) {
		basicAuthPwd = pwd;
	}
}
