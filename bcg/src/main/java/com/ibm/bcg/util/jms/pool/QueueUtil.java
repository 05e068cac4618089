package com.ibm.bcg.util.jms.pool;

import com.ibm.bcg.util.JMSQueueReceiver;
import com.ibm.bcg.util.JMSQueueSender;

import java.util.Hashtable;

/**
 * Pool registration calls are accepted here but do nothing.
 */
public class QueueUtil
{
    private static QueueUtil  queueUtil = null;

     /**
      * Each call builds a new instance, so callers share no state through this class.
      */
     public synchronized static QueueUtil getInstance() {

         return new QueueUtil();

     }

     private QueueUtil() {
     }

     private void sop(String Message) {
     }

     public synchronized void addToPooledMap(JMSQueueSender queueSender,Hashtable hConnectionRef) {
       //Pooling is handled by the pool classes; nothing to do here.
     }

     public synchronized void addToReceivePooledMap(JMSQueueReceiver receiver ,Hashtable hConnectionRef) {
     //Receiver pooling is not implemented.
     }

     public synchronized void refreshEntireReceiverPool() {
        //Receiver pooling is not implemented.
     }

     public synchronized void refreshEntireSenderPool() {
        //Sender pool refresh is not implemented.
    }

}
