/*
 * Reads and writes FTP user and FTP server records by calling stored procedures through the
 * inherited BaseDB helpers, and turns their result tables into FTPUserInfo or FTPServerInfo
 * objects. Each method builds a CSParameter array of name, value and SQL type and passes it with a
 * procedure name to execProc or execPagingProc. It then maps result columns to bean properties
 * with one of the three ColumnFieldMap tables. The single-record reads and the writes fill one
 * object, while the paged search and selectAllFTPUsers produce collections. Calls share no state
 * beyond the constant mapping tables and USER_NAME.
 */
package com.ibm.bcg.consoleEJB.ftpuser;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

public class FTPUserDB extends BaseDB implements Serializable {
    final public static String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
    "(C) Copyright IBM Corp. 2008- All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with IBM Corp." ;
    /**
     * Parameter name for the paged search. It is an instance field, not static, and only
     * selectFTPUserList reads it.
     */
    String USER_NAME = "userName";
    /**
     * Six-column mapping for rows of the paged search. These rows carry partner id and name but no
     * limits, home directory or RowTS, so this mapping fills none of those properties.
     */
    private static final ColumnFieldMap[] SEARCH_FTP_USER_INFO_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("FTPUSERID", Types.INTEGER, "FtpUserid"),
        new ColumnFieldMap("ENABLEFLAG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("USERNAME", Types.VARCHAR, "UserName"),
        new ColumnFieldMap("WPGUSERID", Types.VARCHAR, "UserId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "PartnerName") 
        };
    
    /**
     * Full user mapping, used by the single select, create, update and select-all paths. It has no
     * PARTNERID or PARTNERNAME, and the RowTS it fills is the value updateFTPUser later sends back
     * as ROWTS.
     */
    private static final ColumnFieldMap[] FTP_USER_INFO_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("FTPUSERID", Types.INTEGER, "FtpUserid"),
        new ColumnFieldMap("WPGUSERID", Types.VARCHAR, "UserId"),
        new ColumnFieldMap("USERNAME", Types.VARCHAR, "UserName"),
        new ColumnFieldMap("HOMEDIRECTORY", Types.VARCHAR, "RootDir"),
        new ColumnFieldMap("ENABLEFLAG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("WRITEPERMISSION", Types.INTEGER, "WritePermissionFlg"),
        new ColumnFieldMap("IDLETIME", Types.INTEGER, "Max_idle_time"),
        new ColumnFieldMap("UPLOADRATE", Types.INTEGER, "Max_upload"),
        new ColumnFieldMap("DOWNLOADRATE", Types.INTEGER, "Max_download"),
        new ColumnFieldMap("MAXLOGINNUMBER", Types.INTEGER,
        "Max_login_Number"),
        new ColumnFieldMap("MAXLOGINPERIP", Types.INTEGER,
        "Max_login_from_same_IP"),
        new ColumnFieldMap("MODIFYDIR", Types.INTEGER, "DirPermissionFlg"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "RowTS") 
        };
    /**
     * Used only by selectFTPServer.
     */
    private static final ColumnFieldMap[] FTP_SERVER_INFO_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("FTPSERVERID", Types.INTEGER, "FtpServerId"),
        new ColumnFieldMap("HOSTNAME", Types.VARCHAR, "HostName"),
        new ColumnFieldMap("PORTNUMBER", Types.INTEGER, "PortNumber"),
        new ColumnFieldMap("INSTALLLOCATION", Types.VARCHAR, "IntallLoc"),
        new ColumnFieldMap("VERSIONINFORMATION", Types.VARCHAR, "Version"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "RowTS")
        };
    
    public ResultsList selectFTPUserList(ClientInfo clientInfo,
                                         PagingInfo inPaging)
        throws VCDatabaseException {

        logger.log(getClass(), 3, "selectFTPUserList() begin........");
        // The userName search argument is always null here, so the paging call is not narrowed by
        // name. generatePagingCSParams combines it with the settings carried by inPaging.
        CSParameter USER_PAGING_SEARCH_ARGS[] =
        { new CSParameter(USER_NAME, null, Types.VARCHAR) };

        List tdsList;
        CSParameter[] args = generatePagingCSParams(inPaging, 
                                                    USER_PAGING_SEARCH_ARGS);
        tdsList =
                execPagingProc(clientInfo, "PR_USERS_FTPUSER", "selectFTPUserList", 
                               args, inPaging, true);
        // The class name is passed as a string, so it must stay equal to FTPUserInfo's qualified
        // name if that class is moved or renamed. inPaging is handed on together with the rows
        // when the ResultsList is built.
        return tdsList2ResultsList(tdsList, "com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo", 
                               SEARCH_FTP_USER_INFO_COLUMN_FIELD_MAPPING, inPaging);           
    }
    
    //populate all columns to FTPUser Infomation obj
    public FTPUserInfo selectFTPUser(ClientInfo clientInfo, String userName)
        throws VCDatabaseException {
        logger.log(getClass(), 4, "calling... selectFTPUser(clientInfo, " +
                   userName + ")");
        // The parameter is named userId but carries the login name. selectAllFTPUsers sends the
        // same parameter to the same procedure with a null value.
        CSParameter[] args = {
            new CSParameter("userId", userName, Types.VARCHAR) };

        TabularDataSource tds = execProc(clientInfo, "CF_FTP_USERS_AH1", "select", args);
        // A new object is the mapping target, so nothing from an earlier read carries over into
        // the result.
        FTPUserInfo ftpUserInfo = new FTPUserInfo();
        return (FTPUserInfo)tds2Info(tds, ftpUserInfo,
                                           FTP_USER_INFO_COLUMN_FIELD_MAPPING);
    }
    
    public FTPUserInfo createFTPUser(ClientInfo clientInfo, FTPUserInfo info)
        throws VCDatabaseException {
        // Ten inputs are taken from the caller's object; ROWTS and the ids are not sent. The max_*
        // values are Strings in FTPUserInfo but are bound here as Types.INTEGER.
        CSParameter[] args = {
        new CSParameter("P_USERNAME", info.getUserName(), Types.VARCHAR),
        new CSParameter("P_HOMEDIRECTORY", info.getRootDir(), Types.VARCHAR),
        new CSParameter("P_ENABLEFLAG", info.getEnabledFlg(), Types.INTEGER),
        new CSParameter("P_WRITEPERMISSION", info.getWritePermissionFlg(), Types.INTEGER),
        new CSParameter("P_IDLETIME", info.getMax_idle_time(), Types.INTEGER),
        new CSParameter("P_UPLOADRATE", info.getMax_upload(), Types.INTEGER),
        new CSParameter("P_DOWNLOADRATE", info.getMax_download(), Types.INTEGER),
        new CSParameter("P_MAXLOGINNUMBER", info.getMax_login_Number(), Types.INTEGER),
        new CSParameter("P_MAXLOGINPERIP", info.getMax_login_from_same_IP(), Types.INTEGER),
        new CSParameter("P_MODIFYDIR", info.getDirPermissionFlg(), Types.INTEGER)
        };
        TabularDataSource tds = execProc(clientInfo, "CF_FTP_USERI", "createFTPUser", args);
        // The caller's own info object, not a new one, is handed to tds2Info as the target for the
        // returned columns.
        return (FTPUserInfo)tds2Info(tds, info, FTP_USER_INFO_COLUMN_FIELD_MAPPING);

    }            
    
    public FTPUserInfo updateFTPUser(ClientInfo clientInfo, FTPUserInfo info)
        throws VCDatabaseException {
        // These are the same inputs as createFTPUser plus ROWTS, the RowTS this object holds from
        // an earlier select or create. A FTPUserInfo built from scratch for an update sends a null
        // ROWTS, because getRowTS returns null until it is set.
        CSParameter[] args = {
        new CSParameter("P_USERNAME", info.getUserName(), Types.VARCHAR),
        new CSParameter("P_HOMEDIRECTORY", info.getRootDir(), Types.VARCHAR),
        new CSParameter("P_ENABLEFLAG", info.getEnabledFlg(), Types.INTEGER),
        new CSParameter("P_WRITEPERMISSION", info.getWritePermissionFlg(), Types.INTEGER),
        new CSParameter("P_IDLETIME", info.getMax_idle_time(), Types.INTEGER),
        new CSParameter("P_UPLOADRATE", info.getMax_upload(), Types.INTEGER),
        new CSParameter("P_DOWNLOADRATE", info.getMax_download(), Types.INTEGER),
        new CSParameter("P_MAXLOGINNUMBER", info.getMax_login_Number(), Types.INTEGER),
        new CSParameter("P_MAXLOGINPERIP", info.getMax_login_from_same_IP(), Types.INTEGER),
        new CSParameter("ROWTS", info.getRowTS(), Types.INTEGER), 
        new CSParameter("P_MODIFYDIR", info.getDirPermissionFlg(), Types.INTEGER)
        };
        TabularDataSource tds = execProc(clientInfo, "CF_FTP_USERU", "updateFTPUser", args);
        return (FTPUserInfo)tds2Info(tds, info, FTP_USER_INFO_COLUMN_FIELD_MAPPING);
    }
    
    public void deleteFTPUser(ClientInfo clientInfo, String userName)
        throws VCDatabaseException {
        // The delete is keyed on the login name, sent under the USERID parameter. Unlike the other
        // calls, its return value is not read.
        CSParameter[] args = {
            new CSParameter("USERID", userName, Types.VARCHAR) };
        execProc(clientInfo, "CF_FTP_USERD", "deleteFTPUser", args, 0);
    }
    
    public FTPServerInfo selectFTPServer(ClientInfo clientInfo, String hostName)
        throws VCDatabaseException {
         logger.log(getClass(), 4, "calling... selectFTPServer(clientInfo, " +
                   hostName + ")");
        // The server is looked up by host name, and the single result is mapped into a new
        // FTPServerInfo.
        CSParameter[] args = {
            new CSParameter("P_HOSTNAME", hostName, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "CF_FTP_SERVERS_AH1", "select", args);
        FTPServerInfo ftpServerInfo = new FTPServerInfo();
        return (FTPServerInfo)tds2Info(tds, ftpServerInfo,
                                           FTP_SERVER_INFO_COLUMN_FIELD_MAPPING);
    } 
    
    public List selectAllFTPUsers(ClientInfo clientInfo)
    throws VCDatabaseException {
        logger.log(getClass(), 4, "calling... selectFTPUsers(clientInfo)");
        // This uses the same procedure and parameter as selectFTPUser, but with a null userId. The
        // result goes through tds2InfoList into a List of FTPUserInfo objects, instead of filling
        // one object.
        CSParameter[] args = {
            new CSParameter("userId", null, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "CF_FTP_USERS_AH1", "select", args);
        return tds2InfoList(tds, "com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo", 
                               FTP_USER_INFO_COLUMN_FIELD_MAPPING);
    } 
}
