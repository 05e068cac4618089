package com.ibm.bcg.util.scheduler;

import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.threadPool.ThreadPool;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Category;

/**
 * <p>
 * Scheduler is a facility which schedules user defined tasks. The scheduling
 * can be repeated or non repeated. The user can also customize the trigger
 * creation. ie, the user can personalize the times at which the tasks
 * should be executed.
 * </p>
 */
public class SchedulerMgr
    implements Runnable,
               Scheduler
{
    /**
     * Created eagerly when the class loads, so the constructor reads the pool sizes and builds the
     * thread pool before any caller can obtain the instance.
     */
    private static SchedulerMgr objSchMgr = new SchedulerMgr();
    private static final int START_BKTHREAD = 2;
    private static final int START_NOTHREAD = 1;
    
    private  static final Category LOGGER = Category.getInstance(SchedulerMgr.class.getName()); 
    public static final int STOPPED  = 0;
    public static final int STARTING = 1;
    public static final int STARTED  = 2;
    public static final int STOPPING = 3;

    private volatile int status = SchedulerMgr.STOPPED;

    /**
     * Task IDs are the decimal strings of this counter, starting at "1". It is read and advanced
     * only under newTaskLock.
     */
    private long nextTaskID = 1;
    private HashMap triggerMap = new HashMap();
	/**
	 * Maps the task ID to the TaskWorker currently executing it. An ID present here makes the run
	 * loop treat that task as still running.
	 */
	private HashMap runningTskMap = new HashMap();
    /**
     * IDs of tasks that came due while their previous run was still going. Each holds at most one
     * pending rerun, started by returnTaskWorker on the same worker.
     */
    private Set overDueSet = new HashSet();
    private Object newTaskLock = new Object();

    private Thread tskFiringThread = null;
    /**
     * Poll period of the run loop. shutDownScheduler also waits this long before joining the
     * firing thread.
     */
    private final int SLEEPINTERVAL = 1000; // 1 second
    private Object trigObjLock = new Object();
    private static final int INITIAL_POOL_THREADS = 10;
    private static final int MAX_POOL_THREADS = 50;
    private int threadPoolMaxThreads =50;
    private ThreadPool threadPool;
    boolean notify = false;
    RouterProperty rup = null;
    private int intialPoolThread = INITIAL_POOL_THREADS;

    /**
     *  Method returnTaskWorker
     *
     * This method is invoked by the TaskWorker to notify the Scheduler of completion of
     * work.
     * @param tw  TaskWorker which has finished
     */
    protected void returnTaskWorker(TaskWorker tw)
    {
		// Dropping the ID from the running map first lets later passes of the run loop fire this
		// task again.
		if (runningTskMap!=null) {
			synchronized(runningTskMap){
				if (runningTskMap.containsKey(tw.getTrigger().getTaskID())) {
					runningTskMap.remove(tw.getTrigger().getTaskID());
				}
			}
		}
        
        boolean isOverDue = false;
        synchronized(overDueSet){
            if(tw != null){
                Trigger tg = tw.getTrigger();
                if(tg != null){
                    if(overDueSet.contains(tg.getTaskID())){
                        isOverDue = true;
                        overDueSet.remove(tw.getTrigger().getTaskID());
                    }
                }
            }
        }
        //run the overdue task again on the same worker
        if(isOverDue){
            synchronized(runningTskMap){
                runningTskMap.put(tw.getTrigger().getTaskID(), tw);
            }

            LOGGER.debug("Executing task id="+tw.getTrigger().getTaskID()+", name="+tw.getTrigger().getTaskInfo().getTaskName()+" from overdue queue" , null);

            // 3 is the status cancel() checks to find and stop a running worker.
            tw.getTrigger().setStatus(3);
            tw.getTrigger().setLastFiredTime(System.currentTimeMillis());
            tw.startWork(this, tw.getTrigger());
        }
    }

    private SchedulerMgr()
    {
        //read the thread pool sizes from the properties files
		try {
			// Receiver properties are tried first, with bcg.properties as the fallback. Any
			// failure here, such as a missing or non-numeric property, resets both sizes to 10 and
			// 50.
			rup = RouterProperty.getInstance("bcg_receiver.properties");
			if(rup != null) {
				System.out.println("call is made by receiver");
				//contains the properties file bcg_receiver.properties
				intialPoolThread = Integer.parseInt(rup.getProp("bcg.scheduler_initial_pool_size"));
				threadPoolMaxThreads = Integer.parseInt(rup.getProp("bcg.scheduler_max_pool_size"));						
			} else {
				//contains the properties file bcg.properties
				System.out.println("call is made by router");
				rup = RouterProperty.getInstance("bcg.properties");
				intialPoolThread = Integer.parseInt(rup.getProp("bcg.scheduler_initial_pool_size"));
				threadPoolMaxThreads = Integer.parseInt(rup.getProp("bcg.scheduler_max_pool_size"));	
			}
			System.out.println("inital theradpool size is " + intialPoolThread);
			System.out.println("max threadpool is " + threadPoolMaxThreads);			
        }catch (Exception e) {
            System.err.println("Error occured while reading INITIAL_POOL_THREADS and MAX_POOL_THREADS Setting INITIAL_POOL_THREADS to "+INITIAL_POOL_THREADS+"and MAX_POOL_THREADS"+MAX_POOL_THREADS);
        	intialPoolThread = INITIAL_POOL_THREADS;
			threadPoolMaxThreads = MAX_POOL_THREADS;
        }
		
        try {
            threadPool = new ThreadPool(intialPoolThread,threadPoolMaxThreads,com.ibm.bcg.util.scheduler.TaskWorker.class);
        }catch (Exception ex) {
            System.err.println("Error occured while instantiating the Scheduler Manager");
            ex.printStackTrace(System.err);
        }
    }

    /**
     * control will come to this to get singleton instance of this class
     */

    public static SchedulerMgr getInstance()
    {
        return objSchMgr;
    }

    /**
     * checks that a task handler is set, creates a trigger
     * and puts it in the hashmap triggerMap
     */
    public com.ibm.bcg.util.scheduler.TaskStatus create(
    com.ibm.bcg.util.scheduler.TaskInfo taskInfo)
    throws com.ibm.bcg.bcgdk.common.exception.BCGException
    {
        // A null taskInfo passes this check and fails inside createTrigger, where the error is
        // caught and rethrown as BCGException.
        if (taskInfo != null && taskInfo.getTaskHandler() == null){
            throw new BCGException("TaskHandler cannot be null");
        }
        String strTaskID = null;
        Trigger objTrigger = null;
        // Only the ID allocation is locked, so concurrent creates always get distinct IDs.
        synchronized(newTaskLock){
             strTaskID = String.valueOf(nextTaskID);
            nextTaskID++;
            objTrigger = null;
        }
        try {
            objTrigger = createTrigger(taskInfo, strTaskID);
        } catch (Exception e) {
            LOGGER.error("Failed to create trigger."+e.getMessage(),e);
            throw new com.ibm.bcg.bcgdk.common.exception.BCGException("Failed to create trigger."+e.getMessage());
        }

        //once the trigger is create we must place this in trigger map
        objTrigger.setStatus(4);
        synchronized(triggerMap){
            triggerMap.put(strTaskID, objTrigger);
        }
        return new TaskStatusImpl(objTrigger);
    }

    /**
     * Cancels the task. If the task is running its worker is stopped;
     * the trigger is marked as killed and removed from the trigger map.
     */
    public com.ibm.bcg.util.scheduler.TaskStatus cancel(String taskId)
    {
        Trigger trig =null;
        if(taskId != null){
            // A null or unknown ID leaves trig null, and a TaskStatusImpl wrapping null is
            // returned.
            synchronized(triggerMap){
                trig = (Trigger)triggerMap.get(taskId);
            }
            if(trig != null){
                // Removing the pending rerun keeps returnTaskWorker from starting the cancelled
                // task again.
                synchronized(overDueSet){
                    if(overDueSet.contains(trig.getTaskID())) {
                        overDueSet.remove(trig.getTaskID());
                    }
                }

                // Status 3 means a worker is executing the task; it is stopped and unregistered
                // before the trigger is dropped.
                if (trig.getStatus()==3){
                    TaskWorker tw;
                    synchronized(runningTskMap){
                        tw=(TaskWorker)runningTskMap.get(trig.getTaskID());
                    }
                    tw.stopRunning();
                    synchronized(runningTskMap){
                        runningTskMap.remove(trig.getTaskID());
                    }
                    trig.setStatus(1);
                    synchronized(triggerMap){
                        triggerMap.remove(trig.getTaskID());
                    }
                } else {
                    trig.setStatus(1);
                    synchronized(triggerMap){
                        triggerMap.remove(trig.getTaskID());
                    }
                }
	    	}
      	}
        return new TaskStatusImpl(trig);
    }

    /**
     * method getStatus, checkss for null and then get the corresponding trigger from 
     * the trigger hashmap and returns
     */
    public com.ibm.bcg.util.scheduler.TaskStatus getStatus(String taskId)
    {
        // A null or unknown ID yields a TaskStatusImpl wrapping null.
        Trigger trig =null;
        if(taskId != null)
        {
            trig = (Trigger)triggerMap.get(taskId);
        }
        return (TaskStatus)(new TaskStatusImpl(trig));
    }

    /**
     * creates a taskInfoImpl which implements TaskInfo and returns
     */
    public com.ibm.bcg.util.scheduler.TaskInfo createTaskInfo()
    {
        return new TaskInfoImpl();
    }

    /**
     * startScheduler
     */
    public void startScheduler()
    {
        startScheduler(START_BKTHREAD); // default :: start as background thread.
    }

    public void startSchedulerAsBackGThread()
    {
        startScheduler(START_BKTHREAD);
    }


    private void startScheduler(int startMode)
    {
        // Repeated start calls return without creating a second firing thread.
        synchronized(this){
        if(status == STARTING){
            System.out.println("Scheduler is already in STARTING phase");
            return;
        }else if (status == STARTED){
			System.out.println("Scheduler is already STARTED");
			return;
		}else{
			status = STARTING;
		}
        }
        if(startMode == START_BKTHREAD){
            // STARTED must be set before run() begins, because the loop only runs while the status
            // is STARTED.
            status = STARTED;
            tskFiringThread = new Thread(this);
            tskFiringThread.start();
        }else if(startMode == START_NOTHREAD){
            status = STARTED;
            // Runs the loop on the caller's thread, so this call returns only after a shutdown.
            run();
        }
	System.out.println("Scheduler has sucessfully STARTED");
    }

    public void shutDownScheduler() throws BCGException
    {
        LOGGER.info("Scheduler Shutdown invoked ..");
        if(status == STOPPING){
            LOGGER.warn("Scheduler is already in STOPPING phase.",null);
            return;
        }else if(status == STOPPED){
            LOGGER.info("Scheduler is already STOPPED.");
            return;
        } else {
            // STOPPING ends the run loop after its current pass; the join below waits for that.
            status = STOPPING;
        }
       try{Thread.sleep(SLEEPINTERVAL);}catch(Exception e){
          LOGGER.error(e.getClass().getName()+" : "+e.getMessage(),e);
        }
        try{
            if (tskFiringThread != null)
                tskFiringThread.join();
        }catch(java.lang.InterruptedException ie){
            LOGGER.error(ie.getClass().getName()+" : "+ie.getMessage(),ie );
		    throw new BCGException(ie.getClass().getName()+" : "+ie.getMessage());
        }
        // Cleared so that workers returning later find no overdue entry and do not restart.
        synchronized(overDueSet){
            if(overDueSet.size() > 0){
                LOGGER.debug("Cleared "+overDueSet.size()+" tasks in overdue queue", null);
            }
            overDueSet.clear();
        }
		synchronized(runningTskMap){
            LOGGER.info(runningTskMap.size()+" tasks are in running state");
			if (runningTskMap.isEmpty()== false)
			{
	            Iterator it = runningTskMap.keySet().iterator();
                    while(it.hasNext()){
                        String trigId=(String)it.next();
                        TaskWorker tw=(TaskWorker)runningTskMap.get(trigId);
                        tw.stopRunning();
                    }
			}
			runningTskMap.clear();

		}
        status = STOPPED;
        LOGGER.debug("STATUS = "+status, null);
        if (status == STOPPED){
            LOGGER.info("Scheduler is Successfully stopped");

        }
     }

     /**
      * Returns null when nothing is overdue, otherwise each ID followed by ", ", for example "3,
      * 7, ". The order follows the HashSet and is not defined.
      */
     public String getOverDueTasks(){
        String str = null;
        synchronized(overDueSet){
            Iterator i = overDueSet.iterator();
            while(i.hasNext()){
                str = (str == null ? "" : str)+i.next();
                str = str+", ";
            }//end of while loop
         }//end of synchronization block
         return str;
     }//end of method

    /**
     * Entry point for the thread. While the scheduler is started it collects
     * the triggers that are due to fire and hands each one to a worker from
     * the thread pool. A trigger whose previous run is still in progress is
     * put in the overdue set instead, and is run again when its worker returns.
     */
    public void run()
    {
	
        Trigger trgr = null;
        // Kept across passes and refilled from triggerMap on each pass; the TreeSet holds one
        // entry per (fire time, task ID).
        SortedSet todo = new TreeSet();
        long now = System.currentTimeMillis();
        while(status == STARTED)
        {
            todo = getTheToDoTasks(todo); //get the jobs whcih are to be taken care of
            now = System.currentTimeMillis();
            // headSet(high) holds every pair due at or before now. Because digit IDs sort before
            // "dummy..", pairs due at now+1 ms are included as well.
            Pair high = new Pair(now+1, "dummy.."); //get the value for time to run

            //get the head of set
            SortedSet sub = todo.headSet(high); // creates a set of sortedpairs for short iterating
            SortedSet newSub = new TreeSet(sub); 
            trgr = null;

            for (Iterator j = newSub.iterator(); j.hasNext();)
            {
                Pair pair = (Pair)j.next();
                trgr = (Trigger) triggerMap.get(pair.value); // pair.value :: task id
                if (trgr == null){
                    todo.remove(pair);
                    continue;
                }

                // A task still running is marked overdue only once; later firings during the same
                // run are dropped.
                boolean isRunning;
                synchronized(runningTskMap){
                    isRunning = runningTskMap.containsKey(trgr.getTaskID());
                }
                if(isRunning){    //task is still running
                    synchronized(overDueSet){
                    if(!overDueSet.contains(trgr.getTaskID())){ // to check if this ids present in overduestack
                        addToOverDue(trgr, todo, pair);
                    }
                    }
                        continue;
                } else if (trgr.getStatus() != 1){
                   	scheduleTaskWorker(trgr, todo, pair);
                }
             }//end for
        
             
            try
            {
                Thread.sleep(SLEEPINTERVAL);
            }
            catch(Exception e){ 
              	LOGGER.error(e.getClass().getName()+" : "+e.getMessage(),e);
            }
            sub.clear();
            sub = null;
            newSub = null;
            
        }
        LOGGER.debug("Exiting Scheduler Thread "+Thread.currentThread().getName(), null);
	}

    /**
     * sees if it is a simple trigger or a cron trigger.. depending upon
     * it creates it and calls its init method.. and returns the created Trigger
     */
    private Trigger createTrigger(TaskInfo info, String tskID)
        throws Exception

    {
        Trigger trg = null;
        // A repeat interval below 1, including 0, selects a CronTrigger; any other value selects a
        // SimpleTrigger.
        if(info.getRepeatInterval() < 1){
            trg = (Trigger)new CronTrigger();
            trg.init(tskID, info);
        }else{
            trg = (Trigger)new SimpleTrigger();
            trg.init(tskID, info);
        }
        return trg;
        
    }

    /**
     * get the tasks which need to be handeled and add them to toDo list
     */
    private SortedSet getTheToDoTasks(SortedSet toDo)
    {
        Trigger trgr = null;
        long tskFireTime = -1;
        // Iterates under triggerMap's own monitor.
        synchronized(triggerMap){
            Iterator it = triggerMap.values().iterator();
            while(it.hasNext())
            {
                trgr = (Trigger)it.next();
                if(trgr.getStatus() == 1)
                {
                    continue;
                }
                tskFireTime = trgr.getTimeOfNextFire();
		
                //Formatting and parsing the next fire time drops its milliseconds,
                //so the task is picked up within the second it is due to fire.
                try {
                    // "hh" together with "a" keeps AM/PM, so the round trip preserves the hour;
                    // for example, 10:15:30.750 becomes 10:15:30.000. If parsing fails, the
                    // untruncated time is used.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmssa");
                    Date d1 = df.parse(df.format(new Date(tskFireTime)));

                    tskFireTime = d1.getTime();
                }catch(Exception ex) {
                	LOGGER.warn("Incorrect Date returned ");
                }

                //a ridiculuos value means it is not to be added in the todo list.
                if(tskFireTime < 1)
                {
                    continue;
                }

                //add the trigger object
                toDo.add( new Pair(tskFireTime, trgr.getTaskID()));
                tskFireTime = -1; //reset the value to ridiculuos one.
            }
        }
        return toDo;
    }


    /**
     * if the task is already in running status and again reached for scheduling..add this task to overdue list
     * @param trgr The Trigger object which is running
     * @param todo The list to execute
     * @param pair The timer value..[ should not be compared with the current time, coz it should run as soon as the current exec finishes]
     */
    private void addToOverDue(Trigger trgr, SortedSet todo, Pair pair)
    {
        synchronized(overDueSet){
            // The pair is removed so the task is not fired on this pass; the rerun happens when
            // the current worker returns.
            overDueSet.add( trgr.getTaskID() );
            LOGGER.debug("Added task id="+trgr.getTaskID()+", name="+trgr.getTaskInfo().getTaskName()+" to overdue queue" , null);
            if(todo.contains(pair)){
                todo.remove(pair);
            }
        }
    }

    /**
     * Takes a TaskWorker from the thread pool and starts it for the trigger.
     * If no worker is available the trigger stays in the todo list and is
     * tried again on the next pass.
     */
    private void scheduleTaskWorker(Trigger trgr, SortedSet todo, Pair pair)
    {
        TaskWorker taskWorker = null;
		LOGGER.debug("inside ScheduleTaskWorker");
        try{
            // A pool failure is logged and handled like an empty pool.
            taskWorker = (TaskWorker) threadPool.getInstance(1000);
        }catch(Exception e){
            LOGGER.error("Error in getting the instance from threadpool ",e);
        }
        if (taskWorker==null) {
            LOGGER.error(" could not get a thread from the threadpool: try in the next Schedule");
            return;
        }// end if

	    if (runningTskMap!=null) {
			synchronized(runningTskMap){
				// The worker is registered before startWork so that the next pass sees the task as
				// running; returnTaskWorker unregisters it.
				runningTskMap.put(trgr.getTaskID(), taskWorker);
			}
		}
        trgr.setStatus(3);
        trgr.setLastFiredTime(System.currentTimeMillis());
		LOGGER.debug("Calling startWork for the trigger "+trgr.getTaskID());
        taskWorker.startWork(this, trgr);
        // The pair is removed only once a worker has started.
        todo.remove(pair); //remove this.. no longer needed

    }

    /**
     * class to store the time and taskid for each
     */
private static class Pair implements Comparable
{
    private long key;
    private String value;

    Pair(long key, String value)
    {
        this.key = key;
        this.value = value;
    }
    public int compareTo(Object other)
    {
        Pair p = (Pair)other;
        long xk = p.key;
        if (key < xk)
            return -1;
        if (key > xk)
            return 1;
        return value.compareTo(p.value);
    }
}

	//testing functions

    static class Test {
        SchedulerMgr sched = null;

        public Test(){
            sched = SchedulerMgr.getInstance();
        }

        public static void main(String[] args) {
            Test t = new Test();
            t.testScheduler(args);
        }
        
        /**
         * args[0] selects the test from 1 to 7; other values do nothing. It returns -1 normally
         * and 1 after an exception.
         */
        private int testScheduler(String[] args){
            int returnType = -1;
            int testType = -1;
            
            try {
			testType = Integer.parseInt(args[0]);
                    switch(testType){
			case 1:
				startScheduler();
				break;
			case 2:
				stopScheduler();
				break;
			case 3:
                checkSimpleTrigger(args);
				break;
			case 4:
                checkMultipleSimpleTriggers(args);
				break;
			case 5:
				checkMultipleSimpleTriggersWithDiffIntervals(args);
				break;
			case 6:
				checkExecTimeGreaterThanInterval(args);
				break;
			case 7:
				checkCronTrigger(args);
				break;
			default:
                        }
                return returnType;

            }catch (Exception ex){
                ex.printStackTrace(System.err);
                returnType = 1;
            }
            return returnType;
        }
        
        
        private int startScheduler() throws Exception
        {
            sched.startScheduler();
            return 1;
        }
        
        private int stopScheduler() throws Exception
        {
            // Starts the scheduler, lets it run for 10 seconds, then shuts it down.
            sched.startScheduler();
            Thread.sleep(10000);
            sched.shutDownScheduler();
            return 1;
        }

        private int checkSimpleTrigger(String[] args) throws Exception
        {
            startScheduler();
            int noOfRepeats = Integer.parseInt(args[1]);
            int interval	= Integer.parseInt(args[2]);
            
            TaskInfo simpleTaskInfo = sched.createTaskInfo();
            simpleTaskInfo.setTaskHandler( new TestSimpleTaskHandler());
            
            simpleTaskInfo.setNumberOfRepeats(noOfRepeats);
            simpleTaskInfo.setRepeatInterval(1000*interval); //in second
            simpleTaskInfo.setTaskName("SimpleTaskHandler");
            com.ibm.bcg.util.scheduler.TaskStatus status = sched.create(simpleTaskInfo);
            return 1;
        }

        private int checkMultipleSimpleTriggers(String[] args) throws Exception
        {
            startScheduler();
            int numberOfTasks = Integer.parseInt(args[3]);
            int noOfRepeats = Integer.parseInt(args[1]);
            int interval	= Integer.parseInt(args[2]);
            
            List lstTaskStatus = new ArrayList();
            
            for(int i=0; i < numberOfTasks; i++){
            	TaskInfo simpleTaskInfo = sched.createTaskInfo();
            	simpleTaskInfo.setTaskHandler( new TestSimpleTaskHandler());
            
            	simpleTaskInfo.setNumberOfRepeats(noOfRepeats);
            	simpleTaskInfo.setRepeatInterval(1000*interval); //in second
            	simpleTaskInfo.setTaskName("SimpleTaskHandler"+i);
            	com.ibm.bcg.util.scheduler.TaskStatus status = sched.create(simpleTaskInfo);
            }//end of for
            return 1;
        }//end of method

        private int checkMultipleSimpleTriggersWithDiffIntervals(String[] args) throws Exception
        {
            startScheduler();
            int numberOfTasks = Integer.parseInt(args[3]);
            int noOfRepeats = Integer.parseInt(args[1]);
            int interval	= Integer.parseInt(args[2]);
            
            List lstTaskStatus = new ArrayList();
            
            for(int i=0; i < numberOfTasks; i++){
            	TaskInfo simpleTaskInfo = sched.createTaskInfo();
            	simpleTaskInfo.setTaskHandler( new TestSimpleTaskHandler());
            
            	simpleTaskInfo.setNumberOfRepeats(noOfRepeats+i);
            	// Task i repeats noOfRepeats+i times every interval+i+5 seconds; for example,
            	// interval 2 and i=3 gives 10 s.
            	simpleTaskInfo.setRepeatInterval(1000*(interval+i+5)); //depends on the value of i 
            	simpleTaskInfo.setTaskName("SimpleTaskHandler"+i);
            	com.ibm.bcg.util.scheduler.TaskStatus status = sched.create(simpleTaskInfo);
            }//end of for
            return 1;
        }//end of method

        private int checkExecTimeGreaterThanInterval(String[] args) throws Exception
        {
			// The fixed 5 s interval is shorter than the 10 s or 20 s the handler sleeps when
			// args[1] is 1 or 2, so firings land in the overdue set.
			int noOfRepeats = 2;
			int interval	= 5;
            int execution = Integer.parseInt(args[1]);
            startScheduler();
            TaskInfo simpleTaskInfo = sched.createTaskInfo();
            simpleTaskInfo.setTaskHandler( new TestSimpleTaskHandler(execution));

            simpleTaskInfo.setNumberOfRepeats(noOfRepeats);
            simpleTaskInfo.setRepeatInterval(1000*interval); //in second
            simpleTaskInfo.setTaskName("SimpleTaskHandler");
            com.ibm.bcg.util.scheduler.TaskStatus status = sched.create(simpleTaskInfo);
            return 1;
        }

        private int checkCronTrigger(String[] args) throws Exception
        {
            startScheduler();
	    
	    String dateRange = args[1];
	    String weekdayRange = args[2];
	    String hr = args[3];
	    String min = args[4];

            Scheduler sched = SchedulerMgr.getInstance();

            TaskInfo cronTaskInfo = sched.createTaskInfo();
            cronTaskInfo.setTaskHandler(new TestCronTaskHandler());
            // Date range, weekday range, hour and minute are taken as strings from args[1] to
            // args[4].
            cronTaskInfo.setRepeatInterval(dateRange, weekdayRange, hr, min);
            cronTaskInfo.setTaskName("CronTaskHandler");

            TaskStatus txsTaskStatus = sched.create(cronTaskInfo);
            return 1;
        }
    }

        static class TestSimpleTaskHandler implements TaskHandler {
			int execution = -1;
			public TestSimpleTaskHandler(){

			}
			public TestSimpleTaskHandler(int exec){
				this.execution = exec;
			}
            public void process(TaskStatus taskStatus){
                try {
				String toWrite = "SimpleTaskHandler process() invoked\n "
                        +"Name: "+taskStatus.getTaskName()+"\n"
                        +"ID: "+taskStatus.getTaskId();
				String taskName = taskStatus.getTaskName();
				// Writes one file per task name into a fixed directory, overwriting it on each
				// run.
				FileWriter fw = new FileWriter("/home/bcguser/alextest/"+taskName);
				fw.write(toWrite);
				fw.flush();
				fw.close();
				if (execution == 1){
					Thread.sleep(10000); //10 sec
				}else if (execution == 2){
					Thread.sleep(20000); //20 sec
				}
				
                }catch (Exception ex){
					System.err.println("exception : "+ex.getMessage());
					ex.printStackTrace(System.err);
                }
            }
        }

        static class TestCronTaskHandler implements TaskHandler {
            public void process(TaskStatus taskStatus) {
                try{
                    String toWrite = "SimpleTaskHandler process() invoked\n "
                        +"Name: "+taskStatus.getTaskName()+"\n"
                        +"ID: "+taskStatus.getTaskId();
		    
	            String taskName = taskStatus.getTaskName();
                    FileWriter fw = new FileWriter("/home/bcguser/alextest/"+taskName);
                    fw.write(toWrite);
                    fw.flush();
                    fw.close();
                }catch (Exception ex){
                    System.err.println("exception : "+ex.getMessage());
                    ex.printStackTrace(System.err);
                }
            }
        }

}//end of the class
