// Stand-in for Minecraft's PacketEncoderException (class_2548): only what this mod calls.
package net.minecraft;

public class class_2548 extends io.netty.handler.codec.EncoderException {
    public class_2548(java.lang.String message, java.lang.Throwable cause) { super(message, cause); }
}
