package com.ibm.bcg.validation.samples;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;

/** The sample XML validation step, as the workflow runs it on a document. */
class MyXMLValidationTest {

	@Test
	void documentWithoutItsValidationMapIsFailed() throws Exception {
		File dir = Files.createTempDirectory("myxml").toFile();
		File xml = new File(dir, "order.xml");
		Files.write(xml.toPath(), "<Order><Item>1</Item></Order>".getBytes("UTF-8"));
		BusinessDocument doc = new BusinessDocument("MYXML-" + System.nanoTime(), xml);
		// the connection names a validation map that is not stored
		doc.setAttribute("FRGuidelineMap", "NoSuchOrder.xsd");
		doc.setTempObject("InProcessDirectory", dir.getAbsolutePath() + File.separator);
		Context ctx = new Context();
		MyXMLValidationFactory factory = new MyXMLValidationFactory();

		BusinessDocumentInterface out = factory.getBusinessProcess(ctx, null, doc).process(ctx, doc);

		assertEquals("Failed", out.getDocumentState());
	}
}
