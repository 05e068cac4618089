/*
 * Reads product identification values from a properties resource on the class path and exposes
 * them as settable string fields. The constructor calls loadITLMProperties, which loads the
 * resource into a Properties object shared by all instances and echoes each key to the log and
 * standard output. The constructor then copies eleven keys into fields. If the resource is
 * missing, the shared object is left as it was, so on a first construction every field is null. If
 * loading throws, the shared object is set to null and the copying is skipped.
 */
package com.ibm.bcg.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Category;

public class BCGProductInfo
{
    public static final String copyright =
  "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69."+
  "  (C) Copyright IBM Corp. 2001,2004 - "+ 
  "All Rights Reserved. The source code for this program is not published or "+
  "otherwise"+
                                          "divested of its trade secrets, "+
  "irrespective of what has been" +
  "deposited with the U.S. Copyright Office. ";

	/**
	 * Resolved through ClassLoader.getResourceAsStream, so the name is taken from the class-path
	 * root rather than relative to this package.
	 */
	final String itlmPropsFileName = "bcgversion.properties";
    private String                  version;
    private String                  release;
    private String                  modification;
    private String                  fixpack;
    private String                  fullProductName;
    private String                  edition;
    private String                  buildNumber;
    private String                  productId;
    private String                  versionId;
    private String                  featureId;
    private String                  ibmPublisherId;

	private static Category m_logger = Category.getInstance(BCGProductInfo.class.getName());    
    
	/**
	 * Static, so every instance loads into the same object. Once a failed load sets it to null,
	 * later loads throw NullPointerException, which is caught, so it stays null and later
	 * instances copy no fields.
	 */
	private static Properties itlmProps = new Properties();
    
    private static final int HEX = 16;

    public BCGProductInfo()
    {
		try
		{
			loadITLMProperties();    			
		}
        catch(Exception exp)
        {
        	error("Could not load the ITLM properties file ",exp);
        }
        catch(Throwable t)
        {
        	error("Could not load the ITLM properties file ");
        	t.printStackTrace();
        }
        //itlmProps is null if reading the properties file failed
		if(itlmProps != null)
		{
            version = itlmProps.getProperty("version");
			release = itlmProps.getProperty("release");
			modification = itlmProps.getProperty("modification");
			fixpack = itlmProps.getProperty("fixpack");
			fullProductName = itlmProps.getProperty("full_product_name");
			edition = itlmProps.getProperty("edition");
			buildNumber = itlmProps.getProperty("build_number");
			productId = itlmProps.getProperty("product_id");
			versionId = itlmProps.getProperty("version_id");
			featureId = itlmProps.getProperty("feature_id");
			ibmPublisherId = itlmProps.getProperty("ibm_publisher_id");
		}

    }

   /**
    * Ten fields are joined and edition is left out. Several labels follow the previous value with
    * no space, so release 1 and modification 0 give "release = 1modification = 0".
    */
   public String toString() {
     return
       "version =" + version + " release = " + release +
 	  "modification = "  + modification + "fixpack = " + fixpack +
 	  "full product name = " + fullProductName + "build number = " + buildNumber +
       "product_id = " + productId + "version_id = " + versionId +
 	  "feature_id = " + featureId + "ibm_publisher_id = " + ibmPublisherId;
   }


    /**
     * Returns the version for the product
     */
    public String getVersion()
    {
      return version;
    }

    public void setVersion(String version)
    {
	  this.version = version;
    }

    /**
     * Returns the release level for the product
     */
    public String getRelease()
    {
        return release;
    }

    public void setRelease(String release)
    {
      this.release = release;
    }

    /**
     * Returns the modification for the product
     */
    public String getModification()
    {
      return modification;
    }

    public void setModification(String modification)
    {
	  this.modification = modification;
    }
	
	

    /**
     * Returns the fixpack for the product
     */
    public String getFixPack()
    {
      return fixpack;
    }

    public void setFixPack(String fixpack)
    {
	  this.fixpack = fixpack;
    }
    /**
     * Returns the Full Product Name for the product
     */
    public String getFullProductName()
    {
      return fullProductName;
    }

    public void setFullProductName(String fullProductName)
    {
	  this.fullProductName = fullProductName;
    }
    /**
     * Returns the Edition for the product
     */
    public String getEdition()
    {
      return edition;
    }

    public void setEdition(String edition)
    {
	  this.edition = edition;
    }
    /**
     * Returns the Build Number for the product
     */
    public String getBuildNumber()
    {
      return buildNumber;
    }

    public void setBuildNumber(String buildNumber)
    {
	  this.buildNumber = buildNumber;
    }
    /**
     * Returns the Product Id for the product
     */
    public String getProductId()
    {
      return productId;
    }

    public void setProductId(String productId)
    {
	  this.productId = productId;
    }
    /**
     * Returns the version_id for the product
     */
    public String getVersionId()
    {
      return versionId;
    }

    public void setVersionId(String versionId)
    {
	  this.versionId = versionId;
    }

    /**
     * Returns the feature Id for the product
     */
    public String getFeatureId()
    {
      return featureId;
    }

    public void setFeatureId(String featureId)
    {
	  this.featureId = featureId;
    }

    /**
     * Returns the IBM Publisher id
     */
    public String getIBMPublisherId()
    {
      return ibmPublisherId;
    }

    public void setIBMPublisherId(String ibmPublisherId)
    {
	  this.ibmPublisherId = ibmPublisherId;
    }

	public void loadProductInfo(String ibmPublisherId)
	{
	}

	private static void debug(String msg)
	{
		if (m_logger.isDebugEnabled() )
			m_logger.debug(msg);
	}

	/**
	 * The info-level log entry is written only when debug is enabled, but the message always goes
	 * to standard output.
	 */
	private static void info(String msg)
	{
		//using the logger
		if (m_logger.isDebugEnabled() )
			m_logger.info(msg);
        //send it to the system too
		System.out.println(msg);
	}

	private static void error(String msg)
	{
		error(msg,null);
	}
	
	/**
	 * Only the message reaches the logger; a non-null throwable is printed to standard error
	 * instead.
	 */
	private static void error(String msg,Throwable t)
	{
		m_logger.error(msg);
        //use the logger and also if the throwable is not null dump it
       if(t!=null) t.printStackTrace();
	}

	/**
	 * Invokes the load of the properties.
	 */
	private void loadITLMProperties() throws IOException
	{
		// The class's own loader is used, so the resource must be visible to whichever loader
		// loaded this class.
		Class c = getClass();
		ClassLoader cl = c.getClassLoader();
		//need to get the stream form the resource
	
		InputStream is = cl.getResourceAsStream(itlmPropsFileName);
		// Returning here leaves the shared Properties untouched, and the constructor then copies
		// whatever it already holds.
		if(is == null)
		{
			error("Could not load the properties file --" + itlmPropsFileName);
			return;
		}
		
		try
		{
			// Properties.load reads key=value lines as ISO 8859-1; keys that are absent give null
			// in the lines below.
			itlmProps.load(is);		
			info("ITLM properties Loaded");
			info("The Product Information are ---------");
			info("version : " + itlmProps.getProperty("version")); 
			info("release : " + itlmProps.getProperty("release")); 
			info("modification : " + itlmProps.getProperty("modification")); 
			info("fixpack : " + itlmProps.getProperty("fixpack")); 
			info("full_product_name : " + itlmProps.getProperty("full_product_name")); 
			info("edition : " + itlmProps.getProperty("edition")); 
			info("build_number : " + itlmProps.getProperty("build_number")); 
			info("full_version_string : " + itlmProps.getProperty("full_version_string")); 
			info("product_id : " + itlmProps.getProperty("product_id")); 
			info("version_id : " + itlmProps.getProperty("version_id")); 
			info("feature_id : " + itlmProps.getProperty("feature_id")); 
			info("ibm_publisher_id : " + itlmProps.getProperty("ibm_publisher_id")); 

		}
		catch(Exception exp)
		{
			// A null value makes the constructor skip copying values from it.
			itlmProps = null;
			exp.printStackTrace();
		}
		finally{
			// The stream is closed on both the success and the failure path.
			try{
				if(is !=null)
					is.close();
			}
			catch(IOException exp)
			{
				exp.printStackTrace();
			}
		}

	}
}
