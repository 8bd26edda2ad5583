/*
 * Checks the x_app_config get call against an APK that carries a channel block. The test writes a
 * zip with an APK Signing Block into a temp file and sets the loaded package's mResDir to it by
 * reflection. It expects get to return the block's JSON value for a key, and null for an unknown
 * key or a non-string argument.
 */
package com.syladex.config

import com.main.x_project.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ConfigReaderTest {
    private val channel = "x_app_config"

    @Test
    fun getAnswersTheExtraInfoOfTheApksChannelBlock() {
        val dart = DartSide()
        // The build's own APK carries no channel block.
        assertEquals("null", dart.send(channel, "get", "server").toString())

        val apk = File.createTempFile("channel", ".apk")
        apk.deleteOnExit()
        apk.writeBytes(apkWithChannelBlock("""{"channel":"store","server":"https://api.test"}"""))
        val packageInfo = ReflectionHelpers.getField<Any>(dart.activity.application.baseContext, "mPackageInfo")
        ReflectionHelpers.setField(packageInfo, "mResDir", apk.path)
        assertEquals("https://api.test", dart.send(channel, "get", "server").toString())
        assertEquals("null", dart.send(channel, "get", "missing").toString())
        assertEquals("null", dart.send(channel, "get", 7).toString())
    }

    /** A zip with an APK Signing Block holding Walle's channel pair before its central directory. */
    private fun apkWithChannelBlock(json: String): ByteArray {
        // The zip has no comment, so its end of central directory record is the last 22 bytes.
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")); it.write(1) }
        }.toByteArray()
        val value = json.toByteArray()
        // The size counts everything after the first size field: the pair's 8-byte length, its
        // 4-byte ID and the value, then 24 bytes for the second size and the magic. A 10-byte
        // value gives 12 + 10 + 24 = 46, and the buffer adds 8 for the leading size field, making
        // 54.
        val size = 12L + value.size + 24
        val block = ByteBuffer.allocate(size.toInt() + 8).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(size).putLong(4L + value.size).putInt(0x71777777).put(value)
            .putLong(size).put("APK Sig Block 42".toByteArray()).array()
        // Offset 16 of that record holds the start of the central directory, and the block is
        // inserted exactly there.
        val eocd = zip.size - 22
        val centralDirectory = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16)
        val apk = zip.copyOf(centralDirectory) + block + zip.copyOfRange(centralDirectory, zip.size)
        // The central directory moves forward by the block's length, so the record's offset is
        // rewritten. The write lands in apk because wrap shares the array.
        ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN).putInt(eocd + block.size + 16, centralDirectory + block.size)
        return apk
    }
}
