/*
 * Defines the mod's network messages, which all share one shape: a record that holds the raw bytes
 * of a message body, with an identifier and a codec built by rawCodec that copies those bytes in
 * and out unchanged. A sender writes fields into a scratch class_2540 buffer, copies the buffer
 * out with toBytes and wraps the bytes in a record. A receiver calls toBuf and reads the fields
 * back in the same order. registerS2C and registerC2S enter each type's ID and CODEC into Fabric's
 * play-phase payload registries. The registry named on a record's register line, not the section
 * heading the record sits under, decides which way it travels. The three send helpers show the
 * write side for three specific messages.
 */
package com.milavo.compat.networking;

import com.milavo.compat.jobs.ClassResourceKeepalive;

import io.netty.buffer.Unpooled;

import java.util.function.Function;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Every member is static, either a helper or a nested record, so callers reach everything through
 * the class name.
 */
public class MmonPayloads {

    // ══════════════════════════════════════════════════════════════════════════
    // Base: guarda dados brutos e deixa o handler ler o buffer
    // Isso remove a necessidade de implementar write/read por campo
    // ══════════════════════════════════════════════════════════════════════════

    public interface RawBufPayload extends class_8710 {
        /**
         * Holds the encoded message body with no length prefix of its own. Each record supplies it
         * as its single component, and the record's generated accessor implements this method.
         * Because the component is an array, record equals and hashCode compare the array
         * reference, so two payloads that carry identical bytes are still not equal.
         */
        byte[] data();

        /**
         * Returns a new buffer on every call, positioned at index 0 over the stored bytes. A
         * handler can call it again to read from the start, and reading one buffer does not move
         * the position of another. Fields must be read in the order the sender wrote them. For
         * SyncClassResource that order is string, float, varint, varint, string, varint.
         */
        default class_2540 toBuf() {
            // Unpooled.wrappedBuffer shares the array instead of copying it, so the buffer and
            // data() expose the same bytes and nothing is allocated beyond the wrapper.
            return new class_2540(Unpooled.wrappedBuffer(data()));
        }
    }

    /**
     * Builds the single codec that every record uses. The factory is the record's canonical
     * constructor, so a new payload type needs only an ID and rawCodec(NewType::new). The codec
     * writes no length, so on decode it takes every byte still readable in the buffer it is given.
     * The payload body must therefore be the last thing in that buffer.
     */
    private static <T extends RawBufPayload> class_9139<class_9129, T> rawCodec(
            Function<byte[], T> factory) {
        // The encoder copies the stored bytes into the outgoing buffer exactly as they are, so the
        // field layout chosen by the sender reaches the peer byte for byte.
        return class_9139.method_56438(
                (payload, buf) -> buf.method_52983(payload.data()),
                buf -> {
                    // The array is sized from readableBytes. A body of 12 bytes gives an array of
                    // length 12, and a message with no body gives a zero-length array rather than
                    // null.
                    byte[] data = new byte[buf.readableBytes()];
                    // Reading moves the reader index past the whole body, so nothing is left
                    // readable in the source buffer afterwards.
                    buf.method_52979(data);
                    // The array passed to the factory is allocated here, so the record owns it and
                    // it does not alias the network buffer.
                    return factory.apply(data);
                });
    }

    /**
     * Encodes one class-resource update for one player in a fixed field order, sends it as
     * SyncClassResource, and then passes the same arguments to ClassResourceKeepalive.remember.
     * The reader on the other side must follow this order exactly, because inserting or moving a
     * write shifts every later field.
     */
    public static void sendClassResource(class_3222 player, String skin, float value, int max, int modeIdx,
            String modeLabel, int chain) {
        // The created buffer is empty and grows as needed. It serves only as a scratch area, and
        // toBytes copies out what was written to it.
        class_2540 buf = PacketByteBufs.create();
        // Strings are written length-first, so the reader can recover skin and, later, modeLabel
        // without any separator between fields.
        buf.method_10814(skin);
        // value is the only float in this message. It sits between the first string and the three
        // integer fields, and the reader must take it second.
        buf.method_52941(value);
        // max, modeIdx and chain are written as variable-length ints. A value from 0 to 127 takes
        // one byte, 300 takes two, and any negative value takes five.
        buf.method_10804(max);
        buf.method_10804(modeIdx);
        buf.method_10814(modeLabel);
        buf.method_10804(chain);
        // toBytes copies the written bytes into the record before sending, so the payload does not
        // hold on to the scratch buffer.
        ServerPlayNetworking.send(player, new SyncClassResource(toBytes(buf)));
        // Runs only after send returns, with the same player and the same six values that were
        // just encoded.
        ClassResourceKeepalive.remember(player, skin, value, max, modeIdx, modeLabel, chain);
    }

    /**
     * Sends one AbilityCooldown payload to one player, carrying a talent id followed by a duration
     * in milliseconds. Unlike sendClassResource, nothing else is called after the send.
     */
    public static void sendAbilityCooldown(class_3222 player, String talentId, long ms) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(talentId);
        // The duration follows the id string and is written with method_10791, so the reader must
        // take the string first and then read this value with the matching reader.
        buf.method_10791(ms);
        // The body is copied out of the scratch buffer before sending, the same way
        // sendClassResource does it.
        ServerPlayNetworking.send(player, new AbilityCooldown(toBytes(buf)));
    }

    /**
     * Packs a title, one line of text and an item icon into a ShowToast payload for one player.
     * The item itself is not serialized. Only its identifier text is sent, so the receiving side
     * gets a string rather than an item object.
     */
    public static void sendToast(class_3222 player, String titulo, String linha, class_1792 icone) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(titulo);
        buf.method_10814(linha);
        // The icon becomes the text form of its identifier in class_7923.field_41178, in
        // namespace:path form, and goes out as the third string after the title and the line.
        buf.method_10814(class_7923.field_41178.method_10221(icone).toString());
        ServerPlayNetworking.send(player, new ShowToast(toBytes(buf)));
    }

    // Copia os bytes legíveis sem mover o readerIndex
    public static byte[] toBytes(class_2540 buf) {
        // readableBytes is writerIndex minus readerIndex. A buffer with 20 bytes written and 4
        // already read yields an array of 16.
        byte[] data = new byte[buf.readableBytes()];
        // This is an absolute read starting at readerIndex, so the source buffer can still be read
        // or sent afterwards, and the returned array does not depend on it.
        buf.method_52952(buf.readerIndex(), data);
        return data;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // S2C — servidor → cliente (leitura no cliente)
    // ══════════════════════════════════════════════════════════════════════════

    public record OpenGatherGame(byte[] data) implements RawBufPayload {
        /**
         * Both sides match payloads by this identifier, so changing the path breaks the pairing
         * even if the record name stays the same. This type is registered for server-to-client
         * traffic on the first line of registerS2C.
         */
        public static final class_8710.class_9154<OpenGatherGame> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_gather_game"));
        /**
         * Decoding hands every remaining byte to the canonical constructor. Every record below
         * builds its CODEC the same way.
         */
        public static final class_9139<class_9129, OpenGatherGame> CODEC = rawCodec(OpenGatherGame::new);
        /**
         * Returns the shared static ID, which lets the networking layer map an instance back to
         * the codec it was registered with. Every record overrides this method in the same way.
         */
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenRhythmGame(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. The other rhythm ids, request_rhythm_game and rhythm_score,
         * are registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<OpenRhythmGame> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_rhythm_game"));
        public static final class_9139<class_9129, OpenRhythmGame> CODEC = rawCodec(OpenRhythmGame::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenFishingGame(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. fishing_result is registered in the opposite
         * direction in registerC2S.
         */
        public static final class_8710.class_9154<OpenFishingGame> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_fishing_game"));
        public static final class_9139<class_9129, OpenFishingGame> CODEC = rawCodec(OpenFishingGame::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenTimberGame(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. timber_result is registered client-to-server
         * in registerC2S.
         */
        public static final class_8710.class_9154<OpenTimberGame> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_timber_game"));
        public static final class_9139<class_9129, OpenTimberGame> CODEC = rawCodec(OpenTimberGame::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenMinerGame(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. miner_result is the matching
         * client-to-server id in registerC2S.
         */
        public static final class_8710.class_9154<OpenMinerGame> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_miner_game"));
        public static final class_9139<class_9129, OpenMinerGame> CODEC = rawCodec(OpenMinerGame::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenHomeName(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. home_action is a client-to-server id
         * registered in registerC2S.
         */
        public static final class_8710.class_9154<OpenHomeName> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_home_name"));
        public static final class_9139<class_9129, OpenHomeName> CODEC = rawCodec(OpenHomeName::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record SyncTrinkets(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. trinket_equip and trinket_unequip travel the other way and
         * are both registered in registerC2S.
         */
        public static final class_8710.class_9154<SyncTrinkets> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_trinkets"));
        public static final class_9139<class_9129, SyncTrinkets> CODEC = rawCodec(SyncTrinkets::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record CosmeticsSync(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. Its path puts sync last, unlike most sync ids, so a search
         * for sync_cosmetics will not find it. cosmetics_equip is the client-to-server id.
         */
        public static final class_8710.class_9154<CosmeticsSync> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "cosmetics_sync"));
        public static final class_9139<class_9129, CosmeticsSync> CODEC = rawCodec(CosmeticsSync::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record SyncProfile(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. request_profile is registered
         * client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<SyncProfile> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_profile"));
        public static final class_9139<class_9129, SyncProfile> CODEC = rawCodec(SyncProfile::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenVendorPrices(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. vendor_set_prices is the client-to-server id
         * registered in registerC2S.
         */
        public static final class_8710.class_9154<OpenVendorPrices> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_vendor_prices"));
        public static final class_9139<class_9129, OpenVendorPrices> CODEC = rawCodec(OpenVendorPrices::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenShopName(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. shop_sign_name travels the other way and is
         * registered in registerC2S.
         */
        public static final class_8710.class_9154<OpenShopName> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_shop_name"));
        public static final class_9139<class_9129, OpenShopName> CODEC = rawCodec(OpenShopName::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── JOBS ──────────────────────────────────────────────────────────────────
    public record SyncJobsConfig(byte[] data) implements RawBufPayload {
        /**
         * Every record in this jobs group is server-to-client, and registerS2C registers them
         * together in the same order they are declared here.
         */
        public static final class_8710.class_9154<SyncJobsConfig> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_jobs_config"));
        public static final class_9139<class_9129, SyncJobsConfig> CODEC = rawCodec(SyncJobsConfig::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncJobsProgress(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. set_active_job and allocate_talent are the client-to-server
         * ids in registerC2S that refer to the same areas.
         */
        public static final class_8710.class_9154<SyncJobsProgress> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_jobs_progress"));
        public static final class_9139<class_9129, SyncJobsProgress> CODEC = rawCodec(SyncJobsProgress::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncJobsXpSources(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C, next to the other jobs types.
         */
        public static final class_8710.class_9154<SyncJobsXpSources> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_jobs_xp_sources"));
        public static final class_9139<class_9129, SyncJobsXpSources> CODEC = rawCodec(SyncJobsXpSources::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncTalentsConfig(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. This id is separate from sync_class_talents_config, so the
         * two types do not collide in the registry.
         */
        public static final class_8710.class_9154<SyncTalentsConfig> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_talents_config"));
        public static final class_9139<class_9129, SyncTalentsConfig> CODEC = rawCodec(SyncTalentsConfig::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncTalentsProgress(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. Like its config counterpart, it is distinct from the
         * class-talent id further down.
         */
        public static final class_8710.class_9154<SyncTalentsProgress> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_talents_progress"));
        public static final class_9139<class_9129, SyncTalentsProgress> CODEC = rawCodec(SyncTalentsProgress::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record XpGainNotify(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. class_xp_gain_notify is a separate id that is registered
         * the same way.
         */
        public static final class_8710.class_9154<XpGainNotify> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","xp_gain_notify"));
        public static final class_9139<class_9129, XpGainNotify> CODEC = rawCodec(XpGainNotify::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncActiveJobs(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. It is the last jobs type that registerS2C registers.
         */
        public static final class_8710.class_9154<SyncActiveJobs> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_active_jobs"));
        public static final class_9139<class_9129, SyncActiveJobs> CODEC = rawCodec(SyncActiveJobs::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── CLASSES ───────────────────────────────────────────────────────────────
    public record SyncClassConfig(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C, together with the rest of the class group
         * that follows.
         */
        public static final class_8710.class_9154<SyncClassConfig> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_class_config"));
        public static final class_9139<class_9129, SyncClassConfig> CODEC = rawCodec(SyncClassConfig::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncClassProgress(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C, directly after the class config.
         */
        public static final class_8710.class_9154<SyncClassProgress> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_class_progress"));
        public static final class_9139<class_9129, SyncClassProgress> CODEC = rawCodec(SyncClassProgress::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncClassTalentsConfig(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. The path includes class_, which keeps it apart from
         * sync_talents_config.
         */
        public static final class_8710.class_9154<SyncClassTalentsConfig> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_class_talents_config"));
        public static final class_9139<class_9129, SyncClassTalentsConfig> CODEC = rawCodec(SyncClassTalentsConfig::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncClassTalentsProgress(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. The path includes class_, which keeps it apart from
         * sync_talents_progress.
         */
        public static final class_8710.class_9154<SyncClassTalentsProgress> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_class_talents_progress"));
        public static final class_9139<class_9129, SyncClassTalentsProgress> CODEC = rawCodec(SyncClassTalentsProgress::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncClassTreeConfig(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. allocate_tree_node is the client-to-server id registered in
         * registerC2S.
         */
        public static final class_8710.class_9154<SyncClassTreeConfig> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_class_tree_config"));
        public static final class_9139<class_9129, SyncClassTreeConfig> CODEC = rawCodec(SyncClassTreeConfig::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record ClassXpGainNotify(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client, following the class tree config in registerS2C.
         */
        public static final class_8710.class_9154<ClassXpGainNotify> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","class_xp_gain_notify"));
        public static final class_9139<class_9129, ClassXpGainNotify> CODEC = rawCodec(ClassXpGainNotify::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncFoodBuff(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C, between bard_buff_notify and
         * sync_class_resource.
         */
        public static final class_8710.class_9154<SyncFoodBuff> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_food_buff"));
        public static final class_9139<class_9129, SyncFoodBuff> CODEC = rawCodec(SyncFoodBuff::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record SyncClassResource(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. sendClassResource is the writer shown in this class, so the
         * body it carries is string, float, varint, varint, string, varint.
         */
        public static final class_8710.class_9154<SyncClassResource> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_class_resource"));
        public static final class_9139<class_9129, SyncClassResource> CODEC = rawCodec(SyncClassResource::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── MUDAR DE CLASSE ───────────────────────────────────────────────────────
    public record RequestClassLoadout(byte[] data) implements RawBufPayload {
        /**
         * Although it sits under the server-to-client heading, this type is registered
         * client-to-server, and the registration happens in registerS2C rather than registerC2S.
         * Calling only registerC2S would leave it unregistered.
         */
        public static final class_8710.class_9154<RequestClassLoadout> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "request_class_loadout"));
        public static final class_9139<class_9129, RequestClassLoadout> CODEC = rawCodec(RequestClassLoadout::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncClassLoadout(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C, next to the two client-to-server loadout
         * types.
         */
        public static final class_8710.class_9154<SyncClassLoadout> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_class_loadout"));
        public static final class_9139<class_9129, SyncClassLoadout> CODEC = rawCodec(SyncClassLoadout::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncClassUnlocks(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C, directly after sync_class_loadout.
         */
        public static final class_8710.class_9154<SyncClassUnlocks> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_class_unlocks"));
        public static final class_9139<class_9129, SyncClassUnlocks> CODEC = rawCodec(SyncClassUnlocks::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SetClassLoadout(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server, and like request_class_loadout this happens inside
         * registerS2C.
         */
        public static final class_8710.class_9154<SetClassLoadout> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "set_class_loadout"));
        public static final class_9139<class_9129, SetClassLoadout> CODEC = rawCodec(SetClassLoadout::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record AbilityCooldown(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. sendAbilityCooldown fills it with a string followed by the
         * duration.
         */
        public static final class_8710.class_9154<AbilityCooldown> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "ability_cooldown"));
        public static final class_9139<class_9129, AbilityCooldown> CODEC = rawCodec(AbilityCooldown::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record SyncTutorial(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. tutorial_ping travels the other way.
         */
        public static final class_8710.class_9154<SyncTutorial> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_tutorial"));
        public static final class_9139<class_9129, SyncTutorial> CODEC = rawCodec(SyncTutorial::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record TutorialPing(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server on the last line of registerS2C, not in registerC2S.
         */
        public static final class_8710.class_9154<TutorialPing> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "tutorial_ping"));
        public static final class_9139<class_9129, TutorialPing> CODEC = rawCodec(TutorialPing::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── MASTERY ───────────────────────────────────────────────────────────────
    public record ChooseStatMastery(byte[] data) implements RawBufPayload {
        /**
         * The three mastery types are all registered client-to-server in registerC2S, one after
         * another.
         */
        public static final class_8710.class_9154<ChooseStatMastery> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "choose_stat_mastery"));
        public static final class_9139<class_9129, ChooseStatMastery> CODEC = rawCodec(ChooseStatMastery::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record ChooseWeaponMastery(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, between the stat and the cross mastery
         * choices.
         */
        public static final class_8710.class_9154<ChooseWeaponMastery> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "choose_weapon_mastery"));
        public static final class_9139<class_9129, ChooseWeaponMastery> CODEC = rawCodec(ChooseWeaponMastery::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record ChooseWeaponCross(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. It is the last of the three mastery choices.
         */
        public static final class_8710.class_9154<ChooseWeaponCross> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "choose_weapon_cross"));
        public static final class_9139<class_9129, ChooseWeaponCross> CODEC = rawCodec(ChooseWeaponCross::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── SOCIAL / títulos / nameplates / guilda ────────────────────────────────
    public record RequestSocialInfo(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. sync_social_info is the server-to-client id.
         */
        public static final class_8710.class_9154<RequestSocialInfo> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "request_social_info"));
        public static final class_9139<class_9129, RequestSocialInfo> CODEC = rawCodec(RequestSocialInfo::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncSocialInfo(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client, but this happens inside registerC2S.
         */
        public static final class_8710.class_9154<SyncSocialInfo> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_social_info"));
        public static final class_9139<class_9129, SyncSocialInfo> CODEC = rawCodec(SyncSocialInfo::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestTitles(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, after the server-to-client sync_titles.
         */
        public static final class_8710.class_9154<RequestTitles> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "request_titles"));
        public static final class_9139<class_9129, RequestTitles> CODEC = rawCodec(RequestTitles::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncTitles(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S. request_titles and equip_title go the
         * other way.
         */
        public static final class_8710.class_9154<SyncTitles> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_titles"));
        public static final class_9139<class_9129, SyncTitles> CODEC = rawCodec(SyncTitles::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record EquipTitle(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, directly after request_titles.
         */
        public static final class_8710.class_9154<EquipTitle> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "equip_title"));
        public static final class_9139<class_9129, EquipTitle> CODEC = rawCodec(EquipTitle::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncNameplates(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S, in the same run as the social and title
         * sync types.
         */
        public static final class_8710.class_9154<SyncNameplates> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_nameplates"));
        public static final class_9139<class_9129, SyncNameplates> CODEC = rawCodec(SyncNameplates::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SetGuildSymbol(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<SetGuildSymbol> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "set_guild_symbol"));
        public static final class_9139<class_9129, SetGuildSymbol> CODEC = rawCodec(SetGuildSymbol::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestGuildMissions(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server. sync_guild_missions is registered directly after it, in the
         * opposite direction.
         */
        public static final class_8710.class_9154<RequestGuildMissions> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "request_guild_missions"));
        public static final class_9139<class_9129, RequestGuildMissions> CODEC = rawCodec(RequestGuildMissions::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncGuildMissions(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S.
         */
        public static final class_8710.class_9154<SyncGuildMissions> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_guild_missions"));
        public static final class_9139<class_9129, SyncGuildMissions> CODEC = rawCodec(SyncGuildMissions::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record DonateGuild(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, after the missions sync.
         */
        public static final class_8710.class_9154<DonateGuild> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "donate_guild"));
        public static final class_9139<class_9129, DonateGuild> CODEC = rawCodec(DonateGuild::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestDiplomacy(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server. sync_diplomacy and diplomacy_action follow it in
         * registerC2S.
         */
        public static final class_8710.class_9154<RequestDiplomacy> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "request_diplomacy"));
        public static final class_9139<class_9129, RequestDiplomacy> CODEC = rawCodec(RequestDiplomacy::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncDiplomacy(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S.
         */
        public static final class_8710.class_9154<SyncDiplomacy> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_diplomacy"));
        public static final class_9139<class_9129, SyncDiplomacy> CODEC = rawCodec(SyncDiplomacy::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record DiplomacyAction(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. It is the last of the diplomacy types.
         */
        public static final class_8710.class_9154<DiplomacyAction> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "diplomacy_action"));
        public static final class_9139<class_9129, DiplomacyAction> CODEC = rawCodec(DiplomacyAction::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenJobReset(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S. job_talent_reset is the client-to-server
         * id registered just before it.
         */
        public static final class_8710.class_9154<OpenJobReset> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_job_reset"));
        public static final class_9139<class_9129, OpenJobReset> CODEC = rawCodec(OpenJobReset::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record XpScrollApply(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, after open_xp_scroll.
         */
        public static final class_8710.class_9154<XpScrollApply> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "xp_scroll_apply"));
        public static final class_9139<class_9129, XpScrollApply> CODEC = rawCodec(XpScrollApply::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record SyncTierBiomas(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S.
         */
        public static final class_8710.class_9154<SyncTierBiomas> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_tier_biomas"));
        public static final class_9139<class_9129, SyncTierBiomas> CODEC = rawCodec(SyncTierBiomas::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record OpenXpScroll(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S. xp_scroll_apply travels the other way.
         */
        public static final class_8710.class_9154<OpenXpScroll> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "open_xp_scroll"));
        public static final class_9139<class_9129, OpenXpScroll> CODEC = rawCodec(OpenXpScroll::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record JobTalentReset(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<JobTalentReset> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "job_talent_reset"));
        public static final class_9139<class_9129, JobTalentReset> CODEC = rawCodec(JobTalentReset::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record ApplyCatalisador(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. The path spells the identifier exactly as
         * written here, and the peer must use the same spelling.
         */
        public static final class_8710.class_9154<ApplyCatalisador> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "apply_catalisador"));
        public static final class_9139<class_9129, ApplyCatalisador> CODEC = rawCodec(ApplyCatalisador::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record PetEquip(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. sync_pet is the server-to-client id.
         */
        public static final class_8710.class_9154<PetEquip> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "pet_equip"));
        public static final class_9139<class_9129, PetEquip> CODEC = rawCodec(PetEquip::new);
        /**
         * Declares the exact ID type instead of the wildcard used elsewhere. A covariant return
         * still satisfies class_8710, and the same pattern repeats for pet_unequip, sync_pet and
         * the claim grid types.
         */
        public class_8710.class_9154<PetEquip> method_56479() { return ID; }
    }

    public record PetUnequip(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<PetUnequip> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "pet_unequip"));
        public static final class_9139<class_9129, PetUnequip> CODEC = rawCodec(PetUnequip::new);
        public class_8710.class_9154<PetUnequip> method_56479() { return ID; }
    }

    public record SyncPet(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S.
         */
        public static final class_8710.class_9154<SyncPet> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_pet"));
        public static final class_9139<class_9129, SyncPet> CODEC = rawCodec(SyncPet::new);
        public class_8710.class_9154<SyncPet> method_56479() { return ID; }
    }
    public record TogglePet(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, next to set_pet_ability.
         */
        public static final class_8710.class_9154<TogglePet> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","toggle_pet"));
        public static final class_9139<class_9129, TogglePet> CODEC = rawCodec(TogglePet::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SetPetAbility(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<SetPetAbility> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","set_pet_ability"));
        public static final class_9139<class_9129, SetPetAbility> CODEC = rawCodec(SetPetAbility::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record OpenCreatureTable(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<OpenCreatureTable> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","open_creature_table"));
        public static final class_9139<class_9129, OpenCreatureTable> CODEC = rawCodec(OpenCreatureTable::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestClaimGrid(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server. sync_claim_grid is registered directly after it, in the
         * opposite direction.
         */
        public static final class_8710.class_9154<RequestClaimGrid> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_claim_grid"));
        public static final class_9139<class_9129, RequestClaimGrid> CODEC = rawCodec(RequestClaimGrid::new);
        public class_8710.class_9154<RequestClaimGrid> method_56479() { return ID; }
    }
    public record SyncClaimGrid(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S.
         */
        public static final class_8710.class_9154<SyncClaimGrid> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_claim_grid"));
        public static final class_9139<class_9129, SyncClaimGrid> CODEC = rawCodec(SyncClaimGrid::new);
        public class_8710.class_9154<SyncClaimGrid> method_56479() { return ID; }
    }

    public record ShopTp(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, after request_shops_menu.
         */
        public static final class_8710.class_9154<ShopTp> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "shop_tp"));
        public static final class_9139<class_9129, ShopTp> CODEC = rawCodec(ShopTp::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record ShowToast(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. sendToast fills it with three strings: the title, the line
         * and the icon identifier.
         */
        public static final class_8710.class_9154<ShowToast> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "show_toast"));
        public static final class_9139<class_9129, ShowToast> CODEC = rawCodec(ShowToast::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record SyncPlayerFlags(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client on the second-to-last line of registerS2C.
         */
        public static final class_8710.class_9154<SyncPlayerFlags> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_player_flags"));
        public static final class_9139<class_9129, SyncPlayerFlags> CODEC = rawCodec(SyncPlayerFlags::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record BardBuffNotify(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C, before sync_food_buff.
         */
        public static final class_8710.class_9154<BardBuffNotify> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "bard_buff_notify"));
        public static final class_9139<class_9129, BardBuffNotify> CODEC = rawCodec(BardBuffNotify::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── MULTICLASSE (segunda classe) ──────────────────────────────────────────
    public record ChooseClass(byte[] data) implements RawBufPayload {
        /**
         * The five class-choice and talent types are all registered client-to-server in
         * registerC2S, directly after allocate_talent.
         */
        public static final class_8710.class_9154<ChooseClass> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","choose_class"));
        public static final class_9139<class_9129, ChooseClass> CODEC = rawCodec(ChooseClass::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record AllocateClassTalent(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<AllocateClassTalent> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","allocate_class_talent"));
        public static final class_9139<class_9129, AllocateClassTalent> CODEC = rawCodec(AllocateClassTalent::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    // Aloca um ponto na árvore de talentos.
    public record AllocateTreeNode(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server. sync_class_tree_config is the server-to-client id it sits
         * beside.
         */
        public static final class_8710.class_9154<AllocateTreeNode> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","allocate_tree_node"));
        public static final class_9139<class_9129, AllocateTreeNode> CODEC = rawCodec(AllocateTreeNode::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record ChooseSecondClass(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<ChooseSecondClass> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","choose_second_class"));
        public static final class_9139<class_9129, ChooseSecondClass> CODEC = rawCodec(ChooseSecondClass::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record AllocateSecondClassTalent(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. It is the last of the class-choice group.
         */
        public static final class_8710.class_9154<AllocateSecondClassTalent> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","allocate_second_class_talent"));
        public static final class_9139<class_9129, AllocateSecondClassTalent> CODEC = rawCodec(AllocateSecondClassTalent::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── INVOCADOR: almas ──────────────────────────────────────────────────────
    public record RequestInvokerSouls(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server, but this happens inside registerS2C, right after
         * sync_invoker_souls.
         */
        public static final class_8710.class_9154<RequestInvokerSouls> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_invoker_souls"));
        public static final class_9139<class_9129, RequestInvokerSouls> CODEC = rawCodec(RequestInvokerSouls::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncInvokerSouls(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<SyncInvokerSouls> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_invoker_souls"));
        public static final class_9139<class_9129, SyncInvokerSouls> CODEC = rawCodec(SyncInvokerSouls::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestInvokerSquad(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server inside registerS2C.
         */
        public static final class_8710.class_9154<RequestInvokerSquad> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_invoker_squad"));
        public static final class_9139<class_9129, RequestInvokerSquad> CODEC = rawCodec(RequestInvokerSquad::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncInvokerSquad(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<SyncInvokerSquad> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_invoker_squad"));
        public static final class_9139<class_9129, SyncInvokerSquad> CODEC = rawCodec(SyncInvokerSquad::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record InvokerSoulAction(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server inside registerS2C.
         */
        public static final class_8710.class_9154<InvokerSoulAction> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","invoker_soul_action"));
        public static final class_9139<class_9129, InvokerSoulAction> CODEC = rawCodec(InvokerSoulAction::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record SyncBossAlerts(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. boss_alert_action is the client-to-server
         * id.
         */
        public static final class_8710.class_9154<SyncBossAlerts> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_boss_alerts"));
        public static final class_9139<class_9129, SyncBossAlerts> CODEC = rawCodec(SyncBossAlerts::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record BossAlertAction(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server inside registerS2C.
         */
        public static final class_8710.class_9154<BossAlertAction> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","boss_alert_action"));
        public static final class_9139<class_9129, BossAlertAction> CODEC = rawCodec(BossAlertAction::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record CraftRecipe(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server inside registerS2C, directly after boss_alert_action.
         */
        public static final class_8710.class_9154<CraftRecipe> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","craft_recipe"));
        public static final class_9139<class_9129, CraftRecipe> CODEC = rawCodec(CraftRecipe::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── ABILITIES ─────────────────────────────────────────────────────────────
    public record ActivateAbility(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<ActivateAbility> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","activate_ability"));
        public static final class_9139<class_9129, ActivateAbility> CODEC = rawCodec(ActivateAbility::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── QUESTS ────────────────────────────────────────────────────────────────
    public record SyncActiveQuest(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C. accept_quest, abandon_quest and
         * complete_quest are registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<SyncActiveQuest> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_active_quest"));
        public static final class_9139<class_9129, SyncActiveQuest> CODEC = rawCodec(SyncActiveQuest::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record QuestResult(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<QuestResult> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","quest_result"));
        public static final class_9139<class_9129, QuestResult> CODEC = rawCodec(QuestResult::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── REWARDS ───────────────────────────────────────────────────────────────
    public record SyncRewards(byte[] data) implements RawBufPayload {
        /**
         * Uses the mmon-compat namespace instead of mmon, so a peer looking up mmon:sync_rewards
         * would not match it. Registered server-to-client.
         */
        public static final class_8710.class_9154<SyncRewards> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon-compat","sync_rewards"));
        public static final class_9139<class_9129, SyncRewards> CODEC = rawCodec(SyncRewards::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record ClaimResult(byte[] data) implements RawBufPayload {
        /**
         * Also uses the mmon-compat namespace. Registered server-to-client. claim_reward, which
         * shares this namespace, travels the other way.
         */
        public static final class_8710.class_9154<ClaimResult> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon-compat","claim_result"));
        public static final class_9139<class_9129, ClaimResult> CODEC = rawCodec(ClaimResult::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── STATS ─────────────────────────────────────────────────────────────────
    public record SyncStats(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. purchase_stat is the client-to-server id.
         */
        public static final class_8710.class_9154<SyncStats> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_stats"));
        public static final class_9139<class_9129, SyncStats> CODEC = rawCodec(SyncStats::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── SHOP ──────────────────────────────────────────────────────────────────
    public record SyncShop(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. purchase_item is registered client-to-server in
         * registerC2S.
         */
        public static final class_8710.class_9154<SyncShop> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_shop"));
        public static final class_9139<class_9129, SyncShop> CODEC = rawCodec(SyncShop::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── GATCHA ────────────────────────────────────────────────────────────────
    public record GatchaSpin(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<GatchaSpin> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","gatcha_spin"));
        public static final class_9139<class_9129, GatchaSpin> CODEC = rawCodec(GatchaSpin::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── LEADERBOARD ───────────────────────────────────────────────────────────
    public record SyncLeaderboard(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client. request_leaderboard is the client-to-server id.
         */
        public static final class_8710.class_9154<SyncLeaderboard> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_leaderboard"));
        public static final class_9139<class_9129, SyncLeaderboard> CODEC = rawCodec(SyncLeaderboard::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── BATTLE SYSTEM ─────────────────────────────────────────────────────────
    public record OpenBattleTable(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<OpenBattleTable> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","open_battle_table"));
        public static final class_9139<class_9129, OpenBattleTable> CODEC = rawCodec(OpenBattleTable::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record PartyPingNotify(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S. party_ping_request is the
         * client-to-server id.
         */
        public static final class_8710.class_9154<PartyPingNotify> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","party_ping_notify"));
        public static final class_9139<class_9129, PartyPingNotify> CODEC = rawCodec(PartyPingNotify::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record DamageNumber(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S.
         */
        public static final class_8710.class_9154<DamageNumber> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","damage_number"));
        public static final class_9139<class_9129, DamageNumber> CODEC = rawCodec(DamageNumber::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record TradeSync(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S. trade_action is registered just before
         * it, in the opposite direction.
         */
        public static final class_8710.class_9154<TradeSync> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","trade_sync"));
        public static final class_9139<class_9129, TradeSync> CODEC = rawCodec(TradeSync::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record UpgradeTable(byte[] data) implements RawBufPayload {
        /**
         * Although it sits in this server-to-client section, this type is registered
         * client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<UpgradeTable> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","upgrade_table"));
        public static final class_9139<class_9129, UpgradeTable> CODEC = rawCodec(UpgradeTable::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestBenchSnapshot(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<RequestBenchSnapshot> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_bench_snapshot"));
        public static final class_9139<class_9129, RequestBenchSnapshot> CODEC = rawCodec(RequestBenchSnapshot::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncBenchSnapshot(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C, while the matching request type is
         * registered in registerC2S.
         */
        public static final class_8710.class_9154<SyncBenchSnapshot> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_bench_snapshot"));
        public static final class_9139<class_9129, SyncBenchSnapshot> CODEC = rawCodec(SyncBenchSnapshot::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── CLAIMS ────────────────────────────────────────────────────────────────
    public record SyncClaimSettings(byte[] data) implements RawBufPayload {
        /**
         * The path is claim_settings_sync, not sync_claim_settings, so it does not follow the
         * record name. Registered server-to-client inside registerC2S.
         */
        public static final class_8710.class_9154<SyncClaimSettings> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","claim_settings_sync"));
        public static final class_9139<class_9129, SyncClaimSettings> CODEC = rawCodec(SyncClaimSettings::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── ENCHANT TABLE ─────────────────────────────────────────────────────────
    public record OpenEnchantTable(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<OpenEnchantTable> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","open_enchant_table"));
        public static final class_9139<class_9129, OpenEnchantTable> CODEC = rawCodec(OpenEnchantTable::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record EnchantResult(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<EnchantResult> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","enchant_result"));
        public static final class_9139<class_9129, EnchantResult> CODEC = rawCodec(EnchantResult::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record EnchantRequest(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<EnchantRequest> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","enchant_request"));
        public static final class_9139<class_9129, EnchantRequest> CODEC = rawCodec(EnchantRequest::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record UpgradeEnchantTable(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<UpgradeEnchantTable> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","upgrade_enchant_table"));
        public static final class_9139<class_9129, UpgradeEnchantTable> CODEC = rawCodec(UpgradeEnchantTable::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record UiBanner(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<UiBanner> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","ui_banner"));
        public static final class_9139<class_9129, UiBanner> CODEC = rawCodec(UiBanner::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record ShopResult(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<ShopResult> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","shop_result"));
        public static final class_9139<class_9129, ShopResult> CODEC = rawCodec(ShopResult::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── MINIGAMES ─────────────────────────────────────────────────────────────
    public record RequestRhythmGame(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. open_rhythm_game goes the other way.
         */
        public static final class_8710.class_9154<RequestRhythmGame> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_rhythm_game"));
        public static final class_9139<class_9129, RequestRhythmGame> CODEC = rawCodec(RequestRhythmGame::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RhythmScore(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<RhythmScore> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","rhythm_score"));
        public static final class_9139<class_9129, RhythmScore> CODEC = rawCodec(RhythmScore::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record FishingResult(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<FishingResult> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","fishing_result"));
        public static final class_9139<class_9129, FishingResult> CODEC = rawCodec(FishingResult::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record TimberResult(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<TimberResult> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","timber_result"));
        public static final class_9139<class_9129, TimberResult> CODEC = rawCodec(TimberResult::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record MinerResult(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<MinerResult> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","miner_result"));
        public static final class_9139<class_9129, MinerResult> CODEC = rawCodec(MinerResult::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestGatherGame(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server, on the second-to-last line of registerC2S.
         */
        public static final class_8710.class_9154<RequestGatherGame> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_gather_game"));
        public static final class_9139<class_9129, RequestGatherGame> CODEC = rawCodec(RequestGatherGame::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record GatherScore(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server, on the last line of registerC2S.
         */
        public static final class_8710.class_9154<GatherScore> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","gather_score"));
        public static final class_9139<class_9129, GatherScore> CODEC = rawCodec(GatherScore::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── HOME / COZINHA ────────────────────────────────────────────────────────
    public record HomeAction(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. open_home_name travels the other way.
         */
        public static final class_8710.class_9154<HomeAction> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","home_action"));
        public static final class_9139<class_9129, HomeAction> CODEC = rawCodec(HomeAction::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record OpenKitchenBench(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<OpenKitchenBench> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","open_kitchen_bench"));
        public static final class_9139<class_9129, OpenKitchenBench> CODEC = rawCodec(OpenKitchenBench::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record KitchenCraftRequest(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<KitchenCraftRequest> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","kitchen_craft_request"));
        public static final class_9139<class_9129, KitchenCraftRequest> CODEC = rawCodec(KitchenCraftRequest::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record UpgradeKitchenBench(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<UpgradeKitchenBench> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","upgrade_kitchen_bench"));
        public static final class_9139<class_9129, UpgradeKitchenBench> CODEC = rawCodec(UpgradeKitchenBench::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── PERFIL / COSMÉTICOS / TRINKETS ────────────────────────────────────────
    public record RequestProfile(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. sync_profile is the server-to-client id.
         */
        public static final class_8710.class_9154<RequestProfile> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_profile"));
        public static final class_9139<class_9129, RequestProfile> CODEC = rawCodec(RequestProfile::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record CosmeticsEquip(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<CosmeticsEquip> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","cosmetics_equip"));
        public static final class_9139<class_9129, CosmeticsEquip> CODEC = rawCodec(CosmeticsEquip::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record TrinketEquip(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<TrinketEquip> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","trinket_equip"));
        public static final class_9139<class_9129, TrinketEquip> CODEC = rawCodec(TrinketEquip::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record TrinketUnequip(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<TrinketUnequip> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","trinket_unequip"));
        public static final class_9139<class_9129, TrinketUnequip> CODEC = rawCodec(TrinketUnequip::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestRespec(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<RequestRespec> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_respec"));
        public static final class_9139<class_9129, RequestRespec> CODEC = rawCodec(RequestRespec::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestGrimoire(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<RequestGrimoire> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_grimoire"));
        public static final class_9139<class_9129, RequestGrimoire> CODEC = rawCodec(RequestGrimoire::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── LOJAS DE JOGADORES ────────────────────────────────────────────────────
    public record VendorSetPrices(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. open_vendor_prices is the server-to-client
         * id.
         */
        public static final class_8710.class_9154<VendorSetPrices> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","vendor_set_prices"));
        public static final class_9139<class_9129, VendorSetPrices> CODEC = rawCodec(VendorSetPrices::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record ShopSignName(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. open_shop_name travels the other way.
         */
        public static final class_8710.class_9154<ShopSignName> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","shop_sign_name"));
        public static final class_9139<class_9129, ShopSignName> CODEC = rawCodec(ShopSignName::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record PlayerFeedback(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<PlayerFeedback> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","player_feedback"));
        public static final class_9139<class_9129, PlayerFeedback> CODEC = rawCodec(PlayerFeedback::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record RequestShopsMenu(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server. sync_shops_list is registered server-to-client a few lines
         * later in registerC2S.
         */
        public static final class_8710.class_9154<RequestShopsMenu> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","request_shops_menu"));
        public static final class_9139<class_9129, RequestShopsMenu> CODEC = rawCodec(RequestShopsMenu::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    public record SyncShopsList(byte[] data) implements RawBufPayload {
        /**
         * Registered server-to-client inside registerC2S.
         */
        public static final class_8710.class_9154<SyncShopsList> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","sync_shops_list"));
        public static final class_9139<class_9129, SyncShopsList> CODEC = rawCodec(SyncShopsList::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // C2S — cliente → servidor (leitura no servidor)
    // ══════════════════════════════════════════════════════════════════════════

    // ── Jobs ──────────────────────────────────────────────────────────────────

    public record SetActiveJob(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server on the first line of registerC2S.
         */
        public static final class_8710.class_9154<SetActiveJob> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "set_active_job"));
        public static final class_9139<class_9129, SetActiveJob> CODEC = rawCodec(SetActiveJob::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record AllocateTalent(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, directly after set_active_job.
         */
        public static final class_8710.class_9154<AllocateTalent> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "allocate_talent"));
        public static final class_9139<class_9129, AllocateTalent> CODEC = rawCodec(AllocateTalent::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Mana ──────────────────────────────────────────────────────────────────

    public record SyncMana(byte[] data) implements RawBufPayload {
        /**
         * Although it sits under the client-to-server heading, this type is registered
         * server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<SyncMana> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_mana"));
        public static final class_9139<class_9129, SyncMana> CODEC = rawCodec(SyncMana::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Quests ────────────────────────────────────────────────────────────────

    public record AcceptQuest(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S. sync_active_quest and quest_result go the
         * other way.
         */
        public static final class_8710.class_9154<AcceptQuest> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "accept_quest"));
        public static final class_9139<class_9129, AcceptQuest> CODEC = rawCodec(AcceptQuest::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record AbandonQuest(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<AbandonQuest> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "abandon_quest"));
        public static final class_9139<class_9129, AbandonQuest> CODEC = rawCodec(AbandonQuest::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record CompleteQuest(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<CompleteQuest> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "complete_quest"));
        public static final class_9139<class_9129, CompleteQuest> CODEC = rawCodec(CompleteQuest::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Rewards ───────────────────────────────────────────────────────────────

    public record SyncWallet(byte[] data) implements RawBufPayload {
        /**
         * Although it sits under the client-to-server heading, this type is registered
         * server-to-client in registerS2C.
         */
        public static final class_8710.class_9154<SyncWallet> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "sync_wallet"));
        public static final class_9139<class_9129, SyncWallet> CODEC = rawCodec(SyncWallet::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record ClaimReward(byte[] data) implements RawBufPayload {
        /**
         * Uses the mmon-compat namespace, like sync_rewards and claim_result. Registered
         * client-to-server.
         */
        public static final class_8710.class_9154<ClaimReward> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon-compat","claim_reward"));
        public static final class_9139<class_9129, ClaimReward> CODEC = rawCodec(ClaimReward::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record PurchaseStat(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<PurchaseStat> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","purchase_stat"));
        public static final class_9139<class_9129, PurchaseStat> CODEC = rawCodec(PurchaseStat::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Shop ──────────────────────────────────────────────────────────────────

    public record PurchaseItem(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<PurchaseItem> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "purchase_item"));
        public static final class_9139<class_9129, PurchaseItem> CODEC = rawCodec(PurchaseItem::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record RequestLeaderboard(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<RequestLeaderboard> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "request_leaderboard"));
        public static final class_9139<class_9129, RequestLeaderboard> CODEC = rawCodec(RequestLeaderboard::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record PartyPingRequest(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server. party_ping_notify is the server-to-client id.
         */
        public static final class_8710.class_9154<PartyPingRequest> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "party_ping_request"));
        public static final class_9139<class_9129, PartyPingRequest> CODEC = rawCodec(PartyPingRequest::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record TradeAction(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server. trade_sync is the server-to-client id.
         */
        public static final class_8710.class_9154<TradeAction> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "trade_action"));
        public static final class_9139<class_9129, TradeAction> CODEC = rawCodec(TradeAction::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Claims ────────────────────────────────────────────────────────────────
    public record RequestClaimSettings(byte[] data) implements RawBufPayload {
        /**
         * The path is claim_settings_request, not request_claim_settings. Registered
         * client-to-server.
         */
        public static final class_8710.class_9154<RequestClaimSettings> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "claim_settings_request"));
        public static final class_9139<class_9129, RequestClaimSettings> CODEC = rawCodec(RequestClaimSettings::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record SetClaimSetting(byte[] data) implements RawBufPayload {
        /**
         * The path is claim_setting_set, with setting in the singular. Registered
         * client-to-server.
         */
        public static final class_8710.class_9154<SetClaimSetting> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "claim_setting_set"));
        public static final class_9139<class_9129, SetClaimSetting> CODEC = rawCodec(SetClaimSetting::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record ClaimGridAction(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<ClaimGridAction> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "claim_grid_action"));
        public static final class_9139<class_9129, ClaimGridAction> CODEC = rawCodec(ClaimGridAction::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record InvQol(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<InvQol> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon","inv_qol"));
        public static final class_9139<class_9129, InvQol> CODEC = rawCodec(InvQol::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record ClaimTransfer(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S.
         */
        public static final class_8710.class_9154<ClaimTransfer> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "claim_transfer"));
        public static final class_9139<class_9129, ClaimTransfer> CODEC = rawCodec(ClaimTransfer::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record ForgeRequest(byte[] data) implements RawBufPayload {
        /**
         * Registered client-to-server in registerC2S, after request_leaderboard.
         */
        public static final class_8710.class_9154<ForgeRequest> ID = new class_8710.class_9154<>(class_2960.method_60655("mmon", "forge_request"));
        public static final class_9139<class_9129, ForgeRequest> CODEC = rawCodec(ForgeRequest::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Registro centralizado
    // ══════════════════════════════════════════════════════════════════════════

    public static void registerS2C() {
        // Enters each type's ID and CODEC into Fabric's play-phase registries, so this method and
        // registerC2S both register traffic in each direction. Most lines here use playS2C, but
        // several use playC2S. A type whose line has not run has no codec in the registry, so both
        // methods are needed to cover the whole set. Fabric rejects a second registration of the
        // same id in the same direction, so each method should run only once.
        PayloadTypeRegistry.playS2C().register(OpenGatherGame.ID, OpenGatherGame.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncMana.ID, SyncMana.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncWallet.ID, SyncWallet.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncActiveQuest.ID, SyncActiveQuest.CODEC);
        PayloadTypeRegistry.playS2C().register(QuestResult.ID, QuestResult.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncRewards.ID, SyncRewards.CODEC);
        PayloadTypeRegistry.playS2C().register(ClaimResult.ID, ClaimResult.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncStats.ID, SyncStats.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncShop.ID, SyncShop.CODEC);
        PayloadTypeRegistry.playS2C().register(GatchaSpin.ID, GatchaSpin.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncLeaderboard.ID, SyncLeaderboard.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenBattleTable.ID, OpenBattleTable.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncBenchSnapshot.ID, SyncBenchSnapshot.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenEnchantTable.ID, OpenEnchantTable.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenCreatureTable.ID,  OpenCreatureTable.CODEC);
        PayloadTypeRegistry.playS2C().register(EnchantResult.ID, EnchantResult.CODEC);
        PayloadTypeRegistry.playS2C().register(ShopResult.ID, ShopResult.CODEC);
        PayloadTypeRegistry.playS2C().register(UiBanner.ID, UiBanner.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenKitchenBench.ID, OpenKitchenBench.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRhythmGame.ID, OpenRhythmGame.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenFishingGame.ID, OpenFishingGame.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenTimberGame.ID, OpenTimberGame.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenMinerGame.ID,  OpenMinerGame.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenHomeName.ID, OpenHomeName.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTrinkets.ID, SyncTrinkets.CODEC);
        PayloadTypeRegistry.playS2C().register(CosmeticsSync.ID, CosmeticsSync.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncProfile.ID, SyncProfile.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenVendorPrices.ID, OpenVendorPrices.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenShopName.ID, OpenShopName.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncJobsConfig.ID, SyncJobsConfig.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncJobsProgress.ID, SyncJobsProgress.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncJobsXpSources.ID, SyncJobsXpSources.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTalentsConfig.ID, SyncTalentsConfig.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTalentsProgress.ID, SyncTalentsProgress.CODEC);
        PayloadTypeRegistry.playS2C().register(XpGainNotify.ID, XpGainNotify.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncActiveJobs.ID, SyncActiveJobs.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncClassConfig.ID, SyncClassConfig.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncClassProgress.ID, SyncClassProgress.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncClassTalentsConfig.ID, SyncClassTalentsConfig.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncClassTalentsProgress.ID, SyncClassTalentsProgress.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncClassTreeConfig.ID, SyncClassTreeConfig.CODEC);
        PayloadTypeRegistry.playS2C().register(ClassXpGainNotify.ID, ClassXpGainNotify.CODEC);
        PayloadTypeRegistry.playS2C().register(BardBuffNotify.ID, BardBuffNotify.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncFoodBuff.ID, SyncFoodBuff.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncClassResource.ID, SyncClassResource.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncInvokerSouls.ID, SyncInvokerSouls.CODEC);
        // Client-to-server entry inside this method. The server-to-client sync_invoker_souls is
        // registered on the line above.
        PayloadTypeRegistry.playC2S().register(RequestInvokerSouls.ID, RequestInvokerSouls.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncInvokerSquad.ID, SyncInvokerSquad.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncBossAlerts.ID, SyncBossAlerts.CODEC);
        // This line and the next three register client-to-server types inside this method.
        PayloadTypeRegistry.playC2S().register(RequestInvokerSquad.ID, RequestInvokerSquad.CODEC);
        PayloadTypeRegistry.playC2S().register(InvokerSoulAction.ID, InvokerSoulAction.CODEC);
        PayloadTypeRegistry.playC2S().register(BossAlertAction.ID, BossAlertAction.CODEC);
        PayloadTypeRegistry.playC2S().register(CraftRecipe.ID, CraftRecipe.CODEC);
        // The run returns to server-to-client registrations here.
        PayloadTypeRegistry.playS2C().register(SyncClassLoadout.ID, SyncClassLoadout.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncClassUnlocks.ID, SyncClassUnlocks.CODEC);
        PayloadTypeRegistry.playS2C().register(AbilityCooldown.ID, AbilityCooldown.CODEC);
        // These two loadout types are registered client-to-server here rather than in registerC2S.
        PayloadTypeRegistry.playC2S().register(RequestClassLoadout.ID, RequestClassLoadout.CODEC);
        PayloadTypeRegistry.playC2S().register(SetClassLoadout.ID, SetClassLoadout.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTutorial.ID, SyncTutorial.CODEC);
        PayloadTypeRegistry.playS2C().register(ShowToast.ID, ShowToast.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPlayerFlags.ID, SyncPlayerFlags.CODEC);
        // The last line of this method registers a client-to-server type.
        PayloadTypeRegistry.playC2S().register(TutorialPing.ID, TutorialPing.CODEC);
    }

    public static void registerC2S() {
        // Mostly registers playC2S types, with server-to-client entries mixed in, for example the
        // claim settings, social, titles, pet and claim grid sync types.
        PayloadTypeRegistry.playC2S().register(SetActiveJob.ID, SetActiveJob.CODEC);
        PayloadTypeRegistry.playC2S().register(AllocateTalent.ID, AllocateTalent.CODEC);
        PayloadTypeRegistry.playC2S().register(ChooseClass.ID, ChooseClass.CODEC);
        PayloadTypeRegistry.playC2S().register(AllocateClassTalent.ID, AllocateClassTalent.CODEC);
        PayloadTypeRegistry.playC2S().register(AllocateTreeNode.ID, AllocateTreeNode.CODEC);
        PayloadTypeRegistry.playC2S().register(ChooseSecondClass.ID, ChooseSecondClass.CODEC);
        PayloadTypeRegistry.playC2S().register(AllocateSecondClassTalent.ID, AllocateSecondClassTalent.CODEC);
        PayloadTypeRegistry.playC2S().register(ActivateAbility.ID, ActivateAbility.CODEC);
        PayloadTypeRegistry.playC2S().register(AcceptQuest.ID, AcceptQuest.CODEC);
        PayloadTypeRegistry.playC2S().register(AbandonQuest.ID, AbandonQuest.CODEC);
        PayloadTypeRegistry.playC2S().register(CompleteQuest.ID, CompleteQuest.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimReward.ID, ClaimReward.CODEC);
        PayloadTypeRegistry.playC2S().register(PurchaseStat.ID, PurchaseStat.CODEC);
        PayloadTypeRegistry.playC2S().register(PurchaseItem.ID, PurchaseItem.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestLeaderboard.ID, RequestLeaderboard.CODEC);
        PayloadTypeRegistry.playC2S().register(ForgeRequest.ID, ForgeRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(PartyPingRequest.ID, PartyPingRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestClaimSettings.ID, RequestClaimSettings.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestSocialInfo.ID, RequestSocialInfo.CODEC);
        PayloadTypeRegistry.playC2S().register(ChooseStatMastery.ID, ChooseStatMastery.CODEC);
        PayloadTypeRegistry.playC2S().register(ChooseWeaponMastery.ID, ChooseWeaponMastery.CODEC);
        PayloadTypeRegistry.playC2S().register(ChooseWeaponCross.ID, ChooseWeaponCross.CODEC);
        PayloadTypeRegistry.playC2S().register(SetClaimSetting.ID, SetClaimSetting.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimTransfer.ID, ClaimTransfer.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimGridAction.ID, ClaimGridAction.CODEC);
        // This line and the next three register server-to-client types inside this method.
        PayloadTypeRegistry.playS2C().register(SyncClaimSettings.ID, SyncClaimSettings.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncSocialInfo.ID, SyncSocialInfo.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTitles.ID, SyncTitles.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncNameplates.ID, SyncNameplates.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestTitles.ID, RequestTitles.CODEC);
        PayloadTypeRegistry.playC2S().register(EquipTitle.ID, EquipTitle.CODEC);
        PayloadTypeRegistry.playC2S().register(SetGuildSymbol.ID, SetGuildSymbol.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestGuildMissions.ID, RequestGuildMissions.CODEC);
        // Server-to-client entry placed between two client-to-server guild registrations.
        PayloadTypeRegistry.playS2C().register(SyncGuildMissions.ID, SyncGuildMissions.CODEC);
        PayloadTypeRegistry.playC2S().register(DonateGuild.ID, DonateGuild.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestDiplomacy.ID, RequestDiplomacy.CODEC);
        // Server-to-client entry.
        PayloadTypeRegistry.playS2C().register(SyncDiplomacy.ID, SyncDiplomacy.CODEC);
        PayloadTypeRegistry.playC2S().register(DiplomacyAction.ID, DiplomacyAction.CODEC);
        // This line and the next register server-to-client types.
        PayloadTypeRegistry.playS2C().register(PartyPingNotify.ID, PartyPingNotify.CODEC);
        PayloadTypeRegistry.playS2C().register(DamageNumber.ID, DamageNumber.CODEC);
        PayloadTypeRegistry.playC2S().register(TradeAction.ID, TradeAction.CODEC);
        // Server-to-client entry, placed after trade_action.
        PayloadTypeRegistry.playS2C().register(TradeSync.ID, TradeSync.CODEC);
        PayloadTypeRegistry.playC2S().register(UpgradeTable.ID, UpgradeTable.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestBenchSnapshot.ID, RequestBenchSnapshot.CODEC);
        PayloadTypeRegistry.playC2S().register(EnchantRequest.ID, EnchantRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(UpgradeEnchantTable.ID, UpgradeEnchantTable.CODEC);
        PayloadTypeRegistry.playC2S().register(KitchenCraftRequest.ID, KitchenCraftRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestRhythmGame.ID, RequestRhythmGame.CODEC);
        PayloadTypeRegistry.playC2S().register(RhythmScore.ID, RhythmScore.CODEC);
        PayloadTypeRegistry.playC2S().register(FishingResult.ID, FishingResult.CODEC);
        PayloadTypeRegistry.playC2S().register(TimberResult.ID, TimberResult.CODEC);
        PayloadTypeRegistry.playC2S().register(MinerResult.ID,  MinerResult.CODEC);
        PayloadTypeRegistry.playC2S().register(HomeAction.ID, HomeAction.CODEC);
        PayloadTypeRegistry.playC2S().register(UpgradeKitchenBench.ID, UpgradeKitchenBench.CODEC);
        PayloadTypeRegistry.playC2S().register(InvQol.ID, InvQol.CODEC);
        PayloadTypeRegistry.playC2S().register(TrinketEquip.ID, TrinketEquip.CODEC);
        PayloadTypeRegistry.playC2S().register(CosmeticsEquip.ID, CosmeticsEquip.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestProfile.ID, RequestProfile.CODEC);
        PayloadTypeRegistry.playC2S().register(TrinketUnequip.ID        , TrinketUnequip.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestRespec.ID,  RequestRespec.CODEC);
        PayloadTypeRegistry.playC2S().register(VendorSetPrices.ID, VendorSetPrices.CODEC);
        PayloadTypeRegistry.playC2S().register(ShopSignName.ID     , ShopSignName.CODEC);
        PayloadTypeRegistry.playC2S().register(PlayerFeedback.ID, PlayerFeedback.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestShopsMenu.ID, RequestShopsMenu.CODEC);
        PayloadTypeRegistry.playC2S().register(ShopTp.ID, ShopTp.CODEC);
        // Server-to-client entry, placed among the shop registrations.
        PayloadTypeRegistry.playS2C().register(SyncShopsList.ID, SyncShopsList.CODEC);
        PayloadTypeRegistry.playC2S().register(SetPetAbility.ID,  SetPetAbility.CODEC);
        PayloadTypeRegistry.playC2S().register(TogglePet.ID, TogglePet.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestClaimGrid.ID,    RequestClaimGrid.CODEC);
        // Server-to-client entry, placed directly after request_claim_grid.
        PayloadTypeRegistry.playS2C().register(SyncClaimGrid.ID,  SyncClaimGrid.CODEC);
        PayloadTypeRegistry.playC2S().register(PetEquip.ID,       PetEquip.CODEC);
        PayloadTypeRegistry.playC2S().register(ApplyCatalisador.ID, ApplyCatalisador.CODEC);
        PayloadTypeRegistry.playC2S().register(JobTalentReset.ID, JobTalentReset.CODEC);
        // This line and the next register server-to-client types.
        PayloadTypeRegistry.playS2C().register(OpenJobReset.ID,  OpenJobReset.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenXpScroll.ID,  OpenXpScroll.CODEC);
        PayloadTypeRegistry.playC2S().register(XpScrollApply.ID, XpScrollApply.CODEC);
        // Server-to-client entry.
        PayloadTypeRegistry.playS2C().register(SyncTierBiomas.ID, SyncTierBiomas.CODEC);
        PayloadTypeRegistry.playC2S().register(PetUnequip.ID,  PetUnequip.CODEC);
        // Server-to-client entry.
        PayloadTypeRegistry.playS2C().register(SyncPet.ID,        SyncPet.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestGrimoire.ID, RequestGrimoire.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestGatherGame.ID, RequestGatherGame.CODEC);
        // The last registration. open_gather_game, which pairs with these gather ids by name, is
        // registered server-to-client at the top of registerS2C.
        PayloadTypeRegistry.playC2S().register(GatherScore.ID, GatherScore.CODEC);
    }
}
