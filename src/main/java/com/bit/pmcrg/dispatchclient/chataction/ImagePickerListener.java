/*
 * Handles the choice made in the image source dialog that ImagePlugin shows. Item 0 starts the
 * gallery picker with request code 2 and item 1 starts the camera with request code 1;
 * ImagePlugin.onActivityResult branches on those same codes.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bit.dispatchclient.util.AppUtils;

import java.io.File;

class ImagePickerListener implements DialogInterface.OnClickListener {
    final ImagePlugin   plugin;
    
    ImagePickerListener(ImagePlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
        case 0:// 从相册中获取图片
            Intent newSelectPicIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            newSelectPicIntent.setType("image/*");
            plugin.host.startActionForResult(plugin, newSelectPicIntent, 2);
            break;
        case 1:// 拍照
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (AppUtils.isExternalStorageMounted()) {
                // The camera is told to write to temp_photo.jpg in external storage only when
                // storage is mounted. ImagePlugin reads and then deletes that fixed path for
                // request code 1.
                File file = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                Uri imageUri = Uri.fromFile(file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            plugin.host.startActionForResult(plugin, takePictureIntent, 1);
            break;
        default:
            break;
        }
    }
    
}
