package com.ibm.bcg.validation.validators;

import com.ibm.bcg.server.event.EventDesc;

import java.util.Properties;

/**
 * DefaultFieldValidator.java
 *
 * 
 */
public class DefaultFieldValidator implements IFieldValidator{
    public  static final String  copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    /**
     * Replaced by the "name" property in setProperties; this default is kept when that key is
     * missing.
     */
    public String name = "DefaultFieldValidator";
    
    /**
     * Default validation, always return null
     *
     * @param      - value, field value 
     * @param      - optional, field can be optional
     * @return Eventdesc  - null if succeed, EventDesc if encounter error
     */
    public EventDesc isValid(String value, boolean optional) {
        // The base behaviour accepts every value, null included, whatever optional is.
        return null;
    }

    /**
     * Method to set properties on the field
     *
     * @param      - Properties property values
     */
     public void setProperties(Properties p) {
        // the properties may be null
        String vname = null;
        // A null Properties object leaves the name unchanged.
        if ( p != null ) {
          if ((( vname = p.getProperty("name")) != null)) {
            name = vname;
          }
        }
      }

}
