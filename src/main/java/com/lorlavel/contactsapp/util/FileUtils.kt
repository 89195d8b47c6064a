/*
 * File helpers for finding files by name suffix under a directory, appending a content URI's bytes
 * to a file, and writing a text file. readStream feeds appendUriToFile. The two writers report
 * failure as false instead of throwing.
 */
package com.lorlavel.contactsapp.util

import android.content.ContentResolver
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.LinkedList

object FileUtils {
    /**
     * Copies the stream in 1024-byte chunks until read returns -1. Closing the stream is left to
     * the caller.
     */
    private fun readStream(inputStream: InputStream): ByteArray {
        val byteBuffer = ByteArrayOutputStream()

        val buffer = ByteArray(1024)
        var len: Int

        while (inputStream.read(buffer).also { len = it } != -1) {
            byteBuffer.write(buffer, 0, len)
        }

        return byteBuffer.toByteArray()
    }

    /**
     * Breadth-first walk with a queue; the starting directory itself is never tested. Non-empty
     * directories are expanded, and everything else, including empty or unreadable directories, is
     * kept when its name ends with format.
     */
    fun listFilesMatching(dir: File, format: String): List<File> {
        val matches = ArrayList<File>()
        val filesQueue = LinkedList<File>()

        // listFiles returns null when dir is not a directory or cannot be read, leaving the queue
        // empty.
        if (dir.listFiles() != null && dir.listFiles().isNotEmpty()) {
            filesQueue.addAll(dir.listFiles())
        }

        var file: File
        while(!filesQueue.isEmpty()) {
            file = filesQueue.remove()
            val children = file.listFiles()

            if(file.isDirectory && children != null && children.isNotEmpty()) {
                filesQueue.addAll(children)
            } else if(file.name.endsWith(format)) {
                matches.add(file)
            }
        }

        return matches
    }

    fun appendUriToFile(contentResolver: ContentResolver, uri: Uri, path: String): Boolean {
        try {
            val descriptor = contentResolver.openAssetFileDescriptor(uri, "r")
            // A null descriptor makes the assertion throw, and the catch below turns that into
            // false.
            val inputStream = descriptor?.createInputStream()!!

            // The bytes pass through a String in the default charset before being written again.
            // Closing the stream closes the descriptor too.
            val stringData = inputStream.use { String(readStream(it)) }
            // The second argument opens the file in append mode, so existing content is kept.
            FileOutputStream(path, true).use { it.write(stringData.toByteArray()) }

            return true

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Creates the directory tree and the file if needed, then overwrites its contents. Null data
     * writes an empty file.
     */
    fun writeTextFile(path: String, fileName: String, data: String?): Boolean {
        try {
            var tempDirectory = File(path)

            if(!tempDirectory.exists()){
                // A failed mkdirs is only logged; createNewFile then throws, and that ends in
                // false.
                if (!tempDirectory.mkdirs()) {
                    AppLogger.INSTANCE.logDebug("ALERT", "could not create the directories")
                }
            }
            tempDirectory = File(tempDirectory, fileName)
            if(!tempDirectory.exists()){
                tempDirectory.createNewFile()
            }

            FileOutputStream(tempDirectory).use { it.write(data.orEmpty().toByteArray()) }

            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }
}
