/*
 * Carries one FTP user's settings between the database layer and the console, as a serializable
 * bean with a getter and setter per field. FTPUserDB fills it through column mappings whose
 * property names match these getters, and reads the getters back to build procedure arguments.
 * toXml renders part of the fields as an XML fragment, and compareTo tests an overlapping part for
 * equality. Both replace a null permission flag with 1 and a null text with an empty string, so an
 * unset field and that default look alike. stringEquals is the helper behind compareTo.
 */
package com.ibm.bcg.consoleEJB.ftpuser;

import com.ibm.bcg.consoleEJB.partner.PartnerMigratable;
import com.ibm.bcg.shared.ToString;

import java.io.Serializable;

public class FTPUserInfo implements Serializable, PartnerMigratable {
    final public static String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
    "(C) Copyright IBM Corp. 2008- All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with IBM Corp." ;
    /**
     * toXml writes null as 1. compareTo does not compare this field.
     */
    private java.lang.Integer enabledFlg;
    private java.lang.String rootDir;
    /**
     * Null is treated as 1 in both toXml and compareTo, so a null flag and a flag of 1 compare
     * equal.
     */
    private java.lang.Integer writePermissionFlg;
    /**
     * Same null-as-1 rule as writePermissionFlg, in both toXml and compareTo.
     */
    private java.lang.Integer dirPermissionFlg;
    /**
     * The login, idle and rate limits are held as text, although FTPUserDB maps and binds them as
     * INTEGER. compareTo compares the text itself, so "05" and "5" count as different.
     */
    private java.lang.String max_login_Number;
    private java.lang.String max_login_from_same_IP;
    private java.lang.String max_idle_time;
    private java.lang.String max_upload;
    private java.lang.String max_download;
    /**
     * This is the RowTS filled by the last select or create, which FTPUserDB.updateFTPUser sends
     * back as ROWTS. Neither toXml nor compareTo uses it.
     */
    private java.lang.String rowTS;
    /**
     * Filled from the FTPUSERID column. It is left out of toXml and compareTo, so two users
     * differing only in this id compare equal.
     */
    private java.lang.Integer ftpUserid;
    private java.lang.String userName;
    /**
     * Only the paged search mapping fills partnerId and partnerName. partnerName is exported and
     * compared, but partnerId is not.
     */
    private java.lang.Integer partnerId;
    private java.lang.String partnerName;
    private java.lang.Integer userId;
    /**
     * The SFTP public key of the user, as the console hands it out for download.
     */
    private byte[] sftpPublicKey;
    /**
     * 1 when the user may also log on through SFTP.
     */
    private java.lang.Integer sftpEnabledFlg;
    /**
     * toXml does not write it, and compareTo does not compare it.
     */
    private java.lang.String password;


    public java.lang.Integer getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(java.lang.Integer enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public java.lang.String getMax_download() {
        return max_download;
    }

    public void setMax_download(java.lang.String max_download) {
        this.max_download = max_download;
    }

    public java.lang.String getMax_idle_time() {
        return max_idle_time;
    }

    public void setMax_idle_time(java.lang.String max_idle_time) {
        this.max_idle_time = max_idle_time;
    }

    public java.lang.String getMax_login_from_same_IP() {
        return max_login_from_same_IP;
    }

    public void setMax_login_from_same_IP(java.lang.String max_login_from_same_IP) {
        this.max_login_from_same_IP = max_login_from_same_IP;
    }

    public java.lang.String getMax_login_Number() {
        return max_login_Number;
    }

    public void setMax_login_Number(java.lang.String max_login_Number) {
        this.max_login_Number = max_login_Number;
    }

    public java.lang.String getMax_upload() {
        return max_upload;
    }

    public void setMax_upload(java.lang.String max_upload) {
        this.max_upload = max_upload;
    }

    public java.lang.String getRootDir() {
        return rootDir;
    }

    public void setRootDir(java.lang.String rootDir) {
        this.rootDir = rootDir;
    }

    public java.lang.String getRowTS() {
        return rowTS;
    }

    public void setRowTS(java.lang.String rowTS) {
        this.rowTS = rowTS;
    }

    public java.lang.Integer getFtpUserid() {
        return ftpUserid;
    }

    public void setFtpUserid(java.lang.Integer ftpUserid) {
        this.ftpUserid = ftpUserid;
    }


    public java.lang.Integer getDirPermissionFlg() {
        return dirPermissionFlg;
    }

    public void setDirPermissionFlg(java.lang.Integer dirPermissionFlg) {
        this.dirPermissionFlg = dirPermissionFlg;
    }


    public java.lang.Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(java.lang.Integer partnerId) {
        this.partnerId = partnerId;
    }

    public java.lang.String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(java.lang.String partnerName) {
        this.partnerName = partnerName;
    }

    public java.lang.String getUserName() {
        return userName;
    }

    public void setUserName(java.lang.String userName) {
        this.userName = userName;
    }


    public java.lang.Integer getWritePermissionFlg() {
        return writePermissionFlg;
    }

    public void setWritePermissionFlg(java.lang.Integer writePermissionFlg) {
        this.writePermissionFlg = writePermissionFlg;
    }


    public java.lang.Integer getUserId() {
        return userId;
    }

    public void setUserId(java.lang.Integer userId) {
        this.userId = userId;
    }

    public byte[] getSftpPublicKey() {
        return sftpPublicKey;
    }

    public void setSftpPublicKey(byte[] sftpPublicKey) {
        this.sftpPublicKey = sftpPublicKey;
    }

    public java.lang.Integer getSftpEnabledFlg() {
        return sftpEnabledFlg;
    }

    public void setSftpEnabledFlg(java.lang.Integer sftpEnabledFlg) {
        this.sftpEnabledFlg = sftpEnabledFlg;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    /**
     * Builds one FTPUserInfo element with a child element per exported field, each followed by a
     * newline. Text values pass through ToString.textToXMLCompatible, while the three flags are
     * written as plain integers. For example, with enabledFlg and userName both null, the output
     * holds <EnabledFlg>1</EnabledFlg> and an empty <UserName></UserName>. The ids, partnerId,
     * rowTS, password and the SFTP fields are not written.
     */
    public String toXml() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("<FTPUserInfo>\n");
        strBuffer.append("<EnabledFlg>").append(this.getEnabledFlg() == null ?
                                                "1" : this.getEnabledFlg().intValue() +
                                                "").append("</EnabledFlg>\n");
        strBuffer.append("<RootDir>").append(this.getRootDir() ==
                                             null ? "" : ToString.textToXMLCompatible(this.getRootDir())).append("</RootDir>\n");
        strBuffer.append("<WritePermissionFlg>").append(this.getWritePermissionFlg() ==
                                                        null ? "1" : this.getWritePermissionFlg().intValue() +
                                                        "").append("</WritePermissionFlg>\n");
        strBuffer.append("<DirPermissionFlg>").append(this.getDirPermissionFlg() ==
                                                        null ? "1" : this.getDirPermissionFlg().intValue() +
                                                        "").append("</DirPermissionFlg>\n");
        strBuffer.append("<Max_login_Number>").append(this.getMax_login_Number() ==
                                                      null ? "" : ToString.textToXMLCompatible(this.getMax_login_Number())).append("</Max_login_Number>\n");
        strBuffer.append("<Max_login_from_same_IP>").append(this.getMax_login_from_same_IP() ==
                                                            null ? "" : ToString.textToXMLCompatible(this.getMax_login_from_same_IP())).append("</Max_login_from_same_IP>\n");
        strBuffer.append("<Max_idle_time>").append(this.getMax_idle_time() ==
                                                   null ? "" : ToString.textToXMLCompatible(this.getMax_idle_time())).append("</Max_idle_time>\n");
        strBuffer.append("<Max_upload>").append(this.getMax_upload() ==
                                                null ? "" : ToString.textToXMLCompatible(this.getMax_upload())).append("</Max_upload>\n");
        strBuffer.append("<Max_download>").append(this.getMax_download() ==
                                                  null ? "" : ToString.textToXMLCompatible(this.getMax_download())).append("</Max_download>\n");
        strBuffer.append("<UserName>").append(this.getUserName() ==
                                              null ? "" : ToString.textToXMLCompatible(this.getUserName())).append("</UserName>\n");

        strBuffer.append("<PartnerName>").append(this.getPartnerName() ==
                                                 null ? "" :
                                                 ToString.textToXMLCompatible(this.getPartnerName())).append("</PartnerName>\n");
        strBuffer.append("</FTPUserInfo>\n");

        return strBuffer.toString();
    }

    /**
     * Returns 0 when ten fields match and -1 otherwise, never a positive value, so callers can
     * only tell equal from not equal. Before each test, null texts become "" and null permission
     * flags become "1". For example, writePermissionFlg null on this object and 1 on p_ht compare
     * as "1" against "1". enabledFlg, the ids, rowTS, password and the SFTP fields take no part. A
     * null p_ht throws NullPointerException at the first getter.
     */
    public int compareTo(FTPUserInfo p_ht, boolean p_includeDate) {
        if (stringEquals(p_ht.getPartnerName() ==
                         null ? "" : p_ht.getPartnerName(), this.getPartnerName() ==
                         null ? "" : this.getPartnerName()) &&
            stringEquals(p_ht.getUserName() ==
                         null ? "" : p_ht.getUserName(), this.getUserName() ==
                         null ? "" : this.getUserName()) &&
            stringEquals(p_ht.getRootDir() ==
                         null ? "" : p_ht.getRootDir(), this.getRootDir() ==
                         null ? "" : this.getRootDir()) &&
            stringEquals(p_ht.getWritePermissionFlg() == null ? "1" :
                         p_ht.getWritePermissionFlg() + "", this.getWritePermissionFlg() ==
                         null ? "1" : this.getWritePermissionFlg() + "") && stringEquals(p_ht.getDirPermissionFlg()
                                                                            ==
                                                                            null ?
                                                                            "1" :
                                                                            p_ht.getDirPermissionFlg()
                                                                            +
                                                                            "", this.getDirPermissionFlg()
                                                                            ==
                                                                            null ?
                                                                            "1" :
                                                                            this.getDirPermissionFlg() +
                                                                            "") &&
            stringEquals(p_ht.getMax_login_Number() ==
                         null ? "" : p_ht.getMax_login_Number(), this.getMax_login_Number() ==
                         null ? "" : this.getMax_login_Number()) &&
            stringEquals(p_ht.getMax_login_from_same_IP() ==
                         null ? "" : p_ht.getMax_login_from_same_IP(), this.getMax_login_from_same_IP() ==
                         null ? "" : this.getMax_login_from_same_IP()) &&
            stringEquals(p_ht.getMax_idle_time() ==
                         null ? "" : p_ht.getMax_idle_time(), this.getMax_idle_time() ==
                         null ? "" : this.getMax_idle_time()) &&
            stringEquals(p_ht.getMax_upload() ==
                         null ? "" : p_ht.getMax_upload(), this.getMax_upload() ==
                         null ? "" : this.getMax_upload()) &&
            stringEquals(p_ht.getMax_download() ==
                         null ? "" : p_ht.getMax_download(), this.getMax_download() ==
                         null ? "" : this.getMax_download())
        )
            return 0;
        // This is reached at the first differing field, since && stops evaluating there.
        return -1;
    }

    /**
     * Treats null and the empty string as equal, and otherwise uses case-sensitive String.equals.
     * Traces: (null, "") and ("", null) give true; (null, "x") falls to the third branch and gives
     * false; ("x", null) gives false through equals. Because compareTo turns every null into a
     * string before calling, its calls always reach the last branch.
     */
    private boolean stringEquals(String s1, String s2) {

        if (s1 == null && (s2 == null || s2.equals("")))
            return true;
        else if (s2 == null && (s1 == null || s1.equals("")))
            return true;
        else if (s1 == null)
            return false;
        else
            return s1.equals(s2);
    }


}
