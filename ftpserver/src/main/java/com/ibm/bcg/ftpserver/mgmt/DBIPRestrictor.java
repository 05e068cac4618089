/*
 * Decides whether a client address may connect by matching it against an ordered list of
 * pattern/allow pairs. The list comes from a database stored procedure, with a local text file as
 * the fallback. configure must run first: it reads the file path from the init properties and then
 * loads the list once into the permissions field, which hasPermission consults. Each successful
 * database load rewrites the file, so a later database failure reads back the last list that was
 * stored. Each entry is an Object[2] holding a pattern String at index 0 and a Boolean at index 1.
 */
package com.ibm.bcg.ftpserver.mgmt;

import com.ibm.bcg.ftpserver.common.db.CallableStatementWrapper;
import com.ibm.bcg.ftpserver.common.db.DBManager;
import com.ibm.bcg.ftpserver.common.db.FTPManagementServerInitProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.apache.ftpserver.ftplet.Component;
import org.apache.ftpserver.ftplet.Configuration;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.interfaces.IpRestrictor;
import org.apache.ftpserver.util.IoUtils;
import org.apache.ftpserver.util.RegularExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBIPRestrictor implements IpRestrictor, Component {
    public static final String copyright = "Licensed Materials - Property of IBM"
            + " , 5724-L68, 5724-L69."
            + " (C) Copyright IBM Corp. 2008 - All Rights Reserved."
            + " US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with IBM Corp.";

    /**
     * Stored procedure called by getPermissionsFromDB to fetch the pattern rows.
     */
    private static String IP_RESTRICTOR_PROC = "CF_FTP_IP_RESTRICTORS_AH1";

    /**
     * Init-properties key whose value is the path of the fallback permissions file used by both
     * file methods.
     */
    private static String ipRestrictorFileNameKey = "bcg.config.ftpmanagement.iprestrictor.file";

    private String ipRestrictorFileName = null;

    // permission pattern
    private Object[][] permissions = null;

    /**
     * The logger is obtained under the FTPManagementServer class name, so these messages share
     * that category.
     */
    private static final Logger log = LoggerFactory
            .getLogger(FTPManagementServer.class.getName());

    /**
     * Written after each entry in the fallback file; it falls back to "\n" when the system
     * property is absent.
     */
    private static final String LINE_SEP = System.getProperty("line.separator",
            "\n");

    /**
     * @see org.apache.ftpserver.interfaces.IpRestrictor#hasPermission(InetAddress
     *      address)
     */
    public boolean hasPermission(InetAddress address) throws FtpException {
      log.debug("Checking if the address "+address.getHostAddress() +" has permissions "+permissions);
        String addressStr = address.getHostAddress();

        boolean retVal = false;

        for (int i = 0; i < permissions.length; i++) {
            String ipPattern = (String) permissions[i][0];
            // A new RegularExpr is built from the pattern string for every entry on every call.
            RegularExpr regexp = new RegularExpr(ipPattern);
            if (regexp.isMatch(addressStr)) {
                retVal = ((Boolean) permissions[i][1]).booleanValue();
                break;
            }
        }

        // no restrictions configured - allow connection
        if (permissions.length == 0) {
            retVal = true;
        }
      log.debug("Returning premission = "+retVal);
        return retVal;
    }

    /**
     * @see org.apache.ftpserver.interfaces.IpRestrictor#getPermissions()
     */
    public Object[][] getPermissions() throws FtpException {
        Object[][] permissionsArr = null;
        try {
            log.debug("Get permissions called ");
            // getPermissionsFromDB either returns an array (possibly empty) or throws, so a normal
            // return always rewrites the fallback file, even with zero entries.
            permissionsArr = getPermissionsFromDB();

            if (permissionsArr != null) {
                // keep a local copy to fall back on when the DB is unavailable
                try {
                    storePermissionsToFile(permissionsArr);
                } catch (FtpException fx) {
                    // A failed write is only logged; the database result is still returned and
                    // used.
                    log.error("Unable to store IP Restriction permissions to file. ", fx);
                }
            }
            log.debug("permissions is set = " + permissionsArr);
        } catch (SQLException sx) {
          sx.printStackTrace();
            log.error("Unable to get IP Restriction permissions from DB. ", sx);
            try {
                // Any database failure lands here, because getPermissionsFromDB wraps non-SQL
                // exceptions as SQLException. If the file does not exist, the result is an empty
                // array, which hasPermission treats as allow-all.
                permissionsArr = getPermissionsFromFile();
            } catch (Exception ex) {
                ex.printStackTrace();
                log.error("Unable to get permissions from file as well. ", ex);
                // An FtpException thrown here propagates out of configure.
                throw new FtpException("Unable to get IP Restriction permissions", ex);
            }
        }
        return permissionsArr;
    }

    /**
     * @see org.apache.ftpserver.interfaces.IpRestrictor#setPermissions(Object[][]
     *      permission)
     */
    public void setPermissions(Object[][] permissions) throws FtpException {
    }

    /**
     * @see org.apache.ftpserver.ftplet.Component#configure(org.apache.ftpserver.ftplet.Configuration)
     */
    public void configure(Configuration config) throws FtpException {
        // The path must be set before getPermissions, since both the file fallback and the file
        // rewrite use it.
        ipRestrictorFileName = FTPManagementServerInitProperties.getInstance()
                .getProperty(ipRestrictorFileNameKey);
        // The list is loaded only here; hasPermission keeps using this cached copy until configure
        // runs again.
        permissions = getPermissions();
    }

    public void dispose() {
    }

    public Object[][] getPermissionsFromDB() throws SQLException {
        ArrayList permList = new ArrayList();

        CallableStatementWrapper st = null;
        ResultSet rs = null;
        Connection con = null;
        try {
            con = DBManager.getInstance().getConnection();
            // A missing connection is turned into an SQLException so getPermissions takes its file
            // fallback path.
            if (con == null) {
                throw new SQLException("Connection is null. DB Might be down");
            }

            st = DBManager.getInstance().getStatement(
                    IP_RESTRICTOR_PROC, 1, 0, 1, con);
            // The procedure's single input is passed as an SQL NULL of type VARCHAR.
            st.setNull(1, Types.VARCHAR);
            st.execute();
            rs = st.getResultSet();

            String ipPattern = null;
            int ipPermission = -1;
            int ipOrder = -1;

            Object[] entry = null;

            if (rs != null) {
                while (rs.next()) {
                    ipPattern = rs.getString("IPPATTERN");
                    // Only IPPERMISSION 1 maps to allow; any other value, such as 0 or 2, maps to
                    // deny. Rows keep the result-set order, which becomes the order hasPermission
                    // scans.
                    ipPermission = rs.getInt("IPPERMISSION");
                    entry = new Object[] { ipPattern, new Boolean(ipPermission == 1) };
                    permList.add(entry);
                }
            }
            // Copies the rows into the Object[n][2] shape that hasPermission and
            // storePermissionsToFile expect; zero rows gives an empty array.
            Object[][] permissions = new Object[permList.size()][2];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = (Object[]) permList.get(i);
            }
            return permissions;
        } catch (SQLException ex) {
          ex.printStackTrace();
            throw ex;
        } catch (Exception xc) {
            log.error(
                    "Unknown Exception when getting IP restriction info from DB",
                    xc);
            throw new SQLException(
                    "Unknown Exception when getting IP restriction info from DB "
                            + xc.getMessage());
        } finally {
            // Errors while closing are discarded, so they never replace the returned array or the
            // exception already propagating.
            try {
                if (rs != null)
                    rs.close();
                if (st != null)
                    st.close();
                if (con != null)
                    con.close();
            } catch (SQLException e) {

            }
        }
    }

    /**
     * Get permissions from configuration file. The return value is a two
     * dimension array. The size of the first dimension will be equal to the
     * number of entries. The entry 0 represent the regular expression i.e.
     * Object[0][0] is a pattern. The entry 1 represent the boolean value
     * (true/false).
     */
    private Object[][] getPermissionsFromFile() throws FtpException {
        ArrayList permList = new ArrayList();

        // A missing file is not an error: the method returns an empty array.
        if (new File(ipRestrictorFileName).exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(ipRestrictorFileName));
                String line = null;
                while ((line = br.readLine()) != null) {

                    line = line.trim();
                    if (line.equals("")) {
                        continue;
                    }

                    // Lines with no space are skipped, because each line needs a flag word, one
                    // space and then a pattern.
                    int spaceIndex = line.indexOf(' ');
                    if (spaceIndex == -1) {
                        continue;
                    }

                    String boolStr = line.substring(0, spaceIndex);
                    String regexpStr = line.substring(spaceIndex + 1);

                    Object[] entry = new Object[] { regexpStr,
                            new Boolean(boolStr.equals("true")) };
                    permList.add(entry);
                }
            } catch (IOException ex) {
                log.error("FileIpRestrictor.getPermissions()", ex);
                throw new FtpException("FileIpRestrictor.getPermissions()", ex);
            } finally {
                IoUtils.close(br);
            }

        }

        Object[][] permissions = new Object[permList.size()][2];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = (Object[]) permList.get(i);
        }

        return permissions;
    }

    /**
     * Store permissions to configuration file.
     */
    public void storePermissionsToFile(Object[][] permissionsArr)
            throws FtpException {
        FileWriter fw = null;
        try {
            File f = new File(ipRestrictorFileName);
            boolean deleted = false;
            // An existing file is deleted and recreated; otherwise FileWriter creates it. Either
            // way, the file ends up holding only the new entries.
            if (f.exists()) {
                deleted = f.delete();
                f.createNewFile();
            }
            fw = new FileWriter(f);
            for (int i = 0; i < permissionsArr.length; i++) {
                fw.write(String.valueOf(permissionsArr[i][1]));
                fw.write(' ');
                fw.write(String.valueOf(permissionsArr[i][0]));
                fw.write(LINE_SEP);
            }
        } catch (IOException ex) {
            log.error("DBIPRestrictor.storePermissionsToFile()", ex);
            throw new FtpException("DBIPRestrictor.storePermissionsToFile()",
                    ex);
        } finally {
            // Closing the writer flushes the buffered lines to disk; an exception earlier can
            // leave the file partly written.
            IoUtils.close(fw);
        }

    }

}
