package com.ibm.bcg.translation.protocol.translators.xslt;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.sql.Blob;
import java.sql.ResultSet;

/**
 * Source of an XSLT document that will read the XSLT document from DB,
 * given the map ID or name as input
 */
public class DbXSLTSource implements XSLTSource {
    public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. " +
                                           "(C) Copyright Sample Vendor 2007 - All Rights Reserved. " +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor";

    private static final String sourceClass = DbXSLTSource.class.getName();

    /** A slash character in string form. */
    protected final static String SLASH = "/";
    /** A backslash character in string form. */
    protected final static String BACKSLASH = "\\";
    /** The file URI locator intro. */
    protected final static String FILE_URI = "file://";

    /**
     * A map whose file name ends in none of these extensions is treated as a reference. Its blob
     * holds a file name, which is resolved against the directory named by the property below.
     */
    private final String WDI_MAP_EXTN = "eif";
    private final String XSL_MAP_EXTN = "xsl";
    private final String XSLT_MAP_EXTN = "xslt";
    /**
     * This holds the property key, not the location itself.
     */
    private String WTX_MAP_LOCATION = "bcg.wtx.mapLocation";

    /**
     * These fields hold the input and the result of the last call, so concurrent calls on one
     * instance share them.
     */
    protected int sourceId = -1;
    protected String sourceName = null;
    protected byte[] data = null;
    protected String filePath = null;
    protected int errorCode = 0;
    protected String errorReason = null;

    protected final static String SQL_PROC_BY_ID = "CF_TRANSFORMMAPS";
    protected final static String SQL_PROC_BY_NAME = "CF_TRANSFORMMAPSS_AH1";

    public DbXSLTSource() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    /**
     * Reads the source data from the provider and returns it
     * to the caller.
     *
     * @param sourceId is the identifier information for the source
     * @return byte array of the source.
     */
    public byte[] read(int sourceId) {
        final String sourceMethod = "read";
        if (DebugLogger.isDebugEnabled(sourceClass)) {
            DebugLogger.debug(sourceClass, sourceMethod, "read() - sourceId=" + sourceId);
        }
        // read(int) always reads by ID and sets sourceId before the error state is reset.
        this.sourceId = sourceId;
        //reset the error related data for this new invocation
        errorCode = 0;
        errorReason = null;
        data = null;
        try {
            readSourceFromDb(true);
        } catch (Exception e) {
            DebugLogger.error(sourceClass, sourceMethod, "read() - sourceId=" + sourceId, e);
            // A non-zero code from the procedure is kept; -1 marks any other failure. Because data
            // was reset, a failed read returns null.
            if (errorCode == 0) {
                errorCode = -1;
            }
            errorReason = e.getMessage();
        }
        return data;
    }

    /**
     * Reads the source data from the provider and returns it
     * to the caller.
     *
     * @param sourceName is the identifier information for the source
     * @return byte array of the source.
     */
    public byte[] read(String sourceName) {
        final String sourceMethod = "read";
        if (DebugLogger.isDebugEnabled(sourceClass)) {
            DebugLogger.debug(sourceClass, sourceMethod, "read() - sourceName=" + sourceName);
        }

        // Classification runs before the reset and, as a side effect, sets either sourceId or
        // this.sourceName.
        boolean mapID = clasifyMapInput(sourceName);

        //reset the error related data for this new invocation
        errorCode = 0;
        errorReason = null;
        data = null;
        try {
            readSourceFromDb(mapID);
        } catch (Exception e) {
            DebugLogger.error(sourceClass, sourceMethod, "read() - sourceName=" + sourceName, e);
            if (errorCode == 0) {
                errorCode = -1;
            }
            errorReason = e.getMessage();
        }
        return data;
    }

    /**
     * Returns the file path of the map read from DB
     *
     * @param sourceName is the identifier information for the source
     * @return File path for map
     */
    public String readFilePath(String sourceName) {
        final String sourceMethod = "readFilePath";
        if (DebugLogger.isDebugEnabled(sourceClass)) {
            DebugLogger.debug(sourceClass, sourceMethod, "read() - sourceName=" + sourceName);
        }
        
        boolean mapID = clasifyMapInput(sourceName);

        //reset the error related data for this new invocation
        errorCode = 0;
        errorReason = null;
        data = null;
        filePath = null;
        try {
            // With mapFilePath true, the referenced file is not read; only filePath is set.
            readSourceFromDB(mapID, true);
        } catch (Exception e) {
            DebugLogger.error(sourceClass, sourceMethod, "read() - sourceName=" + sourceName, e);
            if (errorCode == 0) {
                errorCode = -1;
            }
            errorReason = e.getMessage();
        }
        // filePath is assigned only for maps whose file name lacks the eif, xsl and xslt
        // extensions.
        return filePath;
    }

    /**
     * Examine the supplied sourceName to see which field (ID or name) the
     * input belongs to
     * 
     * @param sourceName is the identifier information for the source
     */
    private boolean clasifyMapInput(String sourceName) {
        final String sourceMethod = "clasifyMapInput";
        // Check to see if the value is null.
        boolean mapID = false;
		if (sourceName != null) {        
		    // First check for a URI and remove the prefix.
			if (sourceName.startsWith(FILE_URI)) {
		        sourceName = sourceName.substring(FILE_URI.length());
		    }
		    
			// Find the last index of the slash in the file name.
		    int rindex = sourceName.lastIndexOf(SLASH);
		    // Check if the Unix value was not found.
		    if (rindex < 0) {
		        // Check for Microsoft file definitions.
		        rindex = sourceName.lastIndexOf(BACKSLASH);
		    }
		    
		    // Did either find the '\' or '/'. Just use the file and extension
		    // for this specific case.
		    if (rindex >= 0) {
		        sourceName = sourceName.substring(rindex + 1);
		    }        
		    
		    if (DebugLogger.isDebugEnabled(sourceClass)) {
		        DebugLogger.debug(sourceClass, sourceMethod, "read() - after fixup, sourceName=" + sourceName);
		    }
		}
        try {
            // A null sourceName makes parseInt throw NumberFormatException, so null is stored as
            // the name.
            int id = Integer.parseInt(sourceName);
            if (DebugLogger.isDebugEnabled(sourceClass)) {
                DebugLogger.debug(sourceClass, sourceMethod, "trying read by id first, id=" + id);
            }
            // For non-numeric input, sourceId keeps whatever value it had before.
            sourceId = id;
            mapID = true;
        } catch (NumberFormatException nfe) {
            // so its something else
            this.sourceName = sourceName;
        }
        return mapID;
    }

    /**
     * Given the transform map ID or name, read the map content from DB
     * 
     * @param byId whether to read by ID or name
     * @throws Exception
     */
    private void readSourceFromDb(boolean byId) throws Exception {
        readSourceFromDB(byId, false);
    }

    /**
     * Given the transform map ID or name, read the map content from DB
     * 
     * @param byId whether to read by ID or name
     * @param mapFilePath true or false,get filepath from DB
     * @throws Exception
     */
    private void readSourceFromDB(boolean byId, boolean mapFilePath) throws Exception {
        final String sourceMethod = "readSourceFromDb";
        CallableStatementWrapper st = null;
        RouterProperty property = RouterProperty.getInstance();
        try {
            String procName = byId ? SQL_PROC_BY_ID : SQL_PROC_BY_NAME;
            String transformMapFileName = null;
            st = DBManager.getStatement(procName, 1, 0, 1);
            // Statement parameter indexes start at 1.
            int id = 1;
            if (byId) {
                st.setInt(id++, sourceId);
            } else {
                st.setString(id++, sourceName);
            }
            st.execute();
            // A non-zero return code aborts the read. errorCode stays set, so the callers do not
            // overwrite it with -1.
            errorCode = st.getReturnCode();
            if (errorCode != 0) {
                errorReason = "No error message provided from DB proc";
                throw new Exception("DB procedure call failed, errorCode=" + errorCode + ", errorReason=" + errorReason);
            }
            ResultSet rs = st.getResultSet();
            // Only the first row is used. With no row, data stays null and only a warning is
            // logged, so callers get null with errorCode 0.
            if (rs != null && rs.next()) {
                transformMapFileName = rs.getString("TRANSFORMMAPFILENAME");
                Blob blob = rs.getBlob("TRANSFORMMAP");
                if (blob == null) {
                    throw new Exception("The ResultSet does not contain the source data");
                } 
                data = new byte[(int) blob.length()];
                // Blob positions start at 1, so this takes the whole blob.
                data = blob.getBytes(1, (int) blob.length());
                if (transformMapFileName != null && 
                		!transformMapFileName.endsWith(WDI_MAP_EXTN) &&
                		!transformMapFileName.endsWith(XSL_MAP_EXTN) &&
                		!transformMapFileName.endsWith(XSLT_MAP_EXTN)) {
                    // For example, a location of "/opt/maps" and blob bytes "map1.bin" give
                    // "/opt/maps/map1.bin". The bytes are decoded with the platform default
                    // charset.
                    filePath = new File(property.getProp(WTX_MAP_LOCATION),new String(data)).getAbsolutePath();
                	if (!mapFilePath) {
                            // data is replaced by the referenced file's contents. When only the
                            // path is wanted, data keeps the blob bytes.
                            data = Util.readFile(filePath);
                	}
                }
            } else {
                DebugLogger.warn(sourceClass, sourceMethod, "No ResultSet found for sourceId=" + sourceId
                        + ", sourceName=" + sourceName);
            }
        } catch (Exception e) {
            DebugLogger.error(sourceClass, sourceMethod, "readSourceFromDb()", e);
            throw e;
        } finally {
            if (st != null) {
                // The statement is closed on success and on failure.
                st.closeNoException();
            }
        }
    }

    public static void main(String [] args) {
        // This prints a notice and exits with status 0 before any argument is parsed.
        System.out.println("Unable to run due to the WAS DB object requirement");
        System.exit(0);
        int id = -1;
        String name = null;
        String poolName = "oracleThinPool";
        String dbPrefix = "bcg.vms.db";
        String poolPrefix = "bcg.vms.pool";
        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-id")) {
                    i++;
                    id = Integer.parseInt(args[i]);
                } else if (args[i].equalsIgnoreCase("-name")) {
                    i++;
                    name = args[i];
                }
            }
            if (id == -1 && name == null) {
                System.out.println("Usage: java com.ibm.bcg.translation.protocol.translators.xslt.DbXSLTSource -id -name");
                System.exit(0);
            }
            DbXSLTSource source = new DbXSLTSource();
            byte[] data = null;
            if (id != -1) {
                data = source.read(id);
            } else {
                data = source.read(name);
            }
            if (data != null) {
                System.out.println(new String(data));
            } else {
                System.out.println("Failed, errorCode=" + source.getErrorCode() + ", reason=" + source.getErrorReason());
            }
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
