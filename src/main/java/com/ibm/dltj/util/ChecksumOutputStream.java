package com.ibm.dltj.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that sums the unsigned values of the bytes written through it. The sum does not
 * depend on where a byte stands, so a value that is patched into the file later can be added with
 * {@link #updateInteger(int)} in place of the zeros first written there.
 */
public class ChecksumOutputStream extends FilterOutputStream {

    private long checksum;

    /**
     * @param out the stream to write to
     */
    public ChecksumOutputStream(OutputStream out) {
        super(out);
    }

    public void write(int b) throws IOException {
        out.write(b);
        // write(int) writes only the low byte, so only that byte is summed.
        checksum += b & 0xff;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        for (int i = 0; i < len; i++)
            checksum += b[off + i] & 0xff;
    }

    /**
     * Adds what writing the four bytes of v would add.
     * 
     * @param v the value
     */
    public void updateInteger(int v) {
        // The same bytes that DataOutput.writeInt writes. >>> 24 needs no mask: 0x01020304 adds 1
        // + 2 + 3 + 4 = 10.
        checksum += (v >>> 24) + (v >>> 16 & 0xff) + (v >>> 8 & 0xff) + (v & 0xff);
    }

    /**
     * @return the sum of the bytes written so far
     */
    public long getCheckSum() {
        return checksum;
    }
}
