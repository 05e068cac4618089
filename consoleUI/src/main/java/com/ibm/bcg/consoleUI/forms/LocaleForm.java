/*
 * Holds the fields of a Struts form for one locale: its id and code, ten uploaded files (six
 * bundles plus banner, logo, stylesheet and help), one boolean flag per file, and status and audit
 * strings. Struts fills the fields through the setters from request parameters and multipart
 * uploads. For each upload, a has...FileData check and a get...Bytes read work as a pair, and the
 * check must come first because only the check guards against a missing file. reset returns every
 * field to its starting value, and getLocaleDisplayName turns the stored code into a readable
 * name.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class LocaleForm extends ActionForm implements FormConstants
{
	public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87. " +
		"(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights -" +
		" Use, duplication or disclosure restricted by GSA ADP Schedule" +
		" Contract with Example Corp.";
	
	// Source Safe Information
	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";

	/**
	 * Both strings start as "" rather than null, so the getters never return null before a request
	 * sets them. getLocaleDisplayName still throws on the empty code.
	 */
	private String localeId = "";
	private String localeCd = "";
	
    /**
     * Each holds the uploaded file bound by Struts from the multipart request, or null when none
     * was bound. reset sets them back to null.
     */
    private FormFile consoleBundle = null;
    private FormFile eventTextBundle = null;
    private FormFile eventNameBundle = null;
    private FormFile globalTextBundle = null;
    private FormFile ediEventTextBundle = null;
    private FormFile ediEventNameBundle = null;
	private FormFile banner = null;
	private FormFile logo = null;
	private FormFile css = null;
	private FormFile help = null;

    /**
     * There is one flag per upload field above, in the same order. They change only through their
     * setters, and nothing in this class ties a flag to whether the matching file was uploaded.
     */
    private boolean consoleBundleFlg = false;
    private boolean eventTextBundleFlg = false;
    private boolean eventNameBundleFlg = false;
    private boolean globalTextBundleFlg = false;
    private boolean ediEventTextBundleFlg = false;
    private boolean ediEventNameBundleFlg = false;
	private boolean bannerFlg = false;
	private boolean logoFlg = false;
	private boolean cssFlg = false;
	private boolean helpFlg = false;


	/**
	 * Status and audit values for the locale record. The dates and time stamp are kept as plain
	 * strings and are never parsed or checked in this class.
	 */
	private boolean enableFlg = false;
	private String createDate = "";
	private String updateDate = "";
	private String timeStamp = "";
	private boolean defaultFlg = false;
	private String mode = "";
	
	public void setLocaleId( String in )
	{
		this.localeId = in;
	}
	public String getLocaleId()
	{
		return this.localeId;
	}


	public void setLocaleCd( String in )
	{
		this.localeCd = in;
	}
	public String getLocaleCd()
	{
		return this.localeCd;
	}

	/**
	 * Builds a java.util.Locale from the code and returns its display name in the JVM's default
	 * locale. Characters 0-1 become the language. If the code is longer than two characters,
	 * character 2 is skipped and characters 3-4 become the country. Example: "en_US" gives
	 * language "en" and country "US", while "fr" gives "fr" with an empty country. A code shorter
	 * than two characters, or of length three or four, makes substring throw
	 * StringIndexOutOfBoundsException. A null code throws NullPointerException, and characters
	 * past index 4 are ignored.
	 */
	public String getLocaleDisplayName()
	{
		return new Locale( this.getLocaleCd().substring( 0, 2), (this.getLocaleCd().length() > 2 )? this.getLocaleCd().substring( 3, 5 ) : "" ).getDisplayName();
	}

	/**
	 * The file accessors only store and return the FormFile reference. Reading the content is left
	 * to the has...FileData and get...Bytes pairs further down.
	 */
	public void setConsoleBundle( FormFile in )
	{
		this.consoleBundle = in;
	}
	public FormFile getConsoleBundle()
	{
		return this.consoleBundle;
	}


	public void setEventTextBundle( FormFile in )
	{
		this.eventTextBundle = in;
	}
	public FormFile getEventTextBundle()
	{
		return this.eventTextBundle;
	}


	public void setEventNameBundle( FormFile in )
	{
		this.eventNameBundle = in;
	}
	public FormFile getEventNameBundle()
	{
		return this.eventNameBundle;
	}


	public void setEdiEventTextBundle( FormFile in )
	{
		this.ediEventTextBundle = in;
	}
	public FormFile getEdiEventTextBundle()
	{
		return this.ediEventTextBundle;
	}


	public void setEdiEventNameBundle( FormFile in )
	{
		this.ediEventNameBundle = in;
	}
	public FormFile getEdiEventNameBundle()
	{
		return this.ediEventNameBundle;
	}


	public void setGlobalTextBundle( FormFile in )
	{
		this.globalTextBundle = in;
	}
	public FormFile getGlobalTextBundle()
	{
		return this.globalTextBundle;
	}


	public void setBanner( FormFile in )
	{
		this.banner = in;
	}
	public FormFile getBanner()
	{
		return this.banner;
	}


	public void setLogo( FormFile in )
	{
		this.logo = in;
	}
	public FormFile getLogo()
	{
		return this.logo;
	}


	public void setCss( FormFile in )
	{
		this.css = in;
	}
	public FormFile getCss()
	{
		return this.css;
	}


	public void setHelp( FormFile in )
	{
		this.help = in;
	}
	public FormFile getHelp()
	{
		return this.help;
	}
	

	public void setConsoleBundleFlg( boolean in )
	{
		this.consoleBundleFlg = in;
	}
	public boolean getConsoleBundleFlg()
	{
		return this.consoleBundleFlg;
	}


	public void setEventTextBundleFlg( boolean in )
	{
		this.eventTextBundleFlg = in;
	}
	public boolean getEventTextBundleFlg()
	{
		return this.eventTextBundleFlg;
	}


	public void setEventNameBundleFlg( boolean in )
	{
		this.eventNameBundleFlg = in;
	}
	public boolean getEventNameBundleFlg()
	{
		return this.eventNameBundleFlg;
	}


	public void setEdiEventTextBundleFlg( boolean in )
	{
		this.ediEventTextBundleFlg = in;
	}
	public boolean getEdiEventTextBundleFlg()
	{
		return this.ediEventTextBundleFlg;
	}


	public void setEdiEventNameBundleFlg( boolean in )
	{
		this.ediEventNameBundleFlg = in;
	}
	public boolean getEdiEventNameBundleFlg()
	{
		return this.ediEventNameBundleFlg;
	}


	public void setGlobalTextBundleFlg( boolean in )
	{
		this.globalTextBundleFlg = in;
	}
	public boolean getGlobalTextBundleFlg()
	{
		return this.globalTextBundleFlg;
	}


	public void setBannerFlg( boolean in )
	{
		this.bannerFlg = in;
	}
	public boolean getBannerFlg()
	{
		return this.bannerFlg;
	}


	public void setLogoFlg( boolean in )
	{
		this.logoFlg = in;
	}
	public boolean getLogoFlg()
	{
		return this.logoFlg;
	}


	public void setCssFlg( boolean in )
	{
		this.cssFlg = in;
	}
	public boolean getCssFlg()
	{
		return this.cssFlg;
	}


	public void setHelpFlg( boolean in )
	{
		this.helpFlg = in;
	}
	public boolean getHelpFlg()
	{
		return this.helpFlg;
	}
	

	public void setEnableFlg( boolean in )
	{
		this.enableFlg = in;
	}
	public boolean getEnableFlg()
	{
		return this.enableFlg;
	}


	public void setCreateDate( String in )
	{
		this.createDate = in;
	}
	public String getCreateDate()
	{
		return this.createDate;
	}


	public void setUpdateDate( String in )
	{
		this.updateDate = in;
	}
	public String getUpdateDate()
	{
		return this.updateDate;
	}


	public void setTimeStamp( String in )
	{
		this.timeStamp = in;
	}
	public String getTimeStamp()
	{
		return this.timeStamp;
	}


	public void setDefaultFlg( boolean in )
	{
		this.defaultFlg = in;
	}
	public boolean getDefaultFlg()
	{
		return this.defaultFlg;
	}


	public void setMode( String in )
	{
		this.mode = in;
	}
	public String getMode()
	{
		return this.mode;
	}

    /**
     * Returns true only when a file was bound and its content has at least one byte. The null test
     * comes first, so the && short-circuits and getFileData is never called on a missing upload. A
     * bound file of zero bytes gives false. getFileData can throw, which is why the signature
     * declares Exception. The same check is repeated below for each of the ten uploads.
     */
    public boolean hasConsoleBundleFileData() throws Exception {
        if( (this.consoleBundle != null) && (this.consoleBundle.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Returns the content with no null guard. Calling it for an unbound file throws
     * NullPointerException, so callers must check hasConsoleBundleFileData first. Every
     * get...Bytes method below has the same precondition.
     */
    public byte[] getConsoleBundleBytes() throws Exception {
        return (this.consoleBundle.getFileData());
    }
    public boolean hasEventTextBundleFileData() throws Exception {
        if( (this.eventTextBundle != null) && (this.eventTextBundle.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getEventTextBundleBytes() throws Exception {
        return (this.eventTextBundle.getFileData());
    }
    public boolean hasEventNameBundleFileData() throws Exception {
        if( (this.eventNameBundle != null) && (this.eventNameBundle.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getEventNameBundleBytes() throws Exception {
        return (this.eventNameBundle.getFileData());
    }    

    public boolean hasEdiEventTextBundleFileData() throws Exception {
        if( (this.ediEventTextBundle != null) && (this.ediEventTextBundle.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getEdiEventTextBundleBytes() throws Exception {
        return (this.ediEventTextBundle.getFileData());
    }
    public boolean hasEdiEventNameBundleFileData() throws Exception {
        if( (this.ediEventNameBundle != null) && (this.ediEventNameBundle.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getEdiEventNameBundleBytes() throws Exception {
        return (this.ediEventNameBundle.getFileData());
    }    

    public boolean hasGlobalTextBundleFileData() throws Exception {
        if( (this.globalTextBundle != null) && (this.globalTextBundle.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getGlobalTextBundleBytes() throws Exception {
        return (this.globalTextBundle.getFileData());
    }

    /**
     * The banner, logo, stylesheet and help uploads use the same check-then-read pair as the
     * bundles. Adding an upload field means adding a field, accessors, a flag, this pair and a
     * line in reset.
     */
    public boolean hasBannerFileData() throws Exception {
        if( (this.banner != null) && (this.banner.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getBannerBytes() throws Exception {
        return (this.banner.getFileData());
    }
    
    public boolean hasLogoFileData() throws Exception {
        if( (this.logo != null) && (this.logo.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getLogoBytes() throws Exception {
        return (this.logo.getFileData());
    }

    public boolean hasCssFileData() throws Exception {
        if( (this.css != null) && (this.css.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getCssBytes() throws Exception {
        return (this.css.getFileData());
    }

    public boolean hasHelpFileData() throws Exception {
        if( (this.help != null) && (this.help.getFileData().length > 0) ) {
            return true;
        }
        else {
            return false;
        }
    }
    public byte[] getHelpBytes() throws Exception {
        return (this.help.getFileData());
    }
    
	/**
	 * Puts all fields back to their declared starting values: strings to "", uploads to null and
	 * flags to false. A field added to this class needs a line here too, or it keeps its old value
	 * whenever this method runs.
	 */
	public void reset() {
		this.localeId = "";
		this.localeCd = "";
        this.consoleBundle = null;
        this.eventTextBundle = null;
        this.eventNameBundle = null;
        this.ediEventTextBundle = null;
        this.ediEventNameBundle = null;
        this.globalTextBundle = null;
		this.banner = null;
		this.logo = null;
		this.css = null;
		this.help = null;
		this.consoleBundleFlg = false;
		this.eventTextBundleFlg = false;
		this.eventNameBundleFlg = false;
		this.ediEventTextBundleFlg = false;
		this.ediEventNameBundleFlg = false;
		this.globalTextBundleFlg = false;
		this.bannerFlg = false;
		this.logoFlg = false;
		this.cssFlg = false;
		this.helpFlg = false;
		this.enableFlg = false;
		this.createDate = "";
		this.updateDate = "";
		this.timeStamp = "";
		this.defaultFlg = false;
		this.mode = "";
	}

	public ActionErrors validate( ActionMapping mapping, HttpServletRequest request )
	{
    	ActionErrors errors = new ActionErrors();
		FormDataValidator fidv = new FormDataValidator();
	
		return errors;
	}
	/**
	 * Delegates to the shared ToString helper, passing the whole form.
	 */
	public String toString() {
		return ToString.generate( this );
	}
}
