// Start program for the stand-in host: the class loader that joins the mod's accessor and invoker mixins to the stand-in.
package host.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Plays the part of Fabric's mixin step for the mod's accessor and invoker interfaces only (the
 * injecting mixins are not applied: their targets are yarn names). Set as the system class loader
 * ({@code -Djava.system.class.loader=host.boot.MixinLoader}) it defines the game's and the mod's
 * classes itself and:
 * <ul>
 * <li>adds each accessor interface to the interfaces of its {@code @Mixin} target, whose stand-in
 * holds the accessor's methods under the same names;</li>
 * <li>turns each static {@code @Invoker} method into a call of the target's static method of the
 * same name and descriptor.</li>
 * </ul>
 */
public final class MixinLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private static final String[] OWN = {"com.milavo.", "net.minecraft.", "net.fabricmc.", "host.", "dev.ftb.",
        "dev.architectury.", "snownee.", "ht.treechop.", "terrablender.", "com.mojang.", "net.luckperms."};
    private static final String ACCESSOR_MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INVOKER = "Lorg/spongepowered/asm/mixin/gen/Invoker;";

    /** Target class (internal name) to the accessor interfaces (internal names) it takes. */
    private Map<String, Set<String>> accessorsByTarget;
    /** Accessor interface (internal name) to its target (internal name). */
    private Map<String, String> targetOf;

    public MixinLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!own(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = read(name.replace('.', '/') + ".class");
                if (bytes == null) return super.loadClass(name, resolve);
                c = defineClass(name, bytes = transform(name.replace('.', '/'), bytes), 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean own(String name) {
        if (name.startsWith("host.boot.")) return false;
        for (String p : OWN) if (name.startsWith(p)) return true;
        return false;
    }

    private byte[] read(String path) {
        try (InputStream in = getParent().getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private byte[] transform(String internal, byte[] bytes) {
        if (internal.startsWith("net/minecraft/") || internal.startsWith("com/milavo/compat/mixin/")) {
            mixins();
            Set<String> extra = accessorsByTarget.get(internal);
            if (extra != null) return addInterfaces(bytes, extra);
            String target = targetOf.get(internal);
            if (target != null) return redirectStaticInvokers(bytes, target);
        }
        return bytes;
    }

    /** Reads the mixin config once: which accessor interfaces go on which targets. */
    private synchronized void mixins() {
        if (accessorsByTarget != null) return;
        Map<String, Set<String>> byTarget = new HashMap<>();
        Map<String, String> targets = new HashMap<>();
        JsonObject config;
        try (InputStream in = getParent().getResourceAsStream("mmon-compat.mixins.json")) {
            config = in == null ? new JsonObject()
                : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String pkg = config.has("package") ? config.get("package").getAsString().replace('.', '/') + "/" : "";
        // All three lists are applied on every run, unlike Fabric's Mixin, which applies the
        // "client" list only on the client and the "server" list only on a dedicated server.
        for (String list : List.of("mixins", "client", "server")) {
            if (!config.has(list)) continue;
            for (JsonElement e : config.getAsJsonArray(list)) {
                String mixin = pkg + e.getAsString().replace('.', '/');
                byte[] b = read(mixin + ".class");
                if (b == null) continue;
                ClassNode node = new ClassNode();
                new ClassReader(b).accept(node, ClassReader.SKIP_CODE);
                if ((node.access & Opcodes.ACC_INTERFACE) == 0 || node.invisibleAnnotations == null) continue;
                for (AnnotationNode a : node.invisibleAnnotations) {
                    if (!ACCESSOR_MIXIN.equals(a.desc) || a.values == null) continue;
                    for (int i = 0; i < a.values.size(); i += 2) {
                        // Only the annotation's "value" classes are read as targets; a mixin that
                        // names its targets as strings through "targets", which Mixin accepts,
                        // gets no target here.
                        if (!"value".equals(a.values.get(i))) continue;
                        for (Object t : (List<?>) a.values.get(i + 1)) {
                            String target = ((Type) t).getInternalName();
                            byTarget.computeIfAbsent(target, k -> new TreeSet<>()).add(mixin);
                            targets.put(mixin, target);
                        }
                    }
                }
            }
        }
        targetOf = targets;
        accessorsByTarget = byTarget;
    }

    private static byte[] addInterfaces(byte[] bytes, Set<String> extra) {
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public void visit(int version, int access, String name, String sig, String superName, String[] interfaces) {
                Set<String> all = new TreeSet<>(List.of(interfaces));
                all.addAll(extra);
                super.visit(version, access, name, null, superName, all.toArray(new String[0]));
            }
        }, 0);
        return writer.toByteArray();
    }

    private static byte[] redirectStaticInvokers(byte[] bytes, String target) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        for (MethodNode m : node.methods) {
            if ((m.access & Opcodes.ACC_STATIC) == 0 || m.visibleAnnotations == null
                || m.visibleAnnotations.stream().noneMatch(a -> INVOKER.equals(a.desc))) continue;
            m.instructions.clear();
            m.tryCatchBlocks.clear();
            m.localVariables = null;
            MethodVisitor mv = m;
            int slot = 0;
            for (Type arg : Type.getArgumentTypes(m.desc)) {
                mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
                slot += arg.getSize();
            }
            // The call goes to the invoker method's own name and the @Invoker value is never read,
            // whereas Mixin takes the annotation's value or strips a prefix such as "call" or
            // "invoke" from the method name.
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, target, m.name, m.desc, false);
            mv.visitInsn(Type.getReturnType(m.desc).getOpcode(Opcodes.IRETURN));
            m.maxStack = Math.max(slot, Type.getReturnType(m.desc).getSize());
            m.maxLocals = slot;
        }
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }
}
