package com.milavo.compat.mixin;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.TimeoutException;

import net.minecraft.class_2535;
import net.minecraft.class_2539;
import net.minecraft.class_2547;
import net.minecraft.class_2548;
import net.minecraft.class_2598;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Derruba a conexão silenciosamente quando ocorre uma exceção nas fases iniciais
 * da conexão, em vez de deixar o tratamento padrão logar o erro.
 *
 * Estratégia: em exceptionCaught, do lado servidor, se a exceção não for de timeout
 * nem class_2548 e o listener estiver numa das fases iniciais,
 * fechamos o canal silenciosamente.
 */
@Mixin(class_2535.class)
public abstract class HandshakeErrorQuietMixin {

    @Shadow private Channel field_11651;
    /**
     * Volatile, so it is read once into a local below and the null check and phase read use the
     * same listener.
     */
    @Shadow private volatile class_2547 field_11652;
    @Shadow public abstract class_2598 method_36122();

    /**
     * Cancelling at HEAD skips the default handling entirely, including its error logging.
     */
    @Inject(method = "exceptionCaught", at = @At("HEAD"), cancellable = true)
    private void mmon$closeQuietlyOnHandshake(ChannelHandlerContext ctx, Throwable ex, CallbackInfo ci) {
        // só interferir no lado servidor
        if (this.method_36122() != class_2598.field_11942) return;

        // timeouts e class_2548 seguem o tratamento normal
        if (!(ex instanceof class_2548)
                && !(ex instanceof TimeoutException)) {
            class_2547 listener = this.field_11652;
            // With no listener yet there is no phase to test, so default handling runs.
            if (listener == null) return;

            class_2539 phase = listener.method_52280();

            // apenas nas fases iniciais: fecha o canal sem logar
            if (phase == class_2539.field_20590
                    || phase == class_2539.field_20592) {
                Channel ch = this.field_11651;
                // The open check keeps close() from running on a channel already shut.
                if (ch != null && ch.isOpen()) {
                    ch.close();
                }
                ci.cancel(); // não loga o stacktrace
            }
        }
    }
}
