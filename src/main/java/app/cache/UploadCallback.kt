/*
 * Receives an upload's progress, its success response text, or an I/O failure.
 */
package app.cache

import java.io.IOException

interface UploadCallback {
    fun onProgress(progress: Float)
    fun onSuccess(text: String)
    fun onError(io: IOException)
}
