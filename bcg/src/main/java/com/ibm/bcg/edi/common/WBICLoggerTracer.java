/*
 * Adapts the EDI logging interface to this platform. Each logged entry becomes an Event added to
 * the current thread's WDIEvents collection and is echoed to the debug trace. Each trace call is
 * formatted and sent straight to the debug trace.
 */
package com.ibm.bcg.edi.common;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.Event;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.edi.common.logging.AbsLoggerTracer;
import com.ibm.edi.common.logging.LogEntry;

import java.text.MessageFormat;

public class WBICLoggerTracer implements AbsLoggerTracer
{
	public final static String copyright = "Licensed Material - Property of Example ," +
	"5724-L68,5724-L69 " +
	" (C) Copyright Example Corp. 2005- All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or " +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private final BCGUtil bcgUtil = new BCGUtil();
	public void logMessage(LogEntry entry) 
	{
		try
		{
			// The event collection is reached through the global context's thread context. A
			// NullPointerException anywhere in this chain, or from the entry, is caught below and
			// only traced, so the caller never sees it.
			AbsGlobalContext globalCtx = AbsGlobalContext.getUniqueInstance();
			AbsThreadContext threadCtx = globalCtx.getThreadContext();
			WDIEvents wdiEvents = threadCtx.getWdiEvents();
			wdiEvents.addEvent(transformLogEvent(entry));
			bcgUtil.trace  ("Debug", null,
				"Log Event : Message Id :"+entry.getMsgId()+ "Inserts : "+insertsToString(entry.getInserts()));
		}
		catch ( NullPointerException ne )
		{
			bcgUtil.trace ("Debug",null,"Exception Occurred While Trying to Log A Message",ne);
		}
	}
	public void traceMessage(String msgText, Object[] imbeds) 
	{
		// MessageFormat fills {0}, {1} and so on from imbeds, so 'Doc {0}' with ['A1'] traces 'Doc
		// A1'. A null imbeds array leaves the placeholders as written.
		bcgUtil.trace("Debug", null, MessageFormat.format(msgText, imbeds));
	}
	private Event transformLogEvent(LogEntry arg)
	{
		Event wdiEvent = new Event();
		wdiEvent.setInserts(arg.getInserts());
		wdiEvent.setLevel(arg.getLevel());
		wdiEvent.setLoggingClass(arg.getClassName());
		wdiEvent.setMethodName(arg.getMethodName());
		wdiEvent.setMessageId(arg.getMsgId());
		wdiEvent.setSeverity(arg.getSeverity());
		return wdiEvent;
	}
	private String insertsToString(Object[] inserts)
	{
		// Each insert is followed by ';' and a null insert adds no text before it, so ['A', null,
		// 3] gives 'A;;3;'. A null array returns null, which the trace message then shows as
		// 'null'.
		if( inserts != null)
		{
			StringBuffer strBuffer = new StringBuffer();
			for(int i = 0,j=inserts.length;i<j;i++)
			{
				if(inserts[i] != null)
				{
					strBuffer.append(inserts[i].toString());
				}
				else
				{
					strBuffer.append("");
				}
				strBuffer.append(";");
			}
			return strBuffer.toString();
		}
		else
		{
			return null;
		}
	}
}
