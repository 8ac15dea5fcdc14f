/*
 * Adapts a ByteBuffer to the InputStream API, so stream readers consume its bytes directly and
 * advance the buffer's own position as they read.
 */
package com.vellafen.digimon_crusader.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferWrapedInputStream extends InputStream  {

	 ByteBuffer buf;

	    public ByteBufferWrapedInputStream( ByteBuffer buf ) {
	        // Rewinds to the start so the whole buffer up to its limit is readable, whatever
	        // position the caller left.
	        buf.position(0);
	        this.buf = buf;
	    }

	    public int available() {
	        return buf.remaining();
	    }

	    public int read() throws IOException {
	        // Masking with 0xFF maps signed bytes into 0..255, so a stored -1 returns 255 and only
	        // exhaustion yields -1.
	        return !buf.hasRemaining() ? -1 : buf.get() & 0xFF;
	    }

	    public int read( byte[] b, int off, int len ) throws IOException {
	        if ( !buf.hasRemaining() )
	            return -1;
	        // Caps the copy at what remains: asking for 100 bytes with 40 left copies 40 and
	        // returns 40.
	        len = Math.min( len, buf.remaining() );
	        buf.get(b, off, len);
	        return len;
	    }
	    
	    @Override
	    public int read( byte[] b ) throws IOException {
	    	if ( !buf.hasRemaining() )
	            return -1;
	        int len = Math.min( b.length, buf.remaining() );
	        buf.get(b, 0, len);
	        return len;
	    }

	    public void reset() {
	        // Always returns to position 0, so the next read restarts at the first byte.
	        buf.position(0);
	    }

}
