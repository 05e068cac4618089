/*
 * A callback interface with one method, taking an element name, path and text.
 */
package com.ibm.bcg.validation.xml;

public interface IXmlParserQueryHandler
{
	public void onTextElement(String name, String path, String text);
}
