// Stand-in for the CrossWorlds data handler base class (com.crossworlds.DataHandlers.DataHandler), which
// turns documents of a MIME type into business objects and back. Handlers are found by MIME type in
// the system property DataHandler.<mime type> (a class name, loaded by the thread's context class
// loader, the host's), as the adapter runtime's configuration would name them; options come from the
// system properties DataHandler.option.<name>.
package com.crossworlds.DataHandlers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import CxCommon.BusinessObjectInterface;

public abstract class DataHandler {
	private String encoding;
	/** The handler's options: the system properties DataHandler.option.*, without that prefix. */
	protected java.util.Properties options = new java.util.Properties();

	protected DataHandler() {
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("DataHandler.option.")) options.setProperty(name.substring(19), System.getProperty(name));
		}
	}

	public static DataHandler createHandler(String className, String mimeType, String boPrefix) throws Exception {
		String cls = className != null ? className : System.getProperty("DataHandler." + mimeType);
		if (cls == null) throw new Exception("no data handler for " + mimeType);
		ClassLoader host = Thread.currentThread().getContextClassLoader();
		return (DataHandler) Class.forName(cls, true, host != null ? host : DataHandler.class.getClassLoader())
				.getDeclaredConstructor().newInstance();
	}

	public abstract BusinessObjectInterface getBO(Reader reader, Object config) throws Exception;

	public abstract void getBO(Reader reader, BusinessObjectInterface bo, Object config) throws Exception;

	public abstract String getStringFromBO(BusinessObjectInterface bo, Object config) throws Exception;

	public abstract InputStream getStreamFromBO(BusinessObjectInterface bo, Object config) throws Exception;

	/** Reads the stream in the handler's encoding (else the platform's). */
	public BusinessObjectInterface getBO(InputStream in, Object config) throws Exception {
		return getBO(reader(in), config);
	}

	public void getBO(InputStream in, BusinessObjectInterface bo, Object config) throws Exception {
		getBO(reader(in), bo, config);
	}

	private Reader reader(InputStream in) throws Exception {
		return encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding);
	}

	public String getOption(String name) {
		return options.getProperty(name);
	}

	public BusinessObjectInterface getBO(String data, Object config) throws Exception {
		return getBO(new java.io.StringReader(data), config);
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
