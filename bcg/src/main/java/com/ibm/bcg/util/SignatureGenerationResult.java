package com.ibm.bcg.util;

/**
 * A signature made by the SecurityProvider: the DER encoded, detached PKCS#7 signed data and the
 * id of the certificate whose private key made it.
 */
public class SignatureGenerationResult
{
    private final byte[] signature;

    private final int signatureCertId;

    public SignatureGenerationResult(byte[] signature, int signatureCertId)
    {
        this.signature = signature;
        this.signatureCertId = signatureCertId;
    }

    public byte[] getSignature()
    {
        return signature;
    }

    public int getSignatureCertId()
    {
        return signatureCertId;
    }
}
