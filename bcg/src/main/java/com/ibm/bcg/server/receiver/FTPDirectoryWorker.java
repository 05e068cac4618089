/*
 * Declares an empty FTPDirectoryWorker class with no fields or methods.
 */
package com.ibm.bcg.server.receiver;

public class FTPDirectoryWorker {
}
