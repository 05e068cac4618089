package com.ibm.bcg.translation.protocol.exception;

import com.ibm.bcg.server.Message;

import java.util.Vector;

/**
 * Every constructor leaves the message vector non-null, so addVCDocMsg and getVCDocMsgVec can be
 * called without a null check.
 */
public class ProtocolTranslationException extends java.lang.Exception {
  public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. " +
                                      "(C) Copyright Sample Vendor 2007 - All Rights Reserved. " +
                                      "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor";
  private Vector vcDocMsgVec = null;

  public ProtocolTranslationException() {
    this.vcDocMsgVec = new Vector();
  }

  /**
   * The constructor with the error message as an argument.
   *
   * @param errMessage the error message
   */
  public ProtocolTranslationException(String errMessage) {
    super(errMessage);
    this.vcDocMsgVec = new Vector();
  }

  /**
   * The constructor with the error message and VCDocument message vector as arguments.
   *
   * @param errMessage the error message
   * @param vcDocMsgVec the VCDocument message vector; an empty one is used if null
   */
  public ProtocolTranslationException(String errMessage, Vector vcDocMsgVec) {
    super(errMessage);
    if (vcDocMsgVec != null) {
      // The caller's vector is kept as given rather than copied, so later changes made through
      // either reference are seen by both.
      this.vcDocMsgVec = vcDocMsgVec;
    }
    else {
      this.vcDocMsgVec = new Vector();
    }
  }

  /**
   * Add a VCDocument message to this Exception
   *
   * @param msg the VCDocument message
   */
  public void addVCDocMsg(com.ibm.bcg.server.Message msg) {
    vcDocMsgVec.add(msg);
  }

  /**
   * Get the message vector containing the VC VCDocument messages.
   *
   * @return  - Vector of com.ibm.bcg.server.Message objects
   */
  public Vector getVCDocMsgVec() {
    // This returns the live vector, so messages the caller adds to it become part of this
    // exception.
    return this.vcDocMsgVec;
  }
}
