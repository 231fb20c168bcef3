// Stand-in for Minecraft's NbtIo (class_2507): writes and reads NBT values in the binary NBT layout (type byte, empty name, payload).
package net.minecraft;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class class_2507 {
    private class_2507() {}

    public static void write(class_2520 element, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeByte(element.method_10711());
        data.writeUTF("");
        writePayload(element, data);
        data.flush();
    }

    public static class_2520 read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte type = data.readByte();
        // Minecraft's reader throws for any root that is not a compound. This one refuses only
        // END, and also returns a list, number or array root.
        if (type == 0) throw new IOException("Root tag must be a named tag, got END");
        data.readUTF();
        return readPayload(type, data, 0);
    }

    /** write: the compound to the file, its folder made when missing. */
    public static void write(class_2487 nbt, java.nio.file.Path file) throws IOException {
        java.nio.file.Files.createDirectories(file.getParent());
        try (OutputStream out = new java.io.BufferedOutputStream(java.nio.file.Files.newOutputStream(file))) {
            write(nbt, out);
        }
    }

    /** read: the compound in the file, null when there is no file. */
    public static class_2487 read(java.nio.file.Path file) throws IOException {
        if (!java.nio.file.Files.exists(file)) return null;
        try (InputStream in = new java.io.BufferedInputStream(java.nio.file.Files.newInputStream(file))) {
            return (class_2487) read(in);
        }
    }

    private static void writePayload(class_2520 e, DataOutput out) throws IOException {
        switch (e.method_10711()) {
            case 1 -> out.writeByte(((class_2514) e).method_10698());
            case 3 -> out.writeInt(((class_2514) e).method_10701());
            case 4 -> out.writeLong(((class_2514) e).method_10699());
            case 5 -> out.writeFloat(((class_2514) e).method_10700());
            case 6 -> out.writeDouble(((class_2514) e).method_10697());
            case 8 -> out.writeUTF(e.method_10714());
            case 9 -> {
                class_2499 list = (class_2499) e;
                out.writeByte(list.method_10601());
                out.writeInt(list.size());
                for (class_2520 x : list) writePayload(x, out);
            }
            case 10 -> {
                class_2487 c = (class_2487) e;
                for (String key : c.method_10541()) {
                    class_2520 x = c.method_10580(key);
                    out.writeByte(x.method_10711());
                    out.writeUTF(key);
                    writePayload(x, out);
                }
                out.writeByte(0);
            }
            case 11 -> {
                int[] a = ((class_2495) e).method_10588();
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            case 12 -> {
                long[] a = ((class_2501) e).method_10615();
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
            }
            // Types 2 (short) and 7 (byte array), which Minecraft writes, end up here as
            // unsupported.
            default -> throw new IOException("Unsupported NBT type " + e.method_10711());
        }
    }

    private static class_2520 readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case 1: return class_2481.method_23233(in.readByte());
            case 3: return class_2497.method_23247(in.readInt());
            case 4: return class_2503.method_23251(in.readLong());
            case 5: return class_2494.method_23244(in.readFloat());
            case 6: return class_2489.method_23241(in.readDouble());
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int n = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(readPayload(elementType, in, depth + 1));
                return list;
            }
            case 10: {
                class_2487 c = new class_2487();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    c.method_10566(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new class_2495(a);
            }
            case 12: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new class_2501(a);
            }
            // Short (2) and byte-array (7) payloads, which Minecraft reads, fail here.
            default: throw new IOException("Unsupported NBT type " + type);
        }
    }
}
