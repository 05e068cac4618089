/*
 * Moves enveloper scheduling settings between the back-end info object and the console form. The
 * get and save methods create the enveloperSchedulingMgmt handle from BaseUI when it is null and
 * forward the call. They log failures when VERBOSE is set, rethrow, and always pass the handle to
 * close. Both convert methods delegate to object2Object, which uses reflection and a fixed name
 * table to match getters on the source to setters on the target. It converts values to String or
 * Integer to suit the setter and, when a form receives the poll interval, also sets the interval,
 * calendar, custom, weekly and daily flags.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.consoleUI.forms.EnveloperSchedulingInfoForm;
import com.ibm.bcg.shared.ClientInfo;

import java.lang.reflect.Method;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.struts.action.ActionForm;

public class EnveloperSchedulingUI extends BaseUI
{

   /**
    * Default constructor
    */
   public EnveloperSchedulingUI()
   {
      super();
   }
   /**
    * Returns the scheduling settings exactly as the back end gives them; unlike the
    * envelope-profile methods there is no localisation step.
    */
   public EnveloperSchedulingInfo getEnveloperSchedulingInfo(ClientInfo pClientInfo)
      throws Exception
   {
      logger.log(
         this.getClass(),
         4,
         UIConstants.GET_ENVELOPERSCHEDULING_INFO + UIConstants.BEGIN);
      try
      {
         if (enveloperSchedulingMgmt == null)
         {
            initEnveloperSchedulingMgmt();
         }
         return enveloperSchedulingMgmt.getEnveloperSchedulingInfo(pClientInfo);
      }
      catch (Exception pEx)
      {
         if (VERBOSE)
         {
            logger.log(
               this.getClass(),
               1,
               UIConstants.IN + UIConstants.GET_ENVELOPERSCHEDULING_INFO + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(enveloperSchedulingMgmt);
      }
   }

   /**
    * Saves the supplied settings and returns whatever the back end sends back, which may differ
    * from the object passed in.
    */
   public EnveloperSchedulingInfo saveEnveloperSchedulingInfo(ClientInfo pClientInfo, EnveloperSchedulingInfo pEnveloperSchedulingInfo)
      throws Exception
   {
      logger.log(
         this.getClass(),
         4,
         UIConstants.SAVE_ENVELOPERSCHEDULING_INFO + UIConstants.BEGIN);
      try
      {
         if (enveloperSchedulingMgmt == null)
         {
            initEnveloperSchedulingMgmt();
         }
         return enveloperSchedulingMgmt.saveEnveloperSchedulingInfo(pClientInfo,pEnveloperSchedulingInfo);
      }
      catch (Exception pEx)
      {
         // The stack trace is printed on every failure regardless of VERBOSE; only the logger
         // entry below depends on it.
         pEx.printStackTrace();
         if (VERBOSE)
         {
            logger.log(
               this.getClass(),
               1,
               UIConstants.IN + UIConstants.SAVE_ENVELOPERSCHEDULING_INFO + UIConstants.COLON + pEx);
         }
         throw pEx;
      }
      finally
      {
         close(enveloperSchedulingMgmt);
      }
   }
   
   public void convert2Form(EnveloperSchedulingInfo pEnveloperSchedulingInfo, EnveloperSchedulingInfoForm pScheduleForm) 
   {
	   // Copies from the info object into the form; when the form is a Struts ActionForm,
	   // object2Object takes its form branch and may also set the schedule-type flags.
	   object2Object(pEnveloperSchedulingInfo, pScheduleForm);
   }

   public void convert2Info(EnveloperSchedulingInfoForm pScheduleForm, EnveloperSchedulingInfo pEnveloperSchedulingInfo) 
   {
	   // Copies from the form into the info object, the direction in which getter suffixes such as
	   // DayOfMonth are mapped to table-prefixed setter names.
	   object2Object(pScheduleForm, pEnveloperSchedulingInfo);
   }
   
   /**
    * This method copies the values from in object to out object considering the Bcg_enveloper_edi_schedule table prefix.
    */
   public void object2Object(Object in, Object out) 
   {
		boolean isActionForm = false;
		// Translation table: keys are the short property names on one side and values the
		// table-prefixed names on the other; the last three entries map a name to itself, so those
		// properties keep the same name in both directions.
		HashMap methodNameMapper = new HashMap();
		Class inClass = in.getClass();
		Class outClass = out.getClass();
		Method[] getMethods = inClass.getMethods();
		Method[] setMethods = outClass.getMethods(); 
		Hashtable setMethodNames = new Hashtable();
		Hashtable getMethodNames = new Hashtable();
		Collator objCollator = Collator.getInstance();
		Object[] arguments = new Object[2];
		MessageFormat messageFormat = null;
		String getMethodName = null;
		String setMethodName = null;
		String strGetMethodName = null;
		methodNameMapper.clear();
		methodNameMapper.put("DayOfMonth",  
							 "Bcg_enveloper_edi_schedule_DAYOFMONTH");
		methodNameMapper.put("HourOpt", 
							 "Bcg_enveloper_edi_schedule_HOUROPT");
		methodNameMapper.put("MinuteOpt", 
							 "Bcg_enveloper_edi_schedule_MINUTEOPT");
		methodNameMapper.put("TimeInterval",
							 "Bcg_enveloper_edi_schedule_POLLINTERVAL");
		methodNameMapper.put("DayOfWeek", 
							 "Bcg_enveloper_edi_schedule_DAYOFWEEK");
		methodNameMapper.put("Bcg_enveloper_edi_schedule_BATCHMODE","Bcg_enveloper_edi_schedule_BATCHMODE");
		methodNameMapper.put("Bcg_enveloper_edi_maxlockholdtime","Bcg_enveloper_edi_maxlockholdtime");
		methodNameMapper.put("Bcg_enveloper_edi_maxqueueage","Bcg_enveloper_edi_maxqueueage");
		
		// The direction is decided only by whether out is an ActionForm: other targets look up the
		// getter suffix as a key, while form targets search for a value that the getter name ends
		// with.
		if (out instanceof ActionForm)
		{
			isActionForm = true;
		}
		for (int idx = 0; idx < setMethods.length; idx++)
		{
			Method setMethod = setMethods[idx];
			setMethodName = setMethod.getName();
			// Setters are indexed by name, so among overloaded setters only the last one met in
			// getMethods order is kept.
			if (setMethodName.indexOf("set") == 0)
			{
				setMethodNames.put(setMethodName,
								   setMethod);
			}
		}
		for (int idx = 0; idx < getMethods.length; idx++)
		{
			Method getMethod = getMethods[idx];
			getMethodName = getMethod.getName();
			if (getMethodName.indexOf("get") == 0)
			{
				getMethodNames.put(getMethodName,
								   getMethod);
			}
		}
		for (int idx = 0; idx < getMethods.length; idx++)
		{
			Method getMethod = getMethods[idx];
			getMethodName = getMethod.getName();
			if (objCollator.compare(getMethodName.substring(0, 3),
									"get") == 0)
			{                 
								if (!isActionForm)
								{
									// Example: getDayOfMonth gives the suffix DayOfMonth, which
									// maps to setBcg_enveloper_edi_schedule_DAYOFMONTH; a getter
									// with no entry, such as getClass, leaves setMethodName null
									// and nothing is copied.
									if (methodNameMapper.containsKey(getMethodName.substring(3)))
									{
										arguments[0] = "set";
										arguments[1] =methodNameMapper.get(getMethodName.substring(3)).toString().trim();
										messageFormat = new MessageFormat("{0}{1}");
										setMethodName = messageFormat.format(arguments);
									}
									else
									{
										setMethodName = null;
									}
								}
								else {
									Set keyset = methodNameMapper.keySet();
									Iterator iterator = keyset.iterator();
									boolean bNotFinished = true;
									// Example: getBcg_enveloper_edi_schedule_POLLINTERVAL ends
									// with the value stored under TimeInterval, so the setter
									// becomes setTimeInterval; the first match in the HashMap's
									// unspecified iteration order wins and ends the search.
									while(iterator.hasNext() && bNotFinished) {                           
										setMethodName = iterator.next().toString();
										strGetMethodName = methodNameMapper.get(setMethodName).toString();
										if(getMethodName.endsWith(strGetMethodName))
										{
											arguments[0] = "set";
											arguments[1] =setMethodName.trim();
											messageFormat = new MessageFormat("{0}{1}");
											setMethodName = messageFormat.format(arguments);
											bNotFinished = false;
										}
									}
									// Without this reset, setMethodName would still hold the last
									// key tried, and a setter unrelated to this getter could be
									// called.
									if(bNotFinished) {
										setMethodName = null;
									}
								}
						// A mapped name with no matching setter on out is skipped without any
						// message.
						if ((setMethodName != null)
							&&
							(setMethodNames.get(setMethodName) != null))

						{
							Class[] types = new Class[1];
							Object[] args = new Object[1];
							Object methodReturnValue = new Object();
							try
							{
								Method setMethod = (Method) setMethodNames.get(setMethodName);
								types = setMethod.getParameterTypes();
								methodReturnValue = getMethod.invoke(in,
																	 null);
								// A List is handed over as the same object, not converted.
								if (methodReturnValue instanceof java.util.List)
								{
									args[0] = methodReturnValue;
									setMethod.invoke(out,
													 args);
								}
								else
								{
									// Every other value goes through its string form, and null
									// becomes an empty string.
									String returnValueString = methodReturnValue == null ? ""
																						 : methodReturnValue.toString();
									if( types[0].getName().equals("java.lang.String") ) {
										args[0] = returnValueString;
									}
									else if (objCollator.compare(types[0].getName(),
													 "int") == 0
							 || objCollator.compare(types[0].getName(),
													 "java.lang.Integer") == 0
											 )
									{
										// The trimmed string is parsed, so an empty or non-numeric
										// value throws NumberFormatException and the catch below
										// prints it and moves on; for any other parameter type
										// args[0] stays null, which Method.invoke rejects for
										// primitive parameters.
										args[0] = new Integer(returnValueString.trim());
									}
									setMethod.invoke(out, args);
									
									// Only the form direction can reach setTimeInterval, since no
									// table value is TimeInterval; a value such as 15 marks the
									// schedule interval based, and because the string is compared
									// untrimmed, only exactly 0 counts as zero while an empty
									// value counts as non-zero.
									if(objCollator.compare(setMethodName,
															"setTimeInterval") == 0 && objCollator.compare(returnValueString,
												"0") != 0 )
									{
										Method isMethod = (Method) setMethodNames.get("setIntervalBased");
										args[0] =new Boolean(true); 
										isMethod.invoke(out, args);
										
										isMethod = (Method) setMethodNames.get("setCalendarBased");
										args[0] =new Boolean(false);
										isMethod.invoke(out, args);
									}
									else if(objCollator.compare(setMethodName,
				  												"setTimeInterval") == 0 && objCollator.compare(returnValueString,
				  												"0") == 0 )
				  					{
				  						Method isMethod = (Method) setMethodNames.get("setIntervalBased");
				  						args[0] =new Boolean(false);
				  						isMethod.invoke(out, args);
				  						
				  						isMethod = (Method) setMethodNames.get("setCalendarBased");
				  						args[0] =new Boolean(true);
				  						isMethod.invoke(out, args);
				  						
				  						// With interval 0 the schedule is calendar based, and the
				  						// source decides the kind: a non-null DAYOFMONTH means
				  						// custom, otherwise a non-null DAYOFWEEK means weekly,
				  						// otherwise daily; if a needed getter or flag setter is
				  						// missing, the lookup yields null and the exception is
				  						// caught below, leaving the remaining flags unset.
				  						if(((Method)getMethodNames.get("getBcg_enveloper_edi_schedule_DAYOFMONTH")).invoke(in,null)!= null) 
				  						{
				  							isMethod = (Method) setMethodNames.get("setCustom");
				  							args[0] =new Boolean(true);
				  							isMethod.invoke(out, args);
				  							
				  							isMethod = (Method) setMethodNames.get("setWeekly");
				  							args[0] =new Boolean(false);
				  							isMethod.invoke(out, args);
				  							
				  							isMethod = (Method) setMethodNames.get("setDaily");
				  							args[0] =new Boolean(false);
				  							isMethod.invoke(out, args);
				  						}
				  						else if (((Method)getMethodNames.get("getBcg_enveloper_edi_schedule_DAYOFWEEK")).invoke(in,null)!= null ) 
				  						{
				  							isMethod = (Method) setMethodNames.get("setCustom");
				  							args[0] =new Boolean(false);
				  							isMethod.invoke(out, args);
				  							
				  							isMethod = (Method) setMethodNames.get("setWeekly");
				  							args[0] =new Boolean(true);
				  							isMethod.invoke(out, args);
				  							
				  							isMethod = (Method) setMethodNames.get("setDaily");
				  							args[0] =new Boolean(false);
				  							isMethod.invoke(out, args);
				  						}
				  						else {
				  							isMethod = (Method) setMethodNames.get("setCustom");
				  							args[0] =new Boolean(false);
				  							isMethod.invoke(out, args);
				  							
				  							isMethod = (Method) setMethodNames.get("setWeekly");
				  							args[0] =new Boolean(false);
				  							isMethod.invoke(out, args);
				  							
				  							isMethod = (Method) setMethodNames.get("setDaily");
				  							args[0] =new Boolean(true);
				  							isMethod.invoke(out, args);											
				  						}
				  					}
							  
									}
							}
							catch (Exception pException)
							{
								// Each property is copied in its own try, so a failure is printed
								// and the loop goes on to the next getter; the caller is never
								// told.
								pException.printStackTrace();
							}
						}
					}
				}
    }
    
}
