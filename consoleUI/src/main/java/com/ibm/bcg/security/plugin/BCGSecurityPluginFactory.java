package com.ibm.bcg.security.plugin;

import com.ibm.bcg.util.BcgException;

import java.lang.reflect.InvocationTargetException;

/**
 * Hands out the certification plug-in of a scheme. Scheme 1 is OpenPGP; its plug-in class is
 * named by the system property bcg.security.plugin.openpgp and is the gateway's own
 * OpenPGPCertificationPlugin unless that names another. A plug-in class has a constructor
 * (byte[] storeData, boolean publicKeyRing).
 */
public class BCGSecurityPluginFactory {

	public static final byte OPENPGP = 1;

	public static final String OPENPGP_PLUGIN_PROPERTY = "bcg.security.plugin.openpgp";

	private BCGSecurityPluginFactory() {
	}

	/**
	 * @param type the scheme, OPENPGP
	 * @param storeData the key store: an OpenPGP public or secret key ring collection
	 * @param publicKeyRing true when storeData holds public key rings, false for secret ones
	 * @throws BcgException resource id openpgp_plugin_not_defined for an unknown scheme,
	 *         openpgp_plugin_class_not_found (args: the class) when the plug-in class is missing,
	 *         openpgp_class_def_not_found when a class it needs is missing
	 */
	public static CertificationPlugin getCertificationPlugin(byte type, byte[] storeData, boolean publicKeyRing)
			throws CertificationPluginException, BcgException {
		if (type != OPENPGP) {
			throw new BcgException("No certification plug-in is defined for type " + type, null, null,
					"openpgp_plugin_not_defined");
		}
		String className = System.getProperty(OPENPGP_PLUGIN_PROPERTY, OpenPGPCertificationPlugin.class.getName());
		try {
			return (CertificationPlugin) Class.forName(className)
					.getConstructor(new Class[] { byte[].class, boolean.class })
					.newInstance(new Object[] { storeData, Boolean.valueOf(publicKeyRing) });
		} catch (ClassNotFoundException e) {
			throw new BcgException("Certification plug-in class not found: " + className, className, null,
					"openpgp_plugin_class_not_found", e);
		} catch (NoClassDefFoundError e) {
			throw new BcgException("A class of the certification plug-in is missing", null, null,
					"openpgp_class_def_not_found", e);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof CertificationPluginException) {
				throw (CertificationPluginException) e.getCause();
			}
			throw new BcgException("Certification plug-in " + className + " failed", null, null,
					"openpgp_plugin_class_not_found", e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new BcgException("Certification plug-in " + className + " cannot be created", className, null,
					"openpgp_plugin_class_not_found", e);
		}
	}
}
