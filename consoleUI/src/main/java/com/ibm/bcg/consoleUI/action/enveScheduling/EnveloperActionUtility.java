package com.ibm.bcg.consoleUI.action.enveScheduling;

import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.lang.reflect.Method;

/**
 * This class is used to convert the
 * scheduled enveloping done interval attributes
 * from seconds to milli seconds and vice versa
 */

public final class EnveloperActionUtility 
{

	/**
	 * Order matters: entry i pairs with getter i and setter i built by getMethods, and each name
	 * is appended to "get" or "set" as written, so every entry must match the bean's method names
	 * exactly.
	 */
	private static String[] attributeList = {
		"Bcg_enveloper_edi_maxlockholdtime",
		"Bcg_enveloper_edi_maxqueueage",
		"Bcg_enveloper_edi_schedule_POLLINTERVAL"
		}; 

	/**
	 * @param EnveloperSchedulingInfo
	 * This method is used to convert the scheduled parser done interval
	 * attributes of db from milli seconds to seconds
	 */		
	public static void convertToSeconds(EnveloperSchedulingInfo info)
	{
		Logger logger = LoggerFactory.getLoggerInstance();
		Method [] attributeGetList = null;
		Method [] attributeSetList = null;
		Object [] paramValue = new Object[1];
		
		attributeGetList = getMethods("get");
		attributeSetList = getMethods("set");
		
		int limit = attributeList.length;

		for(int count = 0; count < limit; count++)
		{
			// Each attribute is converted on its own; a null or non-numeric value is logged and
			// the loop moves on, leaving that attribute unchanged.
			try
			{
				String value = (String)attributeGetList[count].invoke(info, null);
		
				// Integer division truncates, so 1500 ms becomes "1", and converting back gives
				// 1000 ms, not 1500.
				int convertedValue = (Integer.parseInt(value)/1000);
				paramValue[0] = new String(convertedValue+"");
				attributeSetList[count].invoke(info, paramValue);
			}
			catch(Exception exp)
			{
				 logger.log(new EnveloperActionUtility().getClass(),1,
				 		 " Conversion to seconds failed for attribute "+attributeList[count]);
			}
		}
	}
	
	
	/**
	 * @param EnveloperSchedulingInfo
	 * This method is used to convert the scheduled parser done interval
	 * attributes of db from seconds to milli seconds
	 */		
	public static void convertToMilliSeconds(EnveloperSchedulingInfo info)
	{
		Logger logger = LoggerFactory.getLoggerInstance();
		Method [] attributeGetList = null;
		Method [] attributeSetList = null;
		Object [] paramValue = new Object[1];
		
		attributeGetList = getMethods("get");
		attributeSetList = getMethods("set");
		
		int limit = attributeList.length;

		for(int count = 0; count < limit; count++)
		{
			try
			{
				String value = (String)attributeGetList[count].invoke(info, null);
		
				// Only values up to 2147483 seconds stay in int range here, since 2147483 * 1000 =
				// 2147483000, just under 2147483647.
				int convertedValue = (Integer.parseInt(value)*1000);
				paramValue[0] = new String(convertedValue+"");
				attributeSetList[count].invoke(info, paramValue);
			}
			catch(Exception exp)
			{
				 logger.log(new EnveloperActionUtility().getClass(),1,
				 		 " Conversion to milliseconds failed for attribute "+attributeList[count]);
			}
		}
	}
	
	
	/**
	 * @param String
	 * This method is used to identify the appropriate set and get methods
	 * of EnveloperSchedulingInfo bean for the identified attributes
	 */		
	private static Method [] getMethods(String mthdPrefix)
	{
		Method [] methods = null;

		try
		{
			Class infoClass = (new EnveloperSchedulingInfo()).getClass();
			methods = new Method[attributeList.length];
	
			// Setters are looked up with a single String parameter, matching the String value the
			// convert methods pass.
			Class [] args = { "".getClass() };

			int limit = attributeList.length;

			for(int count = 0; count < limit; count++)
			{
				String mthdName = mthdPrefix+attributeList[count];
				if(mthdPrefix.equals("get"))
				{
					methods[count] = infoClass.getMethod(mthdName, null);
				}
				else
				{
					methods[count] = infoClass.getMethod(mthdName, args);
				}
			}
		}
		catch(Exception exp)
		{
			
		}

		return methods;
	}

}
