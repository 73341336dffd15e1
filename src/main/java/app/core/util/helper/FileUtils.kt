/*
 * Paths come in as strings and are turned into Files, and the bytes read from them are decoded to
 * Bitmaps. Results go to a folder named after the app, under the shared Pictures or Movies
 * directory, and are then handed to the media scanner. A picked picture is resolved to a readable
 * path, with a copy made in the cache when needed. Every new file name is stamped with the current
 * time in milliseconds.
 */
package app.core.util.helper

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.rh.weather.yunxing.R
import com.tyuha.oslkdj.HostActivity
import java.io.File
import java.io.FileOutputStream

/**
 * The photo screens' files: the picked picture, the results they save to the gallery (the app's
 * folder of the shared storage, scanned into MediaStore) and the camera's folder. The screens name most
 * of these under several names; each such name follows the member it stands for.
 */
object FileUtils {
    /**
     * A null path becomes File(""), which names no file, so reading it throws.
     */
    fun getFileByPath(path: String?): File = File(path ?: "")
    fun getFile(path: String?) = getFileByPath(path)
    fun toFile(path: String?) = getFileByPath(path)
    fun getImageSource(path: String?) = getFileByPath(path)

    /**
     * Reads the whole file into memory. A missing or unreadable file throws FileNotFoundException.
     */
    fun readBytes(path: String?): ByteArray = getFileByPath(path).readBytes()
    fun readFile(path: String?) = readBytes(path)
    fun readFileBytes(path: String?) = readBytes(path)

    /**
     * BitmapFactory returns null for bytes it can't decode as a picture.
     */
    fun decodeBitmap(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    fun toBitmap(bytes: ByteArray) = decodeBitmap(bytes)

    /** Saves the picture as a PNG to the gallery; its path, or null when there is no picture. */
    fun saveImage(bitmap: Bitmap?, context: Context): String? {
        // A null bitmap returns null before any folder is made.
        bitmap ?: return null
        // Names come from the current millisecond, so two saves in the same millisecond write to
        // the same file.
        val file = File(galleryFolder(context, Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.png")
        // use closes the stream even on the early return, and a failed compress gives null without
        // a scan. PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(file).use { if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) return null }
        // The scan starts only after the stream is closed, so the scanner sees the finished file.
        addToGallery(context, file, "image/png")
        return file.path
    }
    fun saveBitmap(bitmap: Bitmap?, context: Context) = saveImage(bitmap, context)

    /** A result video as a file in the app's cache, to play before it is saved. */
    fun writeToFile(bytes: ByteArray): File? = try {
        // Written to the cache directory, which the system may clear. Any failure while writing
        // gives null.
        File(HostActivity.getAppContext().cacheDir, "result_${System.currentTimeMillis()}.mp4").apply { writeBytes(bytes) }
    } catch (e: Exception) {
        null
    }
    fun createFile(bytes: ByteArray) = writeToFile(bytes)

    /** Copies a result video to the gallery; false when it can't. */
    fun saveToGallery(context: Context, path: String?): Boolean = try {
        // The copy keeps the source's file name. A null path throws at !! and ends as false
        // through the catch.
        val file = File(galleryFolder(context, Environment.DIRECTORY_MOVIES), File(path!!).name)
        // overwrite true replaces a gallery file of the same name. A missing source throws and
        // gives false.
        File(path).copyTo(file, overwrite = true)
        addToGallery(context, file, "video/mp4")
        true
    } catch (e: Exception) {
        false
    }
    fun saveToAlbum(context: Context, path: String?) = saveToGallery(context, path)

    /** The shared storage's root, where the camera keeps its folder. */
    fun getRootPath(): File = Environment.getExternalStorageDirectory()

    /**
     * The file behind a picture's address: a file address's path, the gallery's file for its
     * entries, or else a copy in the app's cache of what the address gives; null when it gives nothing.
     */
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        uri ?: return null
        // A file address already holds its path, so no query is made.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        // The DATA column gives a path for gallery entries. The cursor may be null or hold no row,
        // and use closes it on every way out.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            val path = if (cursor.moveToFirst()) cursor.getString(0) else null
            // A path is returned only when it can be read; otherwise the content is copied below.
            if (path != null && File(path).canRead()) return path
        }
        // The copy has no extension and lives in the cache; each call makes one new file.
        val copy = File(context.cacheDir, "picked_${System.currentTimeMillis()}")
        // When openInputStream gives null, the method returns null before the copy file is opened,
        // so no empty file is left behind.
        context.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } } ?: return null
        return copy.path
    }

    /**
     * mkdirs makes the app's folder on first use, and its result is not checked.
     */
    private fun galleryFolder(context: Context, type: String) =
        File(Environment.getExternalStoragePublicDirectory(type), context.getString(R.string.app_name)).apply { mkdirs() }

    /** The media scanner adds the file to MediaStore, where the gallery finds it. */
    private fun addToGallery(context: Context, file: File, mimeType: String) {
        // scanFile runs in the background with no callback, so the file may reach the gallery a
        // little after this returns.
        MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf(mimeType), null)
    }
}
