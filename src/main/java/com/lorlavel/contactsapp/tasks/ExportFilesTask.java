/*
 * Lists, on a background thread, the files in dir that FileUtils matches against format, then
 * hands that list to the listener on the main thread. The Unit parameters are never read, so the
 * task can be executed with no arguments.
 */
package com.lorlavel.contactsapp.tasks;

import android.os.AsyncTask;

import com.lorlavel.contactsapp.callback.FileSelectionListener;
import com.lorlavel.contactsapp.util.FileUtils;

import kotlin.Unit;

import java.io.File;
import java.util.List;

public final class ExportFilesTask extends AsyncTask<Unit, Object, List<File>> {
    private final FileSelectionListener listener;
    private final File dir;
    private final String format;

    public ExportFilesTask(FileSelectionListener listener, File dir, String format) {
        super();
        this.listener = listener;
        this.dir = dir;
        this.format = format;
    }

    @Override
    protected List<File> doInBackground(Unit... params) {
        return FileUtils.INSTANCE.listFilesMatching(dir, format);
    }

    @Override
    protected void onPostExecute(List<File> result) {
        super.onPostExecute(result);
        listener.onFilesSelected(result);
    }
}
