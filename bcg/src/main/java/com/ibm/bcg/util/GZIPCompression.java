package com.ibm.bcg.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of ebMS payloads (content type application/gzip).
 */
public class GZIPCompression {

	/** Writes the gzip-compressed content of in to out. */
	public void compress(File in, File out) throws IOException {
		try (InputStream is = new FileInputStream(in);
				OutputStream os = new GZIPOutputStream(new FileOutputStream(out))) {
			is.transferTo(os);
		}
	}

	/** Writes the decompressed content of the gzip stream in to out; in is left open. */
	public void decompress(InputStream in, File out) throws IOException {
		GZIPInputStream gis = new GZIPInputStream(in);
		try (OutputStream os = new FileOutputStream(out)) {
			gis.transferTo(os);
		}
	}
}
