// Small working replacement for Walle's channel reader (com.meituan.android.walle), which no
// registry here serves. It reads the channel block that Walle writes into the APK Signing Block,
// which stands just before the ZIP central directory.
package com.meituan.android.walle

import org.json.JSONObject
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

class ChannelInfo(val extraInfo: Map<String, String>)

object ChannelReader {
    private const val channelBlockId = 0x71777777
    private const val endOfCentralDirectorySignature = 0x06054b50
    private const val signingBlockMagic = "APK Sig Block 42"

    /** The extra info of the APK's channel block, or null where the APK has none. */
    @JvmStatic
    fun get(file: File): ChannelInfo? {
        val value = readSigningBlockValue(file, channelBlockId) ?: return null
        val json = JSONObject(String(value, Charsets.UTF_8))
        val extraInfo = HashMap<String, String>()
        for (key in json.keys()) {
            if (key != "channel") extraInfo[key] = json.getString(key)
        }
        return ChannelInfo(extraInfo)
    }

    private fun readSigningBlockValue(file: File, id: Int): ByteArray? {
        val apk = RandomAccessFile(file, "r").use { it.channel.map(FileChannel.MapMode.READ_ONLY, 0, it.length()) }
        apk.order(ByteOrder.LITTLE_ENDIAN)
        // The end of central directory record is 22 bytes, followed by a comment of up to 64 KiB.
        val last = apk.limit() - 22
        val eocd = (last downTo maxOf(0, last - 0xFFFF)).firstOrNull {
            apk.getInt(it) == endOfCentralDirectorySignature
        } ?: return null
        val centralDirectory = apk.getInt(eocd + 16)
        if (centralDirectory < 24 || bytes(apk, centralDirectory - 16, 16).toString(Charsets.US_ASCII) != signingBlockMagic) {
            return null
        }
        // The block: its size, ID-value pairs each prefixed by their length, its size again, the magic.
        var pair = centralDirectory - apk.getLong(centralDirectory - 24).toInt()
        while (pair < centralDirectory - 24) {
            val length = apk.getLong(pair).toInt()
            if (apk.getInt(pair + 8) == id) return bytes(apk, pair + 12, length - 4)
            pair += 8 + length
        }
        return null
    }

    private fun bytes(buffer: ByteBuffer, offset: Int, length: Int): ByteArray {
        val bytes = ByteArray(length)
        buffer.position(offset)
        buffer.get(bytes)
        return bytes
    }
}
