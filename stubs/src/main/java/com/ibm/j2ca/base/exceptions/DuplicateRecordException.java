/*
 * Stand-in for com.ibm.j2ca.base.exceptions.DuplicateRecordException (the WebSphere adapter
 * foundation, not served): an outbound "Create" found the record (file) already there.
 */
package com.ibm.j2ca.base.exceptions;

import javax.resource.ResourceException;

public class DuplicateRecordException extends ResourceException {

    public DuplicateRecordException(String message) {
        super(message);
    }
}
