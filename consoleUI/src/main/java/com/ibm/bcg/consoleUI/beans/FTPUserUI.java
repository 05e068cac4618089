package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.ftpuser.FTPConnStatisticsInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPDBPropertiesInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPStatisticsInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

/**
 * Console bean for FTP users and the FTP server. Each method creates ftpUserMgmt on first need,
 * forwards the call and closes the handle in a finally block. Unlike the other UI beans, results
 * are returned without localizeInfoDescription and nothing is logged.
 */
public class FTPUserUI  extends com.ibm.bcg.consoleUI.beans.BaseUI {
    
  public static final String copyright =
    "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. (C) Copyright Examplesoft Inc. 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
  
	/*
	  * getFTPUserList
	  *
	  * @param ClientInfo, clientInfo; PagingInfo, pageInfo
	  * @return ResultsList
	  * @exception Exception
	  */
	 public ResultsList getFTPUserList(ClientInfo clientInfo, PagingInfo pageInfo) throws Exception {
		 try {
			if(ftpUserMgmt== null ){
				initFTPUserMgmt();
			}
			// The return value is computed before the finally block closes ftpUserMgmt, so close
			// cannot replace what is returned.
			return ftpUserMgmt.getFTPUserList(clientInfo,pageInfo);
			
		 } catch (Exception e) {
			// Rethrows the same exception object unchanged. This behaves exactly like a
			// try/finally with no catch.
			throw e;
		}finally {
			// This runs on every exit path, including when initFTPUserMgmt throws, so close can
			// receive the field before it was set.
			close(ftpUserMgmt);
		}
		
	}
/*
	 * getFTPUser
	 *
	 * @param ClientInfo, clientInfo; String, userName
	 * @return FTPUserInfo
	 * @exception Exception
	 */
	public FTPUserInfo getFTPUser(ClientInfo clientInfo, String userName) throws Exception {
		try {
			if(ftpUserMgmt == null ){
				  initFTPUserMgmt();
			 }
			return ftpUserMgmt.getFTPUser(clientInfo,userName);

		} catch (Exception e) {
			throw e;	
		}finally {
			close(ftpUserMgmt);
		}		
	}
	
	
	
/*
	 * createFTPUser create the FTP user on the FTP server
	 * This is to create an unregistered or registered user for the FTP server. 
	 * A registered user is stored in the existing Gateway database. 
	 *
	 * @param ClientInfo, clientInfo; FTPUserInfo, ftpuserInfo
	 * @return FTPUserInfo
	 * @exception Exception
	 */	
	 public FTPUserInfo createFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo) throws Exception{
		 try {
			if(ftpUserMgmt == null ){
				  initFTPUserMgmt();
			 }
			// ftpuserInfo is the only argument passed on. Nothing in this layer chooses between a
			// registered and an unregistered user.
			return ftpUserMgmt.createFTPUser(clientInfo,ftpuserInfo);
		} catch (Exception e) {
		  throw e;
		}finally {
			close(ftpUserMgmt);
		}
	}
		
/*
	 * updateFTPUser update the FTP user on the FTP server
	 * This is to update an unregistered or registered user for the FTP server. 
	 * A registered user is stored in the existing Gateway database. 
	 *
	 * @param ClientInfo, clientInfo; FTPUserInfo, ftpuserInfo
	 * @return FTPUserInfo
	 * @exception Exception
	 */	
	 public FTPUserInfo updateFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo) throws Exception{
		 try {
			if(ftpUserMgmt == null ){
				  initFTPUserMgmt();
			 }
			return ftpUserMgmt.updateFTPUser(clientInfo,ftpuserInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
		 	 close(ftpUserMgmt);
		 }
	}	 
	 
/*
	 * deleteFTPUser delete the FTP user from the FTP server
	 * This is to delete unregistered and registered user for the FTP server. 
	 * A registered user is stored in the existing Gateway database. 
	 *
	 * @param ClientInfo, clientInfo; String, userName
	 * @exception Exception
	 */	
	 public void deleteFTPUser(ClientInfo clientInfo, String userName) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 ftpUserMgmt.deleteFTPUser(clientInfo,userName);
		 }catch (Exception e){
			 throw e;
		 }finally {
		 	 close(ftpUserMgmt);
		 }
		 
	}		
	 
/*
	 * stopFTPServer
	 * This is to stop the FTP server from accepting any FTP connection. 
	 *
	 * @param ClientInfo, clientInfo
	 * @return Integer
	 * @exception Exception
	*/	
	 public Integer stopFTPServer(ClientInfo clientInfo) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 // The Integer comes back as received. This layer gives it no meaning and does not
			 // check it for null.
			 return ftpUserMgmt.stopFTPServer(clientInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
			 close(ftpUserMgmt);
		 }
		 
	}		

	 
/*
	 * startFTPServer
	 * This is to start the FTP server to accept FTP connection. 
	 *
	 * @param ClientInfo, clientInfo
	 * @return Integer
	 * @exception Exception
	  */	
	 public Integer startFTPServer(ClientInfo clientInfo) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 // Same as stopFTPServer: the Integer result is passed back unchecked.
			 return ftpUserMgmt.startFTPServer(clientInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
			 close(ftpUserMgmt);
		 }
 }		 
	 
/*
	 * startFTPServer / stopFTPServer for one server type: "FTP" or "SFTP".
	 */
	 public Integer startFTPServer(ClientInfo clientInfo, String serverType) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 return ftpUserMgmt.startFTPServer(clientInfo, serverType);
		 }finally {
			 close(ftpUserMgmt);
		 }
	 }

	 public Integer stopFTPServer(ClientInfo clientInfo, String serverType) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 return ftpUserMgmt.stopFTPServer(clientInfo, serverType);
		 }finally {
			 close(ftpUserMgmt);
		 }
	 }

/*
	 * getFTPConnStatistics
	 * This is to provide
	 * 1) ongoing connection for all users 
	 * 2) history connection
	 *
	 * @param ClientInfo, clientInfo
	 * @return List
	 * @exception Exception
	 */	
	 public List getFTPConnStatistics(ClientInfo clientInfo) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 // The list is returned as received, so its elements are not localized here.
			 return ftpUserMgmt.getFTPConnStatistics(clientInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
			 close(ftpUserMgmt);
		 }
		 
	 }		 
	 
	 
/*
	 * disconnectFTPServer
	 * This is to provide
	 * the capabilty to disconnect any ongoing FTP connection 
	 *
	 * @param ClientInfo, clientInfo; FTPConnStatisticsInfo, ftpconnstatisticInfo
	 * @return Integer
	 * @exception Exception
	 */	
	 public Integer disconnectFTPServer(ClientInfo clientInfo, FTPConnStatisticsInfo ftpconnstatisticInfo) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 // The whole FTPConnStatisticsInfo is forwarded, and this layer reads nothing from it.
			 return ftpUserMgmt.disconnectFTPServer(clientInfo,ftpconnstatisticInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
			 close(ftpUserMgmt);
		 }
	}		
 
	 
/*
	 * getFTPStatistics
	 * This is to provide
	 * FTP server statistics in information
	 *
	 * @param ClientInfo, clientInfo
	 * @return FTPStatisticsInfo
	 * @exception Exception
	 */	
	 public FTPStatisticsInfo getFTPStatistics(ClientInfo clientInfo) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 return ftpUserMgmt.getFTPStatistics(clientInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
			 close(ftpUserMgmt);
		 }
	}		
	 
/*
	 * resetStatistics
	 * This is to reset statistic information in the FTP server.
	 *
	 * @param ClientInfo, clientInfo
	 * @return Integer
	 * @exception Exception
	 */	
	 public Integer resetStatistics(ClientInfo clientInfo) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 return ftpUserMgmt.resetStatistics(clientInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
			 close(ftpUserMgmt);
		 }
	}		
	 
/*
	 * getFTPDBProperties
	 * This is to get registered user database system properties
	 *
	 * @param ClientInfo, clientInfo
	 * @return FTPDBPropertiesInfo
	 * @exception Exception
	 */	
	 public FTPDBPropertiesInfo getFTPDBProperties(ClientInfo clientInfo) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 return ftpUserMgmt.getFTPDBProperties(clientInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
			 close(ftpUserMgmt);
		 }
	}		
	 
	 
/*
	 * updateFTPDBProperties 
	 * This is to update the database resource setting for the FTP server user management
	 *
	 * @param ClientInfo, clientInfo; FTPDBPropertiesInfo, ftpdbInfo
	 * @return Integer
	 * @exception Exception
	 */	
	 public Integer updateFTPDBProperties(ClientInfo clientInfo, FTPDBPropertiesInfo ftpdbInfo) throws Exception{
		 try {
			 if(ftpUserMgmt == null ){
				 initFTPUserMgmt();
			 }
			 // ftpdbInfo is forwarded unvalidated. Any check on the database settings happens in
			 // ftpUserMgmt.
			 return ftpUserMgmt.updateFTPDBProperties(clientInfo,ftpdbInfo);
		 }catch (Exception e){
			 throw e;
		 }finally {
			 close(ftpUserMgmt);
		 }
	}		

}
