// Stand-in for the EDI common library's data source channel type (com.ibm.edi.common.absdatasrc.AbsChannel).
package com.ibm.edi.common.absdatasrc;

import java.io.IOException;
import java.nio.ByteBuffer;

/** A byte channel opened on a data source for reading or writing. */
public interface AbsChannel {

	enum ChannelMode { READ, WRITE }

	int read(ByteBuffer buf) throws IOException;

	int write(ByteBuffer buf) throws IOException;

	void close() throws IOException;
}
