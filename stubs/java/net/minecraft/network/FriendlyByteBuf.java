// A stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with a reader index, as packets are written to the network.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.resources.Identifier;

/**
 * Writes append at writerIndex and reads consume from readerIndex; toByteArray returns only the
 * unread bytes.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public int readerIndex() {
        return readerIndex;
    }

    public void readerIndex(int index) {
        if (index < 0 || index > writerIndex) throw new IndexOutOfBoundsException(index);
        readerIndex = index;
    }

    public void writeBytes(byte[] bytes) {
        if (writerIndex + bytes.length > data.length) data = Arrays.copyOf(data, Math.max(64, (writerIndex + bytes.length) * 2));
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
    }

    public void readBytes(byte[] target) {
        if (target.length > readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes");
        System.arraycopy(data, readerIndex, target, 0, target.length);
        readerIndex += target.length;
    }

    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length goes in two big-endian bytes, 300 as 0x01 0x2C, not in Minecraft's VarInt.
        writeBytes(new byte[] {(byte) (bytes.length >> 8), (byte) bytes.length});
        writeBytes(bytes);
    }

    public String readUtf() {
        byte[] length = new byte[2];
        readBytes(length);
        byte[] bytes = new byte[(length[0] & 0xFF) << 8 | length[1] & 0xFF];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void writeIdentifier(Identifier id) {
        writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        return Identifier.parse(readUtf());
    }
}
