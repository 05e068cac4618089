// Stand-in for the EDI common library's data source (com.ibm.edi.common.absdatasrc.AbsDataSrc).
package com.ibm.edi.common.absdatasrc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A source or target of bytes that hands out channels and streams. */
public interface AbsDataSrc {

	/** A channel for reading or writing; an I/O failure comes as UncheckedIOException. */
	AbsChannel getChannel(AbsChannel.ChannelMode mode);

	/** The one input stream of this source, opened on first use. */
	InputStream getInputStream() throws IOException;

	/** A new output stream that replaces the content of this source. */
	OutputStream getOutputStream() throws IOException;

	/** The file behind this source, or null. */
	File getFile();

	void close() throws IOException;
}
