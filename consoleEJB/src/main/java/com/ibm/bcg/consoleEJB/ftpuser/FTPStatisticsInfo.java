/*
 * Holds the FTP server's STATS counters: directory and file operation counts, transferred byte
 * totals, current and cumulative login and connection counts, and the server start time as text.
 * Every numeric field is a primitive, so a counter the reply lacks reads as 0 rather than null and
 * can't be told apart from a real zero.
 */
package com.ibm.bcg.consoleEJB.ftpuser;

import com.ibm.bcg.shared.ToString;

import java.io.Serializable;

/**
 * The FTP server's statistics, from its STATS reply.
 */
public class FTPStatisticsInfo implements Serializable {

    /**
     * Start time as the text the server reports; no date parsing happens here.
     */
    private String server_start_time;
    /**
     * Operation counters are int, so each can hold at most 2,147,483,647.
     */
    private int no_0f_dirs_created;
    private int no_0f_dirs_removed;
    private int no_0f_files_uploaded;
    private int no_0f_files_downloaded;
    private int no_0f_files_deleted;
    /**
     * Byte totals are long because they pass the int range quickly: 3 GB uploaded is 3,221,225,472
     * bytes, which is above int's limit of 2,147,483,647.
     */
    private long uploaded_bytes;
    private long downloaded_bytes;
    /**
     * The current_ fields give what is open at the time of the reply, and the total_ fields give
     * the running sums the server reports; total_failed_logins counts only the failed attempts.
     */
    private int current_logins;
    private int total_logins;
    private int total_failed_logins;
    private int current_connections;
    private int total_connections;

    public String getServer_start_time() {
        return server_start_time;
    }

    public void setServer_start_time(String server_start_time) {
        this.server_start_time = server_start_time;
    }

    public int getNo_0f_dirs_created() {
        return no_0f_dirs_created;
    }

    public void setNo_0f_dirs_created(int no_0f_dirs_created) {
        this.no_0f_dirs_created = no_0f_dirs_created;
    }

    public int getNo_0f_dirs_removed() {
        return no_0f_dirs_removed;
    }

    public void setNo_0f_dirs_removed(int no_0f_dirs_removed) {
        this.no_0f_dirs_removed = no_0f_dirs_removed;
    }

    public int getNo_0f_files_uploaded() {
        return no_0f_files_uploaded;
    }

    public void setNo_0f_files_uploaded(int no_0f_files_uploaded) {
        this.no_0f_files_uploaded = no_0f_files_uploaded;
    }

    public int getNo_0f_files_downloaded() {
        return no_0f_files_downloaded;
    }

    public void setNo_0f_files_downloaded(int no_0f_files_downloaded) {
        this.no_0f_files_downloaded = no_0f_files_downloaded;
    }

    public int getNo_0f_files_deleted() {
        return no_0f_files_deleted;
    }

    public void setNo_0f_files_deleted(int no_0f_files_deleted) {
        this.no_0f_files_deleted = no_0f_files_deleted;
    }

    public long getUploaded_bytes() {
        return uploaded_bytes;
    }

    public void setUploaded_bytes(long uploaded_bytes) {
        this.uploaded_bytes = uploaded_bytes;
    }

    public long getDownloaded_bytes() {
        return downloaded_bytes;
    }

    public void setDownloaded_bytes(long downloaded_bytes) {
        this.downloaded_bytes = downloaded_bytes;
    }

    public int getCurrent_logins() {
        return current_logins;
    }

    public void setCurrent_logins(int current_logins) {
        this.current_logins = current_logins;
    }

    public int getTotal_logins() {
        return total_logins;
    }

    public void setTotal_logins(int total_logins) {
        this.total_logins = total_logins;
    }

    public int getTotal_failed_logins() {
        return total_failed_logins;
    }

    public void setTotal_failed_logins(int total_failed_logins) {
        this.total_failed_logins = total_failed_logins;
    }

    public int getCurrent_connections() {
        return current_connections;
    }

    public void setCurrent_connections(int current_connections) {
        this.current_connections = current_connections;
    }

    public int getTotal_connections() {
        return total_connections;
    }

    public void setTotal_connections(int total_connections) {
        this.total_connections = total_connections;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
