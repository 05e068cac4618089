package com.ibm.bcg.wtx.business.process;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.websphere.dtx.dtxpi.MAdapter;
import com.ibm.websphere.dtx.dtxpi.MCard;
import com.ibm.websphere.dtx.dtxpi.MException;
import com.ibm.websphere.dtx.dtxpi.MMap;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * This class is the actual processing of the WTX Map transformation through local calls.
 */
public class WTXProcessLocal extends WTXProcess 
{
	/** Class Variables */
	private static final String CLASSNAME;	
	/** Static initializer: initializes the WTX API and logs an event on failure */
	static 
	{
		// Runs once, when the class loads. A failure is logged but the class still loads, so later
		// MMap calls run against an API that did not initialize.
		try
		{
			MMap.initializeAPI(null);
		}
		catch (Exception e)
		{
			System.out.println("WTXProcessLocal:: static block: Error on MMap.initializeAPI(null): " + e.toString());
			e.printStackTrace();
			
			String dummyUUID = "WTXProcessLocal";
			// No document exists during class initialization, so the event is keyed by the class
			// name.
			EventInfo ei = new EventInfo("BCG200005", dummyUUID, new String[] {"static block: Error on MMap.initializeAPI(null)"}, e);
			ei.setSourceClass(WTXProcessLocal.class.getName());
			ei.setFaultType("1");
			BCGUtil util = new BCGUtil();
			util.logEvent(ei);

		}
		
		// Assigned after the try so this final field is set on both the success and the failure
		// path.
		CLASSNAME = WTXProcessLocal.class.getName();
	};
	

	/**
	 * Constructor
	 * @param Config
	 */
	public WTXProcessLocal(Config cfg) 
	{ 
		super(cfg); 
		setCfg(cfg);
	}
	
	/**
	 * Retrieves the class name
	 * @return String
	 */
    @Override
    public String getClassname(){return CLASSNAME;};
    
    

	//=========================================================================
	//  Local Methods
	//=========================================================================
	/**
	 * Invokes the WTX map through local call.
	 * @param inputFilename
	 * @param outputFilename
	 * @param mapname
	 * @return
	 * @throws Exception
	 */
	public WTXReturnCode callWTX(String inputFilename, String outputFilename, String mapname) throws Exception
	{ 
		String xml                            = null;
		MCard card;
		MAdapter adapter;
		int iRC                            = 0;
		WTXReturnCode wtxretcode = null;
		String metadataFileName = null;

		bcgUtil.trace("Debug", CLASSNAME, "::callWTX: inputs: inputFilename [" + inputFilename + "] " +
										  "outputFilename [" + outputFilename + "] " +
										  "mapName [" + mapname + "]");
		
		MMap map = null;
		try 
		{
			map = new MMap(mapname);

			// get the default adapter for the input card.
			card             = map.getInputCardObject(1);
			adapter          = card.getAdapter(); 
			
			// Set input.
			xml              = "<Adapter><CommandLine id=\"318\" type=\"text\">" 
			                 + ToString.textToXMLCompatible(inputFilename)
			                 + "</CommandLine>"
			                 + "</Adapter>";
			adapter.setPropertiesXML(xml);
			
			// get the default adapter for the output card.
			if(outputFilename != null)
			{
				card     = map.getOutputCardObject(1); 
				adapter  = card.getAdapter();
			
				// Set Output.
				xml      = "<Adapter><CommandLine id=\"318\" type=\"text\">" 
					     + ToString.textToXMLCompatible(outputFilename)
					     + "</CommandLine>"
					     + "</Adapter>";
				adapter.setPropertiesXML(xml);
			}

			// Run
			map.run();
			
			// Query the map property to see if it was successful
			iRC = map.getIntegerProperty(0, 0);
			
			//WTX set return message from the map
			String rcMsg = map.getTextProperty(1, 0);
			wtxretcode = new WTXReturnCode(iRC, rcMsg);
			if (metadataFileName != null)
				wtxretcode.setMetadataPropertiesFile(metadataFileName);
			
			
			return wtxretcode;
		} 
		catch (MException e) 
		{
			// Only MException is logged here before being rethrown; other exceptions propagate
			// without this trace.
			bcgUtil.trace("Error",CLASSNAME, "::callWTX: Error running Map " + e.toString(), e);
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (map != null)
				map.unload();
		}
	}
	
	/**
	 * Simple command line test: reads the map name from the properties file and creates the output file name.
	 * @param args
	 */
	public static void main(String args[])
	{
		// With fewer than two arguments, prints usage and exits with status 0.
		if(args.length < 2)
		{
			System.out.println("main: Must enter command line parameters: ");
			System.out.println("InputFilename - File to be transformed.");
			System.out.println("WPG_WTX_Map_name - The properties file that represents the map");
			System.out.println("Map_root_path - Optional root path to the WTX map file");
			System.exit(0);
		}
		
		String inputFilename = null;
		String outputFilename = null;

		try 
		{
			inputFilename = args[0];
			System.out.println("main: Input InputFilename [" + inputFilename + "]");

			// get WPG Map definition
			String wpgmapname = args[1];
			System.out.println("main: Input Map name [" + wpgmapname + "]");
			
			String wtxrootpath = null;
			if(args.length > 2)
			{
				wtxrootpath = args[2];
			}
			System.out.println("main: Root path to WTX map ["+wtxrootpath+"]");
			// The Config has a null name and an empty map; only the map root is set, and it may be
			// null.
			Config cfg = new Config(null,new HashMap());
			
			cfg.setAttribute(WTXTransformationConstants.WTX_Map_Root, wtxrootpath);
			
			// get WTX Map definition
			Properties prop = new Properties();
			prop.load(new FileInputStream(wpgmapname));
			String mapname = prop.getProperty(WTXTransformationConstants.WTX_MAP_NAME);
			System.out.println("main: Map name from properties file [" + mapname + "]");
						
			// create the output file name.

			WTXProcessLocal process = new WTXProcessLocal(cfg);
			outputFilename = process.createOutputFilename(inputFilename);
			System.out.println("main: OutputFilename [" + outputFilename + "]");
			
		}
		catch (Exception e) 
		{
			System.out.println(CLASSNAME + "::main: Exception caught" + e.toString());
			e.printStackTrace();
		}
	}
}
