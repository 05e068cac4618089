package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BusinessDocument;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This interface should be implemented by document
 * which need sponser event message mechanism.
 */
public interface ISponsorEventMessage {
	
	/**
	 * set BusinessDocument object into this message
	 */ 
	public void setBusinessDocument( BusinessDocument doc );
	
	/**
	 * set post status of this message
	 */
	public void setPostStatus(boolean value);
	/**
	 * whether this is a sponsor event message
	 */
	public boolean isSponsorEventMessage();
	
	/**
	 * update db state table with post status.
	 */
	public void updateDBStateTable( Connection con ) throws SQLException;

	
}
