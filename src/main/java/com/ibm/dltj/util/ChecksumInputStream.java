package com.ibm.dltj.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that sums the unsigned values of the bytes read through it, the same checksum
 * that ChecksumOutputStream takes.
 */
public class ChecksumInputStream extends FilterInputStream {

    private long checksum;

    /**
     * @param in the stream to read from
     */
    public ChecksumInputStream(InputStream in) {
        super(in);
    }

    public int read() throws IOException {
        int b = in.read();
        // The -1 at end of stream is not summed.
        if (b >= 0)
            checksum += b;
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        // At end of stream n is -1 and nothing is summed.
        int n = in.read(b, off, len);
        for (int i = 0; i < n; i++)
            checksum += b[off + i] & 0xff;
        return n;
    }

    /**
     * Reads the skipped bytes, so that they are summed too.
     */
    public long skip(long n) throws IOException {
        // Bytes are read one by one so they are summed. Fewer than n come back at end of stream.
        long skipped = 0;
        while (skipped < n && read() >= 0)
            skipped++;
        return skipped;
    }

    /**
     * A reset would read bytes again and sum them twice.
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * @return the sum of the bytes read so far
     */
    public long getCheckSum() {
        return checksum;
    }
}
