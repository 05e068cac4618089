package com.ibm.bcg.server.util.xml;

/**
 * Writes an object as XML. {@link XMLFactory} hands out the writer for a class.
 */
public abstract class ObjectToXML {

	private byte[] xml;

	/**
	 * Converts the object; the result is then available from {@link #getXML()}.
	 */
	public void process(Object object) throws Exception {
		StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		write(object, buffer);
		xml = buffer.toString().getBytes("UTF-8");
	}

	/** The UTF-8 XML of the last processed object. */
	public byte[] getXML() {
		return xml;
	}

	/** Appends the XML of the object, without the XML declaration. */
	protected abstract void write(Object object, StringBuffer buffer) throws Exception;

	protected static void element(StringBuffer buffer, String name, Object value) {
		if (value == null) {
			return;
		}
		buffer.append('<').append(name).append('>').append(escape(value.toString()))
				.append("</").append(name).append('>');
	}

	protected static String escape(String text) {
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<':
					out.append("&lt;");
					break;
				case '>':
					out.append("&gt;");
					break;
				case '&':
					out.append("&amp;");
					break;
				case '"':
					out.append("&quot;");
					break;
				default:
					out.append(c);
			}
		}
		return out.toString();
	}
}
