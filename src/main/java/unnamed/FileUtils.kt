/*
 * File helpers that pick a storage root, create directories and files on demand, and copy a stream
 * or an OkHttp response body into a file. The copy runs as an Observable that reports download
 * percentages, sampled every 100 ms and passed through ObservableUtils.ioTransformer.
 * writeBodyToFile feeds it with the body's stream and reported length.
 */
package unnamed

import android.os.Environment
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
获取存储卡的目录，最后注意加上"/"
 */
fun getStoragePath(): String {
    // The returned path always ends with a separator, so callers can append a file name directly.
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        //外部存储可用
        Environment.getExternalStorageDirectory().absolutePath + File.separator
    } else {
        //外部存储不可用
        XUtils.instance.context.cacheDir.toString() + File.separator
    }

}


fun String.ensureDirectory(): File {
    val file = File(this)
    if (!file.exists()) {
        // The result of mkdirs is ignored, so the returned File may still not exist.
        // getOrCreateFile checks exists afterwards.
        file.mkdirs()
    }
    return file
}


fun getOrCreateFile(fileName: String): File {
    val file = File(fileName)
    if (!file.exists()) {
        // Takes everything before the last separator as the parent, so /sdcard/a/b.apk gives
        // /sdcard/a. A name with no separator makes lastIndexOf return -1, and substring then
        // throws.
        val fileDir = fileName.substring(0, fileName.lastIndexOf(File.separator))
        val dir = fileDir.ensureDirectory()
        if (dir.exists()) {
            file.createNewFile()
        }
    }
    return file
}
/***
 * 下载
 * @param allLength ：源文件长度
 * @param inputStream ：来源数据
 * @param targetFile ：目标文件
 * @param emitProgress ：是否发送进度
 */
fun copyStreamToFile(allLength: Long, inputStream: InputStream, targetFile: File, emitProgress: Boolean = true): Observable<Float> {
    return Observable.create<Float> { emitter ->
        if (!targetFile.exists()) return@create emitter.onError(NullPointerException("目标文件创建失败"))
        var hasRead = 0f
        // A non-positive total is rejected because progress is a share of it. OkHttp reports -1
        // for an unknown content length, so such bodies end in an error.
        if (allLength <= 0) return@create emitter.onError(NullPointerException("源文件错误"))
        val bis = ByteArray(1024)
        var length = -1
        val fos = try { FileOutputStream(targetFile) } catch (e: Exception) { inputStream.close(); return@create emitter.onError(e) }
        try {
            // Each pass reads up to 1024 bytes and adds them to hasRead. The loop stops when read
            // returns -1 at end of stream.
            while (run {
                    length = inputStream.read(bis)
                    if (length > 0) hasRead += length
                    length != -1
                }) {
                fos.write(bis, 0, length)
                fos.flush()
                if (emitProgress)
                    // Progress is a percentage: after 512 of 2048 bytes it emits 25.0.
                    emitter.onNext((hasRead / allLength) * 100f)
            }
        } catch (e: Exception) {
            emitter.onError(e)
        } finally {
            inputStream.close()
            fos.close()
            emitter.onComplete()
        }
    }
        // 每100毫秒取一次最新进度
        .sample(100, TimeUnit.MILLISECONDS)
        .compose(ObservableUtils.ioTransformer<Float>())
}

fun writeBodyToFile(body: ResponseBody, file: File): Observable<Float> {
    val allLength = body.contentLength()
    val inputStream = body.byteStream()
    return copyStreamToFile(allLength, inputStream, file)
}
