/*
 * Adds a recording handler to the java.util.logging logger with the same name given to
 * LoggerFactory, logs one info call, and expects exactly one record at INFO.
 */
package com.ibm.bcg.shared.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

/** The gateway's logger writes each message at the level its method names. */
class BCGLoggerImplTest
{
	@Test
	void infoIsWrittenAtInfo()
	{
		// final so the anonymous handler can add to it. "[INFO]" as the list's string means one
		// record, at INFO.
		final List<Level> levels = new ArrayList<Level>();
		// The handler is added to the platform logger of the same name, so the records the gateway
		// logger writes reach it.
		java.util.logging.Logger.getLogger("bcg.test.info").addHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				levels.add(record.getLevel());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		});
		// The arguments are the logger name, the test method's name and the message text.
		LoggerFactory.getLoggerInstance("bcg.test.info").info("bcg.test.info", "infoIsWrittenAtInfo", "started");
		assertEquals("[INFO]", levels.toString());
	}
}
