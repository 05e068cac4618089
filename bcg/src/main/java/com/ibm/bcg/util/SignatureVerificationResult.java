package com.ibm.bcg.util;

/**
 * The outcome of a signature check by the SecurityProvider: the return code
 * (PKCS7Util.SIGVER_SUCCESS, SIGVER_FAIL_DECODE or SIGVER_FAIL_PARTNER) and the id of the
 * partner certificate that verified it.
 */
public class SignatureVerificationResult
{
    private final int returnCode;

    private final int signatureVerificationCertId;

    public SignatureVerificationResult(int returnCode, int signatureVerificationCertId)
    {
        this.returnCode = returnCode;
        this.signatureVerificationCertId = signatureVerificationCertId;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public int getSignatureVerificationCertId()
    {
        return signatureVerificationCertId;
    }
}
