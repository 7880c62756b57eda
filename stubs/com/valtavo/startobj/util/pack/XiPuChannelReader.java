/*
 * Small working replacement for the SDK helpers' channel reader: the installed package file's APK
 * Signing Block (just before the central directory) may hold an ID-value pair 0x71777777 whose
 * value is UTF-8 JSON with the channel and extra keys.
 */
package com.valtavo.startobj.util.pack;

import android.content.Context;

import com.valtavo.startobj.util.pack.tool.ChannelInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XiPuChannelReader {
    private static final int CHANNEL_ID = 0x71777777;
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int END_OF_CENTRAL_DIRECTORY_SIZE = 22;
    private static final String MAGIC = "APK Sig Block 42";

    /** The channel info of the installed package file, null when it has none or can't be read. */
    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer pairs = signingBlockPairs(apk);
            while (pairs != null && pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    Map<String, String> extraInfo = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (!key.equals("channel")) {
                            extraInfo.put(key, json.optString(key));
                        }
                    }
                    return new ChannelInfo(json.optString("channel"), extraInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The ID-value pairs of the signing block, null when the file has no such block. */
    private static ByteBuffer signingBlockPairs(RandomAccessFile apk) throws IOException {
        int tailLength = (int) Math.min(apk.length(), END_OF_CENTRAL_DIRECTORY_SIZE + 0xFFFF);
        ByteBuffer tail = read(apk, apk.length() - tailLength, tailLength);
        for (int i = tailLength - END_OF_CENTRAL_DIRECTORY_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == END_OF_CENTRAL_DIRECTORY) {
                long centralDirectory = tail.getInt(i + 16) & 0xFFFFFFFFL;
                // The block ends with its size (the block less this first size field) and the magic.
                ByteBuffer footer = read(apk, centralDirectory - 24, 24);
                if (!MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                    return null;
                }
                long blockSize = footer.getLong(0);
                return read(apk, centralDirectory - blockSize, (int) blockSize - 24);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(position);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
