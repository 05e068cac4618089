package com.ibm.bcg.db.util;

/**
 * Holds one archive row: the VUID, the URI with its scheme prefix removed, and the SUBVOLNAME. The
 * default constructor leaves all three null until the setters are called.
 */
public class DBArchiveObj {

    private String VUID, URI, SUBVOL;

	/**
	 * Creates a new default DBArchiveObj
	 */
	public DBArchiveObj() {

	}

	/**
	 * Creates a new DBArchiveObj using the passed in parameters
	 * @param strVUID
	 * @param strURI
	 * @param strSUBVOL
	 */
    public DBArchiveObj(String strVUID, String strURI, String strSUBVOL ) {
        this.VUID = strVUID;
        this.URI = strURI;
        this.SUBVOL = strSUBVOL;
    }

	/**
	 * Sets the VUID in this DBArchiveObj
	 * @param strVUID
	 */
    public void setVUID( String strVUID ) {
        VUID = strVUID;
    }

	/**
	 * Sets the URI in this DBArchiveObj
	 * @param strURI
	 */
    public void setURI( String strURI ) {
        URI = strURI;
    }

	/**
	 * Sets the SUBVOL in this DBArchiveObj
	 * @param strSUBVOL
	 */
    public void setSUBVOL( String strSUBVOL ) {
        SUBVOL = strSUBVOL ;
    }

	/**
	 * Gets the VUID from this DBArchiveObj
	 * @return VUID
	 */
    public String getVUID(){
        return VUID;
    }

	/**
	 * Gets the URI from this DBArchiveObj
	 * @return URI
	 */
    public String getURI(){
        return URI;
    }

	/**
	 * Gets the SUBVOL from this DBArchiveObj
	 * @return SUBVOL
	 */
    public String getSUBVOL(){
        return SUBVOL;
    }
}
