// Stand-in for the EDI common library's data source (com.ibm.edi.common.absdatasrc.AbsDataSrc).
package com.ibm.edi.common.absdatasrc;

import java.io.IOException;

/** A source or target of bytes that hands out channels. */
public interface AbsDataSrc {

	AbsChannel getChannel(AbsChannel.ChannelMode mode) throws IOException;
}
