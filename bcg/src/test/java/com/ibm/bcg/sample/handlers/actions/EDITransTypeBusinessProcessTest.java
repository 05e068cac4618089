/*
 * Tests the EDI transaction-type exit. run writes a small EDI file, sets User01, runs the process
 * the factory returns, and the tests read SearchField1 from the result. User01 is split on
 * semicolons; a missing or non-numeric element index leaves SearchField1 unset.
 */
package com.ibm.bcg.sample.handlers.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.server.BusinessDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The workflow exit reads the transaction type from the EDI segment named in User01 into
 * SearchField1.
 */
class EDITransTypeBusinessProcessTest {

	@TempDir
	Path dir;

	/**
	 * Each call rewrites doc.edi, so calls within one test reuse the same file in turn.
	 */
	private BusinessDocumentInterface run(String user01) throws Exception {
		File edi = dir.resolve("doc.edi").toFile();
		Files.write(edi.toPath(), "ISA*00*~GS*PO*1*2~ST*850*0001~BEG*00~SE*3*0001~"
				.getBytes(StandardCharsets.US_ASCII));
		BusinessDocument doc = new BusinessDocument("V1", edi);
		doc.setAttribute("FRbcg.ro.user.User01", user01);
		EDITransTypeBusinessProcessFactory factory = new EDITransTypeBusinessProcessFactory();
		// Only the document is passed; the other arguments are null.
		return factory.getBusinessProcess(null, null, doc).process(null, doc);
	}

	@Test
	void readsTransactionTypeIntoSearchField1() throws Exception {
		// Element 1 of ST is 850 and element 2 of SE is 0001; a fifth part, here US-ASCII, is
		// accepted as well.
		assertEquals("850", run("7E;ST;2A;1").getAttribute("SearchField1"));
		assertEquals("0001", run("7E;SE;2A;2;US-ASCII").getAttribute("SearchField1"));
	}

	@Test
	void leavesDocumentUnchangedForMalformedAttribute() throws Exception {
		// Three parts lack the element index, and x is not a number; both leave SearchField1 null.
		assertNull(run("7E;ST;2A").getAttribute("SearchField1"));
		assertNull(run("7E;ST;2A;x").getAttribute("SearchField1"));
	}
}
