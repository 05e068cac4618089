/*
 * Defines configuration property names as string constants, so code reading settings can share one
 * key instead of repeating literals. Keys are grouped by area: queue settings under oaq, JMS
 * connection and pool settings, the VMS database connection, and inbound file processing and
 * workflow. A non-final array lists ten duplicate-field names, DupField1 through DupField10, which
 * unlike the other keys carry no bcg. prefix. The class holds only values; it has no methods and
 * reads no property file.
 */
package com.ibm.bcg.util;

public class BPEProps {
	/**
	 * Public text constant; nothing in this class refers to it.
	 */
	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69. " 
		+ " (C) Copyright Acme Inc. 2001,2004 - All Rights Reserved. " 
		+ "The source code for this program is not published or otherwise" 
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";
    // oaq properties
    public static final String OAQ_SERVER_NAME        = "bcg.oaq_server_name";  
    /**
     * The oaq and vms groups follow the same server, user, password, port, SID and driver pattern;
     * each constant holds a key name, not the setting's value.
     */
    public static final String OAQ_USER               = "bcg.oaq_user";
    public static final String OAQ_PASSWD             = "bcg.oaq_passwd";
    public static final String OAQ_PORT               = "bcg.oaq_port";
    public static final String OAQ_SID                = "bcg.oaq_sid";
    public static final String OAQ_DRIVER             = "bcg.oaq_driver";
    public static final String OAQ_BPE_IN             = "bcg.oaq_bpe_in";
    public static final String OAQ_BPE_OUT            = "bcg.oaq_bpe_out";
    /**
     * Unlike its neighbours, this key and OAQ_SYNC_OUT do not use the bcg.oaq_ prefix.
     */
    public static final String OAQ_DEL_IN             = "bcg.delivery.queue";
    public static final String OAQ_LOG_Q              = "bcg.oaq_log_q";
    public static final String OAQ_BATCH_IN		      = "bcg.oaq_batch_in";
    public static final String OAQ_SYNC_OUT           = "bcg.syncdelivery.queue";
    public static final String USE_OAQ                = "bcg.use_oaq";
    
    // jms properties
    public static final String JMS_USER				  = "bcg.jms.user";
    public static final String JMS_PASSWD			  = "bcg.jms.passwd";
    public static final String JMS_FACTORY            = "bcg.jms.queue.factory";
    public static final String JMS_JNDI_FACTORY       = "bcg.jms.jndi_factory";
    public static final String JMS_CONTEXT_URL        = "bcg.jms.context_url";
    public static final String JMS_PROVIDER_URL_PACKAGES = "bcg.jms.provider_url_packages";
    
    // vms database properties
    public static final String VMS_DB_SERVER_NAME     = "bcg.vms_server_name";
    public static final String VMS_DB_USER            = "bcg.vms_user"; 
    public static final String VMS_DB_PASSWD          = "bcg.vms_passwd"; 
    public static final String VMS_DB_PORT            = "bcg.vms_port"; 
    public static final String VMS_DB_SID             = "bcg.vms_sid";
    public static final String VMS_DB_DRIVER          = "bcg.vms_driver";
    
   
    // bpe related properties
    public static final String VMS_IN_DIR             = "bcg.vms_inbound_directory";
    public static final String POLL_INT               = "bcg.inbound_poll_interval";
    public static final String FILES_PER_PASS         = "bcg.inbound_files_per_pass";
    public static final String TEMP_DIR               = "bcg.bpe_temp_directory";
    public static final String OUT_PART_ID            = "bcg.sender_id";
    public static final String OUT_EDI_ID		      = "bcg.sender_edi_id";
    public static final String OUT_PART_NAME          = "bcg.sender_name";
    public static final String IN_THREAD_COUNT        = "bcg.in_thread_count";
    public static final String BPE_THREAD_COUNT		  = "bcg.bpe_thread_count";
    public static final String BATCH_THREAD_COUNT     = "bcg.batch_thread_count";
    public static final String MAX_FILE_SIZE          = "bcg.bpe_max_file_size";
    public static final String BPE_IN_WORKFLOW        = "bcg.bpe_in_workflow";
    public static final String BPE_OUT_WORKFLOW       = "bcg.bpe_out_workflow";
    /**
     * This key starts with bpe. rather than bcg., so a lookup filtering on the bcg. prefix would
     * not find it.
     */
    public static final String DAE_RECEIPT_LOG        = "bpe.dae_receipt_log";
    // Duplicate field properties
    public static String[] DupProperties = new String[]{"DupField1", "DupField2", "DupField3", "DupField4",
    								 "DupField5", "DupField6", "DupField7", "DupField8", "DupField9", "DupField10"};
    /**
     * These last three keys belong with the JMS group above and share its bcg.jms. prefix.
     */
    public static final String JMS_CONNECT_RETRY_INTERVAL = "bcg.jms.retry_connect_interval";
    /**
     * Two pool keys: one for the element count and one for the maximum count.
     */
    public static final String JMS_CONNECT_POOL_ELEMENTS  = "bcg.jms.connect_pool_elements";
    public static final String JMS_CONNECT_MAX_POOL_ELEMENTS = "bcg.jms.connect_max_pool_elements";
    
}
