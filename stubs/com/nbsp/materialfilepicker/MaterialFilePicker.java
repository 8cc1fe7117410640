package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

/**
 * Replacement for MaterialFilePicker's builder (not served): collects the options
 * and starts {@link FilePickerActivity} for a result under the given request code. Only the
 * options the app sets are here.
 */
public class MaterialFilePicker {
    private Activity activity;
    private int requestCode;
    private String rootPath;
    private boolean showHidden;
    private boolean closeable;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The folder the picker opens; the user can go into its subfolders but not above it. */
    public MaterialFilePicker withRootPath(String rootPath) {
        this.rootPath = rootPath;
        return this;
    }

    /**
     * Applies the name filter to folders too. The app sets no name filter, so there is nothing to
     * apply and every folder is listed.
     */
    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        return this;
    }

    /** Lists files and folders whose names start with a dot. */
    public MaterialFilePicker withHiddenFiles(boolean showHidden) {
        this.showHidden = showHidden;
        return this;
    }

    /** Shows a button that closes the picker with nothing chosen. */
    public MaterialFilePicker withCloseMenu(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.ARG_START_PATH, rootPath)
                .putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, showHidden)
                .putExtra(FilePickerActivity.ARG_CLOSEABLE, closeable);
        activity.startActivityForResult(intent, requestCode);
    }
}
