// Stand-in for Minecraft's FriendlyByteBuf (host engine; not rebuilt): a growable big-endian byte buffer.
package net.minecraft.network;

import java.util.Arrays;

/** Bytes are read back in the order written; reading past the written bytes throws, as netty does. */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeBytes(value ? 1L : 0L, 1);
    }

    public FriendlyByteBuf writeInt(int value) {
        return writeBytes(value, 4);
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeBytes(Double.doubleToRawLongBits(value), 8);
    }

    public boolean readBoolean() {
        return readBytes(1) != 0;
    }

    public int readInt() {
        return (int) readBytes(4);
    }

    public double readDouble() {
        return Double.longBitsToDouble(readBytes(8));
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private FriendlyByteBuf writeBytes(long value, int count) {
        if (writerIndex + count > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + count));
        }
        for (int i = count - 1; i >= 0; i--) {
            bytes[writerIndex++] = (byte) (value >>> (8 * i));
        }
        return this;
    }

    private long readBytes(int count) {
        if (readableBytes() < count) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + count
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | (bytes[readerIndex++] & 0xFF);
        }
        return value;
    }
}
