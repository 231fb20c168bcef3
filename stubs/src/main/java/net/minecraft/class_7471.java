// Stand-in for Minecraft's SignedMessage (class_7471): only what this mod calls.
package net.minecraft;

public class class_7471 {
    private final java.lang.String content;

    /** An unsigned chat message (Minecraft: SignedMessage.ofUnsigned), as the host's player sends it. */
    public class_7471(java.lang.String content) { this.content = content; }
    /** getSignedContent */
    public java.lang.String method_44862() { return content; }
}
