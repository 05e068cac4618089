package com.ibm.bcg.rosettanet.pipInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.bcg.host.EngineTestHost;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The PIP definitions the RosettaNet handlers look up come from the database: PIP 0A1, which
 * the gateway's SQL defines, is found with its action, its roles and its root tag; an unknown
 * PIP is not.
 */
class RNInfoTest
{
	@Test
	void pipDefinitionsAreReadFromTheDatabase() throws Exception
	{
		EngineTestHost.start(Collections.<String, String>emptyMap());
		new RNInfo().refresh(null);

		RNPIP pip = RNInfo.getPIP("0A1", "V02.00");
		assertEquals("Notification of Failure", pip.pipName);
		RNAction action = pip.getActionFromActionName("Failure Notification Action");
		assertEquals("Failure Reporter", action.fromRole);
		assertEquals("Pip0A1FailureNotification", action.documentRootTag);
		assertFalse(pip.twoActionPip);
		assertEquals(pip, RNInfo.getPipByRootTag("Pip0A1FailureNotification"));
		assertNull(RNInfo.getPIP("9Z9", "V01.00"));
	}
}
