/*
 * Runs a WTX map through the dtxpi API. Each callWTX call loads the map named by WTX_MAP_NAME and
 * binds its input and output cards to file names by setting adapter command lines. It then runs
 * the map and wraps the integer and text results in a WTXReturnCode. The static block initializes
 * the API once, when the class loads, before any call. The map is unloaded in a finally block, so
 * each call holds its own MMap only for that call.
 */
package com.ibm.bcg.wtx.integration;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.wtx.business.process.WTXReturnCode;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.websphere.dtx.dtxpi.MAdapter;
import com.ibm.websphere.dtx.dtxpi.MCard;
import com.ibm.websphere.dtx.dtxpi.MException;
import com.ibm.websphere.dtx.dtxpi.MMap;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/*
 * This class will call the WTX transformation
 *
 */
public class WTXTransformation {
	private static final String CLASSNAME = WTXTransformation.class
			.getName();

	// initialize the WTX API once for the class
	static {
		try {
			// A failure is printed and logged as event BCG200005 through BCGUtil but not rethrown,
			// so the class still loads and callWTX can still be called.
			MMap.initializeAPI(null);
		} catch (Exception oops) {
			System.out
					.println("WTXTransformation:: static block: Error on MMap.initializeAPI(null): "
							+ oops.toString());
			oops.printStackTrace();

			String dummyUUID = "WTXTransformation";
			EventInfo ei = new EventInfo(
					"BCG200005",
					dummyUUID,
					new String[] { "static block: Error on MMap.initializeAPI(null)" },
					oops);
			ei.setSourceClass(WTXTransformation.class.getName());

			ei.setFaultType("1");
			BCGUtil util = new BCGUtil();
			util.logEvent(ei);
		}
	}

	//method signature using files
	public WTXReturnCode callWTX(File inputFile, File outputFile, Properties mapProp)
			throws Exception {
		// Both File arguments must be non-null because toString is called on them, so a null
		// output name can reach the output-card skip only through the String overload.
		return callWTX(inputFile.toString(), outputFile.toString(), mapProp);
	}

	//method signature using strings
	public WTXReturnCode callWTX(String inputFileName, String outputFilename,
			Properties mapProp) throws Exception {
		String xml = null;
		String fullmapname = null;
		MCard card = null;
		MAdapter adapter;
		int iRC = 0;
		WTXReturnCode wtxretcode = null;
		String input = WTXIntegrationConstants.WTX_INPUT;
		String inputcd = null;
		String inputcdval = null;
		int index = 1;

		// map name and other properties are supplied by the caller

		fullmapname = mapProp.getProperty(WTXIntegrationConstants.WTX_MAP_NAME);
		System.out.println(">>>> Map name: " + fullmapname);
		MMap map = null;
		try {
			map = new MMap(fullmapname);
			
			String input_card_number_to_transform = mapProp
			.getProperty(WTXIntegrationConstants.WTX_INPUT_CARD_NUMBER_TRANSFORM, "1");
			
			// The card number defaults to 1 when the property is absent. A non-numeric value
			// throws NumberFormatException, which bypasses the MException catch but still unloads
			// the map in finally.
			int input_card_num_trans_val = new Integer(input_card_number_to_transform).intValue();
			
			// set the input file on the card to transform
			setAdapterInputAsFile(map, inputFileName, input_card_num_trans_val);
			// get the output card
			if (outputFilename != null) {
				card = map.getOutputCardObject(1);
				adapter = card.getAdapter();
				xml = "<Adapter><CommandLine id=\"318\" type=\"text\">"
						+ ToString.textToXMLCompatible(outputFilename) + "</CommandLine>"
						+ "</Adapter>";
				adapter.setPropertiesXML(xml);
				// get the 2nd output card for an associated properties file
				card = map.getOutputCardObject(2);
				adapter = card.getAdapter();
				xml = "<Adapter><CommandLine id=\"318\" type=\"text\">"
						+ ToString.textToXMLCompatible(outputFilename)
						+ ".properties</CommandLine>"
						+ "</Adapter>";
				adapter.setPropertiesXML(xml);
			}
			//set all the additional inputs, if they exist
			while (true) {
				if (index == input_card_num_trans_val){
					index++;
					continue;
				}
				inputcd = input + index;
				inputcdval = mapProp.getProperty(inputcd);
				if (inputcdval == null)
					 break;
				card = map.getInputCardObject(index);
				adapter = card.getAdapter();
				xml = "<Adapter><CommandLine id=\"318\" type=\"text\">"
						+ inputcdval + "</CommandLine>"
						+ "</Adapter>";
				adapter.setPropertiesXML(xml);
				index++;
				
			}
			
			// Run the map.
			map.run();

			// Return code and message are read before unload; unload also runs when run or any
			// card call throws.
			iRC = map.getIntegerProperty(0, 0);
			String rcMsg = map.getTextProperty(1, 0);

			wtxretcode = new WTXReturnCode(iRC, rcMsg);
		} catch (MException e) {
			System.out.println(CLASSNAME + "::callWTX: Error running Map "
					+ e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			// map stays null when the MMap constructor throws, so there is nothing to unload.
			if (map != null)
				map.unload();
		}
		return wtxretcode;
	}

	//------------------------------------------------------------------------------------
	// setAdapterInputAsFile Method
	//
	// Set the input file name on the adapter of the given input card of a map.

	private void setAdapterInputAsFile(MMap map, String inputFileName, int inputCardNo)
			throws Exception {
		MCard card = null;
		MAdapter adapter = null;
		String xml = null;

		card = map.getInputCardObject(inputCardNo);

		adapter = card.getAdapter();
		xml = "<Adapter><CommandLine id=\"318\" type=\"text\">"
				+ ToString.textToXMLCompatible(inputFileName) + "</CommandLine>" + "</Adapter>";

		adapter.setPropertiesXML(xml);
		return;
	}

	/**
	 * Expects the input file name and a map properties file. Output goes to the input name plus
	 * .transformed.txt, so in.edi becomes in.edi.transformed.txt.
	 */
	public static void main(String args[]) {

		String inputFilename = null;
		String outputFilename = null;
		

		Properties bcgMapProperties = null;
		WTXTransformation wtxTransform = null;
		WTXReturnCode wtxretcode = null;

		if (args.length < 2) {
			System.out.println("main: Must enter command line parameters: ");
			System.out.println("InputFilename - File to be transformed.");
			System.out
					.println("WPG_WTX_Integration_properties_File - The properties file that represents the map");
			// The usage exit uses status 0, the same as a normal return.
			System.exit(0);
		}
		try {

			inputFilename = args[0];
			System.out.println("main: Input InputFilename [" + inputFilename
					+ "]");

			bcgMapProperties = new Properties();
			bcgMapProperties.load(new FileInputStream(args[1]));
			outputFilename = inputFilename + ".transformed.txt";

			wtxTransform = new WTXTransformation();
			wtxretcode = wtxTransform.callWTX(inputFilename,
					outputFilename, bcgMapProperties);
			System.out.println("main: map return [" + wtxretcode.toString()
					+ "]");

		} catch (Exception e) {
			System.out
					.println(CLASSNAME + "::main: Exception caught" + e.toString());
			e.printStackTrace();
		}

	}

}
