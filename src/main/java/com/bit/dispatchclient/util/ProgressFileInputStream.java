/*
 * FileInputStream that reports cumulative read progress to a listener, as a percentage of the file
 * length measured when the stream was opened.
 */
package com.bit.dispatchclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class ProgressFileInputStream extends FileInputStream {

    private final ProgressListener listener;
    private long totalBytes;
    private long bytesRead;

    public ProgressFileInputStream(File file, ProgressListener listener) throws FileNotFoundException {
        super(file);
        this.listener = listener;
        this.bytesRead = 0;
        this.totalBytes = file.length();
    }

    /**
     * Only this single-array overload reports progress; reads through the other overloads are not
     * counted.
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        int read = super.read(buffer);
        if (read > 0) {
            this.bytesRead += read;
            // For example, 250 of 1000 bytes gives 25.0. At end of stream read returns -1 and
            // skips this step, so an empty file never divides by zero.
            this.listener.onProgress(this.bytesRead * 100D / this.totalBytes);
        }
        return read;
    }
}
