/*
 * Downloads resource archives over HTTP into a caller-supplied file, unpacks zip archives into
 * document files through StaticResourceHelper, and compares a remote checksum with a local one.
 * Each operation runs as an async job on the IO dispatcher in the caller's scope and returns a
 * Deferred. Downloads and checksum requests use separate OkHttp clients with different timeouts.
 * The checksum check also stores the fetched value in latestCheckSum.
 */
package com.ae.portal.service

import com.ae.portal.StaticResourceHelper
import com.ae.portal.Utils
import com.ae.portal.widget.await
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

object ResourceService {

    /**
     * Seconds. It serves as the download connect timeout and also as the limit on total elapsed
     * time checked inside the read loop.
     */
    private const val downloadTimeout = 30L

    private val resOkhttp = OkHttpClient().newBuilder()
        .connectTimeout(downloadTimeout, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Short timeouts make a checksum probe fail fast.
     */
    private val checkSumOkhttp = OkHttpClient().newBuilder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .build()

    fun downLoadResAsync(
        coroutineScope: CoroutineScope,
        url: String,
        file: File,
        verifyExtension: String = "zip"
    ): Deferred<File?> =
        coroutineScope.async(Dispatchers.IO) {
            // Check the extension is support.
            val extension = url.substringAfterLast("/").substringAfter(".")
            // The extension is the text after the first dot of the last path segment, and it must
            // be a substring of verifyExtension. For example, "pack.zip" gives "zip" and passes,
            // while "pack.v2.zip" gives "v2.zip" and returns null without sending a request.
            if (!verifyExtension.contains(extension)) return@async null

                // Make a $file by a $url and write byteArray into the $file.
            val request = Request.Builder()
                .get()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()
            // use closes the response even when the timeout exception is thrown below.
            resOkhttp.newCall(request).execute().use { response ->
                if (response.isSuccessful && response.body != null) {
                    // Read byteArray from the url.
                    val inputStream = response.body!!.byteStream()
                    val bis = BufferedInputStream(inputStream)
                    FileOutputStream(file).use { fos ->
                        val buffer = ByteArray(1024 * 16)
                        var len: Int
                        val now = System.currentTimeMillis()
                        var flag = System.currentTimeMillis()
                        // read returns -1 at end of stream, which ends this loop of 16 KB chunk
                        // copies.
                        while (inputStream.read(buffer).also { len = it } > 0) {
                            fos.write(buffer, 0, len)
                            // 計算時間。
                            val nowDiffTs = System.currentTimeMillis() - flag
                            // Whole seconds since the loop began; integer division turns 30999 ms
                            // into 30.
                            val downloadSecond = (System.currentTimeMillis() - now) / 1000

                            if (nowDiffTs >= 200) {
                                flag = System.currentTimeMillis()
                            }

                            // This aborts from 31 whole seconds onward. Nothing catches it, so the
                            // Deferred completes exceptionally and the bytes already written stay
                            // in the file.
                            if (downloadSecond > downloadTimeout) {
                                throw Exception("Download Timeout")
                            }

                        }
                        fos.flush()
                    }
                    // Close relative stream.
                    inputStream.close()
                    bis.close()

                    // Return the file while success.
                    return@async file
                } else {
                    // A non-success status or a missing body yields null.
                    return@async null
                }
            }
        }

    fun extractZipAsync(
        coroutineScope: CoroutineScope,
        zipFile: File
    ): Deferred<String> =
        coroutineScope.async(Dispatchers.IO) {
            // An empty string means success; otherwise the result is the exception's message.
            return@async try {
                ZipInputStream(FileInputStream(zipFile)).use { zis ->
                    // Unzip each files to view layer.
                    while (true) {
                        val zipEntry = zis.nextEntry ?: break

                        // Absolute, drive-qualified or parent-traversing entry names end the whole
                        // extraction, and the thrown message becomes the result.
                        if (!isRelativeEntryName(zipEntry.name)) {
                            throw Exception("Invalid zip entry: ${zipEntry.name}")
                        }

                        val output = StaticResourceHelper.getDocumentFile(zipEntry.name)

                        // Remove the file if it's exist.
                        if (output.exists()) output.delete()

                        // Just dir case.
                        if (zipEntry.isDirectory) {
                            if (!output.exists()) output.mkdirs()
                            continue
                        }

                        // File case, copy the file from stream.
                        FileOutputStream(output).use { Utils.copyFile(zis, it) }
                        // Only files are registered by entry name; directories are not.
                        StaticResourceHelper.putDocument(zipEntry.name)
                    }
                }

                // Remove file after unzip.
                if (zipFile.exists()) zipFile.delete()

                // No Exception return empty string.
                ""
            } catch (e: Exception) {
                // An exception without a message also yields an empty string.
                e.message ?: ""
            }
        }

    private fun isRelativeEntryName(name: String): Boolean {
        // For example, "img/a.png" passes, while "/etc/x", "C:x" and "a/../b" fail.
        if (name.startsWith("/") || name.startsWith("\\") || name.contains(':')) return false
        return name.split('/', '\\').none { it == ".." }
    }

    /**
     * Holds the last checksum body fetched by isLocalCheckSumLatest, even when it did not match.
     * It stays empty until a fetch succeeds.
     */
    var latestCheckSum = ""
    fun isLocalCheckSumLatest(
        coroutineScope: CoroutineScope, url: String, localCheckSum: String
    ): Deferred<Boolean> =
        coroutineScope.async(Dispatchers.IO) {

            val response = try {
                val request = Request.Builder()
                    .get()
                    .url(url)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build()

                checkSumOkhttp.newCall(request).await()
            } catch (e: Exception) {
                // Request or network failures count as not latest.
                return@async false
            }

            try {
                val latestCheckSum = response.body?.string() ?: ""
                // The local val shadows this property, so the qualified name is needed to write
                // the shared field.
                latestCheckSum.also { ResourceService.latestCheckSum = it }
                // An empty remote checksum never counts as a match.
                return@async latestCheckSum.isNotEmpty() && latestCheckSum == localCheckSum
            } catch (e: Exception) {
                return@async false
            }
        }
}
