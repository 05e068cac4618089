/*
 * Runs a configuration migration from the command line or from a calling program. It opens an
 * appending log file under a root directory, logs in through EJBSupplier and checks the user's
 * migration-module permission. It then hands the option source to BCGExportUtil or BCGImportUtil
 * and removes any temporary directory they report. The File overloads of exportWPGConfig and
 * importWPGConfig open the option file as plain XML or as a zip stream, then delegate to the
 * InputStream overloads, which validate inputs and return the status-code fields. The log stream
 * and ClientInfo are static, so all instances share them, and the log is opened before login so
 * later steps can write to it.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.acl.loginMgmtEJB.LoginMgmt;
import com.ibm.bcg.shared.ClientInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;

public class BCGMigrationUtil
{

    public final String copyright =
        "Licensed Material - Property of Sample Vendor Inc. "
            + ", 5724-E75, 5724-E87. "
            + "(C) Copyright Sample Vendor Inc. 2001,2005 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with Sample Vendor Inc.";

    public final int SUCCESS = 0;

    public final int GENARAL_EXCEPTION = 5;

    /**
     * Returned when the export or import throws after a successful login, unless its message is
     * the communication-failure text.
     */
    public final int MIGRATION_FAILED = 4;

    /**
     * Returned when allowLogin cannot get the login bean, detected by the exact message
     * 'Communicatin Failure' that allowLogin throws.
     */
    public final int COMMUNICATION_FAILURE = 3;

    /**
     * Returned when allowLogin throws any other exception, or returns null for bad credentials or
     * missing permission.
     */
    public final int LOGIN_FAILED = 2;

    /**
     * Returned when validateInputs rejects the arguments or the log directory or file cannot be
     * created; exportWPGConfig(File) returns the literal 1 for a null file, which is the same
     * value.
     */
    public final int INSUFFICIENT_DATA = 1;

    protected static final String LOG_FILE_NAME = "bcgMigration.log";

    protected static final String IMPORT_SCHEMA_NAME = "bcgMigrationImport.xsd";

    protected static final String EXPORT_SCHEMA_NAME = "bcgMigrationExport.xsd";

    public final int BUFFER = 2048;

    /**
     * A message is printed and logged only when its priority is at or below this value; the usage
     * text gives 0 as errors only and 5 as finest.
     */
    protected int debugLevel;

    protected File logFile;

    /**
     * Static and opened in append mode by main and by each export and import method, so every such
     * call replaces the stream that all instances' log methods write to.
     */
    protected static FileOutputStream logStream;

    /**
     * Assigned a new EJBSupplier on every allowLogin call.
     */
    public EJBSupplier supplier;

    public boolean validation = true;

    public Document document;

    public String nameSpace;

    public InputStream xmlSource;

    /**
     * Static result of the most recent allowLogin; null means the login or permission check was
     * refused.
     */
    public static ClientInfo clientInfo;

    public ZipOutputStream migStream;

    public String schemaName;

    /**
     * Name of the top-level extracted file that unzipAndGetXMLSource picked as the XML source.
     */
    protected String exportFileName;

    /**
     * Command-line entry that parses flag/value pairs, requires -h, -f and -u, and opens the log
     * under the root path. It then logs in and runs an export unless -a import is given. Problems
     * are printed, not returned, and argument errors end the JVM with status 0 after the usage
     * text.
     */
    public static void main(String[] args)
    {
        int arg_debugLevel = 0;
        boolean importFlag = false;
        String hostname = "";
        String port = "";
        String optionFileName = "";
        String password = "";
        boolean overwrite = false;
        String username = "";
        String rootPath = "";
        try
        {
            // Each value flag reads args[i + 1], so a value flag given last throws an index
            // exception, which the catch below turns into the usage message; tokens matching no
            // flag are skipped.
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equals("-f"))
                {
                    optionFileName = args[i + 1];
                } else if (args[i].equals("-r"))
                {
                    rootPath = args[i + 1];
                    // Adds a trailing separator in the style the path already uses: c:/migration
                    // becomes c:/migration/, while c:\migration, having no slash, becomes
                    // c:\migration\.
                    if (rootPath.indexOf("/") == -1)
                        rootPath = rootPath.endsWith("\\") ? rootPath : rootPath + "\\";
                    else
                        rootPath = rootPath.endsWith("/") ? rootPath : rootPath + "/";
                } else if (args[i].equals("-a"))
                {
                    // Any -a value other than import (in any case) leaves the run as an export.
                    if (args[i + 1].equalsIgnoreCase("import"))
                        importFlag = true;
                } else if (args[i].equals("-h"))
                {
                    // Splits on the first colon, so localhost:58809 gives host localhost and port
                    // 58809; a value with no colon prints a hint and throws into the usage path.
                    int c = args[i + 1].indexOf((":"));
                    if (c < 0)
                    {
                        System.out.println(" The host name should have port also. Eg. localhost:58809 ");
                        throw new Exception();
                    }
                    hostname = args[i + 1].substring(0, c);
                    port = args[i + 1].substring(c + 1);
                } else if (args[i].equals("-p"))
                {
                    password = args[i + 1];
                } else if (args[i].equals("-o"))
                {
                    overwrite = true;
                } else if (args[i].equals("-d"))
                {
                    // A non-numeric level throws NumberFormatException and is handled as a
                    // parameter error.
                    arg_debugLevel = Integer.parseInt(args[i + 1]);
                } else if (args[i].equals("-u"))
                {
                    username = args[i + 1];
                }
            }
        } catch (Exception e)
        {
            System.out.println("ERROR with parameters.");
            displayUsage();
            System.exit(0);
        }

        // check if any params are missing
        if (hostname.equals("") || port.equals("") || optionFileName.equals("") || username.trim().equals(""))
        {
            displayUsage();
            System.exit(0);
        }

        // argument -o is ignored for export
        // create log file
        try
        {

            // Without -r, the root path becomes the canonical parent directory of the option file
            // plus a separator, so the log lands beside it; a bare file name has no parent, and
            // the outer catch prints the resulting error.
            if (rootPath != null && rootPath.trim().equals(""))
            {
                rootPath = new File(optionFileName).getParentFile().getCanonicalPath();
                if (rootPath.indexOf("/") == -1)
                    rootPath = rootPath.endsWith("\\") ? rootPath : rootPath + "\\";
                else
                    rootPath = rootPath.endsWith("/") ? rootPath : rootPath + "/";
            }

            getBasePath(optionFileName);
            BCGMigrationUtil migrationUtil = new BCGMigrationUtil();
            try
            {
                try
                {
                	// This runs before debugLevel is set below, so its level 1 and 2 messages are
                	// filtered out; if it or the log file fails, only a notice is printed and the
                	// run continues without a log stream.
                	migrationUtil.createDirectory(rootPath);
                    logStream = new FileOutputStream(new File(rootPath, LOG_FILE_NAME), true);
                } catch (Exception e)
                {
                    System.out.println("ERROR: cannot create log file");
                }

                migrationUtil.debugLevel = arg_debugLevel;
                // setup the ejb server and the ports
                String ejbServer = hostname + ":" + port;
                // The EJB context must point at host:port before allowLogin asks EJBSupplier for
                // the login bean.
                EJBSupplier.setInitialContext(ejbServer);

                File optionFile = new File(optionFileName);
                try
                {
                    // Import needs write permission on the migration module, while export accepts
                    // read or write; users for whom isHubadmin is true pass either way.
                    clientInfo = migrationUtil.allowLogin(username, password, importFlag);
                } catch (Exception e)
                {
                    migrationUtil.log(0, "ERROR: User does not have enough permissions.");
                    migrationUtil.log(e);
                    migrationUtil.closeLogFile();
                    return;
                }
                // Null here means bad credentials or insufficient permission; allowLogin has
                // already printed the reason.
                if (clientInfo != null)
                {
                    // login successful, start importing/exporting based on the flag
                    if (!importFlag)
                    { // export flag
                        migrationUtil.log(1, "Exporting...");

                        BCGExportUtil bcgExport =
                            new BCGExportUtil(optionFile, rootPath, hostname, migrationUtil.debugLevel);
                        bcgExport.exportBCGConfig();
                        // The export's temporary directory is removed only when it reports a
                        // non-blank name.
                        if (bcgExport.tempDirectory != null && !bcgExport.tempDirectory.trim().equals(""))
                            migrationUtil.cleanAndRemoveDir(bcgExport.tempDirectory);

                    } else
                    { // import flag
                        migrationUtil.log(1, "Importing...");

                        BCGImportUtil bcgImport =
                            new BCGImportUtil(optionFile, rootPath, overwrite, migrationUtil.debugLevel);
                        // Only the import receives the logged-in ClientInfo.
                        bcgImport.importBCGConfig(clientInfo);
                        if (bcgImport.tempDirectory != null && !bcgImport.tempDirectory.trim().equals(""))
                            migrationUtil.cleanAndRemoveDir(bcgImport.tempDirectory);
                    }

                } else
                {
                    // login failed
                    migrationUtil.log(0, "ERROR: Login Failed");
                }
            } catch (Exception e)
            {
                migrationUtil.log(0, "ERROR: User does not have enough permissions.");
                migrationUtil.closeLogFile();
                return;
            }
        } catch (Exception e)
        {
            System.out.println("ERROR:" + e);
        }
    }

    /**
     * Returns the path text before the last occurrence of the file's name, so
     * c:/migration/import.zip gives c:/migration/.
     */
    private static String getBasePath(String optionFileName)
    {
        File file = new File(optionFileName);
        return optionFileName.substring(0, optionFileName.lastIndexOf(file.getName()));
    }

    /**
     * Writes a closing line at priority 1, then flushes and closes the shared static stream; an
     * IOException is only printed.
     */
    private void closeLogFile()
    {
        try
        {
            log(1, "\n closing log file");
            logStream.flush();
            logStream.close();
        } catch (IOException e)
        {
            System.out.println("ERROR closing log:" + e);
        }
    }

    /**
     * Logs in through the LoginMgmt bean as company Operator with locale en_US, using hubadmin
     * when the user name is null or empty. Returns the ClientInfo only when the user may perform
     * the requested action, otherwise null.
     */
    private ClientInfo allowLogin(String userName, String password, boolean importFlag) throws Exception
    {
        log(2, "Logging in...\n");
        supplier = new EJBSupplier();
        userName = ((userName == null) || (userName.equals(""))) ? "hubadmin" : userName;
        String companyName = "Operator";
        LoginMgmt lgMgmt = null;
        try
        {
            lgMgmt = supplier.getLoginInstance();
        } catch (Exception exp)
        {
            throw new Exception("Communicatin Failure");
        }
        // Exceptions thrown by login itself propagate unchanged, so callers treat them as login
        // failures.
        ClientInfo clientInfo = lgMgmt.login(userName, password, companyName, new Locale("en", "US"), "123456789");
        // Allowed when isHubadmin is true, or for import when the migration-module permission is
        // w, or for export when it is w or r. The comparison trims and ignores case, so ' W '
        // counts as w; any other case, or a null ClientInfo, yields null.
        if (clientInfo == null
            || !(clientInfo.isHubadmin() || (importFlag
                && clientInfo.getModulePermission("migration-module").trim().equalsIgnoreCase("w")) || (!importFlag && (clientInfo
                .getModulePermission("migration-module").trim().equalsIgnoreCase("w") || clientInfo.getModulePermission(
                "migration-module").trim().equalsIgnoreCase("r")))))
        {
            System.out.println(" User does not have enough permissions.");
            log(2, "User does not have enough permissions. \n");
            log(5, " migration permission="
                + (clientInfo != null ? clientInfo.getModulePermission("migration-module") : null));
            clientInfo = null;
        } else
        {
            log(2, "Login successful.\n");
        }
        return clientInfo;
    }

    /**
     * Prints to the console first, then appends the message to the log stream with a bracketed
     * current-date prefix and a trailing newline. Because the console print comes first, the
     * message still appears when no log stream is open, and the write failure is caught and
     * printed. Bytes use the platform default charset.
     */
    public void log(int priority, String s)
    {
        try
        {
            if (priority <= debugLevel)
            {
                System.out.println(s);
                s += "\n";
                String d = "[" + (new Date()).toString() + "] ";
                logStream.write(d.getBytes());
                logStream.write(s.getBytes());
            }
        } catch (Exception e)
        {
            System.out.println("Exception while logging:" + e);
        }
    }

    /**
     * Writes each stack frame on its own line to the console and the log, with no debugLevel
     * filter and without the exception's own message.
     */
    public void log(Exception e)
    {
        try
        {
            for (int i = 0; i < e.getStackTrace().length; i++)
            {
                System.out.println(e.getStackTrace()[i]);
                String s = e.getStackTrace()[i] + "\n";
                logStream.write(s.getBytes());
            }
        } catch (Exception e2)
        {
            System.out.println("Exception while logging:" + e2);
        }
    }

    /**
     * Printed whenever main finds arguments missing or malformed.
     */
    private static void displayUsage()
    {
        String usageString =
            "Usage: \nbcgmigrate -h <hostname:portNumber> -a <import | export> -f <fileName.xml> -u <userName> -p <password> [-r <rootPath>] [ -o ] [ -d <0..5> ] \n\n";
        usageString += " Where options are defined as:\n"
            + "   -h  The URL of the ejb server including the bootstrap port\n"
            + "   -a  Specify the action: either import or export\n" + "   -f  Specify the full path to the option file\n"
            + "   -u  Specify the user name of Operator company\n" + "   -p  Specify the password of the hubadmin user\n"
            + "   -r  Specify the directory name where the log files and any output files will be put.\n"
            + "   -o  Include this parameter if you wish to overwrite during import.\n"
            + "   -d  Specify the debug logging level to use: (0-Error, 5-Finest) \n";
        String exampleString =
            "Example: \nbcgmigrate -h localhost:58809 -a export -f c:/export.xml -u hubadmin -p abc123 -r c:/migration -d 2 \n"
                + "bcgmigrate -h localhost:58809 -a import -f c:/migration/import.zip -u hubadmin -p abc123 -o -d 2 \n";
        System.out.println(usageString);
        System.out.println(exampleString);
    }

    /**
     * Sets rootPath to the option file's directory when the key is missing or blank, then opens
     * the file and delegates to the stream overload. otherInputs must be non-null, because it is
     * read before any check.
     */
    public int exportWPGConfig(File exportOption, String hostNport, String username, String pwd, HashMap otherInputs)
    {
        InputStream optionStream = null;
        if (exportOption == null)
            return 1;
        try
        {
            if (!otherInputs.containsKey("rootPath") || ((String) otherInputs.get("rootPath")).trim().length() < 1)
            {
                // Keeps everything up to and including the last separator of the style in use:
                // C:\data\export.xml becomes C:\data\ and /opt/mig/export.zip becomes /opt/mig/.
                String absPath = exportOption.getCanonicalPath();
                if (absPath.indexOf("/") == -1)
                    absPath = absPath.substring(0, absPath.lastIndexOf("\\")) + "\\";
                else
                    absPath = absPath.substring(0, absPath.lastIndexOf("/")) + "/";
                otherInputs.put("rootPath", absPath);
            }

            // The suffix test is case-sensitive, so export.XML is opened as a zip stream.
            if (exportOption.getName().endsWith(".xml"))
            {
                optionStream = new FileInputStream(exportOption);
            } else
            {

                optionStream = new ZipInputStream(new FileInputStream(exportOption));
            }
        } catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        return exportWPGConfig(optionStream, hostNport, username, pwd, otherInputs);
    }
    /**
     * Validates the inputs, opens the log, logs in with export permission and runs BCGExportUtil
     * on the stream. It returns SUCCESS, INSUFFICIENT_DATA, LOGIN_FAILED, COMMUNICATION_FAILURE or
     * MIGRATION_FAILED. The otherInputs keys read are arg_debugLevel and rootPath, both as
     * strings.
     */
    public int exportWPGConfig(InputStream exportOption, String hostNport, String username, String password,
        HashMap otherInputs)
    {

        int arg_debugLevel = 0;

        String rootPath = null;

        if (!validateInputs(exportOption, hostNport, username, password, otherInputs))
            return INSUFFICIENT_DATA;

        // validateInputs has ensured exactly one colon that is neither first nor last, so both
        // host and port are non-empty.
        int c = hostNport.indexOf((":"));
        String hostname = hostNport.substring(0, c);
        String port = hostNport.substring(c + 1);

        // A null value counts as 0; a non-numeric string throws NumberFormatException out of this
        // method, because the parse sits before the try blocks.
        if (otherInputs.containsKey("arg_debugLevel"))
            arg_debugLevel =
                new Integer((((String) otherInputs.get("arg_debugLevel") != null) ? ((String) otherInputs
                    .get("arg_debugLevel")) : "0").trim()).intValue();
        // Normalizes the trailing separator in the same way as main.
        if (otherInputs.containsKey("rootPath") && ((String) otherInputs.get("rootPath")).trim().length() > 0)
        {
            rootPath = (String) otherInputs.get("rootPath");

            if (rootPath.indexOf("/") == -1)
                rootPath = rootPath.endsWith("\\") ? rootPath : rootPath + "\\";
            else
                rootPath = rootPath.endsWith("/") ? rootPath : rootPath + "/";

        }

        // argument -o is ignored for export
        // create log file
        try
        {
        		// Returns INSUFFICIENT_DATA if the root path exists but is not a writable
        		// directory, or cannot be made with a single mkdir.
        		createDirectory(rootPath);
                logStream = new FileOutputStream(new File(rootPath, LOG_FILE_NAME), true);

        } catch (Exception e)
        {
            return INSUFFICIENT_DATA;
        }

        try
        {

            // Set only after the log is open, so every later message is filtered by the caller's
            // level.
            debugLevel = arg_debugLevel;
            // setup the ejb server and the ports
            String ejbServer = hostname + ":" + port;
            EJBSupplier.setInitialContext(ejbServer);
            try
            {
                // False selects the export rule: read or write permission is enough.
                clientInfo = allowLogin(username, password, false);
            } catch (Exception e)
            {
                // Only a communication failure closes the log on this path; other login exceptions
                // log the stack trace and return LOGIN_FAILED.
                if (e.getMessage() != null && e.getMessage().trim().equalsIgnoreCase("Communicatin Failure"))
                {
                    log(0, "There is a Communication failue with server");
                    closeLogFile();
                    return COMMUNICATION_FAILURE;
                }
                log(0, "ERROR: User does not have enough permissions.");
                log(e);
                return LOGIN_FAILED;
            }
            if (clientInfo != null)
            {
                // login successful, start exporting
                log(1, "Exporting...");

                BCGExportUtil bcgExport = new BCGExportUtil(exportOption, rootPath, hostname, debugLevel);
                bcgExport.exportBCGConfig();
                // The export's temporary directory is removed only when it reports a non-blank
                // name.
                if (bcgExport.tempDirectory != null && !bcgExport.tempDirectory.trim().equals(""))
                    cleanAndRemoveDir(bcgExport.tempDirectory);
                return SUCCESS;

            } else
            {
                // login failed
                log(0, "ERROR: User does not have enough permissions.");
                return LOGIN_FAILED;
            }
        } catch (Exception e)
        {
            // The same message check applies to exceptions from the export itself; anything else
            // closes the log and returns MIGRATION_FAILED.
            if (e.getMessage() != null && e.getMessage().trim().equalsIgnoreCase("Communicatin Failure"))
            {
                log(0, "There is a Communication failue with server");
                closeLogFile();
                return COMMUNICATION_FAILURE;
            }
            log(0, "An exception occurred during export. \n The Exception is: " + e);
            closeLogFile();
            return MIGRATION_FAILED;
        }
    }
    /**
     * Sets rootPath from the file's directory only when the key is absent; a present but blank
     * value is kept and later rejected by validateInputs. A name ending in .xml is opened raw, and
     * anything else is opened as a zip stream.
     */
    public int importWPGConfig(File importConfig, String hostNport, String username, String pwd, HashMap otherInputs)
    {
        InputStream optionStream = null;
        if (importConfig == null)
            return INSUFFICIENT_DATA;
        try
        {
            if (!otherInputs.containsKey("rootPath"))
            {
                String absPath = importConfig.getCanonicalPath();
                if (absPath.indexOf("/") == -1)
                    absPath = absPath.substring(0, absPath.lastIndexOf("\\")) + "\\";
                else
                    absPath = absPath.substring(0, absPath.lastIndexOf("/")) + "/";
                otherInputs.put("rootPath", absPath);
            }
            if (importConfig.getName().endsWith(".xml"))
            {
                optionStream = new FileInputStream(importConfig);
            } else
            {

                optionStream = new ZipInputStream(new FileInputStream(importConfig));
            }
        } catch (IOException ioe)
        {
            // The stream stays null here, and the delegate's validation then returns
            // INSUFFICIENT_DATA.
            System.out.println(" Error in opening file.");
        }
        return importWPGConfig(optionStream, hostNport, username, pwd, otherInputs);
    }
    /**
     * Follows the same sequence as the export stream overload, but with import permission and
     * BCGImportUtil. otherInputs may also carry overwrite as a string, parsed by Boolean so that
     * only 'true' in any case enables it.
     */
    public int importWPGConfig(InputStream importConfig, String hostNport, String username, String password,
        HashMap otherInputs)
    {

        int arg_debugLevel = 0;
        boolean overwrite = false;
        String rootPath = null;

        if (!validateInputs(importConfig, hostNport, username, password, otherInputs))
            return INSUFFICIENT_DATA;

        int c = hostNport.indexOf((":"));
        int d = hostNport.lastIndexOf((":"));
        String hostname = hostNport.substring(0, c);
        String port = hostNport.substring(c + 1);

        if (otherInputs.containsKey("overwrite"))
            overwrite =
                new Boolean((((String) otherInputs.get("overwrite") != null) ? ((String) otherInputs.get("overwrite")) : "")
                    .trim()).booleanValue();

        // A null level becomes an empty string, which, like any non-numeric value, throws
        // NumberFormatException out of the method before the log is opened.
        if (otherInputs.containsKey("arg_debugLevel"))
            arg_debugLevel =
                new Integer((((String) otherInputs.get("arg_debugLevel") != null) ? ((String) otherInputs
                    .get("arg_debugLevel")) : "").trim()).intValue();

        if (otherInputs.containsKey("rootPath"))
        {
            rootPath = (String) otherInputs.get("rootPath");

            if (rootPath.indexOf("/") == -1)
                rootPath = rootPath.endsWith("\\") ? rootPath : rootPath + "\\";
            else
                rootPath = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        }

        try
        {
        		// Returns INSUFFICIENT_DATA if the root path exists but is not a writable
        		// directory, or cannot be made with a single mkdir.
        		createDirectory(rootPath);
                logStream = new FileOutputStream(new File(rootPath, LOG_FILE_NAME), true);

        } catch (Exception e)
        {
            return INSUFFICIENT_DATA;
        }
        try
        {

            debugLevel = arg_debugLevel;
            // setup the ejb server and the ports
            String ejbServer = hostname + ":" + port;
            EJBSupplier.setInitialContext(ejbServer);
            try
            {
                // True selects the import rule: write permission, or isHubadmin, is required.
                clientInfo = allowLogin(username, password, true);
            } catch (Exception e)
            {
                if (e.getMessage() != null && e.getMessage().trim().equalsIgnoreCase("Communicatin Failure"))
                {
                    log(0, "There is a Communication failue with server");
                    closeLogFile();
                    return COMMUNICATION_FAILURE;
                }
                log(0, "ERROR: User does not have enough permissions.");
                log(e);
                return LOGIN_FAILED;
            }
            if (clientInfo != null)
            {
                // login successful, start importing
                log(1, "Importing...");

                BCGImportUtil bcgImport = new BCGImportUtil(importConfig, rootPath, overwrite, debugLevel);
                // The import runs under the ClientInfo obtained from this login.
                bcgImport.importBCGConfig(clientInfo);
                if (bcgImport.tempDirectory != null && !bcgImport.tempDirectory.trim().equals(""))
                    cleanAndRemoveDir(bcgImport.tempDirectory);

                return SUCCESS;

            } else
            {
                // login failed
                log(0, "ERROR: User does not have enough permissions.");
                return LOGIN_FAILED;
            }
        } catch (Exception e)
        {
            // Exceptions from the import itself get the same communication check; anything else
            // closes the log and returns MIGRATION_FAILED.
            if (e.getMessage() != null && e.getMessage().trim().equalsIgnoreCase("Communicatin Failure"))
            {
                log(0, "There is a Communication failue with server");
                closeLogFile();
                return COMMUNICATION_FAILURE;
            }
            log(0, "An exception occurred during import. \n The Exception is: " + e);
            closeLogFile();
            return MIGRATION_FAILED;
        }
    }

    /**
     * Extracts every zip entry into tmpDir, refusing any entry whose canonical path leaves it. It
     * then opens one top-level file as the XML source and records its name in exportFileName.
     * Returns null when there is no such file or an IOException occurs, and the caller owns the
     * returned stream.
     */
    protected InputStream unzipAndGetXMLSource(ZipInputStream zis, String tmpDir)
    {
        int noOfXMLFiles = 0;
        InputStream resultStream = null;
        String filePath = null;

        try
        {
            ZipEntry entry = null;
            log(3, "unzipping to dir =" + tmpDir);
            // The prefix ends with a separator so that a sibling such as /tmp/mig2 is not accepted
            // as inside /tmp/mig.
            String basePath = new File(tmpDir).getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

            while ((entry = zis.getNextEntry()) != null)
            {
                log(4, "Zip extraction started");

                File newfile = new File(tmpDir, entry.getName());
                String entryPath = newfile.getCanonicalPath();
                // An entry named ../x under /tmp/mig resolves to /tmp/x, matches neither the base
                // nor the prefix, and aborts extraction with an IOException.
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix))
                {
                    throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
                }

                if (entry.isDirectory())
                {
                    newfile.mkdirs();
                    log(3, "Directory found in the zip file , name=" + newfile.getName());
                } else
                {
                    log(3, "unzipping file, name=" + newfile.getName());

                    // Parents are created for file entries whose directory entries are absent or
                    // come later in the archive.
                    if (!newfile.getParentFile().exists())
                    {
                        newfile.getParentFile().mkdirs();
                        log(3, "parent directories created for xml file found in the temp dir , name="
                            + newfile.getName());

                    }
                    log(3, "file start saving into the temp dir , name=" + newfile.getName() + ".");

                    int data;

                    FileOutputStream fos = new FileOutputStream(newfile);

                    // Copies the current entry one byte at a time; read returns -1 at the end of
                    // the entry, not of the archive.
                    while ((data = zis.read()) != -1)
                    {
                        fos.write(data);
                    }
                    fos.close();

                    log(3, "file saving done into  the temp dir , name=" + newfile.getName());
                }
                zis.closeEntry();
            }
            log(4, "Zip extraction done");
            zis.close();

            // the last readable file at the top level of the temp dir is taken as the XML source
            File tmpDirFile = new File(tmpDir);
            // listFiles gives no guaranteed order, so with several top-level files the one counted
            // as last depends on the file system; subdirectories are skipped.
            File[] baseFileList = tmpDirFile.listFiles();
            for (int i = 0; i < baseFileList.length; i++)
            {
                if (baseFileList[i].isFile() && baseFileList[i].canRead())
                {
                    log(3, "Found xml file to open:" + baseFileList[i]);
                    // Closes the previous candidate so that only the final choice stays open.
                    if (resultStream != null)
                        resultStream.close();
                    resultStream = new FileInputStream(baseFileList[i]);
                    filePath = baseFileList[i].getAbsolutePath();
                    exportFileName = baseFileList[i].getName();
                    ++noOfXMLFiles;
                }
            }
            if (noOfXMLFiles == 0)
                log(0, " XML file does not exist in the given zip file");
            if (noOfXMLFiles > 1)
                log(2, "Too many XML files exist in the given zip file. So last file(" + filePath
                    + ") extracted");
        } catch (IOException ioe)
        {
            ioe.printStackTrace();
            log(0, "Exception in unzipAndGetXMLSource:" + ioe);
            log(ioe);
        }

        return resultStream;
    }

    /**
     * Succeeds when the path already is a writable directory, or when a single mkdir creates it;
     * mkdir does not create missing parents, so a path whose parent is absent throws.
     */
    protected void createDirectory(String fullDirPath) throws Exception
    {
        boolean success = false;
        boolean exists = new File(fullDirPath).exists();
        if (exists)
        { // candidate dir exists
            if (!new File(fullDirPath).isDirectory() || !new File(fullDirPath).canWrite())
            {
                throw new Exception("Failed to create directory.  " + fullDirPath + " is not a writable directory.");
            }
            success = true;
            log(2, "Writable directory exists: " + fullDirPath);
        } else
        { // try to make the directory
            boolean created = new File(fullDirPath).mkdir();
            if (created)
            {
                success = true;
                log(1, "Created " + fullDirPath);
            }
        }

        if (!success)
        {
            throw new Exception("Failed to create directory: Full path=" + fullDirPath);
        }
    }

    /**
     * Runs the same checks as createDirectory, but first empties an existing directory, so the
     * caller always gets an empty, writable directory.
     */
    protected void createAndCleanDirectory(String fullDirPath) throws Exception
    {
        boolean success = false;
        boolean exists = new File(fullDirPath).exists();
        if (exists)
        { // candidate dir exists
            if (!new File(fullDirPath).isDirectory() || !new File(fullDirPath).canWrite())
            {
                throw new Exception("Failed to create directory.  " + fullDirPath + " is not a writable directory.");
            }
            try
            {
                // Any exception while emptying is rethrown as a failure to clean the directory.
                deleteDirectoryContents(new File(fullDirPath));
            } catch (Exception e)
            {
                throw new Exception("Failed to clean directory.  " + fullDirPath
                    + " contains files that could not be deleted.");
            }
            success = true;
            log(2, "Writable directory exists: " + fullDirPath);
        } else
        { // try to make the directory
            boolean created = new File(fullDirPath).mkdir();
            if (created)
            {
                success = true;
                log(2, "Created " + fullDirPath);
            }
        }

        if (!success)
        {
            throw new Exception("Failed to create directory: Full path=" + fullDirPath);
        }
    }

    /**
     * Works depth first: each subdirectory is emptied before its own delete, since File.delete
     * removes only empty directories. A file that cannot be deleted is left in place without an
     * exception. A path that is not a readable directory gives a null listing and a
     * NullPointerException.
     */
    private void deleteDirectoryContents(File file) throws Exception
    {
        File[] fileList = file.listFiles();

        for (int i = 0; i < fileList.length; i++)
        {
            if (fileList[i].isDirectory())
                deleteDirectoryContents(fileList[i]);
            fileList[i].delete();
        }
    }

    /**
     * Deletes the directory and everything in it; any exception, such as the null listing of a
     * missing directory, is logged as a warning instead of being thrown.
     */
    protected void cleanAndRemoveDir(String directory)
    {
        try
        {
            log(2, "Removing directory:" + directory);
            File dir = new File(directory);
            deleteDirectoryContents(dir);
            dir.delete();
        } catch (Exception e)
        {
            log(0, "Warning: Directory could not be deleted: " + directory);
        }

    }

    /**
     * Returns true only when the stream, host:port, user name, password and rootPath are all
     * present and non-blank. host:port needs exactly one colon, not first and not last in the
     * trimmed text, so localhost:58809 passes while :58809, localhost: and a:b:c fail. On failure
     * it prints every possible problem rather than the specific one.
     */
    private boolean validateInputs(InputStream stream, String hostNport, String username, String password,
        HashMap otherInputs)
    {
    	if( (stream != null) &&
    			(hostNport != null) &&
    			(hostNport.trim().length() >= 1) &&
    			(hostNport.indexOf(":") >= 1) &&
    			(hostNport.indexOf(":") == hostNport.lastIndexOf(":")) &&
    			(hostNport.indexOf(":") + 1 != hostNport.trim().length()) &&
    			(username != null) &&
    			(username.trim().length() >= 1) &&
    			(password != null) &&
    			(password.trim().length() >= 1) &&
    			(otherInputs.containsKey("rootPath")) &&
    			((String) otherInputs.get("rootPath") != null) &&
    			(((String) otherInputs.get("rootPath")).trim().length()  >= 1))
    		return true;
    	else {
    		StringBuffer buffer = new StringBuffer("\nThe inputs may have one or more problems mentioned below: ");
    		buffer.append("\n1. The input file or stream may be null");
    		buffer.append("\n2. The host and port may not be provided in the format localhost:58809");
    		buffer.append("\n3. The username may be null or empty");
    		buffer.append("\n4. The password may be null or empty");
    		buffer.append("\n5. The rootPath may not have been provided");
    		System.out.println(buffer.toString());
    		return false;
    	}
    }
}
