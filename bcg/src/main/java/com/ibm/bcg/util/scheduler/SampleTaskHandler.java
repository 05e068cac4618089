/*
 * Sample handler that prints the task's name and ID, then the current month, date, hour, minute
 * and weekday, to standard output.
 */
package com.ibm.bcg.util.scheduler;

import java.util.Calendar;

public class SampleTaskHandler implements TaskHandler {

	public void process(TaskStatus taskStatus) {

		Calendar cal = Calendar.getInstance();
		System.out.print("SampleTaskHandler process() invoked...Name:" + taskStatus.getTaskName()
				+ ", ID: " + taskStatus.getTaskId());
		// Calendar.MONTH is zero-based, so January prints as 0.
		System.out.println("Month =" + cal.get(Calendar.MONTH) + ", date=" + cal.get(Calendar.DATE)
				+ ", Hour=" + cal.get(Calendar.HOUR_OF_DAY) + ", Min=" + cal.get(Calendar.MINUTE)
				+ ", Day=" + cal.get(Calendar.DAY_OF_WEEK));
	}

}
