/*
 * Checks CompressedDataUtil against Bouncy Castle's CMS compressed-data classes in both
 * directions. One test compresses CONTENT with the utility, then parses and expands the result
 * with Bouncy Castle's own CMSCompressedData and zlib expander. It then round-trips the same bytes
 * through decodeAndDecompress. The other test builds the structure with Bouncy Castle's streaming
 * generator and requires the utility to read it. GatewayHost is bound once before either test.
 */
package com.ibm.bcg.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.ibm.bcg.server.GatewayHost;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.CMSCompressedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * CMS compressed data (RFC 3274), as AS2 partners send and expect it.
 */
class CompressedDataUtilTest {

    /**
     * The segment string is repeated 50 times as ASCII, so the input is long and repetitive.
     */
    private static final byte[] CONTENT =
            "ISA*00*          *00*          *ZZ*SENDER~GS*PO*SENDER*RECEIVER~ST*850*0001~SE*2*0001~"
                    .repeat(50).getBytes(StandardCharsets.US_ASCII);

    @BeforeAll
    static void host() throws Exception {
        GatewayHost.bind();
    }

    @Test
    void compressedDataIsStandardCmsAndDecompresses() throws Exception {
        Data data = new Data();
        data.setByteArray(CONTENT);
        Data compressed = CompressedDataUtil.getInstance().compressAndEncode(data, null);

        CMSCompressedData cms = new CMSCompressedData(compressed.getByteArray());
        assertArrayEquals(CONTENT, cms.getContent(new ZlibExpanderProvider()));

        Data decompressed = CompressedDataUtil.getInstance().decodeAndDecompress(compressed, null);
        assertArrayEquals(CONTENT, Util.readFile(decompressed.getFile()));
    }

    @Test
    void indefiniteLengthCompressedDataFromAPartnerDecompresses() throws Exception {
        ByteArrayOutputStream ber = new ByteArrayOutputStream();
        // The streaming generator writes BER with indefinite lengths rather than the
        // definite-length form; out must be closed before toByteArray, because closing writes the
        // end of the encoding.
        OutputStream out = new CMSCompressedDataStreamGenerator().open(ber, new ZlibCompressor());
        out.write(CONTENT);
        out.close();
        Data data = new Data();
        data.setByteArray(ber.toByteArray());

        Data decompressed = CompressedDataUtil.getInstance().decodeAndDecompress(data, null);
        assertArrayEquals(CONTENT, Util.readFile(decompressed.getFile()));
    }
}
