/*
 * Lookup of polling targets by receiver type code, as map or list.
 */
package com.ibm.bcg.server.receiver;

import java.util.ArrayList;
import java.util.HashMap;

public interface ReceiverCacheInterface
{

    public HashMap getPollTargetMap(int receiverType);

    public ArrayList getPollList(int receiverType);
    
}
