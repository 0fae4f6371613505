/*
 * Registered by ScreenshotDetectorPlugin on MediaStore images. On each change it decides from file
 * names and paths whether a screenshot was added, and if so it calls the plugin's
 * notifyScreenshot. The Uri overload checks only the newest row of the changed Uri. The no-Uri
 * overload scans every image added in roughly the last 1.5 seconds. Both skip their work while the
 * plugin's one-second debounce window is open, and both print query errors instead of throwing
 * them.
 */
package screenshot

import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore

class ScreenshotObserver(
    handler: Handler,
    private val plugin: ScreenshotDetectorPlugin
) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        // No super call: its default runs the window scan below, which flagged any image added
        // within 1.5 s of a screenshot.

        // 如果最近已经触发过，直接返回
        if (plugin.isRecentlyTriggered() || uri == null) {
            return
        }

        var isScreenshot = false
        // 查询最新添加的媒体文件来判断是否是截屏
        try {
            // Sorting by DATE_ADDED descending makes moveToFirst land on the newest row when the
            // Uri covers several images.
            val cursor: Cursor? = plugin.contentResolver.query(
                uri,
                arrayOf(
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA
                ),
                null,
                null,
                "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            )

            cursor?.use { c ->
                if (c.moveToFirst()) {
                    val displayNameIndex = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    val dataIndex = c.getColumnIndex(MediaStore.MediaColumns.DATA)

                    // getColumnIndex returns -1 for a missing column; in that case nothing is
                    // matched and no event is sent.
                    if (displayNameIndex >= 0 && dataIndex >= 0) {
                        // Null values become empty strings. "screenshot" matches in any case.
                        val displayName = c.getString(displayNameIndex) ?: ""
                        val data = c.getString(dataIndex) ?: ""

                        // 检查文件名或路径是否包含 screenshot/截屏 关键字
                        isScreenshot = displayName.contains("screenshot", ignoreCase = true) ||
                                displayName.contains("截屏") ||
                                displayName.contains("截图") ||
                                data.contains("screenshot", ignoreCase = true) ||
                                data.contains("截屏") ||
                                data.contains("截图")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isScreenshot) {
            plugin.notifyScreenshot()
        }
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        // 如果最近已经触发过，直接返回
        if (plugin.isRecentlyTriggered()) {
            return
        }

        // 查询最新添加的媒体文件来判断是否是截屏
        try {
            // 1.5秒内添加的文件
            val timeThreshold = (System.currentTimeMillis() - 1500) / 1000
            val selection = "${MediaStore.MediaColumns.DATE_ADDED} >= ?"
            val selectionArgs = arrayOf(timeThreshold.toString())

            val cursor: Cursor? = plugin.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_ADDED
                ),
                selection,
                selectionArgs,
                "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            )

            // Rows come newest first. The loop stops at the first match, so each change sends at
            // most one notification.
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    do {
                        val displayNameIndex = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                        val dataIndex = c.getColumnIndex(MediaStore.MediaColumns.DATA)

                        // Checked on every row so a missing column skips that row without
                        // throwing, and the scan moves on to the next row.
                        if (displayNameIndex >= 0 && dataIndex >= 0) {
                            val displayName = c.getString(displayNameIndex) ?: ""
                            val data = c.getString(dataIndex) ?: ""

                            // 检查文件名或路径是否包含 screenshot/截屏 关键字
                            val isScreenshot = displayName.contains("screenshot", ignoreCase = true) ||
                                    displayName.contains("截屏") ||
                                    displayName.contains("截图") ||
                                    data.contains("screenshot", ignoreCase = true) ||
                                    data.contains("截屏") ||
                                    data.contains("截图")

                            if (isScreenshot) {
                                plugin.notifyScreenshot()
                                break
                            }
                        }
                    } while (c.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
