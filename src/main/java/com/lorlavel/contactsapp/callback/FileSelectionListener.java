/*
 * Callback that receives, in one call, the list of selected files.
 */
package com.lorlavel.contactsapp.callback;

import java.io.File;
import java.util.List;

public interface FileSelectionListener {

    void onFilesSelected(List<File> files);

}
