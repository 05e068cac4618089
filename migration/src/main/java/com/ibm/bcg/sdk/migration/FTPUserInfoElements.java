/*
 * Builds a fresh tree of ElementFieldMap descriptors on every call, pairing XML element names with
 * field names for FTP user data. getFTPUserInfoList creates an optional FTPUserList wrapper and
 * asks getFTPUserInfoMapElement for the repeated FTPUserInfo record beneath it, passing the
 * wrapper's own name as the collection field name. No state is shared between calls and nothing is
 * cached.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class FTPUserInfoElements extends Object {


    public final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. (C) Copyright Example Vendor 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * The returned wrapper holds exactly one child, the record descriptor, and is marked optional
     * like that child.
     */
    public static ElementFieldMap getFTPUserInfoList() {
        ElementFieldMap list = new ElementFieldMap();
        list.setElementName("FTPUserList");
        list.setOptional(true);
        list.addElement(getFTPUserInfoMapElement("FTPUserList"));
        return list;
    }

    /**
     * collectionFieldName is stored unchanged on the record; within this file the only caller
     * passes "FTPUserList". The class name is a plain string, so renaming that class is not caught
     * at compile time.
     */
    public static ElementFieldMap getFTPUserInfoMapElement(String collectionFieldName) {
    	ElementFieldMap ftpuser = new ElementFieldMap();
    	ftpuser.setElementName("FTPUserInfo");
    	ftpuser.setClassname("com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo");
    	ftpuser.setCollectionFieldName(collectionFieldName);
    	ftpuser.setCollection(true);
    	ftpuser.setOptional(true);
    	
    	// All eleven children below use identical text for element name and field name. None gets
    	// a class name or an optional flag of its own.
    	ElementFieldMap enabledFlg = new ElementFieldMap();
        enabledFlg.setElementName("EnabledFlg");
        enabledFlg.setFieldName("EnabledFlg");
        ftpuser.addElement(enabledFlg);
    	
    	ElementFieldMap rootDir = new ElementFieldMap();
    	rootDir.setElementName("RootDir");
    	rootDir.setFieldName("RootDir");
    	ftpuser.addElement(rootDir);
    	
    	ElementFieldMap writePermissionFlg = new ElementFieldMap();
    	writePermissionFlg.setElementName("WritePermissionFlg");
    	writePermissionFlg.setFieldName("WritePermissionFlg");
    	ftpuser.addElement(writePermissionFlg);
    	
    	ElementFieldMap dirPermissionFlg = new ElementFieldMap();
    	dirPermissionFlg.setElementName("DirPermissionFlg");
    	dirPermissionFlg.setFieldName("DirPermissionFlg");
    	ftpuser.addElement(dirPermissionFlg);
    	
    	ElementFieldMap max_login_Number = new ElementFieldMap();
    	max_login_Number.setElementName("Max_login_Number");
    	max_login_Number.setFieldName("Max_login_Number");
    	ftpuser.addElement(max_login_Number);
    	
    	ElementFieldMap max_login_from_same_IP = new ElementFieldMap();
    	max_login_from_same_IP.setElementName("Max_login_from_same_IP");
    	max_login_from_same_IP.setFieldName("Max_login_from_same_IP");
    	ftpuser.addElement(max_login_from_same_IP);
    	
    	ElementFieldMap max_idle_time = new ElementFieldMap();
    	max_idle_time.setElementName("Max_idle_time");
    	max_idle_time.setFieldName("Max_idle_time");
    	ftpuser.addElement(max_idle_time);
    	
    	ElementFieldMap max_upload = new ElementFieldMap();
    	max_upload.setElementName("Max_upload");
    	max_upload.setFieldName("Max_upload");
    	ftpuser.addElement(max_upload);
    	
    	ElementFieldMap max_download = new ElementFieldMap();
    	max_download.setElementName("Max_download");
    	max_download.setFieldName("Max_download");
    	ftpuser.addElement(max_download);
    	
    	ElementFieldMap username = new ElementFieldMap();
    	username.setElementName("UserName");
    	username.setFieldName("UserName");
    	ftpuser.addElement(username);
    	
    	// The variable is called partnerLogin but maps PartnerName. GroupInfoElements maps a
    	// different element, PartnerLogin.
    	ElementFieldMap partnerLogin = new ElementFieldMap();
    	partnerLogin.setElementName("PartnerName");
    	partnerLogin.setFieldName("PartnerName");
    	ftpuser.addElement(partnerLogin);
        
    	return ftpuser;
    }
}
