/*
 * Runs XSLTranslationProcess on a one-element XML file written to a temporary directory. document
 * sets the in-process directory, the protocol pair and, when one is given, the map name. The first
 * test starts the engine, stores the stylesheet MAP under order2po.xsl in CF_TRANSFORMMAP in place
 * of any earlier row, and reads the file the returned document points to. The second test passes
 * no map name and looks only at the document's first new message and its TransformedDoc value.
 */
package com.ibm.bcg.translation.protocol.translators.xslt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XSLT translation step transforms a document with the map its channel names, read from the
 * database; without a map the document fails with an error event.
 */
class XSLTranslationProcessTest
{
	/**
	 * Maps the root Order element to PurchaseOrder, with its id attribute as an Id child: Order
	 * with id 42 becomes PurchaseOrder containing Id 42, which the first test looks for in the
	 * output.
	 */
	static final String MAP = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:template match=\"/Order\"><PurchaseOrder><Id><xsl:value-of select=\"@id\"/></Id></PurchaseOrder>"
			+ "</xsl:template></xsl:stylesheet>";

	@TempDir
	File dir;

	BusinessDocument document(String mapName) throws Exception
	{
		File in = new File(dir, "in.xml");
		Files.write(in.toPath(), "<Order id=\"42\"/>".getBytes(StandardCharsets.UTF_8));
		BusinessDocument doc = new BusinessDocument("xsltvuid", in);
		doc.setValue("InProcessDirectory", dir);
		doc.setValue("FromProtocolName", "XMLEvent");
		doc.setValue("ToProtocolName", "RNSC");
		// Without a name the TransformMapId value is never set, which is the case the second test
		// checks.
		if (mapName != null)
			doc.setValue("TransformMapId", mapName);
		return doc;
	}

	@Test
	void documentIsTransformedWithItsChannelsMap() throws Exception
	{
		EngineTestHost.start(Collections.<String, String>emptyMap());
		// Deleting before inserting keeps a single row for the file name across reruns.
		EngineTestHost.update("DELETE FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPFILENAME = 'order2po.xsl'");
		EngineTestHost.update("INSERT INTO CF_TRANSFORMMAP (TRANSFORMMAPFILENAME, TRANSFORMMAP) VALUES ('order2po.xsl', ?)",
				MAP.getBytes(StandardCharsets.UTF_8));

		BusinessDocument doc = new XSLTranslationProcess().process(document("order2po.xsl"), null);

		// The output is read from the file getLocation names after processing.
		String out = new String(Files.readAllBytes(doc.getLocation().toPath()), StandardCharsets.UTF_8);
		assertTrue(out.contains("<PurchaseOrder>") && out.contains("<Id>42</Id>"), out);
		assertEquals("true", doc.getValue("TransformedDoc"));
	}

	@Test
	void documentWithoutMapFails() throws Exception
	{
		BusinessDocument doc = new XSLTranslationProcess().process(document(null), null);

		assertEquals("200005", doc.getNewMessages()[0].getMessageCode());
		assertEquals(null, doc.getValue("TransformedDoc"));
	}
}
