package com.ibm.bcg.consoleEJB.archiver;

import com.ibm.bcg.consoleEJB.archiver.archiverMgmtEJB.ArchiverMgmt;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateMgmtService;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The archiver screens' back end on the gateway archiver's own tables: its schedule and
 * destinations (CF_ARCHIVER_CONFIG 'ARCHIVER', read by the gateway's archiver when it plans its
 * next run), the archive criteria it filters by, its runs and their report, and the restore
 * (CF_ARCHIVER_CONFIG 'RESTORE') with the documents it brought back.
 */
public class ArchiverMgmtService extends ServiceBase implements ArchiverMgmt {

    private static final String ARCHIVER = "ARCHIVER";

    private static final String RESTORE = "RESTORE";

    /** A criterion's "any" id and the name the archiver reads as any value. */
    private static final int ALL_ID = -1;

    private static final String ALL = "ALL";

    /** The restore status: a run is requested (ArchiverConstants.RESTORE_SCHEDULED_TO_RUN_NOW). */
    private static final int RESTORE_RUN_NOW = 9;

    /** Where the gateway's restore copies the archived documents to (its RouterProperty). */
    private static final String RESTORE_PATH = "bcg.archiver.dataRestorePath";

    /** The part of a restored document a screen shows. */
    static final int RAW_MESSAGE_SHOWN = 100 * 1024;

    private final ArchiverDB db = new ArchiverDB();

    public ArchiverInfo selectArchiverSettings(ClientInfo clientInfo, String configName) throws VCBaseException, RemoteException {
        return db.selectConfig(clientInfo, configName);
    }

    /**
     * Stores the archiver's schedule, destinations, retention, copy flag and status, and tells the
     * gateway's archiver (docmgrARC), which plans its next run from them or ends the run in progress.
     */
    public ArchiverInfo updateArchiverSettings(ClientInfo clientInfo, ArchiverInfo info) throws VCBaseException, RemoteException {
        ArchiverInfo stored = db.updateConfig(clientInfo, ARCHIVER, Integer.valueOf(info.getArchiverStatus()),
            Integer.valueOf(info.getCopyFlag()), Integer.valueOf(info.getRetentionPeriod()), info.getFileDest(),
            info.getDbDest(), info.getDayOfMonth(), info.getDayOfWeek(), info.getHourOpt(), info.getMinuteOpt(),
            Integer.valueOf(info.getSchedulerType()), null, null);
        logger.log(getClass(), 3, info.getEventString() + " (" + clientInfo.getUserName() + ")");
        new SystemAdminMgmtService().postDocMgrChange(clientInfo, SystemAdminConstants.GROUP_OTHERS_ARCHIVER);
        return stored;
    }

    public ResultsList selectArchiveCriteria(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return db.selectCriteria(clientInfo, pagingInfo);
    }

    public ArchiveCriteriaInfo insertArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo info) throws VCBaseException, RemoteException {
        info.setParameterId(null);
        return db.saveCriteria(clientInfo, withNames(info));
    }

    public ArchiveCriteriaInfo updateArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo info) throws VCBaseException, RemoteException {
        return db.saveCriteria(clientInfo, withNames(info));
    }

    public void deleteArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo info) throws VCBaseException, RemoteException {
        db.deleteCriteria(clientInfo, info.getParameterId());
    }

    /**
     * How the criterion stands to the others (itself, by its parameter id, aside): 0 one of them
     * is the same, 1 it takes in one of them, -1 one of them takes it in, 2 none of these. A
     * criterion takes in another when each of its partner, package, protocol and process is "any"
     * or the same.
     */
    public int selectOverRideType(ClientInfo clientInfo, ArchiveCriteriaInfo info) throws VCBaseException, RemoteException {
        int[] mine = ids(info);
        List others = db.selectCriteria(clientInfo, (Integer) null);
        int result = 2;
        for (int i = 0; i < others.size(); i++) {
            ArchiveCriteriaInfo other = (ArchiveCriteriaInfo) others.get(i);
            if (other.getParameterId().equals(info.getParameterId())) {
                continue;
            }
            int[] theirs = ids(other);
            if (Arrays.equals(mine, theirs)) {
                return 0;
            }
            if (takesIn(mine, theirs)) {
                result = 1;
            } else if (takesIn(theirs, mine) && result == 2) {
                result = -1;
            }
        }
        return result;
    }

    public ResultsList selectHistory(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return db.selectTasks(clientInfo, pagingInfo);
    }

    public ArchiverInfo selectArchiverTaskSettings(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return db.selectTask(clientInfo, taskId);
    }

    /**
     * @return what the run purged, an ArchiverInfo per table
     */
    public List selectArchiverDetails(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return db.selectTaskTables(clientInfo, taskId);
    }

    /**
     * @return the criteria the archiver filters by (the gateway keeps no copy per run)
     */
    public List selectArchiverParamsDetails(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return db.selectCriteria(clientInfo, (Integer) null);
    }

    /**
     * @param paramType 1: objectId is a document flow context (routing object reference);
     *            otherwise a partner
     */
    public List selectExistingCriteria(ClientInfo clientInfo, int paramType, int objectId) throws VCBaseException, RemoteException {
        return db.selectCriteriaUsing(clientInfo, paramType, objectId);
    }

    /**
     * Asks the gateway for a restore of what was archived on the days from the start to the end
     * date (the caller's short date format), from the archive destinations given; the append flag
     * keeps the documents restored before.
     */
    public ArchiverRestoreInfo updateRestoreSettings(ClientInfo clientInfo, ArchiverRestoreInfo restoreInfo) throws VCBaseException, RemoteException {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        ArchiverInfo stored = db.updateConfig(clientInfo, RESTORE, Integer.valueOf(restoreInfo.getStatus()),
            Integer.valueOf(restoreInfo.getAppendFlag()), null, restoreInfo.getFileDest(), restoreInfo.getDbDest(), null,
            null, null, null, null, day.format(date(clientInfo, restoreInfo.getStartDate())),
            day.format(date(clientInfo, restoreInfo.getEndDate())));
        ArchiverRestoreInfo result = new ArchiverRestoreInfo();
        result.setConfigID(stored.getConfigID());
        result.setStatus(stored.getArchiverStatus());
        result.setAppendFlag(stored.getCopyFlag());
        result.setFileDest(stored.getFileDest());
        result.setDbDest(stored.getDbDest());
        result.setStartDate(restoreInfo.getStartDate());
        result.setEndDate(restoreInfo.getEndDate());
        return result;
    }

    /**
     * @return the documents restored on the days from the start to the end date
     */
    public ResultsList selectRestoredDocuments(ClientInfo clientInfo, ArchiverRestoreInfo restoreInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        Date from = date(clientInfo, restoreInfo.getStartDate());
        Date to = date(clientInfo, restoreInfo.getEndDate());
        return db.selectRestoredDocuments(clientInfo, new Timestamp(from.getTime()),
            new Timestamp(to.getTime() + 24L * 60 * 60 * 1000), pagingInfo);
    }

    /**
     * @return the restored document, as the restore copied it under the restore directory
     */
    public byte[] findRawMsg(ClientInfo clientInfo, String subVol, String vuid) throws VCBaseException, RemoteException {
        String dir = new SystemAdminMgmtService().getAttributeValue(clientInfo, RESTORE_PATH, null);
        if (dir == null || vuid == null || vuid.length() == 0) {
            throw error(vuid + " is not restored", null);
        }
        try (Stream<Path> files = Files.walk(new File(dir).toPath())) {
            Optional<Path> file = files.filter(p -> p.getFileName().toString().startsWith(vuid + ".")
                && (subVol == null || subVol.length() == 0 || p.toString().contains(File.separator + subVol + File.separator))
                && Files.isRegularFile(p)).findFirst();
            if (!file.isPresent()) {
                throw error(vuid + " is not restored", null);
            }
            return Files.readAllBytes(file.get());
        } catch (IOException e) {
            throw error(dir + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return "rawMessage", the document's first RAW_MESSAGE_SHOWN bytes, and
     *         "messageTruncatedFlg", whether it is longer
     */
    public Hashtable findArchiverRawMsgTable(ClientInfo clientInfo, String subVol, String vuid) throws VCBaseException, RemoteException {
        byte[] msg = findRawMsg(clientInfo, subVol, vuid);
        boolean truncated = msg.length > RAW_MESSAGE_SHOWN;
        Hashtable table = new Hashtable();
        table.put("rawMessage", truncated ? Arrays.copyOf(msg, RAW_MESSAGE_SHOWN) : msg);
        table.put("messageTruncatedFlg", Boolean.valueOf(truncated));
        return table;
    }

    public CertificateInfo findCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
        return new CertificateMgmtService().findCertificate(clientInfo, certificateId);
    }

    /**
     * Fills the names the archiver filters by: "ALL" where the id is "any", the name and version
     * otherwise.
     */
    private static ArchiveCriteriaInfo withNames(ArchiveCriteriaInfo info) {
        if (info.getFromPartnerId() == null || info.getFromPartnerId().intValue() == ALL_ID) {
            info.setFromPartnerId(Integer.valueOf(ALL_ID));
            info.setFromPartnerName(ALL);
        }
        if (info.getPackageId() == ALL_ID) {
            info.setPackageName(ALL);
            info.setPackageVersion(ALL);
        }
        if (info.getProtocolID() == ALL_ID) {
            info.setProtocol(ALL);
            info.setProtocolVersion(ALL);
        }
        if (info.getProcessID() == ALL_ID) {
            info.setProcess(ALL);
            info.setProcessVersion(ALL);
        }
        return info;
    }

    private static int[] ids(ArchiveCriteriaInfo info) {
        return new int[] { info.getFromPartnerId() == null ? ALL_ID : info.getFromPartnerId().intValue(),
            info.getPackageId(), info.getProtocolID(), info.getProcessID() };
    }

    /** Whether the first criterion takes in the second: each of its ids is "any" or the same. */
    private static boolean takesIn(int[] wide, int[] narrow) {
        for (int i = 0; i < wide.length; i++) {
            if (wide[i] != ALL_ID && wide[i] != narrow[i]) {
                return false;
            }
        }
        return true;
    }

    /** A date in the caller's short format, as the screens take it. */
    private static Date date(ClientInfo clientInfo, String text) throws VCBaseException {
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, clientInfo.getFormatLocale());
        format.setLenient(false);
        try {
            return format.parse(text == null ? "" : text.trim());
        } catch (ParseException e) {
            throw error("\"" + text + "\" is not a date", e);
        }
    }

    private static VCBaseException error(String text, Throwable cause) {
        EventInfo event = new EventInfo();
        event.argString = text;
        event.generatedBy = ArchiverMgmtService.class.getName();
        return new VCBaseException(event, cause);
    }
}
