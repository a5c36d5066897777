/*
 * Wraps one ByteBuffer from a BufferPool. write copies a packet in and records its length; read
 * flips the buffer and copies that many bytes out; recycle clears it and returns it to its pool.
 * Only one read fits between a write and a recycle, since read flips without clearing.
 */
package com.bit.pmcrg.dispatchclient.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PooledBuffer {
    private int length;
    private BufferPool pool;
    private boolean available;
    private ByteBuffer buffer;

    PooledBuffer(BufferPool bufferPool, int sz) {
        this.pool = bufferPool;
        this.available = true;
        this.buffer = ByteBuffer.allocate(sz);
    }

    public int read(byte[] data) {
        ((Buffer) this.buffer).flip();
        this.buffer.get(data, 0, this.length);
        return this.length;
    }

    public void write(byte[] buf, int offset, int length) {
        this.buffer.put(buf, offset, length);
        this.length = length;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public void markInUse() {
        this.available = false;
    }

    public void recycle() {
        this.available = true;
        ((Buffer) this.buffer).clear();
        this.pool.release(this);
    }
}
