package com.bit.pmcrg.dispatchclient.ui;

import java.io.File;
import java.io.FileFilter;

/**
 * A {@link FileFilter} implementation which filters file by list of extensions
 *
 */
class ExtensionFileFilter implements FileFilter{
    final FileChooserActivity activity;

    ExtensionFileFilter(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File f) {
        // Directories always pass so the user can browse into them. The extension checked includes
        // the dot: "a.b.zip" gives ".zip".
        return f.isDirectory() || (f.getName().contains(".") && activity.extensions.contains(f.getName().
                substring(f.getName().lastIndexOf("."))));
    }
}
