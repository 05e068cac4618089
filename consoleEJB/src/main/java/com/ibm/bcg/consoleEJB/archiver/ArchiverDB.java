/*
 * Reads and writes the archiver's data through stored procedures on BaseDB. Each method packs its
 * arguments as CSParameter values and runs a procedure with execProc or execPagingProc. A
 * ColumnFieldMap array then turns the returned rows into ArchiverInfo, ArchiveCriteriaInfo or
 * ArchiverRestoreInfo beans by naming, for each column, the bean property it fills. Single results
 * go through tds2Info, lists through tds2InfoList, and paged lists through tdsList2ResultsList
 * with the same PagingInfo the procedure got. The configuration and run mappings share one block
 * of schedule columns, joined in static fields whose order of declaration matters.
 */
package com.ibm.bcg.consoleEJB.archiver;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

/**
 * The archiver screens' data: the gateway archiver's configuration rows, its runs and their
 * report, the archive criteria and the restored documents (console-archiver.sql).
 */
public class ArchiverDB extends BaseDB {

    /** The schedule, destinations and retention of a configuration (AR_CONFIG_V). */
    private static final ColumnFieldMap[] SCHEDULE_COLUMNS = {
        new ColumnFieldMap("CONFIGID", Types.INTEGER, "ConfigID"),
        new ColumnFieldMap("ARCHIVEFLAG", Types.INTEGER, "CopyFlag"),
        new ColumnFieldMap("ARCHDEST_FL", Types.VARCHAR, "FileDest"),
        new ColumnFieldMap("ARCHDEST_DB", Types.VARCHAR, "DbDest"),
        new ColumnFieldMap("KEEP_NUMDAYS", Types.INTEGER, "RetentionPeriod"),
        new ColumnFieldMap("DAYOFMONTH", Types.VARCHAR, "DayOfMonth"),
        new ColumnFieldMap("DAYOFWEEK", Types.VARCHAR, "DayOfWeek"),
        new ColumnFieldMap("HOUROPT", Types.VARCHAR, "HourOpt"),
        new ColumnFieldMap("MINUTEOPT", Types.VARCHAR, "MinuteOpt"),
        new ColumnFieldMap("SCHED_TYPE", Types.INTEGER, "SchedulerType") };

    /**
     * Built from the 10 schedule columns plus 3, giving 13 entries. Static fields initialize in
     * source order, so this and the run mapping below must stay after SCHEDULE_COLUMNS, or with
     * would be handed null and throw. The run mapping adds 5 columns, giving 15, and sends
     * TASKSTATUS and TASKNEXTEXECTS to the same ArchiverStatus and NextRunTimestamp properties
     * used here.
     */
    private static final ColumnFieldMap[] CONFIG_COLUMN_FIELD_MAPPING = with(SCHEDULE_COLUMNS,
        new ColumnFieldMap("STATUSFLAG", Types.INTEGER, "ArchiverStatus"),
        new ColumnFieldMap("LASTEXECTS", Types.TIMESTAMP, "LastRunTimestamp"),
        new ColumnFieldMap("NEXTEXECTS", Types.TIMESTAMP, "NextRunTimestamp"));

    /** A run: the configuration it ran, with the run's status and times. */
    private static final ColumnFieldMap[] TASK_COLUMN_FIELD_MAPPING = with(SCHEDULE_COLUMNS,
        new ColumnFieldMap("TASKID", Types.BIGINT, "TaskId"),
        new ColumnFieldMap("TASKSTATUS", Types.INTEGER, "ArchiverStatus"),
        new ColumnFieldMap("STARTTS", Types.TIMESTAMP, "StartTimestamp"),
        new ColumnFieldMap("ENDTS", Types.TIMESTAMP, "EndTimestamp"),
        new ColumnFieldMap("TASKNEXTEXECTS", Types.TIMESTAMP, "NextRunTimestamp"));

    /**
     * One row per table in a run's report, mapped onto ArchiverInfo. PURGESTARTTS and PURGEENDTS
     * land in StartTimestamp and EndTimestamp, the properties that hold a run's own times, so on
     * these beans they hold table purge times. The schedule fields stay at their defaults.
     */
    private static final ColumnFieldMap[] TABLE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("TASKID", Types.BIGINT, "TaskId"),
        new ColumnFieldMap("TABLENAME", Types.VARCHAR, "TableName"),
        new ColumnFieldMap("CUTOFFDATE", Types.TIMESTAMP, "CutoffDate"),
        new ColumnFieldMap("ROWSPURGED", Types.INTEGER, "RowsPurged"),
        new ColumnFieldMap("PROCNAME", Types.VARCHAR, "ProcName"),
        new ColumnFieldMap("LOGMSG", Types.VARCHAR, "LogMsg"),
        new ColumnFieldMap("PURGESTARTTS", Types.TIMESTAMP, "StartTimestamp"),
        new ColumnFieldMap("PURGEENDTS", Types.TIMESTAMP, "EndTimestamp") };

    /**
     * Property names must match ArchiveCriteriaInfo's accessors exactly, e.g. PROTOCOLID fills
     * ProtocolID and PROCESSID fills ProcessID.
     */
    private static final ColumnFieldMap[] CRITERIA_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARAMID", Types.INTEGER, "ParameterId"),
        new ColumnFieldMap("FRPARTNERID", Types.INTEGER, "FromPartnerId"),
        new ColumnFieldMap("PARTNER", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("PACKAGEID", Types.INTEGER, "PackageId"),
        new ColumnFieldMap("PACKAGE", Types.VARCHAR, "PackageName"),
        new ColumnFieldMap("PACKAGEVER", Types.VARCHAR, "PackageVersion"),
        new ColumnFieldMap("PROTOCOLID", Types.INTEGER, "ProtocolID"),
        new ColumnFieldMap("PROTOCOL", Types.VARCHAR, "Protocol"),
        new ColumnFieldMap("PROTOCOLVER", Types.VARCHAR, "ProtocolVersion"),
        new ColumnFieldMap("PROCESSID", Types.INTEGER, "ProcessID"),
        new ColumnFieldMap("PROCESS", Types.VARCHAR, "Process"),
        new ColumnFieldMap("PROCESSVER", Types.VARCHAR, "ProcessVersion") };

    /**
     * Maps onto ArchiverRestoreInfo. There, PROTOCOL and PROCESS fill ProtocolName and ProcessCd,
     * not the Protocol and Process properties used in the criteria mapping.
     */
    private static final ColumnFieldMap[] RESTORED_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("VUID", Types.VARCHAR, "Vuid"),
        new ColumnFieldMap("SUBVOLNAME", Types.VARCHAR, "SubVol"),
        new ColumnFieldMap("CREATEDATE", Types.TIMESTAMP, "RestoredTimestamp"),
        new ColumnFieldMap("ARCHIVEDATE", Types.TIMESTAMP, "ArchivedTimestamp"),
        new ColumnFieldMap("PARTNER", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("PACKAGE", Types.VARCHAR, "PackageName"),
        new ColumnFieldMap("PROTOCOL", Types.VARCHAR, "ProtocolName"),
        new ColumnFieldMap("PROCESS", Types.VARCHAR, "ProcessCd") };

    /**
     * @return the configuration ('ARCHIVER' or 'RESTORE')
     */
    public ArchiverInfo selectConfig(ClientInfo clientInfo, String configName) throws VCDatabaseException {
        // The configuration name is the only argument. The result is read into a fresh
        // ArchiverInfo with the 13 configuration columns, so the last-run and next-run times are
        // set here and the task fields are left at their defaults.
        CSParameter[] args = { new CSParameter("P_CONFIGNAME", configName, Types.VARCHAR) };
        return (ArchiverInfo) tds2Info(execProc(clientInfo, "AR_CONFIG_CON", "selectConfig", args), new ArchiverInfo(),
            CONFIG_COLUMN_FIELD_MAPPING);
    }

    /**
     * Stores the configuration's values; a null value keeps the stored one.
     *
     * @return the configuration as stored
     */
    public ArchiverInfo updateConfig(ClientInfo clientInfo, String configName, Integer status, Integer archiveFlag,
        Integer keepDays, String fileDest, String dbDest, String dayOfMonth, String dayOfWeek, String hourOpt,
        String minuteOpt, Integer schedulerType, String fromDate, String toDate) throws VCDatabaseException {
        // Thirteen arguments, one per procedure parameter. Callers pass null for any value they
        // leave alone; the restore call, for instance, sends null keep-days and null schedule
        // fields. The two dates travel as VARCHAR text, which the restore caller formats as
        // yyyyMMdd.
        CSParameter[] args = {
            new CSParameter("P_CONFIGNAME", configName, Types.VARCHAR),
            new CSParameter("P_STATUS", status, Types.INTEGER),
            new CSParameter("P_ARCHIVEFLAG", archiveFlag, Types.INTEGER),
            new CSParameter("P_KEEPDAYS", keepDays, Types.INTEGER),
            new CSParameter("P_FILEDEST", fileDest, Types.VARCHAR),
            new CSParameter("P_DBDEST", dbDest, Types.VARCHAR),
            new CSParameter("P_DAYOFMONTH", dayOfMonth, Types.VARCHAR),
            new CSParameter("P_DAYOFWEEK", dayOfWeek, Types.VARCHAR),
            new CSParameter("P_HOUROPT", hourOpt, Types.VARCHAR),
            new CSParameter("P_MINUTEOPT", minuteOpt, Types.VARCHAR),
            new CSParameter("P_SCHEDTYPE", schedulerType, Types.INTEGER),
            new CSParameter("P_FRDATE", fromDate, Types.VARCHAR),
            new CSParameter("P_TODATE", toDate, Types.VARCHAR) };
        // Returns the row the save procedure gives back, read with the configuration mapping, so
        // the caller sees stored values rather than echoes of its own arguments.
        return (ArchiverInfo) tds2Info(execProc(clientInfo, "AR_CONFIG_SAVE", "updateConfig", args), new ArchiverInfo(),
            CONFIG_COLUMN_FIELD_MAPPING);
    }

    /**
     * @param paramId the criterion, or null for all of them
     */
    public List selectCriteria(ClientInfo clientInfo, Integer paramId) throws VCDatabaseException {
        // A null P_PARAMID asks for every criterion. Each row becomes a new ArchiveCriteriaInfo,
        // created through its class name.
        CSParameter[] args = { new CSParameter("P_PARAMID", paramId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "AR_CRITERIA_CON", "selectCriteria", args),
            ArchiveCriteriaInfo.class.getName(), CRITERIA_COLUMN_FIELD_MAPPING);
    }

    public ResultsList selectCriteria(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        // Paged form of the same procedure: the id is always null here, and the PagingInfo goes
        // both to execPagingProc and to the ResultsList built from its rows.
        CSParameter[] args = { new CSParameter("P_PARAMID", null, Types.INTEGER) };
        return tdsList2ResultsList(execPagingProc(clientInfo, "AR_CRITERIA_CON", "selectCriteria", args, paging, true),
            ArchiveCriteriaInfo.class.getName(), CRITERIA_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * Adds the criterion (no parameter id) or stores its values; the names are what the archiver
     * filters by ("ALL" for any).
     */
    public ArchiveCriteriaInfo saveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo c) throws VCDatabaseException {
        // The package, protocol and process ids are primitive ints boxed here, so a value is
        // always sent for each. The parameter id and partner id can go as null.
        CSParameter[] args = {
            new CSParameter("P_PARAMID", c.getParameterId(), Types.INTEGER),
            new CSParameter("P_FRPARTNERID", c.getFromPartnerId(), Types.INTEGER),
            new CSParameter("P_PARTNER", c.getFromPartnerName(), Types.VARCHAR),
            new CSParameter("P_PACKAGEID", Integer.valueOf(c.getPackageId()), Types.INTEGER),
            new CSParameter("P_PACKAGE", c.getPackageName(), Types.VARCHAR),
            new CSParameter("P_PACKAGEVER", c.getPackageVersion(), Types.VARCHAR),
            new CSParameter("P_PROTOCOLID", Integer.valueOf(c.getProtocolID()), Types.INTEGER),
            new CSParameter("P_PROTOCOL", c.getProtocol(), Types.VARCHAR),
            new CSParameter("P_PROTOCOLVER", c.getProtocolVersion(), Types.VARCHAR),
            new CSParameter("P_PROCESSID", Integer.valueOf(c.getProcessID()), Types.INTEGER),
            new CSParameter("P_PROCESS", c.getProcess(), Types.VARCHAR),
            new CSParameter("P_PROCESSVER", c.getProcessVersion(), Types.VARCHAR) };
        // Reads the procedure's returned row into a new bean, so the caller gets the criterion as
        // the procedure reports it, not the object it passed in.
        return (ArchiveCriteriaInfo) tds2Info(execProc(clientInfo, "AR_CRITERIA_SAVE", "saveCriteria", args),
            new ArchiveCriteriaInfo(), CRITERIA_COLUMN_FIELD_MAPPING);
    }

    /**
     * Deletes by id and reads no rows back; a failure surfaces as VCDatabaseException.
     */
    public void deleteCriteria(ClientInfo clientInfo, Integer paramId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARAMID", paramId, Types.INTEGER) };
        execProc(clientInfo, "AR_CRITERIA_DEL", "deleteCriteria", args, 0);
    }

    /**
     * @param paramType 1: the object is a document flow context; otherwise a partner
     */
    public List selectCriteriaUsing(ClientInfo clientInfo, int paramType, int objectId) throws VCDatabaseException {
        // Both values are boxed from ints, so neither can be null. The type tells the procedure
        // how to read the object id.
        CSParameter[] args = {
            new CSParameter("P_PARAMTYPE", Integer.valueOf(paramType), Types.INTEGER),
            new CSParameter("P_OBJECTID", Integer.valueOf(objectId), Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "AR_CRITERIA_USING", "selectCriteriaUsing", args),
            ArchiveCriteriaInfo.class.getName(), CRITERIA_COLUMN_FIELD_MAPPING);
    }

    public ResultsList selectTasks(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        // AR_TASKS_CON also serves selectTask, which passes one id; here the id is null and the
        // rows come back paged.
        CSParameter[] args = { new CSParameter("P_TASKID", null, Types.BIGINT) };
        return tdsList2ResultsList(execPagingProc(clientInfo, "AR_TASKS_CON", "selectTasks", args, paging, true),
            ArchiverInfo.class.getName(), TASK_COLUMN_FIELD_MAPPING, paging);
    }

    public ArchiverInfo selectTask(ClientInfo clientInfo, long taskId) throws VCDatabaseException {
        // taskId is a long sent as BIGINT, which matches the long TaskId property that the run and
        // table mappings fill.
        CSParameter[] args = { new CSParameter("P_TASKID", Long.valueOf(taskId), Types.BIGINT) };
        return (ArchiverInfo) tds2Info(execProc(clientInfo, "AR_TASKS_CON", "selectTask", args), new ArchiverInfo(),
            TASK_COLUMN_FIELD_MAPPING);
    }

    public List selectTaskTables(ClientInfo clientInfo, long taskId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_TASKID", Long.valueOf(taskId), Types.BIGINT) };
        // Rows use the table mapping, so only the task id and the per-table report fields are set
        // on each ArchiverInfo.
        return tds2InfoList(execProc(clientInfo, "AR_TASK_TABLES", "selectTaskTables", args),
            ArchiverInfo.class.getName(), TABLE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the documents restored from the first time up to (not including) the second
     */
    public ResultsList selectRestoredDocuments(ClientInfo clientInfo, Timestamp from, Timestamp to, PagingInfo paging)
        throws VCDatabaseException {
        // The end bound is exclusive. The service passes the end day's midnight plus 24 hours, so
        // a range from day 1 to day 3 runs from day 1 at 00:00 up to day 4 at 00:00 and takes in
        // all of day 3.
        CSParameter[] args = {
            new CSParameter("P_FROM", from, Types.TIMESTAMP),
            new CSParameter("P_TO", to, Types.TIMESTAMP) };
        return tdsList2ResultsList(execPagingProc(clientInfo, "AR_RESTORED_DOCS", "selectRestoredDocuments", args, paging,
            true), ArchiverRestoreInfo.class.getName(), RESTORED_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * Returns a new array, leaving both inputs unchanged. copyOf sizes it to common.length +
     * more.length with common at the front, and arraycopy fills the tail with more. For example,
     * the 10 schedule columns plus 5 run columns give 15 entries, with TASKID at index 10.
     */
    private static ColumnFieldMap[] with(ColumnFieldMap[] common, ColumnFieldMap... more) {
        ColumnFieldMap[] all = java.util.Arrays.copyOf(common, common.length + more.length);
        System.arraycopy(more, 0, all, common.length, more.length);
        return all;
    }
}
