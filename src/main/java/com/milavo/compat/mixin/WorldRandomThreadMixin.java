package com.milavo.compat.mixin;

import com.milavo.compat.MMONCompat;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Diagnóstico: loga quando alguém lê getRandom() de um mundo do servidor
 * a partir de uma thread que não é a thread do servidor.
 *
 * Só liga no mundo do SERVIDOR. Dedupe por thread+call-site: só a
 * PRIMEIRA leitura de cada chamador é logada.
 */
@Mixin(class_1937.class)
public abstract class WorldRandomThreadMixin {

    /**
     * Shared by every world and thread, hence the concurrent set. It only grows, by one entry per
     * new thread and call site.
     */
    private static final Set<String> mmon$vistos = ConcurrentHashMap.newKeySet();

    @Inject(method = "getRandom", at = @At("HEAD"))
    private void mmon$randomForaDoThread(CallbackInfoReturnable<class_5819> cir) {
        if (!((Object) this instanceof class_3218 self)) return;
        Thread t = Thread.currentThread();
        // Nothing is reported when there is no server yet or the caller is the server thread
        // itself.
        if (self.method_8503() == null || t == self.method_8503().method_3777()) return;
        StackTraceElement[] st = t.getStackTrace();
        StringBuilder chave = new StringBuilder(t.getName());
        // Starts at index 2 to skip getStackTrace and this handler. The thread name plus up to
        // four frames form the dedupe key.
        for (int i = 2; i < Math.min(st.length, 6); i++) chave.append('|').append(st[i]);
        if (!mmon$vistos.add(chave.toString())) return; // só a 1ª leitura por chamador
        StringBuilder sb = new StringBuilder("[MMON RandomThread] getRandom() FORA do thread do server: ")
                .append(t.getName());
        // The log shows up to sixteen frames, more than the key uses, so callers that share a key
        // still get a readable trace.
        for (int i = 2; i < Math.min(st.length, 18); i++) sb.append("\n    at ").append(st[i]);
        MMONCompat.LOGGER.warn(sb.toString());
    }
}
