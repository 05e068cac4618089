/*
 * Manages FTP users and controls the FTP server for the console. User records are read and changed
 * through FTPUserDB, and every create, update or delete is followed by a USERREFRESH command so
 * the server reloads its users. Server control and statistics go through executeFTPCommand, which
 * opens a new socket to the stored management host and port, sends one command line, and collects
 * every reply line until the server closes the stream. Callers either turn the first reply line
 * into an Integer status (-1 when there is no reply or it is not a number) or parse the lines into
 * statistics objects. DB connection properties are pushed with PROPREFRESH and, once the server
 * answers 0, saved into the system-admin property group that getFTPDBProperties reads back.
 */
package com.ibm.bcg.consoleEJB.ftpuser;

import com.ibm.bcg.consoleEJB.ftpuser.ftpuserMgmtEJB.FTPUserMgmt;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminDB;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo;
import com.ibm.bcg.consoleEJB.user.UserMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.misc.BASE64Encoder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class FTPUserMgmtService extends ServiceBase implements FTPUserMgmt
{
    
    public static final String copyright = 
        "Licensed Materials - Property of Example Corp. All Rights Reserved.";


    /**
     * Read-only, so unlike the write methods it sends no USERREFRESH; paging is done entirely by
     * FTPUserDB.
     */
    public ResultsList getFTPUserList(ClientInfo clientInfo, PagingInfo pageInfo)
    throws VCBaseException, RemoteException
    {
        logger.log(this.getClass(), 3, "getFTPUserList () begin........");
        FTPUserDB ftpUserDB = new FTPUserDB();
        return ftpUserDB.selectFTPUserList(clientInfo, pageInfo);
    }

    public FTPUserInfo getFTPUser(ClientInfo clientInfo,String userName)
    throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "getFTPUser () begin........");
        FTPUserDB ftpUserDB = new FTPUserDB(); 
        return ftpUserDB.selectFTPUser(clientInfo,userName);
    }

    /**
     * The row is written before the refresh so the server reloads a table that already holds the
     * new user. The refresh status is only logged, so a -1 does not fail the create, but a
     * connection failure throws VCBaseException after the row is already stored.
     */
    public FTPUserInfo createFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo)
    throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "createFTPUser () begin........");
        FTPUserDB ftpUserDB = new FTPUserDB();
        ftpuserInfo = ftpUserDB.createFTPUser(clientInfo, ftpuserInfo);
        
        logger.log(this.getClass(), 4, "Created the ftp user configurations for user: "
        		+ ftpuserInfo.getUserName() + "successfully");
        // refreshFTPUser always returns a non-null Integer, so intValue here cannot meet a null.
        Integer response=refreshFTPUser(clientInfo);
        logger.log(this.getClass(),4,"While refreshing the user info in the FTP Server response received is"+response.intValue());
        return ftpuserInfo;
    }

    /**
     * Same order as createFTPUser: database update first, then USERREFRESH, whose status is logged
     * but not returned.
     */
    public FTPUserInfo updateFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo)
    throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "updateFTPUser () begin........");
    	FTPUserDB ftpUserDB = new FTPUserDB();
    	ftpuserInfo = ftpUserDB.updateFTPUser(clientInfo, ftpuserInfo);
    	logger.log(this.getClass(), 4, "Updated the ftp user configurations for user: "
        		+ ftpuserInfo.getUserName() + "successfully");
        Integer response=refreshFTPUser(clientInfo);
        logger.log(this.getClass(),4,"While refreshing the user info in the FTP Server response received is"+response.intValue());
        return ftpuserInfo;
     }

    /**
     * The row is removed before USERREFRESH, so the reloaded user list no longer holds this user;
     * the refresh status is only logged.
     */
    public void deleteFTPUser(ClientInfo clientInfo, String userName)
    throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "deleteFTPUser () begin........");
        FTPUserDB ftpUserDB = new FTPUserDB();
        ftpUserDB.deleteFTPUser(clientInfo, userName);
        logger.log(this.getClass(), 4, "Deleted the ftp user configurations for user: " + userName + "successfully");
        Integer response=refreshFTPUser(clientInfo);
        logger.log(this.getClass(),4,"While refreshing the user info in the FTP Server response received is"+response.intValue());
    }

    /**
     * A non-empty reply is parsed into FTPConnStatisticsInfo objects, an empty reply (no
     * connections) is returned as the empty list, and null is returned if parsing throws.
     */
    public List getFTPConnStatistics(ClientInfo clientInfo)
    throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "getFTPConnStatistics () begin........");
        List response =executeFTPCommand(clientInfo,"CONNS");
        if(response != null && response.size() > 0)
        {
        	try{
        		return processFTPConnStatistics(response);
        	}
        	catch(Exception exp)
        	{
        		logger.log(this.getClass(), 1, "Some exception occurred while processing response:" + exp.getMessage());
                return null;
        	}
        }
        else if(response != null && response.isEmpty())
        {
        	return  response;
        }
        else
        {
        	logger.log(this.getClass(), 4, "No response from FTP Server.");
            return null;
        }
    	
    }
   
    private List processFTPConnStatistics(List connList)
    {
    	Iterator iter=connList.iterator();
    	List connectionList=new Vector();
    	while(iter.hasNext())
    	{
    		String responseString =(String)iter.next();
            FTPConnStatisticsInfo info = new FTPConnStatisticsInfo();
            StringTokenizer stokToken = new StringTokenizer(responseString, "|");
            int count=0;
            while (stokToken.hasMoreTokens())
            {
            	String tokenString=stokToken.nextToken();
            	count++;
            	try{
	            	switch(count)
	            	{
	            	case 1:
	            		// The id is kept untrimmed; disconnectFTPServer later sends it after
	            		// "DISCON Id=" exactly as it was received here.
	            		info.setLoginId(tokenString);
	            		break;
	            	case 2:
	            		info.setLogin_Name(tokenString.trim());
	            		break;
	            	case 3:
	            		info.setLogin_Time(tokenString.trim());
	            		break;
	            	case 4:
	            		info.setLast_Access_Time(tokenString.trim());
	            		break;
	            	case 5:
	            		info.setClient_IP_Address(tokenString.trim());
	            		break;
	            	default:
	            		break;
	            	}
            	}
            	catch(Exception exp)
            	{
            		//a token that cannot be set is skipped
            	}
            }
            connectionList.add(info);
    	}
    	return connectionList;
    }

    /**
     * Asks the server to drop the connection with the given login id. The first reply line is the
     * status, and -1 stands for no reply or a reply that is not a number.
     */
    public Integer disconnectFTPServer(ClientInfo clientInfo, FTPConnStatisticsInfo info)
    throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "disconnectFTPServer () begin........");
        List response = executeFTPCommand(clientInfo,"DISCON Id=" + info.getLoginId());
        if(response != null && response.size() > 0)
        {
        	String responseString=(String)response.get(0);
        	try{
	        	// Example: a reply of " 0 " trims to 0; a reply of "OK" throws
	        	// NumberFormatException and becomes -1 below.
	        	return responseString != null ? new Integer(responseString.trim()): new Integer(-1);
        	}
        	catch(NumberFormatException nfe)
        	{
        		logger.log(this.getClass(), 4, "Received some non-number response :"+responseString);
                return new Integer(-1);
        	}
        }
        else
        {
        	logger.log(this.getClass(), 4, "No response from FTP Server.");
            return new Integer(-1);
        }
    }

    /**
     * Only the first reply line is used, and it must hold all the counters comma-separated; null
     * is returned if processing throws.
     */
    public FTPStatisticsInfo getFTPStatistics(ClientInfo clientInfo)
    throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "getFTPStatistics () begin........");
        List response = executeFTPCommand(clientInfo,"STATS");
        if(response != null && response.size() > 0)
        {
        	String responseString=(String)response.get(0);
        	logger.log(this.getClass(),4,"processing response"+responseString);
        	try{
        		return processFTPStatistics(responseString);
        	}
        	catch(Exception exp)
        	{
        		logger.log(this.getClass(), 1, "Some exception occurred while processing response:" + exp.getMessage());
                return null;
        	}
        }
        else
        {
        	logger.log(this.getClass(), 4, "No response from FTP Server.");
            return null;
        }
    }
    
    /**
     * Maps comma-separated tokens by position onto thirteen counters, from the start time to the
     * total connections. A token that fails to parse is logged and its field keeps its default,
     * while later tokens still go to their own positions because count has already advanced.
     * Example: "t,1,2,x,4" leaves files-uploaded unset and sets files-downloaded to 4. Empty
     * tokens are skipped by StringTokenizer and shift later values one place left.
     */
    private FTPStatisticsInfo processFTPStatistics(String responseString)
    {
    	logger.log(this.getClass(), 3, "processFTPStatistics () begin........");
    	FTPStatisticsInfo info = new FTPStatisticsInfo();
    	StringTokenizer stokToken = new StringTokenizer(responseString, ",");
    	int count=0;
    	while(stokToken.hasMoreTokens())
    	{
    		String tokenString=stokToken.nextToken();
    		count++;
    		try{
	    		switch(count)
	    		{
	    		case 1:
	    			// The start time is stored as raw text, leading spaces included, and is never
	    			// parsed.
	    			info.setServer_start_time(tokenString);
	    			break;
	    		case 2:
	    			info.setNo_0f_dirs_created(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 3:
	    			info.setNo_0f_dirs_removed(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 4:
	    			info.setNo_0f_files_uploaded(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 5:
	    			info.setNo_0f_files_downloaded(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 6:
	    			info.setNo_0f_files_deleted(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 7:
	    			// Byte totals use Long.parseLong, so values above 2147483647 are accepted here
	    			// while the count fields would fail as int.
	    			info.setUploaded_bytes(Long.parseLong(tokenString.trim()));
	    			break;
	    		case 8:
	    			info.setDownloaded_bytes(Long.parseLong(tokenString.trim()));
	    			break;
	    		case 9:
	    			info.setCurrent_logins(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 10:
	    			info.setTotal_logins(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 11:
	    			info.setTotal_failed_logins(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 12:
	    			info.setCurrent_connections(Integer.parseInt(tokenString.trim()));
	    			break;
	    		case 13:
	    			info.setTotal_connections(Integer.parseInt(tokenString.trim()));
	    			break;
	    		default:
	    			break;
	    		}
    		}
    		catch(Exception exp)
    		{
    			logger.log(this.getClass(), 4, "Some exception occured while processing the response for "+tokenString);
    		}
    	}
    	return info;
    }

    /**
     * Sends RESETSTATS and uses the same status rule as the other commands: the first reply line
     * as an Integer, otherwise -1.
     */
    public Integer resetStatistics(ClientInfo clientInfo)
    throws VCBaseException, RemoteException {
    	logger.log(this.getClass(), 3, "resetStatistics () begin........");
        List response = executeFTPCommand(clientInfo,"RESETSTATS");
        
        if(response != null && response.size() > 0)
        {
        	String responseString=(String)response.get(0);
        	try{
	        	return responseString != null ? new Integer(responseString.trim()): new Integer(-1);
        	}
        	catch(NumberFormatException nfe)
        	{
        		logger.log(this.getClass(), 4, "Received some non-number response :"+responseString);
                return new Integer(-1);
        	}
        }
        else
        {
        	logger.log(this.getClass(), 4, "No response from FTP Server.");
            return new Integer (-1);
        }
    }

    /**
     * Sends STOP. The reply can only be read if the management listener still answers and closes
     * the stream after the command.
     */
    public Integer stopFTPServer(ClientInfo clientInfo)
    throws VCBaseException ,RemoteException{
        logger.log(this.getClass(), 3, "stopFTPServer () begin........");
        List response = executeFTPCommand(clientInfo,"STOP");
        if(response != null && response.size() > 0)
        {
        	String responseString=(String)response.get(0);
        	try{
	        	return responseString != null ? new Integer(responseString.trim()): new Integer(-1);
        	}
        	catch(NumberFormatException nfe)
        	{
        		logger.log(this.getClass(), 4, "Received some non-number response :"+responseString);
                return new Integer(-1);
        	}
        }
        else
        {
        	logger.log(this.getClass(), 4, "No response from FTP Server.");
            return  new Integer(-1);
        }
    }

    /**
     * Sends START; the status follows the same first-line Integer rule, with -1 for no reply or a
     * non-numeric one.
     */
    public Integer startFTPServer(ClientInfo clientInfo)
    throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "startFTPServer () begin........");
        List response = executeFTPCommand(clientInfo,"START");
        if(response != null && response.size() > 0)
        {
        	String responseString=(String)response.get(0);
        	try{
	        	return responseString != null ? new Integer(responseString.trim()): new Integer(-1);
        	}
        	catch(NumberFormatException nfe)
        	{
        		logger.log(this.getClass(), 4, "Received some non-number response :"+responseString);
                return new Integer(-1);
        	}
        }
        else
        {
        	logger.log(this.getClass(), 4, "No response from FTP Server.");
            return new Integer(-1);
        }
    }    

    /**
     * Returns the values stored after the last accepted updateFTPDBProperties, not values queried
     * from the server. Keys absent from the group leave fields null, an empty group gives an
     * all-null result, and the password is never filled in. If a name appears twice, the later
     * entry wins in the map.
     */
    public FTPDBPropertiesInfo getFTPDBProperties(ClientInfo clientInfo)
    throws VCBaseException, RemoteException
    {
    	// the settings the server last took, kept in System administration's FTP DB property group
    	List group = new SystemAdminDB().selectGroup(clientInfo, SystemAdminConstants.GROUP_FTP_DB_PROPERTIES);
    	Map props = new HashMap();
    	for (int i = 0; i < group.size(); i++)
    		props.put(((SystemAttributeInfo) group.get(i)).getPropName(), ((SystemAttributeInfo) group.get(i)).getPropValue());
    	FTPDBPropertiesInfo info = new FTPDBPropertiesInfo();
    	info.setBcg_config_db_hostname((String) props.get("bcg.config.db.hostname"));
    	info.setBcg_config_db_user((String) props.get("bcg.config.db.user"));
    	// The management port is read from the key "bcg.config.db.port", the same key that
    	// updateFTPDBProperties writes it under.
    	info.setBcg_config_ftpmanagement_port((String) props.get("bcg.config.db.port"));
    	return info;
    }
    
    public Integer updateFTPDBProperties(ClientInfo clientInfo, FTPDBPropertiesInfo ftpdbInfo)
    throws VCBaseException ,RemoteException
    {
    	logger.log(this.getClass(), 3, "updateFTPDBProperties () begin........");
    	// The string is built before any connection is made. Because constructPropValueString
    	// calls getBytes on the password, a null password throws NullPointerException and nothing
    	// is sent.
    	String propString=constructPropValueString(ftpdbInfo);
    	//the encoded password is masked before logging
    	logger.log(this.getClass(),4,"Sending property Name value pair :"
    			+propString.replaceAll("bcg\\.config\\.db\\.password=\\S*", "bcg.config.db.password=****"));
        // The resulting command looks like "PROPREFRESH bcg.config.db.hostname=h
        // bcg.config.db.user=u bcg.config.db.password=<base64> bcg.config.db.port=p", all on one
        // line.
        List response = executeFTPCommand(clientInfo,"PROPREFRESH " + propString);
        if(response != null && response.size() > 0)
        {
        	String responseString=(String)response.get(0);
        	try{
	        	Integer result = responseString != null ? new Integer(responseString.trim()): new Integer(-1);
	        	// taken: kept in the FTP DB property group for getFTPDBProperties (the password stays out)
	        	if (result.intValue() == 0) {
	        		// Properties are stored only when the server answered 0. Any other status, or
	        		// a non-numeric reply, leaves the stored group as it was, so
	        		// getFTPDBProperties keeps showing the earlier values.
	        		SystemAdminDB db = new SystemAdminDB();
	        		db.updateProperty(clientInfo, null, "bcg.config.db.hostname", ftpdbInfo.getBcg_config_db_hostname(), null, null);
	        		db.updateProperty(clientInfo, null, "bcg.config.db.user", ftpdbInfo.getBcg_config_db_user(), null, null);
	        		db.updateProperty(clientInfo, null, "bcg.config.db.port", ftpdbInfo.getBcg_config_ftpmanagement_port(), null, null);
	        	}
	        	return result;
        	}
        	catch(NumberFormatException nfe)
        	{
        		logger.log(this.getClass(), 4, "Received some non-number response :"+responseString);
                return new Integer(-1);
        	}
        }
        else
        {
        	logger.log(this.getClass(), 4, "No response from FTP Server.");
            return new Integer(-1);
        }
    }
    
    /**
     * Opens one connection per command, writes the command as a single line and returns every line
     * read until the server closes its side, so each call blocks until that close. Any failure
     * while connecting, writing or reading becomes a VCBaseException with "communication failure",
     * and lines already read are discarded. It returns a new Vector or throws; it never returns
     * null.
     */
    private List executeFTPCommand(ClientInfo clientInfo, String command)
    throws VCBaseException
    {
    	logger.log(this.getClass(), 3, "executeFTPCommand () begin........");
    	FTPUserDB ftpUserDB = new FTPUserDB();
    	List responseList=new Vector();
    	// Host and port come from the stored FTP server record. When no record is found, the
    	// fallback is localhost on port 2048.
    	FTPServerInfo info = ftpUserDB.selectFTPServer(clientInfo,null);
        if(info == null)
        {
        	logger.log(this.getClass(), 3, "No Information found in the database for host name and port number.");
        	info = new FTPServerInfo();
            info.setHostName("localhost");
            info.setPortNumber(new Integer(2048));
            logger.log(this.getClass(), 3, "Conneting the FTP Server using local host and default port number 2048.");
        }
        else
        {
        	// A blank host (only spaces) falls back to localhost, and a null or zero port falls
        	// back to 2048. Example: host " " with port 0 connects to localhost:2048.
        	info.setHostName(info.getHostName().trim().equals("") ? "localhost" : info.getHostName());
        	info.setPortNumber(info.getPortNumber() !=null && info.getPortNumber().intValue() !=0? info.getPortNumber() : new Integer(2048));
            logger.log(this.getClass(), 3, "Conneting the FTP Server using "+ info.getHostName() +
                    "and port number "+ info.getPortNumber());
        }
        Socket socket = null;
        OutputStream os = null;
        InputStream is = null;
        BufferedReader buffRead = null;
        PrintWriter pw = null;
        try
        {
        	// The connect is inside the try, so an unknown host or a refused connection is
        	// reported as the same communication failure.
        	socket = new Socket(info.getHostName(), info.getPortNumber().intValue());
            os     = socket.getOutputStream();
            is     = socket.getInputStream();
            buffRead = new BufferedReader(new InputStreamReader(is));
            pw    = new PrintWriter(os);
            logger.log(this.getClass(), 3, "sending the command :" + command + " to the ftp server ");
            // The PrintWriter does not flush on its own; without flush the command would stay in
            // its buffer while the read loop below waits for a reply that never comes.
            pw.println(command);
            pw.flush();
            String res=null;
            int count=0;
            // End of stream (null) is the only end of the reply, so the server must close the
            // connection after answering.
            while ((res=buffRead.readLine())!=null)
            {
            	responseList.add(res);
            	 logger.log(this.getClass(), 3, "Received the response "+(count++)+":"+ res + " from the ftp server ");
            }
        }
        catch(Exception exp)
        {
        	// The original exception is only logged by this generic message and is not attached to
        	// the VCBaseException.
        	EventInfo eventInfo = new EventInfo();
        	eventInfo.setArgString("communication failure");
            logger.log(this.getClass(), 1, "communication failure occured while connecting to the FTP Server ");
            throw new VCBaseException(eventInfo);
        }
        finally {
            // Resources are closed writer first and socket last; errors from closing are swallowed
            // so they cannot hide the result or the exception from the try block.
            try {
                if (pw!=null) {
                    pw.close();
                }
                if ( buffRead!=null) {
                	buffRead.close();
                }
                if(is!=null) {
                    is.close();
                }
                if (os!=null){
                    os.close();
                }
                if (socket != null){
                    socket.close();
                }
            }
            catch(Exception abondExp)
            {
                //failures while closing are ignored
            }
        }
        return responseList;
    }

    /**
     * Public so it can also be called alone; the user create, update and delete methods call it
     * after their database change. The status comes from the first reply line, -1 otherwise.
     */
    public Integer refreshFTPUser(ClientInfo clientInfo) throws VCBaseException, RemoteException
    {
    	logger.log(this.getClass(), 3, "refreshFTPUser () begin........");
        List response = executeFTPCommand(clientInfo,"USERREFRESH");
        if(response != null && response.size() > 0)
        {
        	String responseString=(String)response.get(0);
        	try{
	        	return responseString != null ? new Integer(responseString.trim()): new Integer(-1);
        	}
        	catch(NumberFormatException nfe)
        	{
        		logger.log(this.getClass(), 4, "Received some non-number value"+ (String)response.get(0));
        		return new Integer(-1);
        	}
        }
        else
        {
        	logger.log(this.getClass(), 4, "No response from FTP Server");
            return  new Integer(-1);
        }
    }
    
    /**
     * Builds space-separated key=value pairs in a fixed order: hostname, user, password, port. A
     * null hostname, user or port appears as the text "null". The password is sent Base64-encoded
     * rather than as plain text.
     */
    private String constructPropValueString(FTPDBPropertiesInfo info)
    {
    	logger.log(this.getClass(), 3, "constructPropValueString () begin........");
    	StringBuffer stBuffer=new StringBuffer();
    	stBuffer.append("bcg.config.db.hostname="+info.getBcg_config_db_hostname());
    	stBuffer.append(" bcg.config.db.user="+info.getBcg_config_db_user());
    	// getBytes uses the platform default charset, so the encoded value for non-ASCII passwords
    	// depends on the JVM's default encoding.
    	stBuffer.append(" bcg.config.db.password="+new BASE64Encoder().encode(info.getBcg_config_db_password().getBytes()));
    	stBuffer.append(" bcg.config.db.port="+info.getBcg_config_ftpmanagement_port());
    	return stBuffer.toString();
    }
    /**
     * A VCBaseException from the database layer is rethrown unchanged; any other exception is
     * replaced by a VCBaseException with an empty EventInfo, and its cause is not kept.
     */
    public List findAllFTPUsers(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        try{
            FTPUserDB ftpUserDB = new FTPUserDB();
            return ftpUserDB.selectAllFTPUsers(clientInfo);
        }
        catch(Exception e){
            if(e instanceof VCBaseException){
                throw (VCBaseException)e;
            }
            else{
                logger.log(UserMgmtService.class, 4, "findAllFTPUsers() Throwing new VCBaseException.... ");
                throw new VCBaseException(new EventInfo());
            }
        }
    }

    /*
     * The per-server-type operations. The management port in CF_FTP_SERVERS belongs to the FTP
     * server, so "FTP" goes there; this hub runs no SFTP server, so any other type is refused.
     */
    public Integer startFTPServer(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        // The type is checked first, so an unsupported type throws before any socket is opened.
        checkServerType(serverType);
        return startFTPServer(clientInfo);
    }

    /**
     * Same check-then-delegate pattern: only the FTP type reaches the STOP command.
     */
    public Integer stopFTPServer(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        checkServerType(serverType);
        return stopFTPServer(clientInfo);
    }

    /**
     * Delegates to the single-argument version after the type check, so the return rules (null,
     * empty list, parsed list) are the same.
     */
    public List getFTPConnStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        checkServerType(serverType);
        return getFTPConnStatistics(clientInfo);
    }

    /**
     * Only the FTP type reaches the DISCON command; any other type throws before the connection id
     * is used.
     */
    public Integer disconnectFTPServer(ClientInfo clientInfo, FTPConnStatisticsInfo info, String serverType)
            throws VCBaseException, RemoteException {
        checkServerType(serverType);
        return disconnectFTPServer(clientInfo, info);
    }

    /**
     * Checks the type, then returns the parsed STATS counters, or null, exactly as the
     * single-argument version does.
     */
    public FTPStatisticsInfo getFTPStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        checkServerType(serverType);
        return getFTPStatistics(clientInfo);
    }

    /**
     * Checks the type, then sends RESETSTATS through the single-argument version and returns its
     * status.
     */
    public Integer resetStatistics(ClientInfo clientInfo, String serverType) throws VCBaseException, RemoteException {
        checkServerType(serverType);
        return resetStatistics(clientInfo);
    }

    /**
     * The comparison ignores case, so "ftp" and "FTP" both pass. A null type also fails, because
     * equalsIgnoreCase(null) is false, and the message then reads "no null server".
     */
    private void checkServerType(String serverType) throws VCBaseException {
        if (!FTPUserConstants.SERVER_TYPE_FTP.equalsIgnoreCase(serverType)) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setArgString("no " + serverType + " server");
            logger.log(this.getClass(), 1, "No management port is known for the " + serverType + " server");
            throw new VCBaseException(eventInfo);
        }
    }
}
