/*
 * Loads resources from the classpath folder /r/ and keeps save data in RMS record stores named
 * "IAD2_" plus the slot number. Each save record is an 8-byte little-endian timestamp followed by
 * the payload; writeSaveSlot adds the timestamp and readSaveSlot strips it. findPngOffset,
 * findScriptOffset and findMapOffset load a pak or map file into pngData, scriptData or mapData
 * and return an offset into it. The two text finders decode with GBK, cache the decoded text, and
 * rebuild the shared static line tables on every call, so each call overwrites the tables from the
 * previous one. The static helpers read and write little-endian integers.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;

public final class ResourceLoader {
    public byte[] pngData = null;
    public byte[] scriptData = null;
    /**
     * scriptText and mapText are static and shared by every instance, while the keys that decide
     * whether to reload them are kept per instance.
     */
    static String scriptText = null;
    /**
     * Rebuilt by each findScriptOffset or findMapOffset call, so these describe whichever text was
     * scanned last.
     */
    static int[] charOffsets;
    static int[] lineLengths;
    private static int[] lineOffsets;
    static int lineIndex = 0;
    /**
     * Starts at 10. While scriptText is null, the first lookup loads its file whatever the group.
     */
    private int scriptGroup = 10;
    public byte[] mapData = null;
    static String mapText = null;
    /**
     * Holds mapType*10+subLen. Example: type 3 with subLen 2 gives 32, which loads file 32.map.
     */
    private int mapKey = 0;

    /**
     * Returns record 1 of store "IAD2_slot" with the 8-byte timestamp removed, so a 20-byte record
     * gives 12 bytes. Returns null for a negative slot, a missing store, a record of 8 bytes or
     * fewer, or any exception.
     */
    public static byte[] readSaveSlot(int slot) {
        byte[] result = null;
        if (slot < 0) return null;
        RecordStore store = null;
        try {
            // false means a missing store is not created; the exception falls into the catch and
            // the method returns null.
            store = RecordStore.openRecordStore("IAD2_" + slot, false);
            byte[] buf;
            boolean found = false;
            if ((buf = store.getRecord(1)) != null && buf.length > 8) {
                result = new byte[buf.length - 8];
                for (int i = 0; i < result.length; i++)
                    result[i] = buf[i + 8];
                found = true;
            }
            // Closing before the found check closes the store on both return paths of the try.
            store.closeRecordStore();
            if (!found) return null;
            return result;
        } catch (Exception ex) {
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Prepends the current time in the byte order that readLong reads. Returns true only when the
     * open, the write and the close all complete. data must not be null, because its length is
     * read outside the try and would throw instead of returning false.
     */
    public final boolean writeSaveSlot(int slot, byte[] data) {
        long now = System.currentTimeMillis();
        byte[] timeBytes = new byte[8];
        for (int j = 0; j < 8; j++) {
            // j<<3 equals j*8, so byte j holds bits 8j to 8j+7; for example, j = 1 takes bits 8 to
            // 15.
            timeBytes[j] = (byte) ((now >>> (j << 3)) & 0xFF);
        }

        // 前8字节为保存时间戳
        byte[] timestampedData = new byte[data.length + 8];
        for (int j = 0; j < 8; j++) {
            timestampedData[j] = timeBytes[j];
        }
        for (int j = 0; j < data.length; j++) {
            timestampedData[j + 8] = data[j];
        }

        boolean success = false;
        RecordStore rs = null;
        try {
            // true creates the store if it is missing.
            rs = RecordStore.openRecordStore("IAD2_" + slot, true);
            int num = rs.getNumRecords();
            // A new, empty store gets its first record through addRecord, and RMS numbers that
            // record 1. Otherwise record 1 is overwritten, which keeps one record per slot.
            if (num <= 0) {
                rs.addRecord(timestampedData, 0, timestampedData.length);
                success = true;
            } else {
                rs.setRecord(1, timestampedData, 0, timestampedData.length);
                success = true;
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            success = false;
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
        return success;
    }

    public final byte[] readResource(String resourcePath) {
        // Returns the whole resource, or null when it is missing or any read fails.
        byte[] data = null;
        try {
            InputStream is = openResource(resourcePath);
            if (is == null) return null;
            data = readAll(is);
            is.close();
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    public final int findPngOffset(int index) {
        // Reloads png<index/10>.pak on every call, with no cache. It then skips index%10 entries,
        // each a 2-byte little-endian length followed by that many bytes. Example: index 23 opens
        // png2.pak and skips 3 entries; with lengths 10, 4 and 6 the offset is 12+6+8 = 26.
        int offset = 0;
        try {
            int group = index / 10;
            InputStream is = openResource("png" + group + ".pak");
            if (is == null) return -1;
            pngData = readAll(is);
            is.close();
        } catch (Exception e) {
            pngData = null;
            return -1;
        }

        int remainder = index % 10;
        for (int k = 0; k < remainder; k++) {
            offset += readUnsigned(pngData, offset, 2) + 2;
        }
        return offset;
    }

    public final int findScriptOffset(int index) {
        // Every 100 consecutive indexes share one file; for example, 345 lives in scp3.pak.
        int group = index / 100;

        if (group != scriptGroup || scriptText == null) {
            try {
                InputStream is = openResource("scp" + group + ".pak");
                if (is == null) return -1;
                scriptData = readAll(is);
                is.close();
            } catch (Exception e) {
                scriptData = null;
                return -1;
            }
            // Set before decoding. A failed decode leaves scriptText null, so the next call loads
            // the file again.
            scriptGroup = group;

            scriptText = null;
            try {
                scriptText = new String(scriptData, 0, scriptData.length, "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return -1;
            }
        }

        int charIdx = 0;
        int lineCount = 0;
        int lineLen = 0;
        int linesFound = 0;
        int scanPos = 0;
        // The arrays are sized to the text length, which bounds both the character count and the
        // line count.
        lineIndex = 0;
        charOffsets = new int[scriptText.length()];
        lineLengths = new int[scriptText.length()];
        lineOffsets = new int[scriptText.length()];

        // charOffsets maps a count of non-newline characters to its string position. lineLengths[n] is
        // the length of the nth non-blank line, and lineOffsets[n] counts the characters before
        // it. Blank lines and a final line without '\n' are not counted. For "12\n\nab\n" this
        // gives charOffsets [0,1,4,5], lineLengths [2,2] and lineOffsets [0,2,4].
        for (int k = 0; k < scriptText.length(); k++) {
            String ch = scriptText.substring(k, k + 1);
            if (!ch.equals("\n")) {
                charOffsets[charIdx] = k;
                charIdx++;
                lineCount++;
                lineLen++;
            } else if (lineLen == 0) {
                lineLengths[linesFound] = lineLen;
            } else {
                lineLengths[linesFound] = lineCount;
                linesFound++;
                lineOffsets[linesFound] = lineCount + lineOffsets[linesFound - 1];
                lineCount = 0;
                lineLen = 0;
            }
        }

        while (lineIndex < linesFound - 1) {
            int lineNum = Integer.parseInt(scriptText.substring(charOffsets[scanPos], charOffsets[scanPos] + lineLengths[lineIndex]));
            scanPos += lineLengths[lineIndex];
            lineIndex++;
            if (lineNum == index) {
                return scanPos;
            }
            lineIndex = Integer.parseInt(scriptText.substring(charOffsets[scanPos], charOffsets[scanPos] + lineLengths[lineIndex]));
            scanPos = lineOffsets[lineIndex];
        }
        return -1;
    }

    /**
     * Scans the file in the same way as findScriptOffset. The file name and cache key both come
     * from mapType*10+subLen, and each jump line is reduced by 4*(id+1) before it is used as a
     * line number.
     */
    public final int findMapOffset(int mapType, int subLen, int index) {
        int charIdx = 0;
        int lineCount = 0;
        int lineLen = 0;
        int linesFound = 0;
        int scanPos = 0;

        // mapKey changes only after a successful decode, so any failure makes the next call with
        // this key load again.
        if (mapKey != mapType * 10 + subLen || mapText == null) {
            try {
                InputStream is = openResource((mapType * 10 + subLen) + ".map");
                if (is == null) return -1;
                mapData = readAll(is);
                is.close();
            } catch (Exception e) {
                mapData = null;
                return -1;
            }
            try {
                mapText = new String(mapData, 0, mapData.length, "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return -1;
            }
            mapKey = mapType * 10 + subLen;
        }

        lineIndex = 0;
        charOffsets = new int[mapText.length()];
        lineLengths = new int[mapText.length()];
        lineOffsets = new int[mapText.length()];

        for (int k = 0; k < mapText.length(); k++) {
            String ch = mapText.substring(k, k + 1);
            if (!ch.equals("\n")) {
                charOffsets[charIdx] = k;
                charIdx++;
                lineCount++;
                lineLen++;
            } else if (lineLen == 0) {
                lineLengths[linesFound] = lineLen;
            } else {
                lineLengths[linesFound] = lineCount;
                linesFound++;
                lineOffsets[linesFound] = lineCount + lineOffsets[linesFound - 1];
                lineCount = 0;
                lineLen = 0;
            }
        }

        while (lineIndex < linesFound - 1) {
            int lineNum = Integer.parseInt(mapText.substring(charOffsets[scanPos], charOffsets[scanPos] + lineLengths[lineIndex]));
            scanPos += lineLengths[lineIndex];
            lineIndex++;
            if (lineNum == index) {
                return scanPos;
            }
            lineIndex = Integer.parseInt(mapText.substring(charOffsets[scanPos], charOffsets[scanPos] + lineLengths[lineIndex]));
            lineIndex -= 4 * (lineNum + 1);
            scanPos = lineOffsets[lineIndex];
        }
        return -1;
    }

    /**
     * Little-endian. Example: bytes 0x34, 0x12 with length 2 give 0x1234, which is 4660. With
     * length 4, a set top bit gives a negative int.
     */
    public static int readUnsigned(byte[] buffer, int offset, int length) {
        int result = 0;
        for (int b = 0; b < length; b++) {
            result += (buffer[offset + b] & 0xFF) << (b << 3);
        }
        return result;
    }

    public static long readLong(byte[] buffer, int offset) {
        long result = 0L;
        for (int b = 0; b < 8; b++) {
            // The cast to long must come before the shift, because an int shift uses only the low
            // 5 bits of its count, so bytes 4 to 7 would wrap onto the low bits.
            result += ((long) (buffer[offset + b] & 0xFF)) << (b << 3);
        }
        return result;
    }

    /**
     * Little-endian, and returns the position just past the written bytes so calls can chain;
     * readUnsigned(buffer, pos, 4) reads the value back.
     */
    public static int writeInt(byte[] buffer, int pos, int value) {
        buffer[pos] = (byte) (value & 0xFF);
        buffer[pos + 1] = (byte) (value >> 8);
        buffer[pos + 2] = (byte) (value >> 16);
        buffer[pos + 3] = (byte) (value >> 24);
        return pos + 4;
    }

    public static int writeShort(byte[] buffer, int pos, int value) {
        // Stores only the low 16 bits of value.
        buffer[pos] = (byte) (value & 0xFF);
        buffer[pos + 1] = (byte) (value >> 8);
        return pos + 2;
    }

    public static int writeByte(byte[] buffer, int pos, int value) {
        buffer[pos] = (byte) value;
        return pos + 1;
    }

    /**
     * The inverse of readLong. writeSaveSlot builds its timestamp the same way inline.
     */
    public static int writeLong(byte[] buffer, int pos, long value) {
        buffer[pos] = (byte) (value & 0xFF);
        buffer[pos + 1] = (byte) (value >> 8);
        buffer[pos + 2] = (byte) (value >> 16);
        buffer[pos + 3] = (byte) (value >> 24);
        buffer[pos + 4] = (byte) (value >> 32);
        buffer[pos + 5] = (byte) (value >> 40);
        buffer[pos + 6] = (byte) (value >> 48);
        buffer[pos + 7] = (byte) (value >> 56);
        return pos + 8;
    }

    /**
     * Always writes dest from index 0, not from an offset, so dest must hold at least length
     * bytes.
     */
    public static void copyBytes(byte[] src, byte[] dest, int srcOffset, int length) {
        for (int i = 0; i < length; i++) {
            dest[i] = src[srcOffset + i];
        }
    }

    /**
     * Reads the stream to its end: available() and a single read may give fewer bytes than the
     * resource holds.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = is.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static InputStream openResource(String name) {
        // Resolves name under the absolute /r/ classpath folder and returns null when no such
        // resource exists.
        return "".getClass().getResourceAsStream("/r/" + name);
    }
}
