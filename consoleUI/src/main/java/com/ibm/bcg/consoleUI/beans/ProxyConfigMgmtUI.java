/*
 * Forwards proxy configuration requests from the console layer to the proxyConfigMgmt reference
 * inherited from BaseUI. These cover listing, finding, adding, updating and deleting entries,
 * related gateways and defaults. Every method logs a begin message at level 4, creates the
 * reference through initProxyConfigMgmt if it is null, delegates with the caller's ClientInfo and
 * returns the result unchanged. On failure it prints the stack trace, logs at level 1 only when
 * VERBOSE is set, and rethrows the same exception, and close(proxyConfigMgmt) runs in the finally
 * block on every path.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;

public class ProxyConfigMgmtUI extends BaseUI{

	public List getProxyConfigList(ClientInfo clientInfo, String transportProtocol) throws Exception{
		   
		 logger.log(getClass(), 4, UIConstants.GET_PROXY_CONFIG + UIConstants.BEGIN);
		 try{
			// The null check makes creation lazy, so the reference is made by the first call that
			// finds the field empty, and each method repeats this check before delegating.
			if (proxyConfigMgmt == null) initProxyConfigMgmt();
			// The return value is computed before the finally block runs, so the caller still gets
			// the result even though close is then called on the same reference.
			return proxyConfigMgmt.getProxyConfigList(clientInfo, transportProtocol);
		}
		catch (Exception e){
			 e.printStackTrace();
			 if (VERBOSE) logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_PROXY_CONFIG + UIConstants.COLON + e);
			 // Rethrowing the caught exception itself keeps its original type and stack trace for
			 // the caller, after the local print and the optional log.
			 throw e;
		} 
		finally{
			// This runs after success and failure alike, including when initProxyConfigMgmt itself
			// threw.
			close(proxyConfigMgmt);
		} 
	}
	
	public ProxyConfigInfo findProxyConfig(ClientInfo clientInfo, Integer proxyConfigId) throws Exception{
		   
		 logger.log(getClass(), 4, UIConstants.FIND_PROXY_CONFIG + UIConstants.BEGIN);
		 try{
			if (proxyConfigMgmt == null) initProxyConfigMgmt();
			return proxyConfigMgmt.findProxyConfig(clientInfo, proxyConfigId);
		}
		catch (Exception e){
			 e.printStackTrace();
			 if (VERBOSE) logger.log(getClass(), 1, UIConstants.IN + UIConstants.FIND_PROXY_CONFIG + UIConstants.COLON + e);
			 throw e;
		} 
		finally{
			close(proxyConfigMgmt);
		} 
	}
	
	/**
	 * Nothing is returned, so the caller learns of a failed delete only through the rethrown
	 * exception.
	 */
	public void deleteProxyConfig(ClientInfo clientInfo, Integer proxyId) throws Exception{
		   
		 logger.log(getClass(), 4, UIConstants.DELETE_PROXY_CONFIG + UIConstants.BEGIN);
		 try{
			if (proxyConfigMgmt == null) initProxyConfigMgmt();
			 proxyConfigMgmt.deleteProxyConfig(clientInfo, proxyId);
		}
		catch (Exception e){
			 e.printStackTrace();
			 if (VERBOSE) logger.log(getClass(), 1, UIConstants.IN + UIConstants.DELETE_PROXY_CONFIG + UIConstants.COLON + e);
			 throw e;
		} 
		finally{
			close(proxyConfigMgmt);
		} 
	}
	
	public List findRelatedGateways(ClientInfo clientInfo, Integer proxyId) throws Exception{
		   
		 logger.log(getClass(), 4, UIConstants.FIND_RELATED_PROXY_CONFIG + UIConstants.BEGIN);
		 try{
			if (proxyConfigMgmt == null) initProxyConfigMgmt();
			return proxyConfigMgmt.findRelatedGateways(clientInfo, proxyId);
		}
		catch (Exception e){
			 e.printStackTrace();
			 if (VERBOSE) logger.log(getClass(), 1, UIConstants.IN + UIConstants.FIND_RELATED_PROXY_CONFIG + UIConstants.COLON + e);
			 throw e;
		} 
		finally{
			close(proxyConfigMgmt);
		} 
	}
	
	/**
	 * Returns the ProxyConfigInfo that the management layer hands back, not the argument that was
	 * passed in.
	 */
	public ProxyConfigInfo addProxyConfig(ClientInfo clientInfo, 
                                              ProxyConfigInfo proxyInfo) throws Exception {

		logger.log(getClass(), 4, UIConstants.ADD_PROXY_CONFIG+ UIConstants.BEGIN);
		try{
			if (proxyConfigMgmt == null) initProxyConfigMgmt();
			return proxyConfigMgmt.addProxyConfig(clientInfo, proxyInfo);
		}
		catch (Exception e){
			e.printStackTrace();
			if (VERBOSE) logger.log(getClass(), 1, UIConstants.IN + UIConstants.ADD_PROXY_CONFIG + UIConstants.COLON + e);
			throw e;
		}
		finally{
			close(proxyConfigMgmt);
		}
	}

	public ProxyConfigInfo updateProxyConfig(ClientInfo clientInfo, 
                                                 ProxyConfigInfo proxyInfo) throws Exception{
		
		logger.log(getClass(), 4, UIConstants.UPDATE_PROXY_CONFIG+ UIConstants.BEGIN);
		try{
			if (proxyConfigMgmt == null) initProxyConfigMgmt();
			return proxyConfigMgmt.updateProxyConfig(clientInfo, proxyInfo);
		}
		catch (Exception e){
			e.printStackTrace();
			if (VERBOSE) logger.log(getClass(), 1, UIConstants.IN + UIConstants.UPDATE_PROXY_CONFIG + UIConstants.COLON + e);
			throw e;
		}
		finally{
			close(proxyConfigMgmt);
		}
	}
	
	public List getDefaultProxyAttrs(ClientInfo clientInfo, Integer transportId) throws Exception{
		   
		 // This logs under the GET_PROXY_CONFIG key, the same one getProxyConfigList uses, so
		 // begin and error lines from the two methods carry the same text.
		 logger.log(getClass(), 4, UIConstants.GET_PROXY_CONFIG + UIConstants.BEGIN);
		 try{
			if (proxyConfigMgmt == null) initProxyConfigMgmt();
			return proxyConfigMgmt.getDefaultProxyAttrs(clientInfo, transportId);
		}
		catch (Exception e){
			 e.printStackTrace();
			 if (VERBOSE) logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_PROXY_CONFIG + UIConstants.COLON + e);
			 throw e;
		} 
		finally{
			close(proxyConfigMgmt);
		} 
	}
	
	public List getDefaultProxy(ClientInfo clientInfo, Integer transportId) throws Exception{
		   
		 logger.log(getClass(), 4, UIConstants.GET_DEFAULT_PROXY + UIConstants.BEGIN);
		 try{
			if (proxyConfigMgmt == null) initProxyConfigMgmt();
			return proxyConfigMgmt.getDefaultProxy(clientInfo, transportId);
		}
		catch (Exception e){
			 e.printStackTrace();
			 if (VERBOSE) logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_DEFAULT_PROXY + UIConstants.COLON + e);
			 throw e;
		} 
		finally{
			close(proxyConfigMgmt);
		} 
	}
}
