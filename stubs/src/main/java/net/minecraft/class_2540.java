// Stand-in for Minecraft's PacketByteBuf (class_2540): a ByteBuf wrapper with the writers and readers this mod calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class class_2540 extends ByteBuf {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) { this.parent = parent; }

    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) { parent.writeByte(value & 127 | 128); value >>>= 7; }
        parent.writeByte(value);
        return this;
    }
    public int method_10816() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = parent.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }
    public class_2540 method_10791(long value) {
        while ((value & -128L) != 0L) { parent.writeByte((int) (value & 127L) | 128); value >>>= 7; }
        parent.writeByte((int) value);
        return this;
    }
    public long method_10792() {
        long value = 0; int shift = 0;
        byte b;
        do {
            b = parent.readByte();
            value |= (long) (b & 127) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 128) != 0);
        return value;
    }
    public class_2540 method_10788(String s, int maxLength) {
        if (s.length() > maxLength) throw new io.netty.handler.codec.EncoderException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }
    public class_2540 method_10814(String s) { return method_10788(s, 32767); }
    public String method_10800(int maxLength) {
        int len = method_10816();
        if (len > maxLength * 3) throw new io.netty.handler.codec.DecoderException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 3 + ")");
        // A negative length, or one longer than the readable bytes, is not checked first here, so
        // it fails inside Netty; Minecraft's reader throws a DecoderException for both.
        String s = parent.toString(parent.readerIndex(), len, StandardCharsets.UTF_8);
        parent.readerIndex(parent.readerIndex() + len);
        if (s.length() > maxLength) throw new io.netty.handler.codec.DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
    public String method_19772() { return method_10800(32767); }
    public class_2540 method_10797(java.util.UUID id) { parent.writeLong(id.getMostSignificantBits()); parent.writeLong(id.getLeastSignificantBits()); return this; }
    public java.util.UUID method_10790() { return new java.util.UUID(parent.readLong(), parent.readLong()); }
    public class_2540 method_10807(class_2338 pos) { parent.writeLong(pos.method_10063()); return this; }
    public class_2338 method_10811() { return class_2338.method_10092(parent.readLong()); }
    public class_2540 method_10817(Enum<?> e) { return method_10804(e.ordinal()); }
    public <T extends Enum<T>> T method_10818(Class<T> type) { return type.getEnumConstants()[method_10816()]; }
    public class_2540 method_10794(class_2520 nbt) {
        try { class_2507.write(nbt, new io.netty.buffer.ByteBufOutputStream(parent)); } catch (IOException e) { throw new io.netty.handler.codec.EncoderException(e); }
        return this;
    }
    public class_2487 method_10798() {
        // A root that is not a compound fails the cast with a ClassCastException, and no read-size
        // limit is applied; Minecraft's reader caps the size and throws a DecoderException for a
        // non-compound root.
        try { return (class_2487) class_2507.read(new io.netty.buffer.ByteBufInputStream(parent)); } catch (IOException e) { throw new io.netty.handler.codec.DecoderException(e); }
    }

    public class_2540 method_53002(int v) { parent.writeInt(v); return this; }
    public class_2540 method_52964(boolean v) { parent.writeBoolean(v); return this; }
    public class_2540 method_52974(long v) { parent.writeLong(v); return this; }
    public class_2540 method_52983(byte[] v) { parent.writeBytes(v); return this; }
    public class_2540 method_52979(byte[] v) { parent.readBytes(v); return this; }
    public class_2540 method_52952(int index, byte[] v) { parent.getBytes(index, v); return this; }
    public class_2540 method_52997(int v) { parent.writeByte(v); return this; }
    public class_2540 method_52940(double v) { parent.writeDouble(v); return this; }
    public class_2540 method_52941(float v) { parent.writeFloat(v); return this; }

    @Override public int capacity() { return parent.capacity(); }
    @Override public ByteBuf capacity(int a0) { parent.capacity(a0); return this; }
    @Override public int maxCapacity() { return parent.maxCapacity(); }
    @Override public ByteBufAllocator alloc() { return parent.alloc(); }
    @Override public java.nio.ByteOrder order() { return parent.order(); }
    @Override public ByteBuf order(java.nio.ByteOrder a0) { return parent.order(a0); }
    @Override public ByteBuf unwrap() { return parent.unwrap(); }
    @Override public boolean isDirect() { return parent.isDirect(); }
    @Override public boolean isReadOnly() { return parent.isReadOnly(); }
    @Override public ByteBuf asReadOnly() { return parent.asReadOnly(); }
    @Override public int readerIndex() { return parent.readerIndex(); }
    @Override public ByteBuf readerIndex(int a0) { parent.readerIndex(a0); return this; }
    @Override public int writerIndex() { return parent.writerIndex(); }
    @Override public ByteBuf writerIndex(int a0) { parent.writerIndex(a0); return this; }
    @Override public ByteBuf setIndex(int a0, int a1) { parent.setIndex(a0, a1); return this; }
    @Override public int readableBytes() { return parent.readableBytes(); }
    @Override public int writableBytes() { return parent.writableBytes(); }
    @Override public int maxWritableBytes() { return parent.maxWritableBytes(); }
    @Override public boolean isReadable() { return parent.isReadable(); }
    @Override public boolean isReadable(int a0) { return parent.isReadable(a0); }
    @Override public boolean isWritable() { return parent.isWritable(); }
    @Override public boolean isWritable(int a0) { return parent.isWritable(a0); }
    @Override public ByteBuf clear() { parent.clear(); return this; }
    @Override public ByteBuf markReaderIndex() { parent.markReaderIndex(); return this; }
    @Override public ByteBuf resetReaderIndex() { parent.resetReaderIndex(); return this; }
    @Override public ByteBuf markWriterIndex() { parent.markWriterIndex(); return this; }
    @Override public ByteBuf resetWriterIndex() { parent.resetWriterIndex(); return this; }
    @Override public ByteBuf discardReadBytes() { parent.discardReadBytes(); return this; }
    @Override public ByteBuf discardSomeReadBytes() { parent.discardSomeReadBytes(); return this; }
    @Override public ByteBuf ensureWritable(int a0) { parent.ensureWritable(a0); return this; }
    @Override public int ensureWritable(int a0, boolean a1) { return parent.ensureWritable(a0, a1); }
    @Override public boolean getBoolean(int a0) { return parent.getBoolean(a0); }
    @Override public byte getByte(int a0) { return parent.getByte(a0); }
    @Override public short getUnsignedByte(int a0) { return parent.getUnsignedByte(a0); }
    @Override public short getShort(int a0) { return parent.getShort(a0); }
    @Override public short getShortLE(int a0) { return parent.getShortLE(a0); }
    @Override public int getUnsignedShort(int a0) { return parent.getUnsignedShort(a0); }
    @Override public int getUnsignedShortLE(int a0) { return parent.getUnsignedShortLE(a0); }
    @Override public int getMedium(int a0) { return parent.getMedium(a0); }
    @Override public int getMediumLE(int a0) { return parent.getMediumLE(a0); }
    @Override public int getUnsignedMedium(int a0) { return parent.getUnsignedMedium(a0); }
    @Override public int getUnsignedMediumLE(int a0) { return parent.getUnsignedMediumLE(a0); }
    @Override public int getInt(int a0) { return parent.getInt(a0); }
    @Override public int getIntLE(int a0) { return parent.getIntLE(a0); }
    @Override public long getUnsignedInt(int a0) { return parent.getUnsignedInt(a0); }
    @Override public long getUnsignedIntLE(int a0) { return parent.getUnsignedIntLE(a0); }
    @Override public long getLong(int a0) { return parent.getLong(a0); }
    @Override public long getLongLE(int a0) { return parent.getLongLE(a0); }
    @Override public char getChar(int a0) { return parent.getChar(a0); }
    @Override public float getFloat(int a0) { return parent.getFloat(a0); }
    @Override public double getDouble(int a0) { return parent.getDouble(a0); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1) { parent.getBytes(a0, a1); return this; }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2) { parent.getBytes(a0, a1, a2); return this; }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) { parent.getBytes(a0, a1, a2, a3); return this; }
    @Override public ByteBuf getBytes(int a0, byte[] a1) { parent.getBytes(a0, a1); return this; }
    @Override public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { parent.getBytes(a0, a1, a2, a3); return this; }
    @Override public ByteBuf getBytes(int a0, ByteBuffer a1) { parent.getBytes(a0, a1); return this; }
    @Override public ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException { parent.getBytes(a0, a1, a2); return this; }
    @Override public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException { return parent.getBytes(a0, a1, a2); }
    @Override public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return parent.getBytes(a0, a1, a2, a3); }
    @Override public CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) { return parent.getCharSequence(a0, a1, a2); }
    @Override public ByteBuf setBoolean(int a0, boolean a1) { parent.setBoolean(a0, a1); return this; }
    @Override public ByteBuf setByte(int a0, int a1) { parent.setByte(a0, a1); return this; }
    @Override public ByteBuf setShort(int a0, int a1) { parent.setShort(a0, a1); return this; }
    @Override public ByteBuf setShortLE(int a0, int a1) { parent.setShortLE(a0, a1); return this; }
    @Override public ByteBuf setMedium(int a0, int a1) { parent.setMedium(a0, a1); return this; }
    @Override public ByteBuf setMediumLE(int a0, int a1) { parent.setMediumLE(a0, a1); return this; }
    @Override public ByteBuf setInt(int a0, int a1) { parent.setInt(a0, a1); return this; }
    @Override public ByteBuf setIntLE(int a0, int a1) { parent.setIntLE(a0, a1); return this; }
    @Override public ByteBuf setLong(int a0, long a1) { parent.setLong(a0, a1); return this; }
    @Override public ByteBuf setLongLE(int a0, long a1) { parent.setLongLE(a0, a1); return this; }
    @Override public ByteBuf setChar(int a0, int a1) { parent.setChar(a0, a1); return this; }
    @Override public ByteBuf setFloat(int a0, float a1) { parent.setFloat(a0, a1); return this; }
    @Override public ByteBuf setDouble(int a0, double a1) { parent.setDouble(a0, a1); return this; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1) { parent.setBytes(a0, a1); return this; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2) { parent.setBytes(a0, a1, a2); return this; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) { parent.setBytes(a0, a1, a2, a3); return this; }
    @Override public ByteBuf setBytes(int a0, byte[] a1) { parent.setBytes(a0, a1); return this; }
    @Override public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { parent.setBytes(a0, a1, a2, a3); return this; }
    @Override public ByteBuf setBytes(int a0, ByteBuffer a1) { parent.setBytes(a0, a1); return this; }
    @Override public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException { return parent.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException { return parent.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return parent.setBytes(a0, a1, a2, a3); }
    @Override public ByteBuf setZero(int a0, int a1) { parent.setZero(a0, a1); return this; }
    @Override public int setCharSequence(int a0, CharSequence a1, java.nio.charset.Charset a2) { return parent.setCharSequence(a0, a1, a2); }
    @Override public boolean readBoolean() { return parent.readBoolean(); }
    @Override public byte readByte() { return parent.readByte(); }
    @Override public short readUnsignedByte() { return parent.readUnsignedByte(); }
    @Override public short readShort() { return parent.readShort(); }
    @Override public short readShortLE() { return parent.readShortLE(); }
    @Override public int readUnsignedShort() { return parent.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return parent.readUnsignedShortLE(); }
    @Override public int readMedium() { return parent.readMedium(); }
    @Override public int readMediumLE() { return parent.readMediumLE(); }
    @Override public int readUnsignedMedium() { return parent.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return parent.readUnsignedMediumLE(); }
    @Override public int readInt() { return parent.readInt(); }
    @Override public int readIntLE() { return parent.readIntLE(); }
    @Override public long readUnsignedInt() { return parent.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return parent.readUnsignedIntLE(); }
    @Override public long readLong() { return parent.readLong(); }
    @Override public long readLongLE() { return parent.readLongLE(); }
    @Override public char readChar() { return parent.readChar(); }
    @Override public float readFloat() { return parent.readFloat(); }
    @Override public double readDouble() { return parent.readDouble(); }
    @Override public ByteBuf readBytes(int a0) { return parent.readBytes(a0); }
    @Override public ByteBuf readSlice(int a0) { return parent.readSlice(a0); }
    @Override public ByteBuf readRetainedSlice(int a0) { return parent.readRetainedSlice(a0); }
    @Override public ByteBuf readBytes(ByteBuf a0) { parent.readBytes(a0); return this; }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1) { parent.readBytes(a0, a1); return this; }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1, int a2) { parent.readBytes(a0, a1, a2); return this; }
    @Override public ByteBuf readBytes(byte[] a0) { parent.readBytes(a0); return this; }
    @Override public ByteBuf readBytes(byte[] a0, int a1, int a2) { parent.readBytes(a0, a1, a2); return this; }
    @Override public ByteBuf readBytes(ByteBuffer a0) { parent.readBytes(a0); return this; }
    @Override public ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException { parent.readBytes(a0, a1); return this; }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException { return parent.readBytes(a0, a1); }
    @Override public CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) { return parent.readCharSequence(a0, a1); }
    @Override public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return parent.readBytes(a0, a1, a2); }
    @Override public ByteBuf skipBytes(int a0) { parent.skipBytes(a0); return this; }
    @Override public ByteBuf writeBoolean(boolean a0) { parent.writeBoolean(a0); return this; }
    @Override public ByteBuf writeByte(int a0) { parent.writeByte(a0); return this; }
    @Override public ByteBuf writeShort(int a0) { parent.writeShort(a0); return this; }
    @Override public ByteBuf writeShortLE(int a0) { parent.writeShortLE(a0); return this; }
    @Override public ByteBuf writeMedium(int a0) { parent.writeMedium(a0); return this; }
    @Override public ByteBuf writeMediumLE(int a0) { parent.writeMediumLE(a0); return this; }
    @Override public ByteBuf writeInt(int a0) { parent.writeInt(a0); return this; }
    @Override public ByteBuf writeIntLE(int a0) { parent.writeIntLE(a0); return this; }
    @Override public ByteBuf writeLong(long a0) { parent.writeLong(a0); return this; }
    @Override public ByteBuf writeLongLE(long a0) { parent.writeLongLE(a0); return this; }
    @Override public ByteBuf writeChar(int a0) { parent.writeChar(a0); return this; }
    @Override public ByteBuf writeFloat(float a0) { parent.writeFloat(a0); return this; }
    @Override public ByteBuf writeDouble(double a0) { parent.writeDouble(a0); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a0) { parent.writeBytes(a0); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1) { parent.writeBytes(a0, a1); return this; }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) { parent.writeBytes(a0, a1, a2); return this; }
    @Override public ByteBuf writeBytes(byte[] a0) { parent.writeBytes(a0); return this; }
    @Override public ByteBuf writeBytes(byte[] a0, int a1, int a2) { parent.writeBytes(a0, a1, a2); return this; }
    @Override public ByteBuf writeBytes(ByteBuffer a0) { parent.writeBytes(a0); return this; }
    @Override public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException { return parent.writeBytes(a0, a1); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException { return parent.writeBytes(a0, a1); }
    @Override public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return parent.writeBytes(a0, a1, a2); }
    @Override public ByteBuf writeZero(int a0) { parent.writeZero(a0); return this; }
    @Override public int writeCharSequence(CharSequence a0, java.nio.charset.Charset a1) { return parent.writeCharSequence(a0, a1); }
    @Override public int indexOf(int a0, int a1, byte a2) { return parent.indexOf(a0, a1, a2); }
    @Override public int bytesBefore(byte a0) { return parent.bytesBefore(a0); }
    @Override public int bytesBefore(int a0, byte a1) { return parent.bytesBefore(a0, a1); }
    @Override public int bytesBefore(int a0, int a1, byte a2) { return parent.bytesBefore(a0, a1, a2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor a0) { return parent.forEachByte(a0); }
    @Override public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) { return parent.forEachByte(a0, a1, a2); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor a0) { return parent.forEachByteDesc(a0); }
    @Override public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) { return parent.forEachByteDesc(a0, a1, a2); }
    @Override public ByteBuf copy() { return parent.copy(); }
    @Override public ByteBuf copy(int a0, int a1) { return parent.copy(a0, a1); }
    @Override public ByteBuf slice() { return parent.slice(); }
    /**
     * This returns the wrapper and drops the retained slice the parent made, while Netty's
     * contract is to return that new slice.
     */
    @Override public ByteBuf retainedSlice() { parent.retainedSlice(); return this; }
    @Override public ByteBuf slice(int a0, int a1) { return parent.slice(a0, a1); }
    /**
     * This returns the wrapper and drops the retained slice of the range the parent made, while
     * Netty's contract is to return that new slice.
     */
    @Override public ByteBuf retainedSlice(int a0, int a1) { parent.retainedSlice(a0, a1); return this; }
    @Override public ByteBuf duplicate() { return parent.duplicate(); }
    /**
     * This returns the wrapper and drops the retained duplicate the parent made, while Netty's
     * contract is to return that new duplicate.
     */
    @Override public ByteBuf retainedDuplicate() { parent.retainedDuplicate(); return this; }
    @Override public int nioBufferCount() { return parent.nioBufferCount(); }
    @Override public ByteBuffer nioBuffer() { return parent.nioBuffer(); }
    @Override public ByteBuffer nioBuffer(int a0, int a1) { return parent.nioBuffer(a0, a1); }
    @Override public ByteBuffer internalNioBuffer(int a0, int a1) { return parent.internalNioBuffer(a0, a1); }
    @Override public ByteBuffer[] nioBuffers() { return parent.nioBuffers(); }
    @Override public ByteBuffer[] nioBuffers(int a0, int a1) { return parent.nioBuffers(a0, a1); }
    @Override public boolean hasArray() { return parent.hasArray(); }
    @Override public byte[] array() { return parent.array(); }
    @Override public int arrayOffset() { return parent.arrayOffset(); }
    @Override public boolean hasMemoryAddress() { return parent.hasMemoryAddress(); }
    @Override public long memoryAddress() { return parent.memoryAddress(); }
    @Override public String toString(java.nio.charset.Charset a0) { return parent.toString(a0); }
    @Override public String toString(int a0, int a1, java.nio.charset.Charset a2) { return parent.toString(a0, a1, a2); }
    @Override public int hashCode() { return parent.hashCode(); }
    @Override public boolean equals(Object a0) { return parent.equals(a0); }
    @Override public int compareTo(ByteBuf a0) { return parent.compareTo(a0); }
    @Override public String toString() { return parent.toString(); }
    @Override public ByteBuf retain(int a0) { parent.retain(a0); return this; }
    @Override public int refCnt() { return parent.refCnt(); }
    @Override public boolean release() { return parent.release(); }
    @Override public boolean release(int n) { return parent.release(n); }
    @Override public ByteBuf retain() { parent.retain(); return this; }
    @Override public ByteBuf touch() { parent.touch(); return this; }
    @Override public ByteBuf touch(Object a0) { parent.touch(a0); return this; }
}
