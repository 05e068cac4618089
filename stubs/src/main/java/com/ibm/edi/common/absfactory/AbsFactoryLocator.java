// Stand-in for the EDI common library's factory locator (com.ibm.edi.common.absfactory.AbsFactoryLocator).
package com.ibm.edi.common.absfactory;

/** Hands out the one factory of the JVM. */
public class AbsFactoryLocator {
	private static final AbsFactory INSTANCE = new AbsFactory();

	public static AbsFactory getabsFactoryInstance() {
		return INSTANCE;
	}
}
