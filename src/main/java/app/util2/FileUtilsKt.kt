/*
 * Deletes a path only when it is a regular file, and logs any thrown error instead of passing it
 * on.
 */
package app.util2

import java.io.File

/**
 * 删除文件
 *
 */
internal fun deleteFile(filePath: String?) {
    try {
        // A null path becomes an empty path, which is not a file, so nothing is deleted.
        val file = File(filePath ?: "")
        if (file.isFile) {
            file.delete()
            logIfEnabled("删除成功")
        }
    } catch (e: Throwable) {
        logIfEnabled(e.message)
    }
}
