package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.server.cache.pip.PIPQueries;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * class used for Extra Validation of RosettaNet files
 * This validation can be used to perform XMLSchema validation
 * and XPath queries on the body of the RosettaNet transaction
 * and on the service Content to find the duns of the message.
 */
public class RNExtraValidation 
{
    //copyright
    public static final String copyright =
        "Licensed Material - Property of IBM "
            + ", 5724-E75,5724-E87,5724-L68,5724-L69."
            + "  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    private static final String sourceClass =
        RNExtraValidation.class.getName();

    protected static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    
    //new line stuff
    protected static final String NEWLINE         = "\n";
    protected static final String SLASH           = "/";
    
    protected String m_processCode = null;
    protected String m_processVer  = null;
    protected Vector m_errorList = null;
    protected boolean noQueryFlag = false;
    /**
     * Defaults to "Production" until setDestinationType is called. It is passed to rule matching
     * as the destination type.
     */
    protected String m_destType = "Production";

    //Rosetnet specific queries for DUNS
    protected static final String[] DUNS_QUERIES = {
    	"fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]",        //from DUNS
		"fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/BusinessIdentification[0]/GlobalBusinessIdentifier[0]", //from DUNS
		"toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]",      //to DUNS
		"toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/BusinessIdentification[0]/GlobalBusinessIdentifier[0]" //to DUNS
    };

    /**
     * Maps a numeric level to a log method: 5 and above is debug, 3 to 4 is info, and below 3 is
     * error. For example, level 1 is logged as an error.
     */
    protected static void DEBUG(String aMsg, int level) {
    	final String sourceMethod = "DEBUG";
    	if(level >= 5) {
    		m_logger.debug(sourceClass, sourceMethod, aMsg);
    	} else if (level >= 3) {
    		m_logger.info(sourceClass, sourceMethod, aMsg);
    	} else {
    		m_logger.error(sourceClass, sourceMethod, aMsg);
    	}
    }

    public RNExtraValidation() {
        m_errorList = new Vector(); 
    }
    
    /**
     * set the PIP process code and version
     * @param processCode the PIP process code
     * @param processVer the PIP process version
     */
    public void setProcessInfo(String processCode, String processVer) 
    {
    	DEBUG("processCode = " + processCode + ", processVer = " + processVer, 5);
        m_processCode = processCode;
        m_processVer  = processVer;        
    }

    /**
     * set the destination type for this file
     * @param destType the destination type to use
     */
    public void setDestinationType(String destType) 
    {
    	DEBUG("setDestinationType() - destType=" + destType, 5);
    	m_destType = destType;
    }
    
    /**
     * get any extra queries we want to make into the body of the file
     * @return a String[] of string queries to run
     */
    public String[] getExtraQueries()
    {
    	//RosettaNet does not do extra queries
    	return null;
    }
    
    /**
     * given the contents of the file, get the schema we should use for Extra Validation
     * @param contentInputs the InputStream of the file that we will use
     * @return the schema file to use, or null
     */
    public String getSchemaFileFromContent(InputStream contentInputs)
    {
    	final String sourceMethod = "getSchemaFileFromContent";
    	// Without both the process code and version no schema can be chosen. The method returns
    	// null before any parsing.
    	if(m_processCode == null || m_processVer == null) {
    		return null;
    	}
    	
    	try {
 
    		XMLSchemaValidateParser parser = new XMLSchemaValidateParser();
	    	RNPIP rnPip = RNInfo.getPIP(m_processCode, m_processVer);
			if (rnPip == null) {
				String errMsg = EventTextId.getEventText("110128", m_processVer);
				m_logger.error(sourceClass,
						sourceMethod, errMsg);
				// This exception is caught below, so an unknown PIP version ends as a null schema
				// with a logged error.
				throw new BcgException(errMsg, m_processVer, null, "110128");
			}
	    	PIPQueries pipQueries = PIPQueries.getInstance();
	    	// The PIP's XPath map is set before the DUNS queries are read from the same instance.
	    	pipQueries.setXPathQryMap(rnPip.getXPathQryMap());
	    	Vector queryList = new Vector();
	    	queryList.addAll(pipQueries.getFrDunsIdQueries());
	    	queryList.addAll(pipQueries.getToDunsIdQueries());
	    	parser = pipQueries.setQueriesOnParser(parser, queryList);
	    	String[] extraqs = getContentValidationQueries();
	    	// Hook for subclasses; the base getContentValidationQueries returns null and adds
	    	// nothing.
	    	if (extraqs != null)
	    		parser.setQueryList(extraqs);
    		// An unparsable document yields no schema rather than an error.
    		if( parser.parse(contentInputs, false) == false) {
    			return null;
    		}
    		
    		String fromDuns = null;
    		String toDuns = null;

    		fromDuns = pipQueries.getPossibleQueryValue(parser, pipQueries.getFrDunsIdQueries());

    		toDuns = pipQueries.getPossibleQueryValue(parser, pipQueries.getToDunsIdQueries());

    		String rootTag = parser.getDocumentName();
    		
    		//Check if the from duns is null
    		if (fromDuns == null) {
    			fromDuns = parser.getQueryValue(DUNS_QUERIES[1]);
    		}
    		//Check if the to duns is null
    		if (toDuns == null) {
    			toDuns = parser.getQueryValue(DUNS_QUERIES[3]);
    		}

        	// use the fromduns and toduns to determine which
    		// RosettaNet schema we are going to use
    		FromToDunsRuleData ruleData = ValidationMap.matchRule(
    				m_processCode, m_processVer, rootTag, 
    				fromDuns, toDuns, m_destType);
    		// A matching rule decides both the schema and noQueryFlag. Without a rule the choice
    		// goes to getSchemaFromContentQueries, which returns null in this class.
    		if(ruleData != null) {
    			noQueryFlag = ruleData.extraValidation;
    			return ruleData.useSchema;
    		} else {
    			//no rule so let's look at some other queries
    			HashMap htable = parser.getQueryValues();
    			return getSchemaFromContentQueries(htable);
    		}
    	} catch(Exception e){
            m_logger.error(sourceClass, sourceMethod , "Error while parsing file." + e.getMessage());
            return null;
        }
    }
    
    /**
     * Get the specific queries used to make the final decision on service content validation
     * @return String array of queries to run
     */
    protected String[] getContentValidationQueries()
    {
    	return null;
    }
 
    /**
     * given the results from the queries, determine the schema we should use for Extra Validation
     * @param queryValues the HashMap of query values
     * @return schemaFiles to be used
     */
    protected String getSchemaFromContentQueries(HashMap queryValues)
    {
    	return null;
    }
    
    /**
     * validate some of the queries
     * @param queryValues the important values to check against
     * @param rootTag the root tag of the XML file
     * @param serviceContent the service content
     * @return true means we are fine
     */
    public boolean validate(Hashtable queryValues, String rootTag, String serviceContent)
    {
        // Always true in this class, whatever the inputs.
        return true;
    }


    /** 
     * add the error to the XML tag list
     * @param rootTag     root tag name
     * @param elementName element name
     * @param reason      error message 
     */
    protected void addError(String rootTag, String elementName, String reason) {
        // A null element name records the error against the root tag alone, as "/root".
        if (elementName != null) {
            addError(SLASH + rootTag + SLASH + elementName, reason);
        }
        else {
            addError(SLASH + rootTag, reason);
        }
    }

    /**
     * add the error to the XML tag list
     * @param tagName tag name
     * @param reason  error message 
     */
    protected void addError(String tagName, String reason) {
        // Entries are numbered from 1 in insertion order. For example, the first error becomes
        // "((1))/root/elem - reason".
        int count = m_errorList.size() + 1;
        m_errorList.add("((" + count + "))" + tagName + " - " + reason);
    }
    
    /**
     * returns all erros
     * @return the m_errorList vector
     */
    public Vector getErrorList() {
        return m_errorList;
    }

    /** 
     * Return the error list as a string with "\n" to prettify the
     * output.
     * @return All the error messages.
     */
    public String getErrors() {
        // Returns null when there are no errors. Otherwise each entry is followed by a newline.
        if(m_errorList != null && m_errorList.size() > 0) {
            StringBuffer errBuff = new StringBuffer();
            try {
                for(int i = 0; i < m_errorList.size(); i++) {
                    errBuff.append((String)m_errorList.elementAt(i));
                    errBuff.append(NEWLINE);
                }
                return errBuff.toString();
            }
            catch(Exception e) {
                DEBUG(e.toString(), 1); 
                return errBuff.toString();                     
            }
        }
        else {
            return null;
        }
    }

}
