/*
 * Progress callback handed to ProgressFileResource for an image upload; onProgress does nothing
 * with the percentage.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import com.bit.dispatchclient.util.ProgressListener;

class ImageUploadProgress implements ProgressListener {
    final ImageUploadTask       uploadTask;
    
    ImageUploadProgress(ImageUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }
    
    @Override
    public void onProgress(double percent) {
    }
}
