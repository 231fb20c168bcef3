/*
 * Declares the mod's custom item-stack data components and registers each one under the
 * mmon-compat namespace from its static field initializer. Each component is built with a
 * persistent codec for saving and a packet codec for syncing. Registration therefore happens when
 * the class is initialized, in declaration order. The list components pair Codec.STRING.listOf()
 * with the string packet codec adapted to a list. FOOD_BUFF takes both of its codecs from
 * FoodBuff.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.foods.FoodBuff;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

/**
 * Componentes de dados custom anexados a ItemStacks.
 *
 * Cada um tem codec persistente e codec de rede.
 */
public final class ModComponents {
    /**
     * No instances: the class only holds the static component types, which are fixed once class
     * initialization finishes.
     */
    private ModComponents() {}

    // Aptidões gravadas no item
    public static final class_9331<List<String>> APTITUDES = register("aptitudes",
            class_9331.<List<String>>method_57873()
                    .method_57881(Codec.STRING.listOf())
                    .method_57882(class_9135.field_48554.method_56433(class_9135.method_56363()))
                    .method_57880());

    // Reagente usado no crafteio
    public static final class_9331<String> REAGENT = register("reagent",
            class_9331.<String>method_57873()
                    .method_57881(Codec.STRING)
                    .method_57882(class_9135.field_48554)
                    .method_57880());

    // Tier do equipamento craftado
    public static final class_9331<Integer> GEAR_TIER = register("gear_tier",
            class_9331.<Integer>method_57873()
                    .method_57881(Codec.INT)
                    .method_57882(class_9135.field_48550)
                    .method_57880());

    // Versão dos stats gravados
    public static final class_9331<Integer> STAT_VER = register("stat_ver",
            class_9331.<Integer>method_57873()
                    .method_57881(Codec.INT)
                    .method_57882(class_9135.field_48550)
                    .method_57880());

    // Madeira usada no crafteio
    public static final class_9331<String> WOOD = register("wood",
            class_9331.<String>method_57873()
                    .method_57881(Codec.STRING)
                    .method_57882(class_9135.field_48554)
                    .method_57880());

    // Flag de item instável
    public static final class_9331<Boolean> UNSTABLE = register("unstable",
            class_9331.<Boolean>method_57873()
                    .method_57881(Codec.BOOL)
                    .method_57882(class_9135.field_48547)
                    .method_57880());

    // Qualidade da arma craftada
    public static final class_9331<Float> QUALITY = register("quality",
            class_9331.<Float>method_57873()
                    .method_57881(Codec.FLOAT)
                    .method_57882(class_9135.field_48552)
                    .method_57880());

    // Encantamentos aplicados (lista de IDs)
    public static final class_9331<List<String>> ENCHANTS = register("enchants",
            class_9331.<List<String>>method_57873()
                    .method_57881(Codec.STRING.listOf())
                    .method_57882(class_9135.field_48554.method_56433(class_9135.method_56363()))
                    .method_57880());

    // Tier da bancada que forjou o item
    public static final class_9331<Integer> TABLE_TIER = register("table_tier",
            class_9331.<Integer>method_57873()
                    .method_57881(Codec.INT)
                    .method_57882(class_9135.field_48550)
                    .method_57880());

    // Qualidade da cultivação
    public static final class_9331<Integer> CROP_QUALITY = register("crop_quality",
            class_9331.<Integer>method_57873()
                    .method_57881(Codec.INT)
                    .method_57882(class_9135.field_48550)
                    .method_57880());

    // Buff de comida
    public static final class_9331<FoodBuff> FOOD_BUFF = register("food_buff",
            class_9331.<FoodBuff>method_57873()
                    .method_57881(FoodBuff.CODEC)
                    .method_57882(FoodBuff.PACKET_CODEC)
                    .method_57880());

    // Guilda do jogador (id)
    public static final class_9331<String> GUILD = register("guild",
            class_9331.<String>method_57873()
                    .method_57881(Codec.STRING)
                    .method_57882(class_9135.field_48554)
                    .method_57880());

    /**
     * Registers the built type in the data component type registry as mmon-compat:<id> and returns
     * that same object, so each field initializer can register its constant and keep it in one
     * expression. The id strings should stay as they are, because stored stacks refer to their
     * components by this registry key.
     */
    private static <T> class_9331<T> register(String id, class_9331<T> type) {
        return class_2378.method_10230(class_7923.field_49658,
                class_2960.method_60655("mmon-compat", id), type);
    }

    /**
     * Left empty on purpose. If the class is not yet initialized, calling this makes the JVM run
     * the static initializers above, which registers all twelve components. Without such a call at
     * startup, nothing is registered until some other code first touches one of the fields.
     */
    public static void register() {}
}
