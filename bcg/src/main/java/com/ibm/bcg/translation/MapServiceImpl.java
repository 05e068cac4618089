package com.ibm.bcg.translation;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.services.MapServiceInterface;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.translation.protocol.translators.xslt.DbXSLTSource;
import com.ibm.bcg.validation.xml.DbXSDSource;
import com.ibm.bcg.validation.xml.XSDCache;
import com.ibm.bcg.validation.xml.XSDCacheObj;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** 
 * Retrieves validation, transformation and FA maps from the database.
 **/

public class MapServiceImpl implements MapServiceInterface{

	/**
	 * Set from the context on every getFAMap call and read only there. The validation and
	 * transformation lookups do not use it.
	 */
	private Connection con = null;
    
    public static final String copyright = "Licensed Materials - Property of Exemplar Systems , 5724-L68, 5724-L69. " +
            "(C) Copyright Exemplar Systems Ltd. 2007 - " +
            "All Rights Reserved. US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
            "Exemplar Systems Ltd.";
	
	private String sourceClass = "com.ibm.bcg.translation.MapServiceImpl";
	/**
	 * Holds the map file name from the most recent successful validation map read, From or To
	 * alike. A read that returns null leaves the earlier value in place.
	 */
	private String guideLineMapFileName = null;
  
 	/**
    * Gets XSD from the database which is
    * used to Validate the incoming XML Document
    * @param context	A reference to the current context/attributes list
    *   @param document	A reference to the document being run through the adapter
    *
    *   @return an byte array that is to be used for doing Validation
    */
	 public byte[] getFromValidationMap(Context context, BusinessDocumentInterface document)
	{
		String sourceMethod = "getFromValidationMap"; 					
		byte[] guideLineMap = null;
		
		// The attribute is cast to String, so a value of any other type throws ClassCastException.
		// A null guideline is passed to the read as it is.
		String guideline = (String)document.getAttribute("FRGuidelineMap");
		DebugLogger.debug(sourceClass,  sourceMethod,"GuideLineMap::"+guideline);

		DbXSDSource dbXSD = new DbXSDSource();
		XSDCacheObj xsdCacheObj = null;
		
		// call dbXSD service to read XSD file.
    xsdCacheObj = dbXSD.read(guideline, " ");
		// When no cached object comes back, the method returns null and leaves
		// guideLineMapFileName unchanged.
		if(xsdCacheObj != null){
			guideLineMap = xsdCacheObj.getData(); 
			guideLineMapFileName = xsdCacheObj.getMapFileName();
		}
		return guideLineMap;
       
	}

	
	/**
	* Gets the XSD from the database which is used to validate
	* the converted output document
	*
	* @param context	A reference to the current context/attributes list
	* @param document	A reference to the document being run through the adapter
	*
	* @return an byte array that is to be used for doing Validation
	*/
	public byte[] getToValidationMap(Context context, BusinessDocumentInterface document)
	{
		String sourceMethod = "getToValidationMap";

		byte[] guideLineMap = null;
  
		// Shares guideLineMapFileName with getFromValidationMap, so whichever of the two last read
		// successfully sets the name.
		String guideline = (String)document.getAttribute("TOGuidelineMap");
			
		DebugLogger.debug(sourceClass, sourceMethod, "GuideLineMap" + guideline);
            
		DbXSDSource dbXSD = new DbXSDSource();
			
		XSDCacheObj xsdCacheObj = null;
		// call dbXSD service to read XSD file.
		xsdCacheObj = dbXSD.read(guideline, " ");
		if(xsdCacheObj != null){
			guideLineMap = xsdCacheObj.getData(); 
			guideLineMapFileName = xsdCacheObj.getMapFileName();
		}
			 
		return guideLineMap;
	}
	

	/** 
   * Retrieve the transformation map
   * @param context	the current context/attributes list
   * @param document	a reference to the BusinessDocument on which we are operating
   *
   * @return a byte array that is used to do the transformation
   */
	public byte[] getTransformationMap(Context context, BusinessDocumentInterface document)
	{
		String sourceMethod = "getTransformationMap";

		String xsltFile = (String)document.getAttribute("TransformMapId");

		DebugLogger.debug(sourceClass,  sourceMethod,"TransformationMap"+xsltFile);

		DbXSLTSource dbXSLT = new DbXSLTSource();

		byte[] xsltfile = dbXSLT.read(xsltFile);
				

		return xsltfile;
	}
	
	/** 
   * Retrieve the transformation map path
   * @param context	the current context/attributes list
   * @param document	a reference to the BusinessDocument on which we are operating
   *
   * @return the file path of the transformation map
   */
	public String getTransformationMapPath(Context context, BusinessDocumentInterface document){
			
		// Log entries from this method carry the name "getTransformationMap".
		String sourceMethod = "getTransformationMap";

		String mapFile = (String)document.getAttribute("TransformMapId");

		DebugLogger.debug(sourceClass,  sourceMethod,"TransformationMap"+mapFile);

		DbXSLTSource dbXSLT = new DbXSLTSource();

		String mapFilePath = dbXSLT.readFilePath(mapFile);

		return mapFilePath;
	}
	
	/** 
	* To get the XSD from Cache
	* @param key  the name of the DTD or XSD
	* @return the DTD or XSD content
	*/
	
	public byte[] getDTDOrXSD(String key){
		// The same key is passed both as the cache key and as the DTD or XSD name.
		String DTDXSD = key;
		return XSDCache.getInstance().getXSD(key,DTDXSD);
	}

	/**
	* Reads and returns the FAMAP from the database
	* 
	* @param context
	* A reference to the current context/attributes list
	* @param document
	* A reference to the document being run through the adapter
	* 
	* @return an byte array that is to be used for doing Transformations
	*/
	public byte[] getFAMap( Context context, BusinessDocumentInterface document ) {

		String sourceMethod = "getFAMap";
		con = (Connection) context.getContext( "DBConnection" );

		// list of variables for the parameters to pass to the procedure
		byte[] faMap = null;
		int faMapNM = 0;

		String faMapName = null;

		final String MODULE = sourceClass;

		faMapName = (String) document
		.getAttribute( "FRbcg.ro.edi.FAMAPNAME" );

		DebugLogger.debug( sourceClass, sourceMethod, "MapName"+ faMapName );
		if(faMapName != null){
			// This runs outside the try block, so a non-numeric map name throws
			// NumberFormatException to the caller instead of being logged.
			faMapNM = Integer.parseInt( faMapName );
				
			final String CF_EDIFAMAPS = "CF_EDIFAMAPS";
			int errorCode = 0;
			String errorReason = null;
			ResultSet rs = null;
			CallableStatementWrapper st = null;
				
			try{
				// numeric statement options expected by DBManager
				st = DBManager.getStatement( CF_EDIFAMAPS,
				1,
				0,
				1, con );
				// JDBC parameter indexes start at 1.
				int id = 1;		    	
				// Set the input parameters
				st.setInt( id++, faMapNM );
		    
				st.execute();
				// The DB procedure populates the return code and result set
				errorCode = st.getReturnCode();

				// Perform error checking on the return code from DB procedure
				if( errorCode != 0 ) {
					// A non-zero return code is thrown and then caught below, so the caller
					// receives null and only a warning is logged.
					errorReason = "No error message provided from DB proc";
					throw new Exception( "DB procedure call failed, errorCode=" + errorCode+ ", errorReason=" + errorReason);
					}
					// Retrieve the result set from the procedure execution
					rs = st.getResultSet();

					// Only the first row is used. An empty or missing result set is logged and
					// null is returned.
					if( rs != null && rs.next() ) {
							Blob blob = rs.getBlob( "FAMAP" );
							if( blob == null ) {
								throw new Exception( "The ResultSet "
									+ "does not contain the source data" );
							}
							// The Blob length is cast to int. Blob.getBytes counts positions from
							// 1, and its result replaces the array allocated on the line above.
							faMap = new byte[(int)blob.length()];
							faMap = blob.getBytes(1, (int)blob.length());						
						} else {
							DebugLogger.warn( MODULE, "getFAMap", "No ResultSet found for FAMAP="+
									faMapName );
						}

				} catch(Exception exception){
					// Every failure in the try block ends here. faMap is assigned only after a
					// successful read, so the method returns null.
					DebugLogger.warn( MODULE, "getFAMap", "No ResultSet found for FAMAP="
							+ faMapName + exception);	
				}finally{
					// Only the statement is closed here. The connection belongs to the context and
					// stays open.
					try{
						if(st != null){
							st.close();
						}
					}catch(SQLException er){
						DebugLogger.warn( MODULE, "getFAMap", "Error in closing resources in getFAMap");	
					}
				}
		}else{
			DebugLogger.debug(sourceClass, sourceMethod, "Map Id is null");
		}
		
		DebugLogger.debug(sourceClass, sourceMethod, "FAMapName"+ faMapName);
		return faMap;

	}
	
	/** 
	 * Gives the guideline map file name
	 * 
	 */
	public String getGuideLineMapFileName(){
		// Returns null until a validation map read has succeeded.
		return guideLineMapFileName;
	}
}
