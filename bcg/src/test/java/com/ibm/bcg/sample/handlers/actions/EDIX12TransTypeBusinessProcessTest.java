package com.ibm.bcg.sample.handlers.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.bcg.server.BusinessDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * X12 variant: without User01 the delimiters come from the ISA header and the ST
 * segment's first element becomes SearchField1; with User01 the named element is taken.
 */
class EDIX12TransTypeBusinessProcessTest {

	/** A 106-character ISA segment: element separator '*' at 3, segment terminator '~' at 105. */
	private static final String ISA = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *240101*1200*U*00401*000000001*0*P*>~";

	@TempDir
	Path dir;

	private Object searchField1(String user01, String end) throws Exception {
		File edi = dir.resolve("doc.x12").toFile();
		Files.write(edi.toPath(), (ISA + "GS*IN*S*R*20240101*1200*1*X*004010~ST*810*0001~BIG*20240101*INV42~SE*3*0001~").replace("~", end)
				.getBytes(StandardCharsets.US_ASCII));
		BusinessDocument doc = new BusinessDocument("V1", edi);
		if (user01 != null)
			doc.setAttribute("FRbcg.ro.user.User01", user01);
		EDIX12TransTypeBusinessProcessFactory factory = new EDIX12TransTypeBusinessProcessFactory();
		return factory.getBusinessProcess(null, null, doc).process(null, doc).getAttribute("SearchField1");
	}

	@Test
	void takesDelimitersFromIsaHeader() throws Exception {
		assertEquals(105, ISA.indexOf('~'));
		assertEquals("810", searchField1(null, "~"));
	}

	@Test
	void takesSegmentAndElementFromUserAttribute() throws Exception {
		assertEquals("INV42", searchField1("7E;BIG;2A;2", "~"));
	}

	@Test
	void findsSegmentsOnLinesOfTheirOwn() throws Exception {
		assertEquals("810", searchField1(null, "~\n"));
	}
}
