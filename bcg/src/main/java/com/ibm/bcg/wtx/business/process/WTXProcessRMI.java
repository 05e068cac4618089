package com.ibm.bcg.wtx.business.process;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.dtx.dtxpi.rmi.IMAdapter;
import com.ibm.websphere.dtx.dtxpi.rmi.IMCard;
import com.ibm.websphere.dtx.dtxpi.rmi.IMFactory;
import com.ibm.websphere.dtx.dtxpi.rmi.IMMap;
import com.ibm.websphere.dtx.dtxpi.rmi.MRMIAPI;

/**
 * This class is the actual processing of the WTX Map transformation. Processing is done through RMI Server protocol
 */
public class WTXProcessRMI extends WTXProcess 
{
	/** Class Variables */
	private static final String CLASSNAME = WTXProcessRMI.class.getName();
	
	/** Logger Instance */
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(CLASSNAME);		
	
	/** Properties */
	private String hostname = "localhost";
	
	/** Default variables */
	private String hostname_default = "localhost";
	/**
	 * Defaults applied when the configured hostname or port is null or empty.
	 */
	private String port_default     = "2500";

	/**
	 * Constructor
	 * @param Config
	 */
	public WTXProcessRMI(Config cfg) 
	{ 
		super(cfg); 
		// Field initializers run after super(cfg) returns, so anything set during the super
		// constructor is reset to the field defaults. Calling setCfg here applies the
		// configuration after them.
		setCfg(cfg);
	}
	/**
	 * Does not reset anything
	 * @return always false
	 */
	@Override
	public boolean reset(){return false;};
	
	/**
	 * retrieves the hostname 
	 * @return String
	 */
	public String getHostname(){return hostname;}; 
	
	/**
	 * Sets the hostname
	 * @param String
	 */
	@Override
	public void setHostname(String ahostname)
	{
		// Null or empty falls back to "localhost".
		if(ahostname != null && ! ahostname.equals(""))
			this.hostname = ahostname;
		else
			hostname = hostname_default;
	};

	/** properties */
	private String port = "2500";
	/**
	 * The "yes" here does not survive construction when the attribute is absent: setCfg calls
	 * setUsermi, which maps null or empty to "no".
	 */
	private String usermi = "yes";

	/**
	 * Gets the port
	 */
	public String getPort(){return port;};
	
	/**
	 * sets the port
	 * @param aport
	 */
	@Override
	public void setPort(String aport)
	{
		if(aport != null && ! aport.equals(""))
			this.port = aport;
		else
			port = port_default;
	}
	
	/**
	 * Sets the Config
	 */
	@Override
	public void setCfg(Config cfg)
	{
		super.setCfg(cfg);
		// Each of the three attributes falls back to its default when null or empty.
		setUsermi((String) cfg.getAttribute(WTXTransformationConstants.WTX_RMIServer_Use_Server));
		setHostname((String) cfg.getAttribute(WTXTransformationConstants.WTX_RMIServer_Hostname));
		setPort((String) cfg.getAttribute(WTXTransformationConstants.WTX_RMIServer_Port));
		
	}
	
	/**
	 * Retrieves the class name
	 * @return String
	 */
    @Override
    public String getClassname(){return CLASSNAME;};
    
    

	//=========================================================================
	//  RMI Methods
	//=========================================================================
	/**
	 * Calls the RMI server to load the Map file
	 * @param inputFilename
	 * @param outputFilename
	 * @param mapname
	 * @return
	 * @throws Exception
	 */
	public WTXReturnCode callWTX(String inputFilename, String outputFilename, String mapname) throws Exception
	{
		String methodName = "callWTX";
		
		String xml                            = null;
		IMCard card;
		IMAdapter adapter;
		int iRC                            = 0;
		String host = null;
		int    portint = 0;
		WTXReturnCode wtxretcode = null;
		IMMap map = null;

		logger.debug(CLASSNAME,methodName, "inputs: inputFilename [" + inputFilename + "] " +
										   "outputFilename [" + outputFilename + "] " +
										   "mapprop [" + mapname + "]");
		
		try 
		{
			// Host and port are only taken from the configuration when the RMI server is used
			IMFactory factory;
			// Any value other than "yes", in any case, leaves host null and port 0 for getFactory.
			if (getUsermi().equalsIgnoreCase("yes")) {
				host = getHostname();
				// A non-numeric port such as "25a0" throws NumberFormatException, which the catch
				// below logs and rethrows.
				portint = Integer.parseInt(getPort());
			}
			logger.debug(CLASSNAME, methodName, "use rmi server ["+ getUsermi() + "] hostname: [" + host + "] port [" + portint + "] full map name being used [" + mapname + "]");

			factory = MRMIAPI.getFactory(host, portint);
			map = factory.loadMapFile(mapname);
			
			card                = map.getInputCardObject(1);
			adapter             = card.getAdapter();
			xml                 = "<Adapter>"
				 			    + "<CommandLine id=\"318\" type=\"text\">"
				 				+ ToString.textToXMLCompatible(inputFilename)
					       		+ "</CommandLine>"
					       	    + "</Adapter>";
			// invoke setPropertiesXML
			 adapter.setPropertiesXML (xml);
			 
			if(outputFilename != null)
			{
				card = map.getOutputCardObject(1);
				adapter = card.getAdapter();
				xml = "<Adapter>"
					+ "<CommandLine id=\"318\" type=\"text\">"
					+ ToString.textToXMLCompatible(outputFilename)
					+ "</CommandLine>"
					+ "</Adapter>";
				// invoke setPropertiesXML
			    adapter.setPropertiesXML (xml);
			}
			String input = WTXTransformationConstants.WTX_INPUT;
			String inputcd = null;
			String inputcdval = null;
			int index= 1;

			// Run
			map.run();
			
			// Query the map property to see if it was successful
			iRC = map.getIntegerProperty(0, 0);
			
			//WTX set return message from the map
			String rcMsg = map.getTextProperty(1, 0);
			wtxretcode = new WTXReturnCode(iRC, rcMsg);
			
			map.unload();
			
			return wtxretcode;
		} 
		catch (Exception e) 
		{
			// Every exception, including a bad port number, is logged at debug level and rethrown
			// unchanged.
			logger.debug(CLASSNAME, methodName, "Error running Map " + e.toString(), e);
			e.printStackTrace();
			if (map != null)
			{
				try
				{
					map.unload();
				}
				catch (Exception ue)
				{
					logger.debug(CLASSNAME, methodName, "Error unloading Map " + ue.toString(), ue);
				}
			}
			throw e;
		}
	}

	/**
	 * retrieves the user MI
	 * @return String
	 */
	public String getUsermi() {
		return usermi;
	}

	/**
	 * Sets the user MI
	 * @param ausermi
	 */
	public void setUsermi(String ausermi) {
		// Null or empty becomes "no", not the field's initial "yes".
		if(ausermi != null && ! ausermi.equals(""))
			this.usermi = ausermi;
		else
			usermi = "no";
	}
}
