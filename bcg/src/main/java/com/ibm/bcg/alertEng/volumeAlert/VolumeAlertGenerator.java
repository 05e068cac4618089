package com.ibm.bcg.alertEng.volumeAlert;

import com.ibm.bcg.alertEng.AlertGenerator;
import com.ibm.bcg.alertEng.VolumeAlertDef;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * For each volume alert definition, works out which start/end periods are due and hands them to
 * alertDB for evaluation. All dates are built in UTC.
 */
public class VolumeAlertGenerator  extends AlertGenerator {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
		+ "(C) Copyright Example Corp. 2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
		+ "by GSA ADP Schedule Contract with Example Corp.";
  private static final String sourceClass = VolumeAlertGenerator.class.getName();
	public static final long millisecsInDay = 1000l * 60l * 60l * 24l;
	public static final long millisecsInMin = 1000l * 60l;
	public static final long millisecsInHour = 1000l * 60l * 60l;

	private int checkForIncomingBacklogOlderThanInMins = 0;
	private int checkForIncomingBacklogNewerThanInMins = 0;
	private int checkForIncomingBacklogHighLevel = 100000;
  /**
   * Minutes that must pass after a period's end time before that period is evaluated. init can
   * override it from a property.
   */
  private int allowanceForProcessingReceivedDocInMins = 10;

  @Override
  public void init() {
  	String sourceMethod = "init";
    try {
      debug(sourceClass, sourceMethod, "VolumeAlertGenerator init()");
      RouterProperty properties = RouterProperty.getInstance();
      // A missing property keeps the default of 10. A value that is not a number is only logged at
      // debug level and also keeps the default.
      try {
        String allowanceForProcessingReceivedDocInMinsStr =
          properties.getProp("bcg.volumeAlertScheduler.allowanceForProcessingReceivedDocInMins");
        if (allowanceForProcessingReceivedDocInMinsStr != null) {
          allowanceForProcessingReceivedDocInMins =
            Integer.parseInt(allowanceForProcessingReceivedDocInMinsStr);
        }
      }
      catch(Exception ex) {
        debug(sourceClass, sourceMethod, "error getting props: " + ex);
      }
      // Failures in base initialisation are logged here and not rethrown, so the caller is never
      // told.
      super.init();
    }
    catch(Exception e) { 
    	e.printStackTrace(); 
      error(sourceClass, sourceMethod, "VolumeAlertGenerator init():" + e);
    }
  }
  /*
   * generate volume alerts
   */
  @Override
  public int getAlerts() throws Exception {
  	// Returns the sum of the counts from evaluateVolumeAlert over all definitions.
  	String sourceMethod = "getAlerts";
    debug(sourceClass, sourceMethod, ">>> VolumeAlertGenerator.getAlerts()");
		int na = 0;
    Vector alertDefs = alertDB.getVolumeAlertDefs();

    for (Iterator it = alertDefs.iterator(); it.hasNext();) {
      VolumeAlertDef vad = (VolumeAlertDef)it.next();
      // A failure on one definition, such as a malformed time string, is logged and the remaining
      // definitions are still evaluated.
      try {
        Vector datesToDo = getDatesToEvaluate(vad);
        na += alertDB.evaluateVolumeAlert(vad, datesToDo, this);
      }
      catch(Exception ex) {
        error(sourceClass, sourceMethod, "Error evaluating a volume alert: " + ex);
      }
    }
		debug(sourceClass, sourceMethod, "<<< VolumeAlertGenerator.getAlerts()" + ", nalerts=" + na);
    return na;
  }

  /*
   * returns vector of dates which should be evaluated
   */
  private Vector getDatesToEvaluate(VolumeAlertDef vad) {
  	// Returns a Vector of Date[2] arrays, each holding the start and end of one period. It is
  	// empty when nothing is due, when the frequency type is neither 1 nor 2, or when today was
  	// already evaluated.
  	String sourceMethod = "getDatesToEvaluate";
    debug(sourceClass, sourceMethod, ">>>getDatesToEvaluate(" + vad + ")");
    Vector datesToDo = new Vector();
    String startTime = vad.startTime;
    String endTime = vad.endTime;
    // defaults used when no startTime / endTime is given
    int startHour = 0, startMin = 0, startSec = 0;
    int endHour = 23, endMin = 59, endSec = 59;

    // Times are read as "HH:mm", with hours from characters 0-1 and minutes from 3-4. A shorter
    // string throws, and getAlerts catches it. Hour 24 means 23:59:59. A given start time keeps 0
    // seconds.
    if (startTime != null) {
      startTime = startTime.trim();
      startHour = Integer.parseInt(startTime.substring(0, 2));
      if (startHour == 24) {
        startHour = 23;
        startMin = 59;
        startSec = 59;
      }
      else {
        startMin = Integer.parseInt(startTime.substring(3, 5));
      }
    }
    if (endTime != null) {
      endTime = endTime.trim();
      endHour = Integer.parseInt(endTime.substring(0, 2));
      if (endHour == 24) {
        endHour = 23;
        endMin = 59;
        endSec = 59;
      }
      else {
        endMin = Integer.parseInt(endTime.substring(3, 5));
        // An explicit end time has 0 seconds, e.g. "17:30" ends at 17:30:00. Only the default and
        // "24" end at :59.
        endSec = 0;
      }
    }
    Vector daysOfWeek = vad.daysOfWeek;
    Vector daysOfMonth = vad.daysOfMonth;

    Date lastEvalDate = vad.lastEvalDate;
    debug(sourceClass, sourceMethod, "lastEvalDate = " + lastEvalDate);
    Date now = new Date();
    debug(sourceClass, sourceMethod, "now =" + now);
    // never evaluated before, set lastEval for 1 days, days ago, at endTime
    boolean neverEvaluated = lastEvalDate == null;
    // On the first run, the last evaluation is taken as the end time on the previous day, so
    // exactly one day is looked back.
    if (neverEvaluated) {
	    Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      /*
       * 30 mins in millisec = 1000l * 60l * 30l
       * the extra 30 mins give the sender time to send the documents at the end of the period.
       */
      Date back1Days = new Date(now.getTime() - (millisecsInDay * 1) - 1000l * 60l * 30l);
      cal2.setTime(back1Days);
      cal2.set(Calendar.HOUR_OF_DAY, endHour);
      cal2.set(Calendar.MINUTE, endMin);
      cal2.set(Calendar.SECOND, endSec);
      lastEvalDate = cal2.getTime();
    }
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    // Today's end time is taken on the date of now minus 30 minutes, so a run just after midnight
    // UTC still refers to the previous day. E.g. now 00:10 on the 5th with end 23:59:59 gives the
    // 4th at 23:59:59.
    cal.setTime(new Date(now.getTime() - 1000l * 60l * 30l));
    cal.set(Calendar.HOUR_OF_DAY, endHour);
    cal.set(Calendar.MINUTE, endMin);
    cal.set(Calendar.SECOND, endSec);
    long todaysEvalTime = cal.getTime().getTime();
	// Whole days since the last evaluation, truncated by integer division. A last evaluation on
	// the 3rd at 23:59:59 against the 4th at 23:59:59 gives 1. A second run on the same day gives
	// 0.
	long nDaysSinceLastEval = neverEvaluated ? 1 : (todaysEvalTime - lastEvalDate.getTime()) / (millisecsInDay);
    debug(sourceClass, sourceMethod, "nDaysSinceLastEval =" + nDaysSinceLastEval);
    if (nDaysSinceLastEval < 1) { // << important, if we are evaling at the same time, 
                                  // lastEval will be on todays date at same time. 
                                  // must not re-eval the same day
      return datesToDo;
    }
    // Longer gaps are not caught up. The look-back is cut to the single previous day, and earlier
    // missed days are never evaluated.
    if (nDaysSinceLastEval > 1) {
      // more than one missed run !?
      nDaysSinceLastEval = 1;
      Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      Date back1Days = new Date((now.getTime() - (millisecsInDay * 1)) - 1000l * 60l * 30l);
      cal2.setTime(back1Days);
      cal2.set(Calendar.HOUR_OF_DAY, endHour);
      cal2.set(Calendar.MINUTE, endMin);
      cal2.set(Calendar.SECOND, endSec);
      lastEvalDate = cal2.getTime();
    }

    Vector daysInLookBack = new Vector();
    // nDaysSinceLastEval is 1 here, so this adds one day: the last evaluation plus 24 hours.
    for (long i = 1; i <= nDaysSinceLastEval; i++) {
      Date day = new Date(lastEvalDate.getTime() + i * 1000l * 60l * 60l * 24l);
      daysInLookBack.add(day);
    }
    debug(sourceClass, sourceMethod, "daysInLookBack =" + daysInLookBack);
    debug(sourceClass, sourceMethod, "allowanceForProcessingReceivedDocInMins*millisecsInMin ="
    	+ allowanceForProcessingReceivedDocInMins * VolumeAlertGenerator.millisecsInMin);
    String ss = "";
    // loop over weekDays / monthDays and see if any dates in the last eval period match, add those dates
    // to todo.
    int freqType = vad.frequencyType;
    debug(sourceClass, sourceMethod, "freqType =" + freqType);
    // Type 1 evaluates listed days and type 2 a range. For type 1, both the month list and the
    // week list are checked, and each can add periods.
    if (freqType == 1) {
      if (daysOfMonth != null && daysOfMonth.size() > 0) { // days of month
        // maintain previous dayOfMonth evaluated.  If current dayOfMonth =  the end of month, 
        // evaluate with day as end of month
        int prevDay = 0;
        for ( Iterator itm = daysOfMonth.iterator(); itm.hasNext();) {
          int dayOfMonth = ((Integer) itm.next()).intValue(); // day of month to eval for
          debug(sourceClass, sourceMethod, "dayOfMonth =" + dayOfMonth);
          
          // if startHour > endHour the day to evaluate is not the alertDay, but the next alertDay
          if (startHour > endHour) {
            dayOfMonth = dayOfMonth + 1;
            debug(sourceClass, sourceMethod, "dayOfMonth = day to evaluate, reset to " + dayOfMonth + 
              ", due to startHour = " + startHour + " > endHour = " + endHour);
          } 
          
          // need to check whether last eval date occured within incoming backlog check period
          for (Iterator it1 = daysInLookBack.iterator(); it1.hasNext();) {
            boolean needToEval = false;
            Date evaluationDay = (Date) it1.next();
            Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal2.setTime(evaluationDay);
            cal2.set(Calendar.HOUR_OF_DAY, endHour);
            cal2.set(Calendar.MINUTE, endMin);
            cal2.set(Calendar.SECOND, endSec);
            int maxDom = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);
            debug(sourceClass, sourceMethod, "maxDom =" + maxDom);
            debug(sourceClass, sourceMethod, "prevDay =" + prevDay);
            if (dayOfMonth <= maxDom) { 
              // the day selected is in range for the given month
              needToEval = isTimeToEvaluate(Calendar.DAY_OF_MONTH, dayOfMonth, endHour, endMin, endSec, evaluationDay, now);
            }
            else if (dayOfMonth > maxDom && prevDay < maxDom) {
              // the day selected is NOT in range for the given month, but the 
              // day will be the last day of the month, i.e. need to evaluate on
              // last day of month
              // consider selection of 29, 30, 31 for selected months
              debug(sourceClass, sourceMethod, "special end of month case");
              needToEval = isTimeToEvaluate(Calendar.DAY_OF_MONTH, maxDom, endHour, endMin, endSec, evaluationDay, now);
            }
            if (needToEval) {
              // With daily=true, the period ends on the evaluation day. It starts on that day too,
              // or on the day before for an overnight window.
              Date[] dates = getDates(evaluationDay, endHour, endMin, endSec, evaluationDay, startHour, startMin, startSec, true);
              datesToDo.add(dates);
              ss += (dates[0] + " - " + dates[1] + "\n");
            }
          } // end for each day in look back
          prevDay = dayOfMonth;
        } // end dayOfMonths list
      } // end if daysOfMonth

      if (daysOfWeek != null && daysOfWeek.size() > 0) { // days of week
        for (Iterator itw = daysOfWeek.iterator(); itw.hasNext();) {
        int dayOfWeek = ((Integer) itw.next()).intValue(); // day to eval for

          debug(sourceClass, sourceMethod, "dayOfWeek =" + dayOfWeek);
          // if startHour > endHour the day to evaluate is not the alertDay, but the next day in the week
          if (startHour > endHour) {
            // Calendar weekdays run from 1 (Sunday) to 7 (Saturday), so the day after 7 wraps to
            // 1.
            dayOfWeek = dayOfWeek + 1;
            if (dayOfWeek > 7) {
              dayOfWeek = 1;
            }
            debug(sourceClass, sourceMethod, "dayOfWeek = day to evaluate, reset to " + dayOfWeek +
             ", due to startHour = " + startHour + " > endHour = " + endHour);
          }
          // need to check whether last eval date occured within incoming backlog check period
          for (Iterator it2 = daysInLookBack.iterator(); it2.hasNext();) {
            Date evaluationDay = (Date) it2.next();
            boolean needToEval = isTimeToEvaluate(Calendar.DAY_OF_WEEK, dayOfWeek, endHour, endMin, endSec, evaluationDay, now);
            if (needToEval) {
              Date[] dates = getDates(evaluationDay, endHour, endMin, endSec, evaluationDay, startHour, startMin, startSec, true);
              datesToDo.add(dates);
              ss += (dates[0] + " - " + dates[1] + "\n");
            }
          } // days in look back
        } // days of week list
      }  // end if daysOfWeek
    } // end freqType 1
    // for a range there should only be 2 elements in the array (start and end of range).
    // determine the date to process, and then determine the eval period 
    else if (freqType == 2) {
        
      // A range needs exactly two entries, start then end; any other size is ignored. A month
      // range takes precedence over a week range.
      if (daysOfMonth != null && daysOfMonth.size() == 2) { // days of month
        int startRangeDayOfMonth = ((Integer) daysOfMonth.get(0)).intValue(); // start of range
        int endRangeDayOfMonth   = ((Integer) daysOfMonth.get(1)).intValue(); // end of range
        debug(sourceClass, sourceMethod, "startRangeDayOfMonth =" + startRangeDayOfMonth);
        debug(sourceClass, sourceMethod, "endRangeDayOfMonth =" + endRangeDayOfMonth);
        for (Iterator it3 = daysInLookBack.iterator(); it3.hasNext();) {
          boolean needToEval = false;
          Date evaluationDay = (Date) it3.next();
          Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
          cal2.setTime(evaluationDay);
          cal2.set(Calendar.HOUR_OF_DAY, endHour);
          cal2.set(Calendar.MINUTE, endMin);
          cal2.set(Calendar.SECOND, endSec);
          int maxDom = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);
          debug(sourceClass, sourceMethod, "maxDom =" + maxDom);
          if (endRangeDayOfMonth <= maxDom) {// end day selected is in range for the given month
            needToEval = isTimeToEvaluate(Calendar.DAY_OF_MONTH, endRangeDayOfMonth, endHour, endMin, endSec, evaluationDay, now);
          }
          else if (endRangeDayOfMonth > maxDom && startRangeDayOfMonth <= maxDom) {
            // end day selected is NOT in range for the given month, but the 
            // day will be the last day of the month, i.e. need to evaluate on
            // last day of month
            // consider selection of 29, 30, 31 for selected months
            debug(sourceClass, sourceMethod, "special end of month case");
            needToEval = isTimeToEvaluate(Calendar.DAY_OF_MONTH, maxDom, endHour, endMin, endSec, evaluationDay, now);
          }
          if (needToEval) {
            // set start date to the start day of range in evaluation month, or the month before
            // for a range over a month end
            Calendar cal3 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal3.setTime(evaluationDay);
            if (startRangeDayOfMonth > endRangeDayOfMonth) {
              cal3.add(Calendar.MONTH, -1);
            }
            cal3.set(Calendar.DAY_OF_MONTH, startRangeDayOfMonth);
            cal3.set(Calendar.HOUR_OF_DAY, startHour);
            cal3.set(Calendar.MINUTE, startMin);
            cal3.set(Calendar.SECOND, startSec);
            Date startDate = cal3.getTime();
            // With daily=false, startDate is already the range start day, so no previous-day shift
            // is applied.
            Date[] dates = getDates(evaluationDay, endHour, endMin, endSec, startDate, startHour, startMin, startSec, false);
            datesToDo.add(dates);
            ss += (dates[0] + " - " + dates[1] + "\n");
            // At most one range period is added per definition per run.
            break;
          }
        } // end for each day in look back
      } // end if daysOfMonth
      else if (daysOfWeek != null && daysOfWeek.size() == 2) { // days of Week
        int startRangeDayOfWeek = ((Integer) daysOfWeek.get(0)).intValue(); // start of range
        int endRangeDayOfWeek   = ((Integer) daysOfWeek.get(1)).intValue(); // end of range
        for (Iterator it4 = daysInLookBack.iterator(); it4.hasNext();) {
          Date evaluationDay = (Date) it4.next();
          boolean needToEval = isTimeToEvaluate(Calendar.DAY_OF_WEEK, endRangeDayOfWeek,  endHour,  endMin,  endSec, evaluationDay, now);

          if (needToEval) {
            // set start date to the last start day of range on or before the evaluation day,
            // whatever day the locale's week starts on
            Calendar cal3 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal3.setTime(evaluationDay);
            cal3.add(Calendar.DAY_OF_MONTH, -((endRangeDayOfWeek - startRangeDayOfWeek + 7) % 7));
            cal3.set(Calendar.HOUR_OF_DAY, startHour);
            cal3.set(Calendar.MINUTE, startMin);
            cal3.set(Calendar.SECOND, startSec);
            Date startDate = cal3.getTime();
            Date[] dates = getDates(evaluationDay, endHour, endMin, endSec, startDate, startHour, startMin, startSec, false);
            datesToDo.add(dates);
            ss += (dates[0] + " - " + dates[1] + "\n");
            break;
          }
        } // end for each day in look back
      }  // end if daysOfWeek
    } // end freqType 2
    debug(sourceClass, sourceMethod, "<<<getDatesToEvaluate(): [" + ss + "]");
    return datesToDo;
  }

  /*
   * determine if the current evaluationDay should be processed
   */
  private boolean isTimeToEvaluate(int monthOrWeek, int alertDefDay, 
    int endHour, int endMin, int endSec, Date evaluationDay, Date now) {
  	// True only when evaluationDay falls on alertDefDay, resolved in evaluationDay's month or week,
  	// and its end time is at least the allowance in the past. E.g. end 17:00 with an allowance of
  	// 10 is due from 17:10 UTC.
  	String sourceMethod = "isTimeToEvaluate";
    // set end time on the evaluation day
    Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    cal2.setTime(evaluationDay);
    cal2.set(Calendar.HOUR_OF_DAY, endHour);
    cal2.set(Calendar.MINUTE, endMin);
    cal2.set(Calendar.SECOND, endSec);
    debug(sourceClass, sourceMethod, "date evaluationDay =" + evaluationDay);
    long evalTime = cal2.getTime().getTime();
    debug(sourceClass, sourceMethod, "evalTime =" + evalTime + ", date=" + cal2.getTime());

    // set end time on the alertDefDay and see if equals the time set before
    Calendar cal3 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    debug(sourceClass, sourceMethod, "alertDefDay =" + alertDefDay);
    cal3.setTime(evaluationDay);
    cal3.set(monthOrWeek, alertDefDay);
    cal3.set(Calendar.HOUR_OF_DAY, endHour);
    cal3.set(Calendar.MINUTE, endMin);
    cal3.set(Calendar.SECOND, endSec);
    long alertDefDayTime = cal3.getTime().getTime();
    debug(sourceClass, sourceMethod, "alertDefDayTime =" + alertDefDayTime + ", date=" + cal3.getTime());
    long deltaTime  = evalTime - alertDefDayTime;
    debug(sourceClass, sourceMethod, "deltaTime =" + deltaTime + ", delta in hrs = " + deltaTime / (1000l * 60l * 60l));
    // Neither calendar sets milliseconds, so each keeps that of its source date. The same second
    // can therefore differ by up to 999 ms, hence the match under 1000 ms.
    if ( (java.lang.Math.abs(deltaTime) < 1000)  && deltaTime < millisecsInDay) {
      debug(sourceClass, sourceMethod, "deltaTime in range");
     if (now.getTime() - cal2.getTime().getTime() >=
				allowanceForProcessingReceivedDocInMins * VolumeAlertGenerator.millisecsInMin) {
        debug(sourceClass, sourceMethod, "isTimeToEvaluate = true");
        return true;
      }
    }
    debug(sourceClass, sourceMethod, "isTimeToEvaluate = false");
    return false;
  }

  /*
   * return the start and end time/date for the tabulation period
   */
  private Date[] getDates(Date endDay, int endHour, int endMin, int endSec, 
    Date startDay, int startHour, int startMin, int startSec, boolean daily) {
  	// Returns {start, end}: end is endDay at the end time, and start is startDay at the start
  	// time.
  	String sourceMethod = "getDates";
    Date[] dates = new Date[2];
    Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    cal2.setTime(endDay);
    cal2.set(Calendar.HOUR_OF_DAY, endHour);
    cal2.set(Calendar.MINUTE, endMin);
    cal2.set(Calendar.SECOND, endSec);
    dates[1] = cal2.getTime();
    debug(sourceClass, sourceMethod, "dates[1] =" + dates[1]);
    cal2.setTime(startDay);
    cal2.set(Calendar.HOUR_OF_DAY, startHour);
    cal2.set(Calendar.MINUTE, startMin);
    cal2.set(Calendar.SECOND, startSec);
    // if startTime > endTime then need to start the evaluation period the previous day
    if (startHour > endHour && daily) { // daily = true means that the day selected is supposed to be the day at the end of the period
      // start the prev day so evaluation period will end on selected day
      debug(sourceClass, sourceMethod, " start the prev day so evaluation period will end on selected day");
      // For an overnight daily window, start 22:00 and end 06:00 on the 5th give the 4th at 22:00
      // to the 5th at 06:00.
      cal2.setTime(new Date(cal2.getTime().getTime() - millisecsInDay));
    }
    dates[0] = cal2.getTime();
    debug(sourceClass, sourceMethod, "dates[0] =" + dates[0]);
    return dates;
  }

	/**
	 * Looked up by class name on each call.
	 */
	protected BCGLogger logger() {
		return LoggerFactory.getLoggerInstance(sourceClass);
	}
  
}
