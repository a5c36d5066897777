/*
 * Recycles fixed-size ByteBuffer wrappers. create fills a queue with size buffers, acquire takes
 * one from the queue, and PooledBuffer.recycle hands it back through release. The pool has no
 * upper bound: buffers made on demand also join the queue when recycled.
 */
package com.bit.pmcrg.dispatchclient.media;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BufferPool {
    private int bufferSize;
    private final Queue<PooledBuffer> freeBuffers;

    private BufferPool(int bufferSize) {
        this.bufferSize = bufferSize;
        this.freeBuffers = new ConcurrentLinkedQueue<>();
    }

    public static BufferPool create(int size, int bufferSize) {
        BufferPool bufferPool = new BufferPool(bufferSize);

        for(int index = 0; index < size; ++index) {
            bufferPool.freeBuffers.add(new PooledBuffer(bufferPool, bufferSize));
        }

        return bufferPool;
    }

    final synchronized void release(PooledBuffer buffer) {
        this.freeBuffers.offer(buffer);
    }

    /**
     * When the queue is empty a fresh buffer is built, so callers always get one.
     */
    public synchronized PooledBuffer acquire() {
        PooledBuffer buffer;
        if (!this.freeBuffers.isEmpty()) {
            buffer = this.freeBuffers.poll();
            if (buffer == null) {
                buffer = new PooledBuffer(this, this.bufferSize);
            }
        } else {
            buffer = new PooledBuffer(this, this.bufferSize);
        }
        return buffer;
    }
}
