// Stand-in for the EDI common library's data source on a file, stream or bytes (com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc).
package com.ibm.edi.common.absdatasrc.impl.wdi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;

import com.ibm.edi.common.absdatasrc.AbsChannel;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;

/** Reads a file, a stream or bytes; only a file can be written. */
public class WDIDataSrc implements AbsDataSrc {
	private final File file;
	private InputStream in;
	private final byte[] bytes;

	public WDIDataSrc(File file) {
		this.file = file;
		this.bytes = null;
	}

	public WDIDataSrc(InputStream in) {
		this.file = null;
		this.in = in;
		this.bytes = null;
	}

	public WDIDataSrc(byte[] bytes) {
		this.file = null;
		this.bytes = bytes;
	}

	public AbsChannel getChannel(AbsChannel.ChannelMode mode) {
		try {
			if (file != null) {
				return mode == AbsChannel.ChannelMode.READ ? new WDIFileChannel(new FileInputStream(file).getChannel())
						: new WDIFileChannel(new FileOutputStream(file).getChannel());
			}
			if (mode != AbsChannel.ChannelMode.READ) throw new IOException("an input stream can only be read");
			return new WDIChannel(Channels.newChannel(getInputStream()));
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	public synchronized InputStream getInputStream() throws IOException {
		if (in == null) {
			if (file != null) in = new FileInputStream(file);
			else if (bytes != null) in = new ByteArrayInputStream(bytes);
			else throw new IOException("no data");
		}
		return in;
	}

	public OutputStream getOutputStream() throws IOException {
		if (file == null) throw new IOException("only a file data source can be written");
		return new FileOutputStream(file);
	}

	public File getFile() {
		return file;
	}

	public synchronized void close() throws IOException {
		if (in != null) in.close();
		in = null;
	}
}
