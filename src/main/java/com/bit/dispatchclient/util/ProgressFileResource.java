/*
 * Spring FileSystemResource whose getInputStream wraps the file in a ProgressFileInputStream, so
 * every stream it opens reports progress to the stored listener, starting from zero.
 */
package com.bit.dispatchclient.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ProgressFileResource extends org.springframework.core.io.FileSystemResource {
    /**
     * Listen to the read progress
     */
    private final ProgressListener listener;

    public ProgressFileResource(String path, ProgressListener listener) {
        super(path);
        this.listener = listener;
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        return new ProgressFileInputStream(super.getFile(), this.listener);
    }
}
