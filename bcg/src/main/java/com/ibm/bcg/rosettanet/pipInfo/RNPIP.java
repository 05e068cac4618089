/*
 * Models one PIP: code, version, name, an ordered Vector of RNAction definitions and a map of
 * XPath query values. Lookups walk actionList in order and return the first action whose name or
 * root tag matches exactly. isValid checks the PIP, each action, and that every named response
 * action exists. initTwoActionPip derives the twoActionPip flag. validateServiceHeader compares a
 * parsed RNIF 1.1 or 2.0 service header with the matching actions and collects EventDesc errors,
 * and main runs that check on a header file.
 */
package com.ibm.bcg.rosettanet.pipInfo;

import com.ibm.bcg.rosettanet.RNCore;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.server.event.EventDesc;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * Manage a PIP code, it's version, and all the actions defines for the PIP.
 * 
 */
public class RNPIP {

	public static final String copyright = "Licensed Material - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor Inc. 2001,2004,2007 - All Rights Reserved."
		+ " The source code for this program is not published or other"
		+ "wisedivested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";	

    public String pipCode             = null;
    public String pipVersion          = null;
    public String pipName             = null;
    public Integer dbId = null;
    
    /**
     * Set only by initTwoActionPip, which must run after actionList is filled; adding actions
     * later does not update it.
     */
    public boolean twoActionPip = false;
    
    public java.util.Vector actionList = new Vector(); 
    public HashMap      xPathQryMap    = new HashMap();
    
    private int incrementer = 0;
    
    /**
     * Stores the value under key when that slot is absent or blank, ignores an identical value,
     * and puts a different value under key + "_" + incrementer. Trace from a counter of 0: (q,x)
     * stores q=x and the counter becomes 1; (q,y) stores q_1=y, counter 2; (q,y) again is compared
     * only with q, so it stores q_2=y. The counter is shared by all keys.
     */
    public void setXPathQryValue(String key, String value) {
    	String tmpValue = (String) xPathQryMap.get(key);
    	if ( tmpValue == null || tmpValue.trim().length() <= 0 ) {
    		xPathQryMap.put(key, value);
    	} else {
    		if ( tmpValue.equals(value) ) {
    			return;
    		} else {
    			xPathQryMap.put(key.concat("_"+incrementer), value);
    		}
    	}
    	incrementer++;
    }
    
    public HashMap getXPathQryMap(){
    	return xPathQryMap;
    }
    
    /**
     * Matches documentRootTag exactly and case-sensitively, and the first action in list order
     * wins; an element that throws while being read, such as a non-RNAction, is skipped.
     */
    public RNAction getActionFromRootTag(String rootTag) {
        if ( rootTag == null ) {
            return null;
        }
        for(int i=0;i<actionList.size();i++) {
            try {
                RNAction action = (RNAction) actionList.elementAt(i);
                if ( action != null ) {
                     if ( action.documentRootTag != null ) {
                        if ( action.documentRootTag.equals(rootTag) ) {
                            return action;
                        }
                     }
                 }
            } catch ( Exception e ) {
            }
        }
        return null;
    }
    
    /**
     * Compares the full action name exactly, not the compact form from getDocumentAction; null
     * input or no match gives null.
     */
    public RNAction getActionFromActionName(String actionName) {
        if ( actionName == null ) {
            return null;
        }
        for(int i=0;i<actionList.size();i++) {
            try {
                RNAction action = (RNAction) actionList.elementAt(i);
                if ( action != null ) {
                     if ( action.name != null ) {
                        if ( action.name.equals(actionName) ) {
                            return action;
                        }
                     }
                 }
            } catch ( Exception e ) {
            }
        }
        return null;
    }
    
    /**
     * Assumes every element is an RNAction with a non-null name; isValid uses it to confirm that a
     * response action is defined.
     */
    protected RNAction getResponseAction(String responseAction) {
        
        if ( responseAction == null ) 
            return null;
            
        for(int i=0;i<actionList.size();i++) {
            RNAction act = (RNAction) actionList.elementAt(i);
            if ( act.name.equals(responseAction) ) 
                return act;
        }
        return null;
    }
    
    /**
     * Ensures that the specified values and the requested actions are valid
     * @return true if the action is valid else false
     */
    public boolean isValid() {
        
        // A PIP with no actions is invalid, and the loop stops at the first invalid action or at
        // the first response name that matches no action.
        if ( 
              pipCode != null 
            && pipVersion != null
            && pipName != null 
            && actionList.size() > 0 ) 
        {
            for(int i=0;i<actionList.size();i++) {
                RNAction action = (RNAction) actionList.elementAt(i);
                if ( action.isValid() == false ) 
                    return false;
                else if ( action.hasResponseDocument() ) {
                    // Check if the response action actually exists
                    if ( getResponseAction(action.responseAction) == null ) 
                        return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Resets the flag first, so a repeat call after the actions change gives a fresh result; it
     * turns true as soon as any action names a response.
     */
    public void initTwoActionPip() {
    	
        twoActionPip = false;
        
       	for(int i=0;i<actionList.size();i++) 
        {
            RNAction action = (RNAction) actionList.elementAt(i);
            if ( action != null ) 
            {
                if ( action.hasResponseDocument() ) 
                {
                    twoActionPip = true;
                    break;
                }   
            }
        } 
    }     
    
    /**
     * True when some action lists respActionName as its response, skipping an action that has that
     * same name and itself expects a response. With A answered by B and B having no response, "B"
     * gives true through A, and "A" gives false because A is skipped and B has none.
     */
    public boolean isResponseActionName(String respActionName) {
        
        if ( respActionName == null ) {
            return false;
        }
        
        for(int i=0;i<actionList.size();i++) {
            
            RNAction action = (RNAction) actionList.elementAt(i);
            
            // Make sure this is not a request action
            if ( action.name.equals(respActionName) 
                  && action.hasResponseDocument() )
            {
                continue;
            }

            if ( action.hasResponseDocument() )
            {
                // Check if the response action actually exists
                if ( action.responseAction.equals(respActionName) ) {
                    return true;
                }
            }
            
        }
        return false;        
    }
    
    /** 
     * Dumps the values of this object to a String 
     */
    public String toString() {
        StringBuffer strBuff = new StringBuffer();

        strBuff.append("\n");
        strBuff.append("pipCode = " + pipCode + "\n");
        strBuff.append("pipVersion = " + pipVersion + "\n");
        strBuff.append("pipName = " + pipName + "\n");
        strBuff.append("twoActionPip = " + twoActionPip + "\n");
        
        for(int i=0;i<actionList.size();i++) {
            RNAction action = (RNAction) actionList.get(i);
            strBuff.append(action.toString());
        }
        strBuff.append("\n");
        
       	return strBuff.toString();
    }
    
    /**
     * Returns null for a signal message, for a header that is neither 1.1 nor 2.0 data, and for a
     * header with no errors. Otherwise it returns a Vector of EventDesc, each holding an event
     * code and its parameters joined with "|".
     */
    public Vector validateServiceHeader(RNServiceHeaderInf hdrData) throws Exception {
    	
    	Vector   errList        = new Vector();
    	String   reqActionName  = null;
    	String   respActionName = null;
    	String   transactionCode = null;
    	String   fromService     = null;
    	String   toService       = null;
    	String   fromRole        = null;
    	String   toRole          = null;
    	boolean  rnif20          = false;
    	boolean  respDoc         = false;
    	String   processName     = null;
    	
    	if ( hdrData instanceof RNServiceHeaderRNIF11Data ) 
    	{
    		RNServiceHeaderRNIF11Data data11 = (RNServiceHeaderRNIF11Data) hdrData;    		
    		
    		// A non-null signal code ends validation at once.
    		if ( data11.sig_inretoGBAC != null ) {
    			return null;
    		} else if ( data11.tran_actInretoGBAC != null ) {
    			reqActionName = data11.tran_actInretoGBAC;
    			respActionName = data11.tran_actGBAC;
    			respDoc = true;
    		} else {
    			reqActionName = data11.tran_actGBAC;
    		}
    		transactionCode = data11.tran_tranCode;
        	fromService = data11.svc_fromGlobalBusCode;
        	toService = data11.svc_toGlobalBusCode;
        	fromRole = data11.tran_fromRoleClassCode;
        	toRole = data11.tran_toRoleClassCode;
        	processName = data11.proc_globalProcCode;
    	} else if ( hdrData instanceof RNServiceHeaderRNIF20Data ) {
    		
    		rnif20 = true;
    		
    		RNServiceHeaderRNIF20Data data20 = (RNServiceHeaderRNIF20Data) hdrData;
    		if ( data20.act_sigGBSC != null ) {
    			// Signal message - nothing to validate
    			return null;
    		} else if ( data20.act_GBAC != null ) {
    			// In 2.0 the fields line up the other way: act_GBAC names the request and
    			// act_actGBAC the response; without act_GBAC, act_actGBAC names the request.
    			reqActionName = data20.act_GBAC;
    			respActionName = data20.act_actGBAC;
    			respDoc = true;
    		} else {
    			reqActionName = data20.act_actGBAC;
    		}
    		transactionCode = data20.act_busActivityId;
    		fromService = data20.act_fromServiceBusServiceCode;
    		toService = data20.act_toServiceBusServiceCode;
    		fromRole = data20.act_fromRoleClassCode;
    		toRole = data20.act_toRoleClassCode;
    		// 2.0 data supplies no process code, so the pipName check below runs only for 1.1.
    		processName = null;
    	} else {
    		return null;
    	}
    	
    	RNAction reqAction  = getActionFromActionName(reqActionName);
    	RNAction respAction = getActionFromActionName(respActionName);
    	
    	if ( rnif20 == false ) {
    		if ( processName == null || processName.equals(pipName) == false ) {
    			errList.add(new EventDesc(
    					"110134", processName + "|" + pipName));
    		}
    	} 
    	
    	// A request action found without a transcation value is reported with the same event as a
    	// missing action.
    	if ( reqAction == null ) {
    		errList.add(new EventDesc(
    					"110135", reqActionName));
    	} else if ( reqAction.transcation == null ) {
    		// The transaction is not defined in the PIP but is defined in the service header
    		// Throw an error saying that the action is not defined in the PIP.
    		errList.add(new EventDesc(
					"110135", reqActionName));
    	} else if ( reqAction.transcation.equals(transactionCode) == false ) {
    		// If the header has no transaction code but the action has one, this event and the one
    		// below are both added.
    		errList.add(new EventDesc(
					"110136", transactionCode + "|" + reqAction.transcation));
    	}
    	
    	if ( respDoc ) {
    		if ( respAction == null ) {
        		errList.add(new EventDesc(
					"110137", respActionName));
    		}
    	} 
    	
    	if ( transactionCode == null ) {
    		errList.add(new EventDesc(
				"110138", transactionCode));
    	}
    	
    	// Services and roles are checked against the response action for a response message and
    	// against the request action otherwise; a missing header value always counts as a
    	// mismatch.
    	if ( (respDoc == false && reqAction != null) 
    			|| (respDoc == true && respAction != null) ) 
    	{
    		
    		RNAction theAction = (respDoc) ? respAction : reqAction;
    		
    		if ( fromService == null || fromService.equals(theAction.fromService) == false ) {
        		errList.add(new EventDesc(
					"110139", fromService + "|" + theAction.fromService));
    		}
    		
    		if ( toService == null || toService.equals(theAction.toService) == false ) {
        		errList.add(new EventDesc(
					"110140", toService + "|" + theAction.toService));
    		}
    		
    		if ( fromRole == null || fromRole.equals(theAction.fromRole) == false ) {
        		errList.add(new EventDesc(
					"110141", fromRole + "|" + theAction.fromRole));
    		}

    		if ( toRole == null || toRole.equals(theAction.toRole) == false ) {
        		errList.add(new EventDesc(
					"110142", toRole + "|" + theAction.toRole));
    		}
    	}
    	
    	return errList.size()>0 ? errList : null;
    }

	/**
	 * Reads the header file named by -file, parses it with an RNServiceHeader for the -rnif
	 * version, and prints each entry, or "No Error..." when the result is null. Any exception,
	 * including a flag with no value after it, is printed as a stack trace.
	 */
	public static void main(String[] args) {
		try {
			String rnifVer = null;
    		String fileName = null;
			
			for(int i=0;i<args.length;i++) {
	    		if ( args[i].equalsIgnoreCase("-rnif") ) {
	    			rnifVer = args[++i];
	    		} else if ( args[i].equalsIgnoreCase("-file") ) {
	    			fileName = args[++i];
	    		}
	    	}
			
			if ( rnifVer == null || fileName == null ) {
				System.out.println("Usage: java "
						+ "com.ibm.bcg.rosettanet.pipInfo.RNPIP -rnif -file");
				System.exit(0);
			}
			
			FileInputStream shfile = new FileInputStream(fileName);
			byte [] data = new byte[shfile.available()];
			shfile.read(data);
			shfile.close();
			
			RNServiceHeader        sh = new RNServiceHeader(rnifVer, "./");
			sh.createServiceHeader(RNCore.removeDTD(new String(data)));
			RNServiceHeaderRNIFDoc rnDoc = sh.getValues(false);
			RNServiceHeaderInf hdrData = rnDoc.getData();
			
			Vector v = RNInfo.validateServiceHeader(hdrData);
			if ( v == null ) {
				System.out.println("No Error...");
			} else {
				for(int i=0;i<v.size();i++) {
					System.out.println(v.elementAt(i));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
