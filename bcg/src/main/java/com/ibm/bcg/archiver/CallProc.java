/*
 * Runs one archiver step as a commonj Work item, in one of three modes chosen by the constructor
 * used. It can schedule a wrapped Work on the ArchiverWorkManager and wait for it, run a
 * parameterised SQL update on a pooled connection, or call a named stored procedure whose inputs
 * come from the args map. After the step, any child set by addChild is scheduled on the same work
 * manager, so steps can run as a chain, and a failed export procedure stops that chain. release
 * clears active, so an instance that has not started yet only logs. Database failures set
 * completionStatus to COMPLETED_FAIL, and export-procedure failures are also kept in exceptions.
 */
package com.ibm.bcg.archiver;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Utility;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CallProc implements Work {
	public final static String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	private final static String sourceClass = CallProc.class.getName();

	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Set only by the Work constructor; when non-null, run delegates to it and ignores stmt and
	 * procName.
	 */
	private Work funcObj = null;

	private WorkItem workItem = null;

	private String procName = null;

	private String stmt = null;

	/**
	 * Positional values for stmt's placeholders, bound in list order starting at index 1.
	 */
	private List params = null;

	/**
	 * Collects positive update counts and any exception from the database branch; only the
	 * statement constructor sets it.
	 */
	private ArchiveProcessor.Result result = null;

	/**
	 * Next step in the chain; addChild replaces any earlier one, so each instance has at most one
	 * child.
	 */
	private Work child = null;

	/**
	 * Named inputs for the stored procedures, such as DBDate, ArchiverRefID (a Long) and
	 * ArchiveDest; a missing DBDate or Long-valued key throws and fails the step.
	 */
	private HashMap args = null;

	// Only when everything completed succesfully, the CALLPROC is successful.
	public static int COMPLETED_FAIL = -1;

	public static int COMPLETED_SUCCESS = 0;

	int completionStatus = COMPLETED_SUCCESS;

	/**
	 * Cleared by release; run checks it once at the start, so clearing it does not stop a step
	 * already past that check.
	 */
	boolean active = true;
	
	/**
	 * Holds exceptions from failed export procedures only; other failures are logged but not kept
	 * here.
	 */
	private ArrayList exceptions = new ArrayList();

	public CallProc(String procName, HashMap args) {
		this.procName = procName;
		this.args = args;
	}

	public CallProc(String stmt, HashMap args, List params,
			ArchiveProcessor.Result result) {
		this.stmt = stmt;
		this.args = args;
		this.params = params;
		this.result = result;
	}

	/**
	 * Names the step after the wrapped Work's simple class name, which is only used in log
	 * messages and by getProcName.
	 */
	public CallProc(Work work) {
		this.funcObj = work;
		this.procName = work.getClass().getSimpleName();
	}

	/**
	 * In statement mode returns stmt up to the first space at or after index 12, e.g. "DELETE FROM
	 * T1 WHERE X = ?" gives "DELETE FROM T1"; stmt must contain such a space or substring throws.
	 * Otherwise returns procName.
	 */
	public String getProcName() {
		return null != stmt ? stmt.substring(0, stmt.indexOf(' ', 12))
				: procName;
	}

	public void addChild(Work childWork) {
		this.child = childWork;
	}

	public void run() {
		final String sourceMethod = "run";
		boolean noChildExecute = false;

		if (active) {
			// The same work manager runs the wrapped work and any child scheduled below.
			WorkManager workMgr = Utility
					.getWorkManager("java:comp/env/wm/ArchiverWorkManager");
			Collection workItems = new java.util.ArrayList();
			if (null != funcObj) {
				try {
					m_logger.debug(sourceClass, "run",
							" during scheduling funcObj " + procName);
					Object obj = workMgr.schedule(funcObj);
					workItems.add(obj);
					// With a Long.MAX_VALUE timeout this blocks until the wrapped work ends; its
					// outcome does not change completionStatus.
					workMgr.waitForAll(workItems, Long.MAX_VALUE);
					m_logger.debug(sourceClass, "run", " funcobj " + procName
							+ " finished");

				} catch (WorkException we) {
					m_logger.error(sourceClass, "run",
							"Error in scheduling work item: " + we.getMessage(),
							we);
					we.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				CallableStatementWrapper cstmt = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				Connection con = null;
				String logMsg = "";
				String dbType = Utility.getDBType();

				try {
					if (null != stmt) {
						logMsg = " Trying to execute stmt " + stmt;
						m_logger.debug(sourceClass, sourceMethod, logMsg);
						con = DBManager.getConnection();
						pstmt = con.prepareStatement(stmt);
						int i = 1;
						// JDBC indexes start at 1, so the list order must match the order of the ?
						// placeholders.
						Iterator itr = params.iterator();
						while (itr.hasNext()) {
							pstmt.setObject(i++, itr.next());
						}
						int result = pstmt.executeUpdate();
						// Zero-row updates are not recorded in result.
						if (0 < result) {
							this.result.add(result);
						}
						logMsg = " Done execute stmt " + stmt;
						m_logger.debug(sourceClass, sourceMethod, logMsg);

					} else {
						// Procedure names are matched ignoring case; a name that matches none of
						// the three runs AR_SUMMARY_MAINTENANCE.
						if (procName.equalsIgnoreCase("AR_NONREP_MAINTENANCE")) {
							logMsg = " during running " + procName;
							m_logger.debug(sourceClass, sourceMethod, logMsg);

							// The last argument equals the number of parameters bound below: 2
							// here, and 4 and 12 for the export procedures.
							cstmt = DBManager.getStatement(
									"AR_NONREP_MAINTENANCE",
									0, 0,
									2);
							cstmt.setString(1, args.get("DBDate").toString());
							cstmt.setLong(2, ((Long) (args
									.get("ArchiverRefID")))
									.longValue());
						} else if (procName.equalsIgnoreCase("AR_EXPORT_CERT")) {
							// The two database branches differ only in parameter 3: DB2 gets
							// ArchiveDest as given, the other gets it converted by
							// Utility.getOraDir.
							if (dbType.equalsIgnoreCase(Utility.DB2_TYPE)) {
								logMsg = " during running " + procName;
								m_logger
										.debug(sourceClass, sourceMethod, logMsg);
								cstmt = DBManager.getStatement(
										"AR_EXPORT_CERT",
										0, 0,
										4);
								cstmt.setString(1, args.get("DBDate").toString());
								// Parameter 2 is bound as a VARCHAR NULL in both database
								// branches.
								cstmt.setNull(2, Types.VARCHAR);
								cstmt.setString(3, (String) (args
										.get("ArchiveDest")));
								cstmt.setLong(4, ((Long) (args.get("ArchiverRefID")))
												.longValue());
							} else { 			// For ORACLE_TYPE
								logMsg = " during running " + procName;
								m_logger
										.debug(sourceClass, sourceMethod, logMsg);
								cstmt = DBManager.getStatement(
										"AR_EXPORT_CERT",
										0, 0,
										4);
								cstmt.setString(1, args.get("DBDate").toString());
								cstmt.setNull(2, Types.VARCHAR);
							
								String dirToCreate = (String) (args.get("ArchiveDest"));
								// for formating the directory path
								String oraDir = Utility.getOraDir(dirToCreate);
								cstmt.setString(3, oraDir);
								cstmt.setLong(4, ((Long) (args.get("ArchiverRefID"))).longValue());

							}
						} else if (procName.equalsIgnoreCase("AR_EXPORT_DATA")) {
							// As for AR_EXPORT_CERT, the branches differ only in parameter 10,
							// which is ArchiveDest as given or converted by Utility.getOraDir;
							// parameter 9 is NULL in both.
							if (dbType.equalsIgnoreCase(Utility.DB2_TYPE)) {
								logMsg = " during running " + procName
										+ " SubVol: "
										+ args.get("SubVolName");
								m_logger
										.debug(sourceClass, sourceMethod, logMsg);
								cstmt = DBManager.getStatement(
										"AR_EXPORT_DATA",
										0, 0,
										12);
								cstmt.setString(1, (String) (args
										.get("SubVolName")));
								cstmt.setString(2, (String) (args
										.get("Partner")));
								cstmt.setString(3, (String) (args
										.get("Package")));
								cstmt.setString(4, (String) (args
										.get("PackageVer")));
								cstmt.setString(5, (String) (args
										.get("Protocol")));
								cstmt.setString(6, (String) (args
										.get("ProtocolVer")));
								cstmt.setString(7, (String) (args
										.get("Process")));
								cstmt.setString(8, (String) (args
										.get("ProcessVer")));
								cstmt.setNull(9, Types.VARCHAR);
								cstmt.setString(10, (String) (args
										.get("ArchiveDest")));
								cstmt.setLong(11, ((Long) (args.get("ArchiverRefID")))
												.longValue());
								// ArchiveTaskID must also be a Long in args.
								cstmt.setLong(12, ((Long) (args.get("ArchiveTaskID"))).longValue());
							} else { 			// For ORACLE_TYPE
								logMsg = " during running " + procName
										+ " SubVol: "
										+ args.get("SubVolName");
								m_logger
										.debug(sourceClass, sourceMethod, logMsg);
								cstmt = DBManager.getStatement(
										"AR_EXPORT_DATA",
										0, 0,
										12);
								cstmt.setString(1, (String) (args
										.get("SubVolName")));
								cstmt.setString(2, (String) (args
										.get("Partner")));
								cstmt.setString(3, (String) (args
										.get("Package")));
								cstmt.setString(4, (String) (args
										.get("PackageVer")));
								cstmt.setString(5, (String) (args
										.get("Protocol")));
								cstmt.setString(6, (String) (args
										.get("ProtocolVer")));
								cstmt.setString(7, (String) (args
										.get("Process")));
								cstmt.setString(8, (String) (args
										.get("ProcessVer")));
								cstmt.setNull(9, Types.VARCHAR);
								// for formating the directory path
								String dirToCreate = (String) (args.get("ArchiveDest"));
								String oraDir = Utility.getOraDir(dirToCreate);
								cstmt.setString(10, oraDir);
								cstmt.setLong(11, ((Long) (args.get("ArchiverRefID"))).longValue());
								cstmt.setLong(12, ((Long) (args.get("ArchiveTaskID"))).longValue());

							}
						} else {
							logMsg = "during running " + procName;
							m_logger.debug(sourceClass, sourceMethod, logMsg);
							cstmt = DBManager.getStatement(
									"AR_SUMMARY_MAINTENANCE",
									0, 0,
									2);
							cstmt.setString(1, args.get("DBDate").toString());
							cstmt.setLong(2, ((Long) (args
									.get("ArchiverRefID")))
									.longValue());
						}
						cstmt.execute();
						m_logger.debug(sourceClass, sourceMethod,
								"after running " + getProcName()
										+ " , the result is: " + result);
						// A non-zero return code from the procedure is turned into an
						// SQLException, so it takes the same failure path as a driver error.
						int retCode = cstmt.getReturnCode();
						if (retCode != 0) {
							throw new SQLException(
									"SQL Error while executing "
											+ getProcName()
											+ " Return code = "
											+ retCode);
						}
					}
				} catch (java.sql.SQLException e) {
					// Only the statement constructor sets result, so procedure failures show up
					// only in the log and completionStatus.
					if (this.result != null) {
						this.result.add(e);
					}
					logMsg = "SQLException while executing " + getProcName();
					m_logger.error(sourceClass, sourceMethod, logMsg, e);
					completionStatus = COMPLETED_FAIL;
					// A failed export procedure blocks the child and keeps its exception; other
					// failures still let the child be scheduled.
					if ("AR_EXPORT_DATA".equals(getProcName())
							|| "AR_EXPORT_CERT".equals(getProcName())) {
						noChildExecute = true;
						exceptions.add(e);
					}
				} catch (Exception e) {
					if (this.result != null) {
						this.result.add(e);
					}
					logMsg = "Exception while executing " + getProcName();
					m_logger.error(sourceClass, sourceMethod, logMsg, e);
					completionStatus = COMPLETED_FAIL;
					if ("AR_EXPORT_DATA".equals(getProcName())
							|| "AR_EXPORT_CERT".equals(getProcName())) {
						noChildExecute = true;
						exceptions.add(e);
					}
				} finally {
					// Closes whatever was opened, the statements before the connection.
					try {
						if (rs != null) {
							rs.close();
						}
						if (cstmt != null) {
							cstmt.close();
						}
						if (pstmt != null) {
							pstmt.close();
						}
						if (con != null) {
							con.close();
						}
					} catch (Exception e) {
						m_logger.error(sourceClass, sourceMethod,
								"Error in closing connections.", e);
					}
				}
			}
			// Reached in every mode, including after a failed wrapped Work.
			if (!noChildExecute) {
				if (null != child) {
					try {
						WorkItem workItem = workMgr.schedule(child);
						// The child must be a CallProc; any other Work is still scheduled, but the
						// cast then throws into the generic handler, which logs without changing
						// completionStatus.
						CallProc childCallProc = (CallProc) child;
						childCallProc.setWorkItem(workItem);
						m_logger.debug(sourceClass, sourceMethod,
								"  Child proc scheduled");
					} catch (WorkException we) {
						m_logger.error(sourceClass, sourceMethod,
								"Error in scheduling the child..", we);
						// Only a scheduling WorkException marks this step failed.
						completionStatus = COMPLETED_FAIL;
					} catch (Exception ex) {
						m_logger.error(sourceClass, sourceMethod,
								"Unknown exception while scheduling a child proc"
										+ ex.getMessage());
					}
				}
			}
		} else {
			m_logger.debug(sourceClass, sourceMethod,
					"Stopped by user : " + procName);
		}
	}

	public boolean isDaemon() {
		return false;
	}

	/**
	 * Stops a wrapped Work and clears active; a database step that is already running is not
	 * interrupted.
	 */
	public void release() {
		final String sourceMethod = "release";
		if (null != funcObj) {
			m_logger.debug(sourceClass, sourceMethod, " Stopping function "
					+ procName);
			funcObj.release();
		}
		active = false;
	}

	/**
	 * Starts at COMPLETED_SUCCESS. The database branch, or a child that cannot be scheduled, sets
	 * COMPLETED_FAIL.
	 */
	public int getCompletionStatus() {
		return completionStatus;
	}

	public WorkItem getWorkItem() {
		return workItem;
	}

	public void setWorkItem(WorkItem workItem) {
		this.workItem = workItem;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getExceptions() {
		return exceptions;
	}

}
