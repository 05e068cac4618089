/*
 * Runs as a commonj Work that loops until released, driving a fixed set of database summary
 * procedures. On each pass, calLastTime reads the last summary time and the database's current
 * time from LG_SUMMARYENGINES into lastTime and currentTS. run then either waits out the rest of
 * the refresh interval or calls summarize. summarize wraps callDBProc in a UserTransaction;
 * callDBProc takes a lock through LG_SUMMARYENGINELOCK, runs the procedures on a second
 * connection, and hands the lock back. release clears keepRunning and wakes a waiting thread so
 * that run returns.
 */
package com.ibm.bcg.server.summary;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import commonj.work.Work;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

public class SummaryEngineWork implements Work {
    public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";

    /**
     * Minutes between summaries; run converts it to milliseconds on every pass, so a new value
     * takes effect on the next pass.
     */
    private long refreshTimeInterval;

    /**
     * Milliseconds of the last summary time read by calLastTime, cut to whole seconds; it keeps
     * the previous pass's value when the query returns no rows or fails.
     */
    public long lastTime;

    /**
     * Database current time in milliseconds, read from the same row as lastTime so that both
     * values come from one clock.
     */
    public long currentTS;

    private static int counter = 0;

    /**
     * Volatile so that the loop in run sees a release() from another thread without holding the
     * monitor.
     */
    private volatile boolean keepRunning = true;

    private static final String sourceClass = SummaryEngineWork.class.getName();

    private final BCGLogger m_logger = LoggerFactory

    .getLoggerInstance(sourceClass);

    private String LASTTIME = null;

    private static final String lockProc = "LG_SUMMARYENGINELOCK";

    private static final String summaryEngines = "LG_SUMMARYENGINES";

    /**
     * callDBProc runs these in array order on one connection, so an entry added here is called on
     * every summary pass.
     */
    private static final String[] SummaryProcsName = {
            "LG_SUMMARY_ACTIVITY",
            "LG_SUMMARY_DOCPROC",
            "LG_SUMMARY_RN_PRC",
            "LG_SUMMARY_AS_PRC",
            "LG_UNP_SUMMARY_RN_PRC"
            };

    /**
     * The SummaryEngineWork constructor.
     * 
     * @param refreshTimeInterval
     *            polling interval in minutes
     */
    public SummaryEngineWork(long refreshTimeInterval) {

        final String sourceMethod = "SummaryEngineWork";

        this.refreshTimeInterval = refreshTimeInterval;

        m_logger.entry(sourceClass, sourceMethod, "in constructor ");

        this.refreshTimeInterval = refreshTimeInterval;

        m_logger.exit(sourceClass, sourceMethod, "exiting Constructor");

    }

    /**
     * Polls until released, summarizing whenever the refresh interval has
     * elapsed since the last summary.
     */
    public void run() {
        final String sourceMethod = "run";

        long execTime = 0;

        m_logger.entry(sourceClass, sourceMethod, "in run Method");
        System.out.println("In Run Method");

        // release() clears the flag and notifies, so a thread inside wait wakes and the loop
        // ends.
        for (; keepRunning;) {
            m_logger.debug(sourceClass, sourceMethod, "SummaryEngine Polling");

            try {
                counter = counter + 1;

                calLastTime();

                // Example: with an interval of 15, 15*60*1000 = 900000 ms, so a lastTime of
                // 10:00:00 makes the next summary due at 10:15:00 database time.
                execTime = lastTime + ((refreshTimeInterval * 60) * 1000);

                // When the interval has not yet elapsed, this waits only the time remaining,
                // which is always positive here.
                if (currentTS < execTime) {

                    synchronized (this) {
                        try {
                            // Tested again under the monitor that release() also holds, so a
                            // release that lands between the loop test and this point is seen here
                            // instead of the thread sleeping through the whole remaining time.
                            if (keepRunning)
                                this.wait(execTime - currentTS);
                        } catch (Exception e1) {
                            m_logger.error(sourceClass, sourceMethod, e1
                                    .getMessage());
                            // The outer catch takes this exception, logs it, and the loop goes on.
                            throw new IOException("Error in Wait"
                                    + e1.toString());

                        }
                    }
                } else {

                    // No wait follows a summary, so if the values read on the next pass still show
                    // the interval as elapsed, summarize runs again at once.
                    summarize();

                }

            } catch (Exception e1) {
                // A failure in any step of a pass is only logged, and the loop repeats while
                // keepRunning is true.
                m_logger.error(sourceClass, sourceMethod,
                        "Error in calling the summarize");
                m_logger.debug(sourceClass, sourceMethod, e1.getMessage());

            }

        }

        m_logger.exit(sourceClass, sourceMethod, "exiting run");
    }

    /**
     * Methods To calculate the LastTime
     * 
     */
    private void calLastTime() {
        final String sourceMethod = "calLastTime";
        Connection conn = null;
        CallableStatementWrapper st = null;
        Timestamp lastTimestamp = null;;
        Timestamp currentTimestamp = null;
        ResultSet rsSummaryObj = null;
        Context ctx = null;
        UserTransaction utx = null;

        try {
            ctx = new InitialContext();
            utx = (UserTransaction) ctx.lookup("java:comp/UserTransaction");
            // The transaction covers only the read of LG_SUMMARYENGINES and is committed even when
            // no result set comes back.
            utx.begin();

            conn = DBManager.getConnection(true);
            st = DBManager.getStatement(summaryEngines,
                    1, 0, 0,
                    conn);
            st.execute();

            rsSummaryObj = st.getResultSet();
            // A null result leaves lastTime and currentTS as they were. On the first pass both are
            // 0, so execTime equals the interval in milliseconds and run waits the full interval.
            if (rsSummaryObj == null) {
                m_logger
                        .error(sourceClass, sourceMethod,
                                "DB procedure call did not return any summary objects");
                utx.commit();
                return;
            } else {

                // Each row overwrites both fields, so only the last row's times are used.
                while (rsSummaryObj.next()) {

                    lastTimestamp = rsSummaryObj.getTimestamp(1);
                    // Dropping the fraction of a second turns, for example, 10:00:00.750 into
                    // 10:00:00.000, so getTime returns whole-second milliseconds.
                    lastTimestamp.setNanos(00000);
                    lastTime = lastTimestamp.getTime();
                    currentTimestamp = rsSummaryObj.getTimestamp(2);
                    currentTimestamp.setNanos(00000);
                    currentTS = currentTimestamp.getTime();

                }
            }
            if (rsSummaryObj != null)
                rsSummaryObj.close();

            if (st != null)
                st.close();

            if (conn != null)
                conn.close();
            utx.commit();
        } catch (Exception e) {

            m_logger.error(sourceClass, sourceMethod,
                    "Error in Getting values from LG_SUMMARYENGINES for summarize", e);
            try {
                // If the lookup failed before utx was set, this call throws and the inner catch
                // logs it.
                utx.rollback();
            } catch (Exception e1) {
                m_logger.error(sourceClass, sourceMethod,
                        "Error in Getting values from LG_SUMMARYENGINES for summarize", e1);
            }
        } finally {
            try {
                if (rsSummaryObj != null)
                    rsSummaryObj.close();
            } catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod, "Unable to close rsSummaryObj in Finally", e);
            }
            try {
                if (st != null)
                    st.close();
            } catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod, "Unable to close statement in Finally", e);
            }
            try {
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod, "Unable to close conn  in Finally", e);
            }
        }

    }

    /**
     * <code>summarize</code> method calls the callDBProc method
     * 
     */

    private void summarize() {

        final String sourceMethod = "summarize";

        m_logger.debug(sourceClass, sourceMethod, "Starting method ");
        Context ctx = null;
        UserTransaction utx = null;
        try {
        	ctx = new InitialContext();
        	utx = (UserTransaction) ctx.lookup("java:comp/UserTransaction");
        	// callDBProc logs and swallows its own exceptions, so a failing procedure still ends
        	// in commit here. The rollback branch runs when the lookup, begin or commit fails.
        	utx.begin();
        	callDBProc();

        	utx.commit();
        }catch (Exception e1) {
            m_logger.error(sourceClass, sourceMethod,
                    "Error in calling the DB Procedure");
            try {
            	utx.rollback();
            } catch (Exception e2) {
            	m_logger.error(sourceClass, sourceMethod,
                "Error in calling the DB Procedure : "+e2.getMessage());
            }
        }
        

        m_logger.debug(sourceClass, sourceMethod, "exiting method ");

    }

    /**
     * <code>callDBProc</code> takes the summary lock and, when it is granted,
     * calls each summary DB procedure in turn, then releases the lock.
     */

    private void callDBProc() {

        final String sourceMethod = "callDBProc";
        int returnCode;
        CallableStatementWrapper st = null;
        Connection conn = null;
        Connection connForSummary = null;

        try {
        	conn = DBManager.getConnection(true);

        	st = DBManager.getStatement(lockProc, 0,
                    0, 1,
                    conn);

        	// A parameter of 1 asks for the lock, and 0 (below) hands it back, matching the
        	// method's contract.
        	st.setInt(1, 1);
        	st.execute();
        	returnCode = st.getReturnCode();
        	st.close();

            // The lock counts as granted only on return code 0. For any other code the procedures
            // are skipped, but the release call below still runs on conn.
            if (returnCode == 0) {

            	// The procedures use their own connection, which keeps the summary work apart from
            	// the connection that holds the lock.
            	connForSummary = DBManager.getConnection(true);
            	// Procedures run in the order of SummaryProcsName. A nonzero return code stops the
            	// remaining ones, and the lock is then released in the finally block.
            	for ( int i = 0; i < SummaryProcsName.length; i++) {
					
            		st = DBManager.getStatement(SummaryProcsName[i],
							0, 0, 0,
							connForSummary);

            		m_logger.debug(sourceClass, sourceMethod, "START EXEC" + SummaryProcsName[ i ] );
            		st.execute();

                	m_logger.debug(sourceClass, sourceMethod, "END EXEC" + SummaryProcsName[ i ] );
                	returnCode = st.getReturnCode();
                	if (returnCode != 0)
                		throw new BcgException(
                				"DB procedure call failed, errorCode=" + returnCode,
                				Integer.toString(returnCode), null, "110305");
                	// On a throw this close is skipped; st still refers to the statement, and the
                	// finally block closes it.
                	st.close();
				}
            	
            	
            }
            
            st = DBManager.getStatement(lockProc,
                    0, 0,
                    1, conn);

        	st.setInt(1, 0);
        	st.execute();
        	st.close();
        	// Closing conn on the normal path is what stops the finally block from releasing the
        	// lock a second time, through its isClosed test.
        	conn.close();
        	
        } catch (Exception ce) { 
            m_logger.error(sourceClass, sourceMethod, "callDBProc()", ce);
        } finally {
            try {
                if (st != null) st.close();
            } catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod, "Unable to close statement in Finally", e);
            }
            try {
                // After a failure conn is still open, so the lock is handed back here.
                if (conn != null && !conn.isClosed()) {
                    st = DBManager.getStatement(lockProc, 0, 0, 1, conn);
                    st.setInt(1, 0);
                    st.execute();
                    st.close();
                }
            } catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod, "Unable to release lock in Finally", e);
            }
            try {
                if (conn != null && !conn.isClosed()) conn.close();
                // connForSummary is closed only here, on both the normal and the failing path.
                if (connForSummary != null) connForSummary.close();
            } catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod, "Unable to close connections in Finally", e);
            }
        }
    }

    /**
     * @return summary status.
     */
    public boolean getSummaryStatus() {
        // True until release() has been called.
        return keepRunning;
    }

    /**
     * @return false
     * @see commonj.work.Work#isDaemon()
     */
    public boolean isDaemon() {
        // Returns false, which under commonj Work means the work is not marked as long-lived.
        return false;
    }

    /**
     * @see commonj.work.Work#release()
     */
    public synchronized void release() {
        // Setting the flag and notifying under the monitor means a thread already in wait wakes
        // now. A thread that has not yet reached the re-check in run sees false there and skips
        // the wait.
        this.keepRunning = false;
        notifyAll();
    }

    public long getRefreshTimeInterval() {
        return refreshTimeInterval;
    }

    public void setRefreshTimeInterval(long refreshTimeInterval) {
        // A thread already waiting keeps its current timeout; the new interval is used from the
        // next pass of run.
        this.refreshTimeInterval = refreshTimeInterval;
    }
}
