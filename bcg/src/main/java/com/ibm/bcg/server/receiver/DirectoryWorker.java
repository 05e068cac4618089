/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.ibm.bcg.server.receiver;

public class DirectoryWorker {
}
