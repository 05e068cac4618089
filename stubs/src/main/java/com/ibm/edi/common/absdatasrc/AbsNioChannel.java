// Stand-in for the EDI common library's positionable channel (com.ibm.edi.common.absdatasrc.AbsNioChannel).
package com.ibm.edi.common.absdatasrc;

import java.io.IOException;

/** A channel whose read position can be saved and restored, and that can read characters. */
public interface AbsNioChannel extends AbsChannel {

	long getPosition() throws IOException;

	void setPosition(long position) throws IOException;

	/** The charset that read(char[]) decodes with. */
	void setCharset(String charset);

	/** Reads up to buf.length characters; -1 at the end of the data. */
	int read(char[] buf) throws IOException;
}
