package com.ibm.bcg.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.scheduler.Scheduler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Category;
import org.xml.sax.SAXParseException;

public class Util {
    public static final String copyright =
        "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    public static final char DOT = '.';

    public static final char UNDER = '_';

    public static final char DASH = '-';

    /**
     * Same value as File.separator, read once when the class loads.
     */
    public static final String SLASH = System.getProperty("file.separator");

    
    /**
	 * The buffer size (in bytes).
	 */
	protected static int BUFFER_SZ = 8192;
	
	/** The String representation of an invalid or unkown host name */
	protected final static String UNKNOWN_HOST = "Unknown";
	
    /**
     * Logging for this class is configured under this exact category name, not the class's own
     * name.
     */
    private static final Category m_logger =
        Category.getInstance("com.ibm.bcg.util.util");
    
    private static File syncInbound = null;
    
    private static File rtrInbound = null;
    
    private static File signalInbound = null;
    
    private static VMSLog vmsLog = null;
    
    protected static String BCG_HDR_DEF_PREFIX = "bcg.hdrdef.";
    
    private static RouterProperty vcp = null;
    
    private static InetAddress	inetAddress			= null;
    
    /**
     * Instance state exists only for checkDBConnection and cancelTimers. Everything else in Util
     * is static.
     */
    ConnectionCheck cc = null;
    Timer timer = null;

    public static final boolean DO_RETRY_FILEIO = true;

	static{
		// The two try blocks are independent. A failure creating vmsLog leaves it null but still
		// lets the directories load. A failure reading properties leaves unset every directory
		// field from that point on.
		try  {
			m_logger.debug("inside the static block of the UTIL class");
		   	vmsLog = new VMSLog(m_logger);
		   	m_logger.debug("after vmllog init");
		} catch (Throwable err)	{
		}
		
		try{
			// vcp must load before any directory path can be read. Each persistpath property names
			// the inbound directory used by introduceBusDocIntoFlow.
			vcp = RouterProperty.getInstance("bcg_receiver.properties");
			rtrInbound = new File(vcp.getProp("bcg.receiver.persistpath"));
			m_logger.debug("after rtrinbound");
			syncInbound = new File(vcp.getProp("bcg.receiver.sync.persistpath"));
			m_logger.debug("after syncinbound");
			signalInbound = new File(vcp.getProp("bcg.receiver.signal.persistpath"));
			m_logger.debug("after signal_inbound");
		}catch(Exception e){
			m_logger.debug("error occured while initialising outer property instance"+e.getMessage());
		}
	}
	
    /**
     * Reads the given file into a byte array.
     * 
     * @param	file	the file to read
     * 
     * @return	the byte array
     */
    public static byte[] readFile(File file)
        throws IOException
    {
        m_logger.debug("ReadFile():: start reading.."+file);
        FileInputStream fis = new FileInputStream(file);
        byte[] data = new byte[fis.available()];
        int numRead = fis.read(data);
        m_logger.debug("ReadFile():: read "+numRead+" bytes");
        fis.close();
        return data;
    }

    /**
     * Reads the given file into a byte array.
     * 
     * @param	fileName	the name of file to read
     * 
     * @return	the byte array
     */
    public static byte[] readFile(String fileName)
        throws IOException
    {
        return readFile(new File(fileName));
    }

    /**
     * Writes the contains of the given byte array to the given file.
     * 
     * @param	file	the file to write the value of the string
     * @param	content    the value to write to the file
     * 
     */
    public static void writeFile(File file, byte[] content)
        throws IOException
    {
        // Overwrites any existing file. Open and write errors reach the caller, while an error
        // from the final close is only logged.
        FileOutputStream fos = null;
        try
        {
            fos=new FileOutputStream(file);
            if (fos!=null)
            {
                fos.write(content);
                fos.close();
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            try
            {
                if (fos!=null)
                    fos.close();
                
            } catch(IOException ie1)
            {
                m_logger.error( "Error occured while closing the stream");
                
            }
        }
    }

    public static FileInputStream getFileInputStreamWithRetry(
            File f
    ) throws IOException
    {
        FileInputStream fis=null;
        
        // open the input file
        int mS=1;
        while (fis==null)
        {
            try
            {
                fis=new FileInputStream(f);
            }
            catch (IOException ioe)
            {
                /*
                 * If we retry too many times,
                 * have the temporary error
                 * cause a permanent error.
                 */
                if (mS>512)
                    throw ioe;
                
                /*
                 * It may be a temporary error
                 * (for example, the file is locked).
                 * Retry the input file again later
                 * in a few ms.
                 */
                m_logger.debug(
                        "Temporary error in opening input file",
                        ioe
                );
                try
                {
                    Thread.sleep(mS);
                }
                catch (InterruptedException ie)
                {}
            }            
            
            /*
             * Go 1,4,16,64,256ms, come out.
             */
            mS<<=2;
        }
        
        return fis;
    }
    
    public static FileOutputStream getFileOutputStreamCreateDirs(
            File f
    ) throws IOException
    {
        FileOutputStream fos=null;
        
        try
        {
            fos=new FileOutputStream(f);
        }
        catch (IOException ioe)
        {
            /*
             * Probably the file output stream was rejected
             * because the parent doesen't exist yet.
             * Create all parent directories.
             */
            File parent=f.getParentFile();
            // The loop ends as soon as the parent exists. The sleep happens only when mkdirs
            // fails, for example when another thread created it first. After at most five passes
            // the open is retried once more, and its IOException goes to the caller.
            int mS=1;
            while (
                    (parent.exists()==false)
                    &&
                    (mS<=512)
            )
            {
                if (parent.mkdirs()==false)
                {
                    /*
                     * Cannot create directory.
                     * Perhaps another thread created
                     * the same directory.
                     * Retry with a the directory check in a few ms.
                     */
                    try
                    {
                        Thread.sleep(mS);
                    }
                    catch (InterruptedException ie2){}                    
                }
                
                /*
                 * Go 1,4,16,64,256ms and come out.
                 */
                mS<<=2;
            }
            
            /*
             * Now try again opening the output file
             */
            fos=new FileOutputStream(f);
        }
    
        return fos;
    }
    
    /**
     * Copies the contents of one file to another file.
     * 
     * @param	srcFile		source file
     * @param	destFile	destination file
     * 
     * @return	number of bytes read from the source file
     */
    public static long copyFile(File srcFile, File destFile)
    {
        // Errors are logged and swallowed, and the method returns the bytes copied so far (0 if
        // opening failed). Callers must judge success from the count. The source open is retried
        // with backoff, and the destination's parent directories are created if needed.
        long copiedBytes=0;
        
        FileInputStream fis=null;
        FileOutputStream fos=null;

        try
        {
            fis=getFileInputStreamWithRetry(srcFile);
            fos=getFileOutputStreamCreateDirs(destFile);
            
            copiedBytes=
                copyFile(fis,fos);
        }
        catch (IOException ioe)
        {
            m_logger.error(
                    "Error in copying files",
                    ioe
            );
        }
        finally
        {
            try
            {
                if (fis!=null)
                    fis.close();
            } catch(IOException ioe)
            {
                m_logger.error(
                        "Error in closing resources",
                        ioe
                );
                ioe.printStackTrace();
            }

            try
            {
                if (fos!=null)
                    fos.close();
            } catch(IOException ioe)
            {
                m_logger.error(
                        "Error in closing resources",
                        ioe
                );
                ioe.printStackTrace();
            }
        }
        
        return copiedBytes;
    }

    /**
     * Copies the contents of one file to another file.
     * 
     * @param	srcStream	source input stream
     * @param	destFile	destination file
     * 
     * @return	number of bytes read from the source file
     */
    public static long copyFile(InputStream srcStream, File destFile)
    {
        long copiedBytes=0;

        FileOutputStream fos=null;

        try
        {
            fos=new FileOutputStream(destFile);
            
            copiedBytes=
                copyFile(srcStream,fos);
        }
        catch (IOException ioe)
        {
            m_logger.error(
                    "Error in copying files",
                    ioe
            );
        }
        finally
        {
            try
            {
                if (fos!=null)
                    fos.close();
            } catch(IOException ioe)
            {
                m_logger.error(
                        "Error in closing resources",
                        ioe
                );
            }
        }
        
        return copiedBytes;
    }

    /**
     * Copies the contents of one file to another file.
     * 
     * @param	srcFile		source file
     * @param	destStream	destination output stream
     * 
     * @return	number of bytes read from the source file
     */
    public static long copyFile(File srcFile, FileOutputStream destStream)
    {
        long copiedBytes=0;
        
        FileInputStream fis=null;

        try
        {
            fis=new FileInputStream(srcFile);
            
            copiedBytes=
                copyFile(fis,destStream);
        }
        catch (IOException ioe)
        {
            m_logger.error(
                    "Error in copying files",
                    ioe
            );
        }
        finally
        {
            try
            {
                if (fis!=null)
                    fis.close();
            } catch(IOException ioe)
            {
                m_logger.error(
                        "Error in closing resources",
                        ioe
                );
                ioe.printStackTrace();
            }
        }
        
        return copiedBytes;
    }

    /**
     * Copies the contents of one stream to another stream.
     * The streams are not closed, need to be done by the 
     * caller.
     * 
     * @param	srcStream	source input stream
     * @param	destStream	destination output stream
     * 
     * @return	number of bytes read from the source stream
     */
    public static long copyFile(
            InputStream srcStream,
            OutputStream destStream
    )
    {
        // Neither stream is closed here. On a read or write error, the count of bytes already
        // written is returned instead of an exception.
        long copiedBytes=0;

        try
        {
            byte[] b=new byte[1024];
            int c;
            
            while (true)
            {
                c=srcStream.read(b);
                if (c==-1) break;
                
                destStream.write(b,0,c);
                copiedBytes+=c;
            }
        }
        catch (IOException ioe)
        {
            m_logger.error(
                    "Error in copying files",
                    ioe
            );
        }
        
        return copiedBytes;
    }

    /*
     * Use the class loader to get properties from the class path
     */
    public static Properties loadProperties(String filePath) throws IOException
    {
      // Looks the resource up through the system class loader, not the caller's or the thread's
      // loader. A missing resource returns null rather than throwing.
      ClassLoader sysCL = ClassLoader.getSystemClassLoader();
      InputStream in = sysCL.getResourceAsStream(filePath);
      
      Properties properties = null;
      if(null != in)
      {
          properties = new Properties();
          properties.load(in);
          in.close();
          return properties;
      }
      else return null;
   }
    /*
     * Test whether the given Connection is stale or not
     * by running a trivial query on it.
     */
    public static boolean isStaleDBConnection(Connection conn)
    {
        // Any SQLException, whether from creating the statement or from running the query, marks
        // the connection as stale. The query uses Oracle's dual table.
        boolean result=false;
        
        Statement stmt=null;
        
        try
        {
            stmt=conn.createStatement();
            if (null != stmt)
            {
                stmt.execute("select sysdate from dual");                
            }
            else
            {
                result=true;
            }
        }
        catch (SQLException e)
        {
            result=true;
        }
        finally
        {
            try
            {
                if (null != stmt)
                {
                    stmt.close();
                }
            } catch (SQLException sqle)
            {}
        }
        
        return  result;
        
    }
    
    /**
     * This method will mark the passed file for deletion
     * by creating an empty file of the same name in the
     * delete directory under the in-process directory.
     * 
     * @param		vcDoc		the business document
     * @param		fileName	the filename to be marked for deletion
     * 
     * @exception	IOException
     */
    public static void deleteTempFile(BusinessDocument vcDoc, String fileName) throws IOException {
        String[] deleteFile = new String[1];
        deleteFile[0] = fileName;
        deleteTempFile(vcDoc, deleteFile);
    }    

    /**
     * This method will mark the passed file(s) for deletion
     * by creating an empty file of the same name in the
     * delete directory under the in-process directory.
     * 
     * @param		vcDoc		the business document
     * @param		fileArray	a string array of filenames to mark for deletion
     * 
     * @exception	IOException
     */
    public static void deleteTempFile(BusinessDocument vcDoc, String[] fileArray) throws IOException
    {
        // retreive the in-process directory
        File inprocessDir = (File)vcDoc.getObject("InProcessDirectory");
        // The in-process directory comes from the document's InProcessDirectory object and must be
        // set.
        if ( inprocessDir == null ) {
            throw new IOException("Invalid router in-process directory: null");
        } 
        m_logger.debug("inprocessdir = " + inprocessDir);
        
        File deleteDir = new File(inprocessDir, "delete");
        if ( !deleteDir.isDirectory() ) {
            deleteDir.mkdir();
            m_logger.debug("mkdir " + deleteDir.toString());
        }

        int arraySz = fileArray.length;
        for (int i=0; i < arraySz; i++) {            
            File file = new File(fileArray[i]);
            
            // The marker uses only the last path element. Two files with the same name in
            // different directories map to one marker, and the second is rejected.
            File deleteFile = new File(deleteDir, file.getName());
            m_logger.debug("deleteFile = " + deleteFile.getName());
            
            boolean newFile = deleteFile.createNewFile();
            // Fails on the first name already marked. Markers created earlier in the same call are
            // left in place.
            if ( newFile == false ) {
                throw new IOException("Failed to mark file, " + file.getName() + ", for deletion.");
            }
        }
    }

    /**
     * Deletes a temporary file at once, without marking it for deletion in the document's
     * in-process directory as deleteTempFile does.
     *
     * @param	file	the temporary file; null is ignored
     * @param	vcDoc	the business document the file belongs to, may be null
     */
    public static void deleteTempFileWithoutMarking(File file, BusinessDocument vcDoc)
    {
        if (file != null && file.exists() && !file.delete())
            m_logger.warn("Failed to delete temporary file " + file
                + (vcDoc == null ? "" : " of document " + vcDoc.getVUID()));
    }

    /**
     * Opens the content of a Data object, whatever holds it: a byte array, a file or a stream.
     *
     * @param	data	the data
     * @return	a stream over the content; the caller closes it
     */
    public static InputStream getInputStreamFromData(Data data) throws BcgException
    {
        try
        {
            if (data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
                return new java.io.ByteArrayInputStream(data.getByteArray());
            if (data.getDataSourceType() == Data.DATASOURCE_FILE)
                return new FileInputStream(data.getFile());
            return data.getInputStream();
        }
        catch (DataSourceTypeException | IOException e)
        {
            throw new BcgException(e.getMessage(), null, null, null, e);
        }
    }

    /**
     * This method retreives the current date/time in YYYYMMDD
     * format.
     * 
     */
    public static String getCurrentDateTimeYYYYDDMM(){
    /*
     *  Create a Date object, dateFormatter object which defines the dateformat and strNewDate
     *  to hold the date String after converting the date to the string using the format object
     */
    String strNewDate = null;
    // The output is always eight digits in year, month, day order, from the default time zone.
    SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
    strNewDate = formatter.format(new Date());
    return strNewDate;
    } 

    /**
     * This method builds a path made of a directory representing the current date,
     * a subdirectory based on the last two characters of the
     * passed message id string, and the message id itself.
     * No directory is created.
     * 
     * @param	baseDir	    the base directory
     * @param	msgId is a uuid string
     * 
     * @return	n where n is the resulting path
     */
    public static File createCurrentDateUUIDPath(File baseDir, String msgId) 
    {
        String sourceMethod = "createCurrentDateUUIDPath";
        // Layout is <yyyyMMdd>/<last two chars of msgId>/<msgId>, for example
        // base/<date>/ef/abc123ef for msgId abc123ef. msgId must have at least two characters, or
        // substring throws.
        File n = new File(baseDir, getCurrentDateTimeYYYYDDMM()+File.separator+
            msgId.substring(msgId.length()-2, msgId.length()) +File.separator+msgId);
        m_logger.debug("n.getPath = " + n.getPath());
        return n;
    } 

    public static Message logInfo(BusinessDocument vcDoc, String eventCd, String className)
    {
        return logInfo(vcDoc, eventCd, className, null, null);
    }


    public static Message logInfo(BusinessDocument vcDoc, String eventCd, String className, String eventMsgArgs)
    {
        return logInfo(vcDoc, eventCd, className, eventMsgArgs, null);
    }

    /**
     * Builds an Info message and fills in it's values from a BusinessDocument
     * object For documents that are "in process" state and isn't a warning or an error.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param className Full name, value for the SourceClass column.
     * @param currFileLoc Full path name to the business object.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logInfo(BusinessDocument vcDoc, String eventCd, String className, File currFileLoc)
    {
        return logInfo(vcDoc, eventCd, className, null, currFileLoc);
    }

    /**
     * Builds an Info message and fills in it's values from a BusinessDocument
     * object For documents that are "in process" state and isn't a warning or an error.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param currFileLoc Full path name to the business object.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logInfo(BusinessDocument vcDoc, String eventCd, String className, String eventMsgArgs, File currFileLoc)
    {
        return logMsg(vcDoc, eventCd, "In Process", "Info", className, eventMsgArgs, null, null, currFileLoc);
    }

    /**
     * Builds an Info message and fills in it's values from a BusinessDocument
     * object For special documents in stateCd state such as Sync, Buffered, Initial that is
     * not a warning or an error.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param stateCd state to log for this event
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param currFileLoc Full path name to the business object.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logInfo(BusinessDocument vcDoc, String eventCd, String stateCd, String className, String eventMsgArgs, File currFileLoc)
    {
        return logMsg(vcDoc, eventCd, stateCd, "Info", className, eventMsgArgs, null, null, currFileLoc);
    }

    public static Message logDebug(BusinessDocument vcDoc, String eventCd, String className, String dbgMsg)
    {
        return logMsg(vcDoc, eventCd, "In Process", "Debug", className, null, null, dbgMsg, null);
    }

    /**
     * Builds a Debug message and fills in it's values from a BusinessDocument
     * object.  A debug message consists of an existing BusinessDocument information and
     * additional event message arguments.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG0001")
     * @param className Full name, value for the SourceClass column.
     * @param currFileLoc Full path name to the business object file.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument and event info.
     */
    public static Message logDebug(BusinessDocument vcDoc, String eventCd, String className, File currFileLoc, String eventMsgArgs)
    {
        return logMsg(vcDoc, eventCd, "In Process", "Debug", className, eventMsgArgs, null, null, currFileLoc);
    }

    /**
     * Builds a Debug message and fills in it's values from a BusinessDocument
     * object.  A debug message consists of an existing BusinessDocument information and
     * an additional string message describing the nature of the event.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG0001")
     * @param className Full name, value for the SourceClass column.
     * @param dbgMsg String message associated with this event.
     * @param currFileLoc Full path name to the business object file.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument and event info.
     */
    public static Message logDebug(BusinessDocument vcDoc, String eventCd, String className, String dbgMsg, File currFileLoc)
    {
        return logMsg(vcDoc, eventCd, "In Process", "Debug", className, null, null, dbgMsg, currFileLoc);
    }

    public static Message logWarning(BusinessDocument vcDoc, String eventCd, String className, String eventMsgArgs, String faultType)
    {
        return logWarning(vcDoc, eventCd, className, eventMsgArgs, faultType, null, null);
    }

    /**
     * Builds a Warning message and fills in it's values from a BusinessDocument
     * object
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param faultType Type of fault
     * @param currFileLoc Full path name to the business object.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logWarning(BusinessDocument vcDoc, String eventCd, String className, String eventMsgArgs, String faultType, File currFileLoc)
    {
        return logWarning(vcDoc, eventCd, className, eventMsgArgs, faultType, null, currFileLoc);
    }

    /**
     * Builds a Warning message and fills in it's values from a BusinessDocument
     * object
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param className Full name, value for the SourceClass column.
     * @param faultType Type of fault
     * @param except Throwable Exception error to get the stack trace and error message.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logWarning(BusinessDocument vcDoc, String eventCd, String className, String faultType, Throwable except)
    {
        return logWarning(vcDoc, eventCd, className, null, faultType, except, null);
    }

    /**
     * Builds a Warning message and fills in it's values from a BusinessDocument
     * object
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param className Full name, value for the SourceClass column.
     * @param faultType Type of fault
     * @param except Throwable Exception error to get the stack trace and error message.
     * @param currFileLoc Full path name to the business object file.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logWarning(BusinessDocument vcDoc, String eventCd, String className, String faultType, Throwable except, File currFileLoc)
    {
        return logWarning(vcDoc, eventCd, className, null, faultType, except, currFileLoc);
    }

    /**
     * Builds a Warning message and fills in it's values from a BusinessDocument
     * object
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param faultType Type of fault
     * @param except Throwable Exception error to get the stack trace and error message.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logWarning(BusinessDocument vcDoc, String eventCd, String className, String eventMsgArgs, String faultType, Throwable except)
    {
        return logWarning(vcDoc, eventCd, className, eventMsgArgs, faultType, except, null);
    }

    /**
     * Builds a Warning message and fills in it's values from a BusinessDocument
     * object.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param faultType Type of fault
     * @param except Throwable Exception error to get the stack trace and error message.
     * @param currFileLoc Full path name to the business object file.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logWarning(BusinessDocument vcDoc, String eventCd, String className, String eventMsgArgs, String faultType, Throwable except, File currFileLoc)
    {
        String stackTraceString = null;
        String resourceId = null;

        if (except != null) {
            StringWriter sWriter = new StringWriter();
            except.printStackTrace(new PrintWriter(sWriter));
            stackTraceString = sWriter.toString();

            // A BcgException can override the caller's data. Its resource id and args replace
            // resourceId and eventMsgArgs, but only when they are non-blank after trimming. The
            // full stack trace is always captured as text.
            if (except instanceof BcgException) {
                BcgException be = (BcgException)except;
                if (be.getResourceId() != null && be.getResourceId().trim().length() != 0)
                    resourceId = be.getResourceId();
                if (be.getArgs() != null && be.getArgs().trim().length() != 0)
                    eventMsgArgs = be.getArgs();
            }
        }

        return logMsg(vcDoc, eventCd, "In Process", "Warning", className, eventMsgArgs, faultType, stackTraceString, currFileLoc, resourceId);
    }

    public static Message logError(BusinessDocument vcDoc, String eventCd, String stateCd, String className, String eventMsgArgs)
    {
        return logError(vcDoc, eventCd, stateCd, className, eventMsgArgs, null, null, null);
    }

    public static Message logError(BusinessDocument vcDoc, String eventCd, String stateCd, String className, String eventMsgArgs, String faultType)
    {
        return logError(vcDoc, eventCd, stateCd, className, eventMsgArgs, faultType, null, null);
    }

    /**
     * Builds an Error message and fills in it's values from a BusinessDocument
     * object.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param stateCd state to log for this event
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param currFileLoc Full path name to the business object file.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logError(BusinessDocument vcDoc, String eventCd, String stateCd, String className, String eventMsgArgs, File currFileLoc)
    {
        return logError(vcDoc, eventCd, stateCd, className, eventMsgArgs, null, null, currFileLoc);
    }

    /**
     * Builds an Error message and fills in it's values from a BusinessDocument
     * object.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param stateCd state to log for this event
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param faultType Type of fault
     * @param currFileLoc Full path name to the business object file.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logError(BusinessDocument vcDoc, String eventCd, String stateCd, String className, String eventMsgArgs, String faultType, File currFileLoc)
    {
        return logError(vcDoc, eventCd, stateCd, className, eventMsgArgs, faultType, null, currFileLoc);
    }

    /**
     * Builds an Error message and fills in it's values from a BusinessDocument
     * object.
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param stateCd state to log for this event
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param faultType Type of fault
     * @param except Throwable Exception error to get the stack trace and error message.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logError(BusinessDocument vcDoc, String eventCd, String stateCd, String className, String eventMsgArgs, String faultType, Throwable except)
    {
        return logError(vcDoc, eventCd, stateCd, className, eventMsgArgs, faultType, except, null);
    }

    /**
     * Builds an Error message and fills in it's values from a BusinessDocument
     * object
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param stateCd state to log for this event
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param except Throwable Exception error to get the stack trace and error message.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logError(BusinessDocument vcDoc, String eventCd, String stateCd, String className, String eventMsgArgs, Throwable except)
    {
        return logError(vcDoc, eventCd, stateCd, className, eventMsgArgs, null, except, null);
    }

    /**
     * Builds an Error message and fills in it's values from a BusinessDocument
     * object
     *
     * @param vcDoc BusinessDocument object to pull the message values from.
     * @param eventCd Event Code associated with this event (Ex. "OBCG6555")
     * @param stateCd state to log for this event
     * @param className Full name, value for the SourceClass column.
     * @param eventMsgArgs Event Message Arguments/attributes to substitute into the event message
     * @param faultType Type of fault
     * @param except Throwable Exception error to get the stack trace and error message.
     * @param currFileLoc Full File path name.
     *
     * @return A Message object that contains the values of
     *          the given BusinessDocument
     */
    public static Message logError(BusinessDocument vcDoc, String eventCd, String stateCd, String className, String eventMsgArgs, String faultType, Throwable except, File currFileLoc)
    {
        String stackTraceString = null;
        String resourceId = null;

        if (except != null) {
            StringWriter sWriter = new StringWriter();
            except.printStackTrace(new PrintWriter(sWriter));
            stackTraceString = sWriter.toString();

            // Same override rule as logWarning: non-blank resource id and args from a BcgException
            // win over the eventMsgArgs passed in.
            if (except instanceof BcgException) {
                BcgException be = (BcgException)except;
                if (be.getResourceId() != null && be.getResourceId().trim().length() != 0)
                    resourceId = be.getResourceId();
                if (be.getArgs() != null && be.getArgs().trim().length() != 0)
                    eventMsgArgs = be.getArgs();
            }
        }

        return logMsg(vcDoc, eventCd, stateCd, "Error", className, eventMsgArgs, faultType, stackTraceString, currFileLoc, resourceId);
    }

    public static Message logMsg(BusinessDocument vcDoc, String eventCd, String stateCd, String msgType, String className, String eventMsgArgs, String faultType, String stackTrace, File currFileLoc)
    {
        return logMsg(vcDoc, eventCd, stateCd, msgType, className, eventMsgArgs, faultType, stackTrace, currFileLoc, null);
    }

    public static Message logMsg(BusinessDocument vcDoc, String eventCd, String stateCd, String msgType, String className, String eventMsgArgs, String faultType, String stackTrace, File currFileLoc, String resourceId)
    {
        Message msg = new Message(eventCd, stateCd, msgType);

        if (vcDoc != null)
        {
            msg.setDocumentValues(vcDoc);
        }

        if (className != null)
        {
            msg.setValue("SourceClass", className);
        }

        if (faultType != null)
        {
            msg.setValue("FaultType", faultType);
        }

        // An explicit file location wins over the document's own location. With neither, no
        // location is set. Each optional value is added only when non-null, so absent columns stay
        // unset rather than empty.
        if (currFileLoc != null) 
        {
            msg.setLocation(currFileLoc);    
        } else if (vcDoc != null) {
            msg.setLocation(vcDoc.getLocation());        
        }

        if (stackTrace != null) {
            msg.setValue("StackTrace", stackTrace);
        }

        if (eventMsgArgs != null) {
            msg.setValue("ArgumentString", eventMsgArgs);
        }

        if (resourceId != null) {
            msg.setValue("ResourceId", resourceId);
        }

        return msg;
    }

    /**
     * Accepts a string and stores it in a byte array
     */
    public static byte[] StringToByteArray(String s)
    {
        // A null encoding means the platform default charset, which is what the fallback uses as
        // well.
        try
        {
            return StringToByteArray(s,null);
        }
        catch (UnsupportedEncodingException e)
        {
            return s.getBytes();
        }
    }

    private static final int LIMIT_SIZE = 1 * 1000 * 1024;
    private static final int BUFF_SIZE = 2048;
    
    public static byte[] StringToByteArray(String s,String e)
    throws UnsupportedEncodingException
    {
        try
        {
            // LIMIT_SIZE is 1 * 1000 * 1024 = 1,024,000 characters. Shorter strings are encoded in
            // one call. Longer ones are encoded in 2048-character slices, for example 1,024,000
            // characters makes 500 slices.
            if (s.length()<LIMIT_SIZE)
            {
                if (e!=null)
                    return s.getBytes(e);
                else
                    return s.getBytes();
            }
            ByteArrayOutputStream out=new ByteArrayOutputStream(s.length());
            String t=null;
            int start=0;
            while (start<s.length())
            {
                int end=start+BUFF_SIZE;
                if (end>s.length()) end=s.length();
                
                t=s.substring(start,end);
                if (e!=null)
                    out.write(t.getBytes(e));
                else
                    out.write(t.getBytes());
                t=null;
                start=end;
            }
            out.flush();
            byte[] b=out.toByteArray();
            out.close();
            out=null;
            return b;
        }
        catch (Exception ex)
        {
            // Any failure in the sliced path falls back to encoding the whole string at once. An
            // unsupported encoding name therefore still surfaces as UnsupportedEncodingException.
            if (e!=null)
                return s.getBytes(e);
            else
                return s.getBytes();
        }
    }

    /**
     * Accepts a byte array and stores it in a String
     */
    public static String ByteArrayToString(byte[] b)
    {
        try
        {
            return ByteArrayToString(b,null);
        }
        catch (UnsupportedEncodingException e)
        {
            return new String(b);
        }
    }
    
    public static String ByteArrayToString(byte[] b,String e)
    throws UnsupportedEncodingException
    {
        try
        {
            // The same 1,024,000 threshold applies to bytes. Arrays at or above it are decoded
            // through a reader 2048 characters at a time and appended, and any failure falls back
            // to decoding the whole array.
            if (b.length<LIMIT_SIZE)
            {
                if (e!=null)
                    return new String(b,e);
                else
                    return new String(b);
            }
            StringBuffer buff=new StringBuffer(b.length);
            java.io.Reader r=(e!=null)
                ? new java.io.InputStreamReader(new java.io.ByteArrayInputStream(b),e)
                : new java.io.InputStreamReader(new java.io.ByteArrayInputStream(b));
            char[] cbuf=new char[BUFF_SIZE];
            int count;
            while ((count=r.read(cbuf))!=-1)
            {
                buff.append(cbuf,0,count);
                
            }
            String s=buff.toString();
            buff=null;
            return s;
        }
        catch (Exception ex)
        {
            if (e!=null)
                return new String(b,e);
            else
                return new String(b);
        }
    }

    /**
     * Replace all occurrences of 
     * a String with another String in a larger String.
     * 
     * @param	source		source
     * @param	strToReplace	string to replace
     * @param	replacement	replacement
     * 
     * @return	a String with all occurrences of strToReplace replaced 
     * with replacement
     */
    public static String replaceAll(String source, String strToReplace, String replacement)
    {
        if (source == null) {
            return null;
        }
        
        StringBuffer sb = new StringBuffer();
        int sourceLen = source.length();
        int replaceLen = strToReplace.length();
        int startIdx = 0;
        int endIdx = 0;

        // Matches are replaced left to right without overlap. For example, "aaa" with "aa"
        // replaced by "b" gives "ba". A null source returns null.
        while (endIdx != -1) {
            endIdx = source.indexOf(strToReplace, startIdx);
            if (endIdx >= 0) {
                sb.append(source.substring(startIdx, endIdx));
                sb.append(replacement);
                startIdx = endIdx + replaceLen;
            } else {
                sb.append(source.substring(startIdx, sourceLen));
            }
        }

        return sb.toString();
    }

    /**
     * Checks whether the provided file can be read as an XML document,
     * by looking up its root node name.
     * 
     * @param	f	The xml file
     * @param	encoding	The encoding in which the xml files is written
     * 
     * @return	true if a root tag was found, false otherwise
     */
    public static boolean isXMLDocument(
    	File f, String encoding
    )
    {
        // Every path other than a found root tag returns false. A SAXParseException or
        // UTFDataFormatException means not XML. Any other exception is logged as an error and also
        // yields false. The stream is always closed.
        int bufferSize = 300;   
        
        InputStream is =null;           
        try
        {
        	is = new FileInputStream(f);
            SaxPath xpath = new SaxPath(is, encoding);
            try
            {
                String rootTag= xpath.getRootNodeName();
                if (m_logger.isDebugEnabled())
                {
                	m_logger.debug(
                			"isXMLDocument() - rootTag="+rootTag
            		);
                }
	            if (rootTag == null)
	                return false;
	            else
	            	return true;
            }
            catch (SAXParseException saxe)
            {
            	return false;
            }
            catch (UTFDataFormatException dataFormatException)
            {     
            	m_logger.debug(
            			"Not a valid Data Format for XML Document"
        		);
            }
        }
        catch (Exception e)
        {
        	m_logger.error("isXMLDocument", e);
        }
        finally
        {
        	try
        	{
        		if (is != null)
        		{
        			is.close();
        		}
        	}
        	catch (Exception e)
        	{
        		
        	}
        }
        
    	return false;
    }
    
    
    /**
     * Attempts to read the value of the given field from the given contentType.
     * The value of the field must be surrounded in quotes and the value of this
     * function will be that value trimmed of quotes and any white space before
     * the first quote and after the last quote.  If the field is not found
     * or the value isn't surrounded by quotes this function will return null.
     * This function only returns the first occurance of field.
     * 
     * @param field		Field name (without the quotes) to search for
     * @param contentType	The contentType to parse
     * 
     * @return	The value of the field stripped of quotes and any white space
     * before the first quote and after the last quote.  Returns null if the
     * field not found or the value isn't surrounded by quotes.
     */
    public static String parseContentType(String field, String contentType)
    {
	    m_logger.debug(
	    		"parsetContentType(" + field + ", " + contentType + ")"
		);
    	
        if (contentType == null)
        {
        	return null;
        }
        
        // Matches the first occurrence of field anywhere in the header, with no check for a
        // following '='. It returns the next quoted string after that point. Example: field
        // "boundary" in multipart/related; boundary="abc" yields abc. Whitespace inside the quotes
        // is kept.
        int pos = contentType.indexOf(field);
        if (pos < 0)
        {
        	return null;
        }

        int pos2 = contentType.indexOf("\"", pos);
        int pos3 = contentType.indexOf("\"", pos2+1); 
        // pos2 is tested first because indexOf from pos2+1 with pos2 == -1 would search from the
        // start of the string.
        if (pos2 != -1 && pos3 != -1 && pos3 > pos2)
        {
	        String value = contentType.substring(pos2+1, pos3);
		    m_logger.debug(
		    		field + " value=" + value
				);

	        return value;
        }
        
        return null;    	
    }    

   /**
    * Writes the business document content, transport headers and
    * bcg headers into the sync, signal or router inbound directory.
    * 
    * @param	vcDoc	the business document
    */
   public static void introduceBusDocIntoFlow(
			   BusinessDocument vcDoc
   )throws Exception
   {
	   boolean isSync = false;
	   boolean isSignal = false;
	   //create bcg headers
	   HashMap bcgHDR = new HashMap();
	   //extract bcg headers from the document attributes
	   bcgHDR = getBCGHeaders(vcDoc.getTransportHeaders(),vcDoc);
	   // If the static block could not read bcg_receiver.properties, the target directory here is
	   // null, and new File(null, name) resolves the name against the working directory.
	   if(vcDoc.getAttribute("GetSynchronousResponse") != null ){
		   isSync = ((Boolean)vcDoc.getAttribute("GetSynchronousResponse")).booleanValue();
	   }
	   if(vcDoc.getAttribute("SignalMessage") != null ){
		   isSignal = ((Boolean)vcDoc.getAttribute("SignalMessage")).booleanValue();
	   }
	   // Sync takes precedence over signal: a document flagged as both goes to the sync directory.
	   // Both attributes must hold Boolean values, or the cast throws.
	   if(isSync){
		   writeFiles(vcDoc.getDocument(), vcDoc.getTransportHeaders(), bcgHDR, syncInbound, vcDoc.getVUID());
	   }else if(isSignal){
		   writeFiles(vcDoc.getDocument(), vcDoc.getTransportHeaders(), bcgHDR, signalInbound, vcDoc.getVUID());
	   }else{
		   m_logger.debug("Writing files to this directory "+rtrInbound);	   
		   writeFiles(vcDoc.getDocument(), vcDoc.getTransportHeaders(), bcgHDR, rtrInbound, vcDoc.getVUID());
	   }
   }

   /**
    * Sends a document whose processing was rolled back (failed while the manual resend behaviour
    * is "false") into the flow again. A failure is logged, not thrown.
    */
   public static void resendrolledbackdoc(BusinessDocument vcDoc) {
	   try {
		   introduceBusDocIntoFlow(vcDoc);
	   } catch (Exception e) {
		   m_logger.error("Unable to resend rolled back document " + vcDoc.getVUID(), e);
	   }
   }

   /**
    * function to write the files to a specified directory
    * writes with the new name
    * 
    * @param	contentFile
    * @param	transportHDR
    * @param	bcgHDR
    * @param	inboundDir
    * @param	vuid
    */
   protected static synchronized void writeFiles(File contentFile , HashMap transportHDR ,
                             HashMap bcgHDR , 
							 File inboundDir,
							 String vuid)
   {   	
       // Runs under the class lock, so the existence check on the .vcm name and the file's
       // creation cannot interleave with another writeFiles call in this JVM. Files are written in
       // a fixed order: content (.vcm), then transport headers, then the meta file. Any failure in
       // that sequence goes to the outer catch, which deletes whatever was written for vuidStr.
       // The failure is then rethrown unchecked, so the caller learns the files did not land.
       String vuidStr = null;
       File vcmFile = null;
       try{
       	//1- generate new file name here
       	//2- make it unique
       	if(vuid != null){
       		vuidStr = vuid;
       	}else{
	   		vuidStr = (new VUID()).getMessageID();
	   	}
	   	m_logger.debug("after generating id "+vuidStr);
	   	
	   	// ensure uniqueness of file
	   	boolean notUnique = true;
	   	// The given vuid is kept unless a .vcm of that name already exists in inboundDir. Each
	   	// clash draws a fresh VUID and checks again, so the final name can differ from the
	   	// document's own VUID.
	   	do{
	   	    vcmFile = new File(inboundDir, vuidStr+".vcm");
	    	if(vcmFile.exists()){
	    		vuidStr = (new VUID()).getMessageID();
	    	}else{
	    		notUnique= false;
	   		}
	   	}while(notUnique);
	   		
	   	m_logger.debug("after ensring vuid to be unique" + vcmFile.getName() + "---" + vcmFile.getAbsolutePath());
	   	// after ensuring its uniqueness 
	   	//now copy the content file into the inbound dir
	   	FileInputStream fin = null;
	   	FileOutputStream fos = null;
	   	try{
	    	m_logger.debug("before copy");
	   		fin = new FileInputStream(contentFile);
	   		fos = new FileOutputStream(vcmFile);
	   		byte[] line = new byte[1024*4];
	   		int len = 0;
	   		while((len = fin.read(line)) != -1){
	   			fos.write(line,0,len);
	   		}
	   		fin.close();
	   		fos.close();
	   	}catch(Exception e){
	   		m_logger.error("error had happened while writing content file"+e);
	   		throw e;
	   	}finally{
	   		try{
	   			if(fin != null)
	   			fin.close();
	       	}catch(Exception e){/*ignore*/}
	       	try{
	       		if(fos != null)
	       		fos.close();
	       	}catch(Exception e){/*ignore*/}
	   	}

	   	m_logger.debug("after writing file and beore setting VUID");
	   	//if sync then set replyToMsgId 
	   	bcgHDR.put("VUID" , vuidStr);
	   	// Only files routed to the sync directory get ReplyToMessageId. The check compares
	   	// directories, so it depends on syncInbound being set by the static block.
	   	if(inboundDir.equals(syncInbound)){
	   		bcgHDR.put("ReplyToMessageId" , vuidStr);
	   	}
	   
	   	//now write the header files, ideally header  is not  null 	
	   	try{
	   		// With no transport headers, no header file is written and that is not an error. A
	   		// non-positive return from writeHeaderFile is treated as a failure and triggers
	   		// cleanup.
	   		if(transportHDR != null){
	   			if(ReceiverFileUtil.writeHeaderFile(inboundDir,vuidStr, 
	                                               transportHDR)
	               <= 0){
	   				throw new Exception("problem in writing header file ");
	   			}
	   		}
	   	}catch(Exception e){
	   		throw new Exception("problem in writing the header file -"+e.getMessage());
	   	}
			   
	   	//now write the vcm header file
	   	try{
	   		m_logger.debug("before writing meta hdr file");
	   		m_logger.debug("writeMetaFile invoked using "+inboundDir+" "+vuidStr);
	   		m_logger.debug("writeMetaFile writing "+bcgHDR);
	   		ReceiverFileUtil.writeMetaFile(inboundDir,vuidStr , bcgHDR);
	   		m_logger.debug("after writing meta hdr file");
	    }catch(Exception e){
	    	throw new Exception(); 
	   	}
           
       }catch(Exception e){
	   	// Cleanup failures are logged only. A file that could not be deleted stays in the inbound
	   	// directory.
	   	try{
	   		e.printStackTrace();
	   		m_logger.error("error occured therefore deleting all files",e);
	   		deleteAllFiles(vuidStr, inboundDir);
	   	}catch(Exception ioe){
		    m_logger.error("Got exception while deleting files: "+ioe.getMessage(), ioe);
	   	}
	   	throw new RuntimeException("Unable to write the document files for "+vuidStr, e);
       }
   }   
   
   
   
   /**
    * deletes the files in the erroed directory
    * 
    * @param	vuidStr
    * @param	directory
    * 
    * @exception	IOException
    */
   protected static void deleteAllFiles(String vuidStr, File directory)
   throws IOException{
       // Deletes in order .vhd, .vmd, .vcm and stops at the first file that exists but cannot be
       // deleted, so later files in that order are left behind. Files that do not exist are
       // skipped silently.
       File toDel = new File(directory, vuidStr+".vhd");
        if(toDel.exists() && ! toDel.delete()){
            m_logger.info("Unable to delete header file "+toDel.getName());
            throw new IOException("Unable to delete header file "+toDel.getName());
        }
             toDel = new File(directory, vuidStr+".vmd");
        if(toDel.exists() && ! toDel.delete()){
            m_logger.info("Unable to delete meta data file "+toDel.getName());
            throw new IOException("Unable to delete meta data file "+toDel.getName());
        }
             toDel = new File(directory, vuidStr+".vcm");
        if(toDel.exists() && ! toDel.delete()){
            throw new IOException("Unable to delete vcm file "+toDel.getName());
        } 
	}
   
        
   /**
    * Returns a vector of property values matching 
    * the given name prefix.
    *
    * For example, if the properties are:
    * 
    * a.b.c=fee
    * a.b.d=fie
    * a.b.e=foe
    * a.b.f=fum
    * a.c.g=fall
    * 
    * and the prefix is "a.b." then the returned vector object
    * will contain "fee fie foe fum"
    */
   private static Vector getPropertyValuesByPrefix(
                       Properties props, String prefix) {
      // Only keys held directly in props match. Keys visible only through a defaults table are
      // listed by propertyNames(), but get() returns null for them, so they are skipped. Order
      // follows the enumeration and is not sorted.
      Vector v = new Vector();
      Enumeration e = props.propertyNames();

      while (e.hasMoreElements()) {
         String name = (String)e.nextElement();
         if (name.startsWith(prefix)) {
            String val = (String)props.get(name);
            if (val != null) {
               v.add(val);
            }
         }
      }         
      return v;
   }

   /**
    * logs internal event to VMS
    * 
    * @param	eventCode
    * @param	msgType
    * @param	textId
    * @param	msgArgs
    * @param	t
    */
   protected static void logEvent(String eventCode,
                                  String msgType,
                                  String textId, 
                                  String msgArgs,
                                  Throwable t) {
      // SourceClass and FaultType are fixed for every event. If vmsLog could not be created in the
      // static block, the failure from log() is caught below and only logged.
      try {
         Message msg = new Message(eventCode, "In Process", msgType);
         msg.setValue("SourceClass", "ResubmitFA");
         msg.setValue("FaultType", "3");
         if (t != null) {
            msg.setValue("StackTrace", DebugMgr.getStackTrace(t));
         }
         if (msgArgs != null) {
            msg.setValue("ArgumentString", msgArgs);
         }
         if (textId != null) {
            msg.setValue("ResourceId", textId);
         }
         vmsLog.log(msg);

      } catch (Exception e1) {
         m_logger.error("Exception:"+e1.getMessage(), e1);
      }
   }

   /**
    * fills up  the hashmap with the bcg headers from the attributes
    * of the business document
    * 
    * @param	transportHDR
    * @param	busDoc
    * 
    * @return	HashMap
    */
	protected static HashMap getBCGHeaders(HashMap transportHDR , BusinessDocument busDoc){
		String key = null;
		m_logger.debug("inside getbcghdrs");
		//create a hdr hashmap and fill in the values from the document attributes
		HashMap bcgHeaders = new HashMap();

		// Every document attribute is copied under its own name, and keys must be Strings. The
		// transport headers passed in are not consulted.
		Iterator iter = busDoc.getAttributes();
	   
		while(iter.hasNext()){
    		key = (String)iter.next();
    		//get the value and add it to the bcg hdr hashmap
    		bcgHeaders.put(key,busDoc.getAttribute(key));
		}
		m_logger.debug("after filling up the bcghdrs hashmap----"+bcgHeaders);
	   	m_logger.debug("after hdrs from doc population\n\n\n"+bcgHeaders);
	   	return bcgHeaders;
	   }
   
   /**
    * Builds the business document that a receiver handed to the document manager in the inbound
    * directory: its metadata file (&lt;VUID&gt; or &lt;VUID&gt;.vmd, properties) becomes the document's
    * attributes, &lt;VUID&gt;.vcm its content and &lt;VUID&gt;.vhd its transport headers.
    *
    * @param metaFileName the name of the metadata file, whose part before the first dot is the VUID
    * @param directory the inbound directory, kept as the document's DAELocation
    * @exception BcgException when the metadata or the content cannot be read
    */
   public static BusinessDocument deserializeDoc(String metaFileName, File directory) throws BcgException {
       int dot = metaFileName.indexOf(DOT);
       String vuid = dot > 0 ? metaFileName.substring(0, dot) : metaFileName;
       File metadata = new File(directory, metaFileName);
       File content = new File(directory, vuid + ".vcm");
       if (!content.exists()) {
           throw new BcgException("No content file " + content, vuid, null, null);
       }
       BusinessDocument vcDoc = new BusinessDocument(vuid, content);
       try {
           vcDoc = new com.ibm.bcg.server.Metadata(metadata, vmsLog).addMDToDocument(vcDoc);
       } catch (Exception e) {
           throw new BcgException("Cannot read the metadata " + metadata + ": " + e, vuid, null, null, e);
       }
       File header = new File(directory, vuid + ".vhd");
       if (header.exists()) {
           vcDoc.setValue("HeaderFilePath", header);
       }
       vcDoc.setValue("MetaFilePath", metadata);
       vcDoc.setValue("DAELocation", directory.getPath());
       return vcDoc;
   }
   public static Scheduler getScheduler(String appName){
		Scheduler sch = null;
		// Loaded by reflection, so this class has no compile-time link to SchedulerMgr. Any
		// failure, including a missing class, returns null. The target argument to invoke is
		// ignored because getInstance is static.
		try{
				Class cls = Class.forName("com.ibm.bcg.util.scheduler.SchedulerMgr");
				Method m = cls.getDeclaredMethod("getInstance",null);
				sch = (Scheduler)m.invoke(cls,null);
		}catch(Exception e){
				m_logger.error("Exception occurred while initializing Scheduler. "+e.getMessage(), e);
		}
		return sch;
	}

	/**
	 * get the host on which the process is running on.
	 * 
	 * @return	InetAddress  
	 * @exception	UnknownHostException if the local host cannot be resolved
	 */
	public static InetAddress getLocalHost() throws UnknownHostException{
		// The first successful lookup is cached for the life of the class, so later address
		// changes are not seen. A failed lookup is not cached and is retried on the next call.
		if (inetAddress == null) 
			inetAddress = InetAddress.getLocalHost();
		return inetAddress;
	}
	
	/**
	 * Configures a timer task 
	 * which executes the checkConnection method every configurable interval ("schedule").
	 * When the Connection is null, nothing is scheduled.
	 * 
	 * @param	conn
	 * @param	schedule
	 * 
	 * @exception	Exception
	 */
	public void checkDBConnection(Connection conn,long schedule)throws Exception {
		m_logger.debug("inside checkDBConnection");
		// All exceptions, including the null-connection one, are swallowed, so this method never
		// actually throws. schedule is both the initial delay and the period, in milliseconds.
		try {
			if (conn == null) {
				throw new Exception(" Connection passed to checkDBConnection is null ");
			}
			cc = new ConnectionCheck(this,conn);
			// new Timer() runs its thread as non-daemon, so it keeps the JVM alive until
			// cancelTimers is called.
			timer = new Timer();
			timer.schedule(cc,schedule,schedule);
		} catch (Exception ex) {

		}
	}
	/**
	 * Checks the given connection by executing the
	 * CF_ENVELOPEQS_PARTNERPAIR statement on it.
	 * Errors are only logged at debug level.
	 * 
	 * @param	conn
	 */
	 private void checkConnection(Connection conn) {
		m_logger.debug(">>> Invoking checkConnection");
		CallableStatementWrapper st = null;
		try {
			if (conn == null) {
				throw new Exception("Connection obtained is null");
			}
			// Any failure, including a closed or stale connection, is logged at debug level only.
			// The connection itself is never closed here.
			st = DBManager.getStatement("CF_ENVELOPEQS_PARTNERPAIR",1,0,0,conn);
			st.execute();			
		}catch(Exception ex) {
			m_logger.debug("Error in checkConnection : "+ex.getMessage());
		}finally {
			try {
				if (st != null)
					st.close();	
			}catch(Exception ex){}
		}
		m_logger.debug("<<< Invoking checkConnection");
	}
	 /**
	  * class responsible for checking a connection 
	  * corresponds to a TimerTask
	  */	
	private static class ConnectionCheck extends TimerTask{
		Connection con = null;
		// mechanism to access the "this" reference corresponding to the outer class
		private final Util outer;
		/** 
		 * constructor has been created to pass in connection which has
		 * to be tested for staleness
		 * 
		 * @param	con
		 */
		private ConnectionCheck(Util outer,Connection con){
			this.outer = outer;
			this.con = con;
		}
		/** (inheritedDoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			outer.checkConnection(con);
		}	
	}// close of the private class ConnectionCheck
	
	/**
	 * this method is responsible for the timer  and its task to be cancelled , when a shutdown request arrives.
	 * 
	 * @return void
	 */
	public void cancelTimers(){
		// Cancelling the timer discards its pending executions. A check already running is allowed
		// to finish.
		if(cc != null){
			cc.cancel();
		}
		if(timer != null){
			timer.cancel();
		}
		m_logger.debug("Cancelled the check connection timers in Util");
	}
	
	/**
	 * @param bdo
	 * @param toAdd
	 * @return boolean indicating whether the serialization test was a success or failure
	 */
	public static boolean serializeTest(BusinessDocument bdo,String toAdd){
		boolean done = true;
		File objectFile = null;
		FileOutputStream foStream = null;
		ObjectOutputStream ooStream = null;
		FileWriter fw = null;
		try
		{
			// The object and its toString() text are written side by side under a fixed directory
			// that must already exist. Any failure returns false.
			objectFile = new File("c:/testuser/serializetest",bdo.getDocumentUUID()+toAdd);
			foStream = new FileOutputStream(objectFile);
			ooStream = new ObjectOutputStream(foStream);
			
			ooStream.writeObject(bdo);
			File f = new File("c:/testuser/serializetest",bdo.getDocumentUUID()+toAdd+"BDO");
			fw = new FileWriter(f);
			fw.write(bdo.toString());
			fw.flush();
		}catch(Exception ex){
			done = false;
			ex.printStackTrace();
		}
		finally{
			try{
				ooStream.close();
				foStream.close();
				fw.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	
		return done;
	}

/**
 * Write out content of a file to an output stream
 * 
 * @param os
 *            destination output stream
 * @param file
 *            source file
 * @exception IOException
 *                if an error occurs
 */
public static void writeToStreamFromFile(OutputStream os, File file)
		throws IOException {
	byte[] buf;
	int num;
	FileInputStream fis=null;
	BufferedInputStream bis = null;
	try {
		m_logger.debug(
				"writeToStreamFromFile '"
				+  file.getPath()
				+ "'");

		// buffer
		int buf_size = 32768;//32k
		buf = new byte[buf_size];
		num = 0;

		int contentLength = 0;

		fis=new FileInputStream(file);
		bis=new BufferedInputStream(fis);
			
		// Each 32 KB chunk is flushed as soon as it is written. os is left open for the caller.
		// contentLength is an int and is used only for the log line.
		while ((num = bis.read(buf)) > 0) {
			os.write(buf, 0, num);
			contentLength += num;
			os.flush();
		}
		m_logger.debug(
				"Wrote out "
				+ contentLength
				+ " bytes request from file '"
				+  file.getPath()
				+ "'.");
	} finally {
		try {
			if (fis != null)
				fis.close();
		} catch (Exception e) {
			// ignore
		}
		try {
			if (bis != null)
				bis.close();
		} catch (Exception e) {
			// ignore
		}
	}
}

	public static byte[] generateDigest(
			InputStream is,
			String micAlg
	) throws Exception
	{
		m_logger.debug(" >> New GenerateDigest method used - Start>>>>>");
		long start=0;
		long end=0;
		byte[] digest=null;
		start=System.currentTimeMillis();
		// micAlg must be a MessageDigest algorithm name such as "SHA-1" or "MD5", or getInstance
		// throws. The stream is read to its end but not closed.
		MessageDigest msgdg = MessageDigest.getInstance(micAlg);
		byte[] buffer = new byte[8192];
		int length = -1;
		while ((length = is.read(buffer)) != -1)
		{
			msgdg.update(buffer,0,length);
		}
		digest = msgdg.digest();
		end= System.currentTimeMillis();
		// Elapsed time is logged in whole seconds by integer division, so 1500 ms logs 1 and
		// anything under a second logs 0.
		m_logger.debug(" >> Total time taken in creating digest: "+(end-start)/1000);
		m_logger.debug(" >> New GenerateDigest method used - End>>>>>");
		return digest;
	}
	
	/**
	 * Move the file from oldFile to newFile.
	 * Will try to rename the file. If unsuccessful will copy the file and then delete the original file.
	 * @param oldFile
	 * @param newFile
	 * @return true - if the file is successfully moved, false otherwise.
	 * @throws IOException
	 */
	public static boolean moveFile(File oldFile, File newFile) throws IOException
	{
		final String sourceMethod = "moveFile";
		m_logger.debug("Entering moveFile()");
		
		m_logger.debug("Attempting to Move File: <" + oldFile.getAbsolutePath() + "> to <" +
			   newFile.getAbsolutePath() + ">");
		
	    //First, attempt to do a simple rename.
	    boolean success = false;
	    // Steps run cheapest first: plain rename, then rename after creating the target's parent
	    // directories, then copy and delete.
	    success = oldFile.renameTo(newFile);
	    
	    if(!success)
	    {
	    	//Unable to do a simple rename, create the parent dir and retry
	    	m_logger.debug("Trying to create parent dir.");
	    	newFile.getParentFile().mkdirs();
	    	success = oldFile.renameTo(newFile);
	    }
	    if(!success)
	    {
	        //Renaming the file failed, let's try to copy it
	    	 long bytesCopied = Util.copyFile(oldFile,newFile);
	    	//delete the old file
		     if(bytesCopied > 0 && bytesCopied == oldFile.length())
	    	 {
	    	   // success now reflects only the delete. A copy that succeeded but left the source
	    	   // in place still returns false.
	    	   success = oldFile.delete();
			   if(!success)
			   {
				   m_logger.debug("The file is not deleted after copying.");
			   }
	    	 }
	    }
	    return success;
	}

	/** Closes the stream, if any, without throwing: a failure to close it is returned. */
	public static IOException closeInputStreamNoException(InputStream is)
	{
		try
		{
			if (is != null)
				is.close();
			return null;
		}
		catch (IOException e)
		{
			m_logger.debug("Failed to close an input stream: " + e.getMessage());
			return e;
		}
	}

	/** Closes the stream, if any, without throwing: a failure to close it is returned. */
	public static IOException closeOutputStreamNoException(OutputStream os)
	{
		try
		{
			if (os != null)
				os.close();
			return null;
		}
		catch (IOException e)
		{
			m_logger.debug("Failed to close an output stream: " + e.getMessage());
			return e;
		}
	}

	/** Reads the rest of the stream; the caller closes it. */
	public static byte[] readFromStream(InputStream is) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = is.read(buf)) != -1;)
			baos.write(buf, 0, n);
		return baos.toByteArray();
	}

	/** Writes the rest of the stream to the file and closes the stream. */
	public static void writeFile(InputStream is, File file) throws IOException
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) != -1;)
					fos.write(buf, 0, n);
			}
			finally
			{
				fos.close();
			}
		}
		finally
		{
			closeInputStreamNoException(is);
		}
	}

	/** Writes the content of the Data, whatever holds it, to the file. */
	public static void writeToFileFromData(File file, Data data) throws IOException, BcgException
	{
		writeFile(getInputStreamFromData(data), file);
	}

	/** A buffered stream over the file. */
	public static InputStream getInputStream(File file) throws IOException
	{
		return new BufferedInputStream(new FileInputStream(file));
	}

	/**
	 * Whether a file is large enough to be processed through temporary files rather than in
	 * memory: longer than the router property bcg.largeFileSize (bytes, 10 MB by default).
	 */
	public static boolean isLargeFile(File file)
	{
		long limit = 10L * 1024 * 1024;
		try
		{
			limit = Long.parseLong(RouterProperty.getInstance().getPropWithDefault("bcg.largeFileSize", "" + limit).trim());
		}
		catch (Exception e)
		{
			m_logger.debug("bcg.largeFileSize is not a number: " + e.getMessage());
		}
		return file.length() > limit;
	}

	/** Writes the file with every line ending made CRLF (the canonical form of MIME text). */
	public static void canonicalize(File in, File out) throws IOException
	{
		canonicalize(new FileInputStream(in), out);
	}

	/** Writes the stream with every line ending made CRLF, and closes the stream. */
	public static void canonicalize(InputStream in, File out) throws IOException
	{
		writeFile(new BufferedInputStream(new CRLFCanonicalizationStream(in)), out);
	}

	/**
	 * The partner id of the partner that owns the business id (DUNS, or an AS name), or null
	 * when no partner has it (stored procedure PR_BUSIDENTIFIERS_BUSINESSID).
	 */
	public static String getPartnerId(String businessId) throws Exception
	{
		CallableStatementWrapper st = DBManager.getStatement("PR_BUSIDENTIFIERS_BUSINESSID", 1, 0, 1);
		try
		{
			st.setString(1, businessId);
			st.execute();
			java.sql.ResultSet rs = st.getResultSet();
			return rs != null && rs.next() ? String.valueOf(rs.getInt("PARTNERID")) : null;
		}
		finally
		{
			st.close();
		}
	}

	/**
	 * A message id for an outgoing document, formed as vuid@hostname.
	 */
	public static String generateMessageId(String vuid)
	{
		String hostName = "Unknown";
		try
		{
			hostName = getLocalHost().getHostName();
		}
		catch (UnknownHostException uhe)
		{
			// no host name: "Unknown" stays
		}
		return vuid + "@" + hostName;
	}

	/**
	 * The GMT date and time, offsetMillis from now, as an XML Schema dateTime such as
	 * 2007-03-01T10:15:30Z.
	 */
	public static String getGMTDateTimeStamp(int offsetMillis)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	/**
	 * Milliseconds since the epoch of an XML Schema dateTime; one without a zone is taken as GMT.
	 */
	public static long getTimeInMillis(String dateTime) throws java.text.ParseException
	{
		String time = dateTime == null ? "" : dateTime.trim();
		try
		{
			return java.time.OffsetDateTime.parse(time).toInstant().toEpochMilli();
		}
		catch (java.time.format.DateTimeParseException e)
		{
			try
			{
				return java.time.LocalDateTime.parse(time).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
			}
			catch (java.time.format.DateTimeParseException e2)
			{
				throw new java.text.ParseException("not a dateTime: " + dateTime, e2.getErrorIndex());
			}
		}
	}
}
