/*
 * Syncs database settings for the update process between a locale-specific installer response file
 * of "-W key=value" lines, a shared updi.properties under <CFS path>/UPDI and the application
 * database. main builds the instance (logger, locale, response-file path), then getCFSPath sets
 * CFSFile, and only then updateDB runs, because updateDB and createNewUPDIPropsFile dereference
 * CFSFile. If updi.properties exists, updateDB loads it into updiPropertiesMap and rewrites the
 * response file from it; it then reads the response file into the fields and opens a JDBC
 * connection in con. When updi.properties was absent, it passes those fields to a stored procedure
 * and, on result 0 or 2, creates updi.properties from the same fields.
 */
package com.ibm.bcg.updivalidation;

import com.ibm.db2.jcc.DB2Driver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import oracle.jdbc.driver.OracleDriver;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class UPDIUpdateDBSysProps {
	
	/**
	 * Application-database settings, null until readResponseFile finds the matching "-W update."
	 * line; they build the JDBC URL and the login, and feed the stored procedure and
	 * updi.properties.
	 */
	private String appsdbhost=null;
	private	String appsdbport=null;
	private	String appsdbname =null;
	private	String appsownername=null;
	private	String appsownerpasswd=null;
	private	String appsdbtype=null;
	private	String appsdbschemaname=null;
	
	
	/**
	 * Second set of database settings, read the same way but never used to connect; they only go
	 * to the stored procedure and to updi.properties.
	 */
	private	String masdbhost=null;
	private	String masdbport=null;
	private	String masdbname=null;
	private	String masownername=null;
	private	String masownerpassword=null;
	private	String masdbschemaname=null;
	
	private String location=null;
	private	String groupName=null;
	private	String SPort=null;
	private	String nodeName=null;
	private String runSQLFiles= null;
	
	/**
	 * Install root, taken as the parent of the working directory; for example, running from
	 * <root>/updivalidation gives <root>, under which the log, responsefiles and
	 * properties/version/... paths are built.
	 */
	private File hubInstalledLocationPath = (new File(System.getProperty("user.dir"))).getParentFile();
	
	private final static String S_RESOURCE_BUNDLE_NAME="com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundle";
	private File responseFile;
	
	private String UPDIPropertiesFile = "updi.properties";
	/**
	 * Keys and values from updi.properties, filled by readUPDIProperties and read by
	 * writeToResponseFile; values keep any quotes they had in the file.
	 */
	private HashMap  updiPropertiesMap = new HashMap();
	/**
	 * Keeps the localized "updateprops" console message from being printed more than once by this
	 * instance.
	 */
	private boolean msgflag =false;
	final static String LOG_PROPERTIES_FILE = "log4j.properties";
	private static final Logger logger = Logger.getLogger(UPDIUpdateDBSysProps.class.getName());
	/**
	 * <CFS path>/UPDI, set by getCFSPath; stays null until then.
	 */
	File CFSFile;
	/**
	 * Set only by a successful tryDBConnection and closed by updateDB.
	 */
	Connection con;
	
	
	/**
	 * This method initializes Logger for UPDI
	 */
	private void initializeLogger(){
		Properties logProperties = new Properties();
		try{
			// Any UPDISetup.log from an earlier run is deleted before log4j is configured from
			// updivalidation/log4j.properties.
			File logFile = new File (hubInstalledLocationPath.toString()+File.separator+"updivalidation"+File.separator+"UPDISetup.log");
			if(logFile.exists()) logFile.delete()	;
			// read the contents of the properties file			
			FileInputStream logIn = new FileInputStream(hubInstalledLocationPath.toString()+File.separator+"updivalidation"+File.separator+LOG_PROPERTIES_FILE);
			try {
				logProperties.load(logIn);
			} finally {
				logIn.close();
			}
			PropertyConfigurator.configure(logProperties); // configure log4j with logProperties
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: "+hubInstalledLocationPath.toString()+File.separator+"updivalidation"+File.separator+LOG_PROPERTIES_FILE);
		}
		catch (java.io.IOException e){
			logger.info(getExceptionMessage(e));			
		}
		
	}
	
	/**
	 * Method to build a log message with the location and message of an exception
	 * @param err: Exception 
	 */
	private String getExceptionMessage(Exception err)
	   {
		// Only the top stack frame is used, so the message points at where the exception was
		// thrown, as "<date> <thread> <class>.<method>() at line: <n>: <message>".
		StackTraceElement[] elements = err.getStackTrace();
		String className =elements[0].getClassName();
	     String methodName =elements[0].getMethodName();
	     int lineNumber =elements[0].getLineNumber();
	     String errMsg = new java.util.Date() + " " + Thread.currentThread().getName()
	                     + " " + className + "." + methodName + "() at line: " 
	                     + lineNumber + ": " + err.getMessage() ;
	     return errMsg;
	   }	
	

	public UPDIUpdateDBSysProps (){
		initializeLogger();
		logger.info("Logging UPDIUpdateDBSysProps output");
		// The response file name follows the bundle's locale: "en_US" gives
		// responsefiles/bcgupdate_en_US.txt, while an empty locale (the base bundle) gives
		// bcgupdate.txt with no underscore.
		String locale = getLocale();		
		if(locale.length() != 0){
			locale = "_"+locale;
		}		
		responseFile = new File (hubInstalledLocationPath.toString()+File.separator+"responsefiles"+File.separator+"bcgupdate"+locale+".txt");
		logger.info("Response file path: "+ responseFile.toString());
		
		
	}
	
	/**
	 * Returns the locale of the UPDI resource bundle
	 * @return returns the bundle's locale, or en_US if the bundle is missing.
	 */	
	public String getLocale() {	
		// Falls back to "en_US" when the bundle cannot be loaded; the locale is the one of the
		// bundle actually found, not necessarily the JVM default.
		String Locale = "en_US";
		ResourceBundle resourcebundleWPG;
		try {
			resourcebundleWPG = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
			Locale = resourcebundleWPG.getLocale().toString();
		} catch (MissingResourceException e) {
			Locale ="en_US";
			logger.info(getExceptionMessage(e));
		}
			catch (Exception e1) {
				logger.info(getExceptionMessage(e1));
		}
		return Locale;
	}
	
    
    /**
     * Removes at most one quote at each end: "\"host\"" becomes "host", and a lone "\"" becomes an
     * empty string.
     */
    private String stripLeadingAndTrailingQuotes(String str) {
        if (str.startsWith("\"")){
            str = str.substring(1, str.length());
        }
        if (str.endsWith("\"")){
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
	/**
	 * This method reads the response file and fetches the values to variables
	 */
	private void readResponseFile(){
		
		FileReader fr;
		String inLine=null;
		String value;
				
		logger.info("Reading Response file values: ");
		
		try{
				fr = new FileReader(responseFile);
				try{
				BufferedReader br= new BufferedReader(fr);
					// Each line is matched by prefix, and the value kept is the text between the
					// first and second '='. A line ending at '=' splits into one element, so index
					// 1 throws, and the outer catch stops reading, leaving later fields unread.
					while ((inLine = br.readLine() ) != null)   
					  {	
						if(inLine.startsWith("-W update.appsdbhost")){
								appsdbhost = inLine.split("=")[1];
                                appsdbhost = stripLeadingAndTrailingQuotes(appsdbhost);
								logger.info("appsdbhost="+appsdbhost);	
								continue;
							}
						if(inLine.startsWith("-W update.appsdbport")){
							appsdbport = inLine.split("=")[1];
							appsdbport = stripLeadingAndTrailingQuotes(appsdbport);
							logger.info("appsdbport="+appsdbport);	
							continue;
						}
						if(inLine.startsWith("-W update.appsdbname")){
							appsdbname = inLine.split("=")[1];
							appsdbname = stripLeadingAndTrailingQuotes(appsdbname);
							logger.info("appsdbname="+appsdbname);	
							continue;
						}
						if(inLine.startsWith("-W update.appsownername")){
							appsownername = inLine.split("=")[1];
							appsownername = stripLeadingAndTrailingQuotes(appsownername);
							logger.info("appsownername="+appsownername);	
							continue;
						}
						if(inLine.startsWith("-W update.appsownerpassword")){
							appsownerpasswd = inLine.split("=")[1];
							appsownerpasswd = stripLeadingAndTrailingQuotes(appsownerpasswd);
							// Passwords are logged as one '*' per character, since the regex '.'
							// matches any single character.
							value = appsownerpasswd.replaceAll(".",  "*");
							logger.info("appsownerpasswd="+value);
							continue;
						}
						if(inLine.startsWith("-W update.dbtype")){
							appsdbtype = inLine.split("=")[1] ;
							appsdbtype = stripLeadingAndTrailingQuotes(appsdbtype);
							logger.info("appsdbtype="+appsdbtype);
							continue;
						}
						if(inLine.startsWith("-W update.appsdbschemaname")){
							appsdbschemaname = inLine.split("=")[1] ;
							appsdbschemaname = stripLeadingAndTrailingQuotes(appsdbschemaname);
							logger.info("appsdbschemaname="+appsdbschemaname);	
							continue;
						}
						if(inLine.startsWith("-W update.masdbhost")){
							masdbhost = inLine.split("=")[1] ;
							masdbhost = stripLeadingAndTrailingQuotes(masdbhost);
							logger.info("masdbhost="+masdbhost);
							continue;
						}
						if(inLine.startsWith("-W update.masdbport")){
							masdbport = inLine.split("=")[1] ;
							masdbport = stripLeadingAndTrailingQuotes(masdbport);
							logger.info("masdbport="+masdbport);
							continue;
						}
						if(inLine.startsWith("-W update.masdbname")){
							masdbname = inLine.split("=")[1] ;
							masdbname = stripLeadingAndTrailingQuotes(masdbname);
							logger.info("masdbname="+masdbname);
							continue;
						}
						if(inLine.startsWith("-W update.masownername")){
							masownername = inLine.split("=")[1] ;
							masownername = stripLeadingAndTrailingQuotes(masownername);
							logger.info("masownername="+masownername);
							continue;
						}
						if(inLine.startsWith("-W update.masownerpassword")){							
							masownerpassword = inLine.split("=")[1] ;
							masownerpassword = stripLeadingAndTrailingQuotes(masownerpassword);
							String masownerpassword_changeval_for_log = masownerpassword.replaceAll(".",  "*");
							logger.info("masownerpassword="+masownerpassword_changeval_for_log);
							continue;
						}
						if(inLine.startsWith("-W update.dbtype")){
							appsdbtype = inLine.split("=")[1] ;
							appsdbtype = stripLeadingAndTrailingQuotes(appsdbtype);
							logger.info("appsdbtype="+appsdbtype);
							continue;
						}
						if(inLine.startsWith("-W update.masdbschemaname")){
							masdbschemaname = inLine.split("=")[1] ;
							masdbschemaname = stripLeadingAndTrailingQuotes(masdbschemaname);
							logger.info("masdbschemaname="+masdbschemaname);
							continue;
						}
						if(inLine.startsWith("-W product.location")){
							location = inLine.split("=")[1] ;
							location = stripLeadingAndTrailingQuotes(location);
							logger.info("location="+location);
							continue;
						}
						if(inLine.startsWith("-W update.groupname")){							
							groupName = inLine.split("=")[1] ;
							groupName = stripLeadingAndTrailingQuotes(groupName);
							logger.info("groupName="+groupName);
							continue;
						}
						if(inLine.startsWith("-W update.soapport")){							
							SPort = inLine.split("=")[1] ;
							SPort = stripLeadingAndTrailingQuotes(SPort);
							logger.info("SPort="+SPort);
							continue;
						}
						if(inLine.startsWith("-W update.nodename")){							
							nodeName = inLine.split("=")[1] ;
							nodeName = stripLeadingAndTrailingQuotes(nodeName);
							logger.info("nodeName="+nodeName);
							continue;
						}
						if(inLine.startsWith("-W update.RunSQLFiles")){							
							runSQLFiles = inLine.split("=")[1] ;
							runSQLFiles = stripLeadingAndTrailingQuotes(runSQLFiles);
							logger.info("runSQLFiles="+runSQLFiles);													
							}
					}
				} finally {
					fr.close();
				}
				}
			catch (Exception e){
				logger.info(getExceptionMessage(e));
				}			
						
	}

	
	
	/**
	 * This method writes the values from response file into a file called updi.properties at CFS location 
	 */
	private void createNewUPDIPropsFile(){
	
		try{//if updi.properties file does not exist, create a new file by that name at groupwise shared location
			
			// The chmod here runs before the existence check and is not waited for; on a missing
			// file it simply fails in the child process.
			File UPDIProperties = new File(CFSFile.toString()+File.separator+UPDIPropertiesFile);
			try{
			logger.info("Giving 660 permissions to UPDI properties file under CFS: "+ UPDIProperties);
			Runtime.getRuntime().exec(new String[] {"chmod", "660", UPDIProperties.toString()});
			logger.info("UPDI properties path: "+ UPDIProperties);
			} catch (Exception e) {
				logger.info(getExceptionMessage(e));
			}
			// The file is written only when it is absent; an existing updi.properties is left
			// untouched.
			if (!UPDIProperties.exists()){	
			   logger.info("Creating a new UPDI.properties file under CFS location: "+ CFSFile.toString());				
			   UPDIProperties.createNewFile();
			   try{
				   // Waits for chmod so the permissions are in place before anything is written.
				   Runtime.getRuntime().exec(new String[] {"chmod", "660", UPDIProperties.toString()}).waitFor();
			   } catch (Exception e) {
				   logger.info(getExceptionMessage(e));
			   }
			   PrintWriter fw = new PrintWriter(UPDIProperties); 
			   BufferedWriter  bw=new BufferedWriter (fw);
			   // The '#' is literal text in the pattern, so the timestamp line starts with '#' and
			   // readUPDIProperties skips it like the header line.
			   DateFormat df = new SimpleDateFormat("#E MMM dd hh:mm:ss 'UTC' yyyy"); 
			   String timeStamp = df.format(new Date());   
			   fw.println("#UPDI properties updated from UPDI update script");   
			   fw.println(timeStamp);
			   // Values are wrapped in quotes, and a field that was never read is written as the
			   // text "null"; these key names are the ones writeToResponseFile looks up.
			   fw.println("masdbhost"  + "=" +"\""+ masdbhost +"\"");
			   fw.println("RunSQLFiles"  + "=" +"\""+ runSQLFiles +"\"");
			   fw.println("masdbname"  + "=" +"\""+ masdbname +"\"");
			   fw.println("masdbport"  + "=" +"\""+ masdbport +"\"");
			   fw.println("nodename"  + "=" +"\""+ nodeName +"\"");
			   fw.println("masownerpassword"  + "=" +"\""+ masownerpassword +"\"");
			   fw.println("appsdbschemaname"  + "=" +"\""+ appsdbschemaname +"\"");
			   fw.println("appsownername"  + "=" +"\""+ appsownername +"\"");
			   fw.println("groupname"  + "=" +"\""+ groupName +"\"");
			   fw.println("appsdbhost"  + "=" +"\""+ appsdbhost +"\"");
			   fw.println("masownername"  + "=" +"\""+ masownername +"\"");
			   fw.println("appsownerpassword"  + "=" +"\""+ appsownerpasswd +"\"");
			   fw.println("appsdbname"  + "=" +"\""+ appsdbname +"\"");
			   fw.println("soapport"  + "=" +"\""+ SPort +"\"");
			   fw.println("masdbschemaname"  + "=" +"\""+ masdbschemaname +"\"");
			   fw.println("dbtype"  + "=" +"\""+ appsdbtype +"\"");
			   fw.println("appsdbport"  + "=" +"\""+ appsdbport +"\"");			   
			  			  
			   bw.close();
			   fw.close();
			   
			   
			}							
		}
		catch(Exception e){
			logger.info(getExceptionMessage(e));
		}
	}
	
	
	
	
	/**
	 * This method constructs DB connection URL
	 * @return returns Database connection URL string
	 */
	private String getDBUrl(String strAppsdbhost, String strAppsdbport, String strAppsdbname, String strAppsdbschemaname)	{
		String dbURL=null;
	
		try{
			// The choice depends on the appsdbtype field, not on a parameter, so readResponseFile
			// must run first. For types other than DB2 and ORACLE the result is null, but updateDB
			// reaches this only after UPDILibExists has accepted one of those two.
			if ("DB2".equals(appsdbtype)){
				// jdbc:db2://host:port/dbname:currentSchema=schema;
				dbURL = "jdbc:db2://"+ strAppsdbhost +":"+ strAppsdbport +"/"+ strAppsdbname +":currentSchema="+strAppsdbschemaname+";";
				DriverManager.registerDriver(new DB2Driver());  
			}
			else if ("ORACLE".equals(appsdbtype)){
				// jdbc:oracle:thin:@host:port:sid
				dbURL = "jdbc:oracle:thin:@"+ strAppsdbhost + ":"+ strAppsdbport + ":" + strAppsdbname;
				DriverManager.registerDriver(new OracleDriver());
			}
			logger.info("dbURL "+dbURL);			
		}
		catch (Exception e){
			logger.info(getExceptionMessage(e));
		}
		return dbURL;
	}
	
	private boolean tryDBConnection (String dbURL,String userName, String pwd){
		boolean connected=false;
		 				
		try
	       {			
			// The connection is kept in the con field for updateDB; on any failure this returns
			// false and leaves con as it was.
			con=DriverManager.getConnection(dbURL,userName,pwd);	        
	        connected=true; 	       
	       }
		catch(Exception e)		
	    {			
		 logger.info(getExceptionMessage(e));
		}
		return connected;
	}
	
	/* This method reads the updi.properties file into hashmap and prints its values into log file
	 * 
	 */
	private void readUPDIProperties(File UPDIProperties){
		logger.info("UPDI properties path: "+ UPDIProperties);
		String inLine=null;
		FileReader fr;
		String value;
		logger.info("Update DB properties: updi.properties exists under CFS/UPDI location. Now reading it's values");
		try{
				//read and store the keys in HashMap once.
				fr = new FileReader(UPDIProperties);
				try{
				BufferedReader br= new BufferedReader(fr);
				
					while ((inLine = br.readLine() ) != null)   
					  {
					   // Comment lines are skipped; for other lines the key is the text before the
					   // first '=' and the value is the text up to the second. A later duplicate
					   // key replaces an earlier one. A line with no '=' throws, and the catch
					   // ends reading with the map only partly filled.
					   if(!inLine.startsWith("#"))
					    updiPropertiesMap.put(inLine.split("=")[0] ,inLine.split("=")[1]);									   
					  }
					
					Set keys = updiPropertiesMap.keySet();
					Iterator i = keys.iterator();	
					String key;
					while (i.hasNext()){
			               key = (String)i.next();
			               value = (String)updiPropertiesMap.get(key);
			               // Password values are masked only in the log; the map keeps them
			               // unmasked for writeToResponseFile.
			               if ("appsownerpassword".equalsIgnoreCase(key) || "masownerpassword".equalsIgnoreCase(key)){
			            	   value = value.replaceAll(".",  "*");
			               }
			               logger.info(key + " = "+ value);
			           }
				} finally {
					fr.close();
				}
					
			}
		catch (Exception e){
			logger.info(getExceptionMessage(e));
		}
	}
	
	/**
	 * This method copies the contents of the supplied sourceFile to the
	 * supplied destFile.
	 * 
	 * @param sourceFile
	 * @param destFile
	 * @throws IOException
	 */
	public static void fileCopy(File sourceFile, File destFile) throws IOException {
	    logger.info("File copy > Source file : "+ sourceFile.toString() + "; Destination file : " + destFile.toString());
	    // An existing destination is truncated by FileOutputStream, and the copy then transfers
	    // source.size() bytes starting at position 0.
	    if(!destFile.exists()) {
	        destFile.createNewFile();
	    }

	    FileChannel source = null;
	    FileChannel destination = null;
	    try {
	        source = new FileInputStream(sourceFile).getChannel();
	        destination = new FileOutputStream(destFile).getChannel();
	        destination.transferFrom(source, 0, source.size());
	    }
	    finally {
	        if(source != null) {
	            source.close();
	        }
	        if(destination != null) {
	            destination.close();
	        }
	    }
	}
	
	private static final String getDateTime() {
		
		// The stamp uses a 12-hour hour field and is appended straight after the locale, as in
		// bcgupdate_en_USyyyyMMdd_hhmmss.txt.
		DateFormat df = new SimpleDateFormat("yyyyMMdd_hhmmss"); 
		return df.format(new Date());		
	}
	
	/**
	 * This method reads the values from hashmap and updates the response file
	 * 
	 */ 
	private void writeToResponseFile(){
		logger.info("writing to response file");		
		
		String Locale = getLocale();
		String inLine=null;
		if(Locale.length() != 0)
		{
			Locale = "_"+Locale;
		}
		logger.info("System Locale " + Locale);
		// Same path as the responseFile field built in the constructor; this local variable
		// shadows that field.
		File responseFile = new File (hubInstalledLocationPath.toString()+File.separator+"responsefiles"+File.separator+"bcgupdate"+Locale+".txt"); //change bcgupdate to bcgupdate_en_US/bcgupdate_ja_JP
		File responseFileBkup = new File (hubInstalledLocationPath.toString()+File.separator+"responsefiles"+File.separator+"bcgupdate"+Locale+getDateTime()+".txt"); //change bcgupdate to bcgupdate_en_US/bcgupdate_ja_JP
		File tempFile = new File (hubInstalledLocationPath.toString()+File.separator+"responsefiles"+File.separator+"temp"+Locale+".txt");		
		String tempStr = null;
		try{
			// The backup is made before anything is rewritten, so the previous contents survive
			// even if the rewrite fails.
			fileCopy(responseFile, responseFileBkup);
			FileReader fr = new FileReader(responseFile);
			PrintWriter fw = null;
			try{
			fw = new PrintWriter(tempFile); 
		
			BufferedReader br= new BufferedReader(fr);
			BufferedWriter bw=new BufferedWriter (fw);
					
				// Lines are streamed to a temp file. Recognized keys get the value from
				// updiPropertiesMap, with its stored quotes kept, or the text "null" when the key
				// is missing. product.location is replaced by the current install root, and every
				// other line is copied unchanged.
				while ((inLine = br.readLine() ) != null){
				  if (inLine.startsWith("-W product.location")){
					  logger.info("System.getProperty(\"user.dir\"): "+ System.getProperty("user.dir"));
					  logger.info("hubInstalledLocationPath: "+ hubInstalledLocationPath);
					  tempStr= "-W product.location=\"" + hubInstalledLocationPath + "\"" ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.soapport")){
					  tempStr= "-W update.soapport=" + updiPropertiesMap.get("soapport") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.dbtype")){
					  tempStr= "-W update.dbtype=" + updiPropertiesMap.get("dbtype") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.appsdbhost")){
					  tempStr= "-W update.appsdbhost=" + updiPropertiesMap.get("appsdbhost") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.appsdbport")){
					  tempStr= "-W update.appsdbport=" + updiPropertiesMap.get("appsdbport") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.appsdbname")){
					  tempStr= "-W update.appsdbname=" + updiPropertiesMap.get("appsdbname") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.appsownername")){
					  tempStr= "-W update.appsownername=" + updiPropertiesMap.get("appsownername") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.appsdbschemaname")){
					  tempStr= "-W update.appsdbschemaname=" + updiPropertiesMap.get("appsdbschemaname") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.appsownerpassword")){
					  tempStr= "-W update.appsownerpassword=" + updiPropertiesMap.get("appsownerpassword") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.masdbhost")){
					  tempStr= "-W update.masdbhost=" + updiPropertiesMap.get("masdbhost") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.masdbport")){
					  tempStr= "-W update.masdbport=" + updiPropertiesMap.get("masdbport") ;
					  fw.println(tempStr);
					  continue;
				   }
			
				  if (inLine.startsWith("-W update.masdbname")){
					  tempStr= "-W update.masdbname=" + updiPropertiesMap.get("masdbname") ;
					  fw.println(tempStr);
					  continue;
				   }
			
				  if (inLine.startsWith("-W update.masownername")){
				  tempStr= "-W update.masownername=" + updiPropertiesMap.get("masownername") ;
				  fw.println(tempStr);
				  continue;
				   }
			
				  if (inLine.startsWith("-W update.masdbschemaname")){
					  tempStr= "-W update.masdbschemaname=" + updiPropertiesMap.get("masdbschemaname") ;
					  fw.println(tempStr);
					  continue;
				   }
			
				  if (inLine.startsWith("-W update.masownerpassword")){
					  tempStr= "-W update.masownerpassword=" + updiPropertiesMap.get("masownerpassword") ;
					  fw.println(tempStr);
					  continue;
				   }
			
				  if (inLine.startsWith("-W update.groupname")){
					  tempStr= "-W update.groupname=" + updiPropertiesMap.get("groupname") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.nodename")){
					  tempStr= "-W update.nodename=" + updiPropertiesMap.get("nodename") ;
					  fw.println(tempStr);
					  continue;
				   }
				  if (inLine.startsWith("-W update.RunSQLFiles")){
					  tempStr= "-W update.RunSQLFiles=" + updiPropertiesMap.get("RunSQLFiles") ;
					  fw.println(tempStr);
					  continue;
				   }
			         
				fw.println(inLine);
			  }
		
			bw.close();
			fw.close();
			// The response file is overwritten only after the whole temp file has been written; a
			// failure in the loop leaves it as it was.
			fileCopy(tempFile, responseFile);	
			tempFile.delete();
			
			logger.info("The response file is updated with values in updi.properties");
			} finally {
				fr.close();
				// PrintWriter.close has no effect the second time, so this is harmless after a
				// normal run.
				if (fw != null) fw.close();
			}
			 }
			catch (Exception e){
				logger.info(getExceptionMessage(e));
				}			
	}
	
	/**
	 * This method uploads the updi informationt to DB
	 * 
	 */
	
	private void updateDB(){	
		
		CallableStatement cs=null;
		String dbURL=null;
		boolean connected =false;
		boolean updipropertiesExists =false;
		
		
		   File UPDIProperties = new File(CFSFile.toString()+File.separator+UPDIPropertiesFile);
		   logger.info("UPDI properties path: "+ UPDIProperties);
		   
		try{			
			logger.info("Update DB properties: Checking if updi.properties file exists under CFS/UPDI location");
			// When the shared properties exist they are applied to the response file before
			// readResponseFile, so the fields below come from updi.properties rather than from
			// local edits.
			if (UPDIProperties.exists()){				
				readUPDIProperties(UPDIProperties);
				writeToResponseFile();
				updipropertiesExists=true;
			}
			else
			{logger.info("Update DB properties: The updi.properties file does not exist under CFS/UPDI location");
			}
			
			readResponseFile();
		   // UPDILibExists returns false unless dbtype is DB2 or ORACLE, which is what keeps
		   // getDBUrl from returning null into the length check.
		   if (UPDILibExists()){			
			dbURL = getDBUrl(appsdbhost, appsdbport, appsdbname, appsdbschemaname);
			if (dbURL.length() > 0){						
				    if ("DB2".equals(appsdbtype)){	
				    	String value = appsownerpasswd.replaceAll(".",  "*");
				    	logger.info("Username "+ appsownername + " Password " + value );
				    	// DB2 logs in as the owner name, while Oracle logs in as the schema name;
				    	// both use the owner password.
				    	connected=tryDBConnection(dbURL,appsownername,appsownerpasswd);
				     }
				    else if ("ORACLE".equals(appsdbtype)){
				    	String value = appsownerpasswd.replaceAll(".",  "*");
				    	logger.info("Username "+ appsdbschemaname + " Password " + value);
				    	connected=tryDBConnection(dbURL,appsdbschemaname,appsownerpasswd);
				      } 
			}
		
		// Short-circuiting means con.isClosed() is called only after a successful connection, when
		// con is set.
		if (connected==true && con.isClosed()==false){
			
			logger.info("DB connection successful. Now trying to insert response file properties into DB");
			// The stored procedure is called only when updi.properties was absent at the start;
			// when it existed, a successful connection does nothing more here.
			if(updipropertiesExists ==false){	
				 // Parameter 1 is the integer result; parameter 2 is fixed at 1 and parameters 3
				 // to 19 carry the response-file values in this order.
				 cs=con.prepareCall("call DB_SYSPROPERTIESU_UPDI(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				 cs.registerOutParameter(1, Types.INTEGER);
				 cs.setInt(2, 1);
				 cs.setString(3, SPort);
				 cs.setString(4, appsdbtype);
				 cs.setString(5, appsdbhost);
				 cs.setString(6, appsdbport);
				 cs.setString(7, appsdbname);
				 cs.setString(8, appsownername);
				 cs.setString(9, appsdbschemaname);
				 cs.setString(10, appsownerpasswd);
				 cs.setString(11, masdbhost);
				 cs.setString(12, masdbport);
				 cs.setString(13, masdbname);
				 cs.setString(14, masownername);
				 cs.setString(15, masdbschemaname);
				 cs.setString(16, masownerpassword );
				 cs.setString(17, groupName);
				 cs.setString(18, nodeName);
				 cs.setString(19, runSQLFiles);
				 cs.execute();
				 
				 int res = cs.getInt(1);				 			
				 
	
				 // Only results 0 and 2 lead to a new updi.properties; any other value leaves CFS
				 // unchanged.
				 if (res ==0)
				 //create a new updi.properties
				 {createNewUPDIPropsFile();			        
				 }				 
				 
  				 else if (res ==2)
				 // create a new updi.properties
				{createNewUPDIPropsFile();
				}
				 
			}		
		}
		else {
				// Also reached when the connection succeeded but con reports itself closed.
				logger.info("Inside else; Not inside if(connected == true && !con.isClosed())");
				logger.info(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.updateprops"));
				if (!msgflag){
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.updateprops"));
					msgflag = true;
				}
			}			
			// The finally block closes con again; closing an already closed JDBC connection has no
			// effect.
			if (con != null) con.close();
		}else{
			logger.info("UPDI Lib check failed");
			if ("DB2".equals(appsdbtype) || "ORACLE".equals(appsdbtype)){					
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.updijarsmissing"));
				logger.info("Error: The JARS(db2 and/or Oracle and/or WAS) do not exist under UPDI install location"); 
			   }
			else{
		    	logger.info("appsdbtype: " +appsdbtype + ", UPDI Lib check will not be done");			    
			}									
			
		}
					
		}
		catch (Exception e)		{
			logger.info("Inside catch block...");
			logger.info(getExceptionMessage(e));
			logger.info(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.dbuploadfailure"));
			if (!msgflag){
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.updateprops"));
				msgflag = true;
			}
		}
		finally {
			try {
				if (cs != null) cs.close();
			} catch (Exception e) {
				logger.info(getExceptionMessage(e));
			}
			try {
				if (con != null) con.close();
			} catch (Exception e) {
				logger.info(getExceptionMessage(e));
			}
		}
	}
	
	/**
	 * This method identifies the CFS path and creates UPDI directory under it if not already present
	 * 
	 */

	private void getCFSPath(String cfsPath){
			// mkdir creates only the final UPDI directory, so the CFS path given on the command
			// line must already exist.
			CFSFile = new File(cfsPath + File.separator+"UPDI");
			if (!CFSFile.exists())
			{
			logger.info("Creating a UPDI dir under CFS location");
			CFSFile.mkdir();			
			}
		
		
		logger.info("CFS Path: "+CFSFile.toString());
		try{
			logger.info("Giving 770 permissions to UPDI dir under CFS: "+CFSFile);
			// The chmod is not waited for, and on systems without chmod the IOException from exec
			// is caught and logged.
			Runtime.getRuntime().exec(new String[] {"chmod", "770", CFSFile.toString()});
			}
		catch(Exception e){
			logger.info(getExceptionMessage(e));
			}	
	}
	
	private String getOJDBCFileName(){
		String ojdbcJARFileName=null;		
		File UPDIInstallLibPath=  new File (hubInstalledLocationPath.toString() +File.separator+"properties" +File.separator+"version" +File.separator+"nif" +File.separator+"update" +File.separator+"config" +File.separator+"install" +File.separator+"lib");
		int fCount =0;
		logger.info("Getting OJDBC File name");
		try{
			logger.info("");
			// listFiles returns null when the lib directory is missing; the resulting exception is
			// caught, so the method returns null.
			File[] UPDIInstallLibPathElements = UPDIInstallLibPath.listFiles();
			for(int i=0; i<UPDIInstallLibPathElements.length; i++)
			{
			    if(UPDIInstallLibPathElements[i].isFile()) // determines whether the file is a file which is not subdirectory or drive( for windows)
			    {
			      // Files whose names start with "ojdbc" or "classes" are counted. The name
			      // returned is the last match in listing order, so with several matches only the
			      // count in the log shows the ambiguity.
			      if (UPDIInstallLibPathElements[i].getName().startsWith("ojdbc") || UPDIInstallLibPathElements[i].getName().startsWith("classes")){
			    	  ojdbcJARFileName = UPDIInstallLibPathElements[i].getName();
			    	  logger.info(ojdbcJARFileName);
			    	  fCount++;
			      }
			    }
			} 			
			logger.info("OJDBC JAR file name: "+ ojdbcJARFileName + ", no. of ojdbc jar/classes files: "+ fCount);
			if (fCount == 0 || fCount > 1){
				logger.info("Error: Unable to find OJDBC jar file. Either no ojdbc jar file exists or more than one ojdbc jar file exists in the CFS");
			}
		}			
		catch (Exception e){
			logger.info(getExceptionMessage(e));
			}
		
	 return ojdbcJARFileName;	
	}
	
	private boolean UPDILibExists(){
		boolean exists =true;
		String UPDIInstallLibPath=  hubInstalledLocationPath.toString() +File.separator+"properties" +File.separator+"version" +File.separator+"nif" +File.separator+"update" +File.separator+"config" +File.separator+"install" +File.separator+"lib";
		
		logger.info("checking if UPDI lib (db2/oracle/was) jars exists ... ");
		
		// Any dbtype other than DB2 or ORACLE, including a null one when the response file had no
		// dbtype line, returns false with no file checks.
		if ("DB2".equals(appsdbtype) || "ORACLE".equals(appsdbtype)){		
			
		File db2jccJAR = new File(UPDIInstallLibPath +File.separator+ "db2jcc.jar");
		// Inside this block the condition means DB2, which needs both db2jcc.jar and
		// db2jcc_license_cu.jar.
		if (!"ORACLE".equals(appsdbtype)){
			if (db2jccJAR.exists()==false){
				logger.info("Error: db2jcc.jar file does not exist under " +UPDIInstallLibPath);	
				exists =false;
			}
		}
		
		File db2jcc_licenseJAR = new File(UPDIInstallLibPath +File.separator+ "db2jcc_license_cu.jar");
		if (!"ORACLE".equals(appsdbtype)){
			if (db2jcc_licenseJAR.exists()==false){
				logger.info("Error: db2jcc_license_cu.jar file does not exist under " +UPDIInstallLibPath);	
				exists =false;
			}
		}
		
		if ("ORACLE".equals(appsdbtype)){
			String ojdbcJARName = getOJDBCFileName();
			// A null name from getOJDBCFileName becomes a file literally named "null", which fails
			// the exists check unless such a file is present.
			File ojdbcJAR = new File(UPDIInstallLibPath +File.separator+ ojdbcJARName);
			if (ojdbcJAR.exists()==false){
				logger.info("Error: " + ojdbcJARName + " file does not exist under " +UPDIInstallLibPath);	
				exists =false;
			}			
		}		
		return exists;
		}
		else{
			logger.info("appsdbtype: " +appsdbtype + ", UPDI Lib check will not be done");
			return false;
		}
	}
	
	/**
	 * This method is the main method of the class to invoke all other methods
	 * @param	args: Contains CFS file path
	 */
	public static void main(String[] args)  {
		UPDIUpdateDBSysProps updiupdbprops = new UPDIUpdateDBSysProps();
		// args[0] is the CFS path; getCFSPath must run before updateDB because updateDB builds the
		// updi.properties path from CFSFile.
		if (args.length > 0 && args[0].length() > 0) 
			{updiupdbprops.getCFSPath(args[0]);
			// Uses the response-file path fixed in the constructor from the bundle locale.
			if (updiupdbprops.responseFile.exists()){
				logger.info("The response files exists");
				updiupdbprops.updateDB();
				}
			else {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.responsefilenotexists"));
				logger.info("The response file does not exist under Hub/Node location. First run the script with CONFIG option to setup the UPDI");
				}
			} else {
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.validate.error.invalidcfs"));
				logger.info("Invalid CFS path");		
			}
		
	}
	
}
