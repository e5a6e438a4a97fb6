package com.privetor.newcar.module.mine

import com.brasalor.util.AppManager
import java.io.File

/**
 * Supplies the path for a temporary head image under the app files directory.
 */
class TempHeadFileProvider : () -> File{
    override fun invoke(): File {
        val filesDir = AppManager.getFilesDir()
        if (!filesDir.exists()) {
            filesDir.mkdirs()
        } else if (!filesDir.isDirectory) {
            // A plain file occupies the directory path; replace it with a directory
            filesDir.delete()
            filesDir.mkdirs()
        }
        val file = File(filesDir, "temp_head.jpg")
        // Clears any earlier image so callers always get a path that does not yet exist.
        if (file.exists()) {
            file.delete()
        }
        return file
    }
}
