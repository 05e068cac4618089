/*
 * Supplies one state object for each sequence state. ASSequence.validate picks among them by
 * currentState, so each implementation decides how its states react to AS and MDN messages.
 */
package com.ibm.bcg.ediint.sequence;

public interface ASSequenceHandlersIntf
{

    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public ASSeqBaseState getEmptyHandler();

    public ASSeqBaseState getAS2Handler();

    public ASSeqBaseState getMDNHandler();

    public ASSeqBaseState getOutOfSeqHandler();


}
