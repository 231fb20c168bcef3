package com.milavo.compat.boss;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.server.MinecraftServer;

/**
 * Spawn natural e raro dos chefões (45min).
 *
 *  1) A cada {@link #INTERVAL_MS} sorteia UM player (excl. The End), um ponto
 *     ~150–300 blocos perto dele e o chefe conforme a dimensão e o TIER do
 *     bioma (tier calculado por {@link BiomeTiers}). A posição é avisada no chat.
 *  2) Após {@link #WARN_MS} o chefe surge.
 */
public final class BossSpawner {

    /** Intervalo entre invocações (ms): 45 min. */
    public static final long INTERVAL_MS = 45L * 60 * 1000;
    /** Aviso antes do chefe aparecer (ms). */
    public static final long WARN_MS = 20L * 60 * 1000;

    /** Antecedência do lembrete antes do spawn (ms). */
    public static final long REMIND_MS = 5L * 60 * 1000;

    private static final Random RNG = new Random();
    /**
     * 0 means unset. The first tick sets it to now + INTERVAL_MS, so the first plan comes 45
     * minutes after the first tick.
     */
    private static long nextPlanAt = 0;
    /**
     * At most one boss is pending at a time, and tick does not plan another while this is set.
     */
    private static Pending pending;
    private static int tick;

    /** Um chefão vivo rastreado (posição e último momento com player por perto). */
    private static final class Alive {
        final String nome; final class_3218 world;
        final UUID uuid; class_2338 pos; long lastNear;
        Alive(String nome, class_3218 world,
              UUID uuid, class_2338 pos) {
            this.nome = nome; this.world = world; this.uuid = uuid; this.pos = pos;
            this.lastNear = System.currentTimeMillis();
        }
    }
    /**
     * Entries leave only through refreshAlive. A boss in an unloaded chunk stays listed.
     */
    private static final List<Alive> ALIVE = new ArrayList<>();
    /** Raio em que um player conta como perto do chefão. */
    private static final double NEAR_R = 32.0;
    /** Tempo sem player por perto até o chefão ferido (<75%) ir embora
     *  ou o restante voltar à vida cheia. */
    private static final long ABANDON_MS = 30_000;
    /** Locais dos últimos spawns (anti-clusterização) + distância mínima. */
    private static final ArrayDeque<class_2338>
            RECENT = new ArrayDeque<>();
    private static final int MIN_DIST_RECENT = 160;

    /**
     * Passa a rastrear um chefão vivo e republica o estado a todos os players.
     */
    public static void track(String nome, class_3218 w,
                             class_1309 e) {
        if (e == null) return;
        // A null entity is ignored; after adding, every online player gets the new state.
        ALIVE.add(new Alive(nome, w, e.method_5667(), e.method_24515()));
        if (w.method_8503() != null) for (class_3222 pl
                : w.method_8503().method_3760().method_14571()) sync(pl);
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The logic runs once every 20 server ticks, about once a second at 20 ticks per
            // second.
            if (++tick % 20 != 0) return; // ~1s
            tick(server);
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            pending = null;
            ALIVE.clear();
            RECENT.clear();
            nextPlanAt = 0;
            tick = 0;
        });
        MMONCompat.LOGGER.info("[MMON Bosses] spawn natural ligado: a cada {} min, aviso {} min antes",
                INTERVAL_MS / 60000, WARN_MS / 60000);
    }

    /** Registra a recepção dos toggles de aviso. */
    public static void registerNetworking() {
        // The id is read on the network thread, while the toggle and reply run on the server
        // thread through execute. An empty id or "refresh" only resends the current state.
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.BossAlertAction.ID, (payload, context) -> {
            class_2540 buf = payload.toBuf();
            String id = buf.method_19772();
            context.server().execute(() -> {
                if (!id.isEmpty() && !"refresh".equals(id)) {
                    BossAlertsState.get(context.server()).toggle(context.player().method_5667(), id);
                }
                sync(context.player());
            });
        });
    }

    private static void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        refreshAlive();

        if (nextPlanAt == 0) nextPlanAt = now + INTERVAL_MS;

        // 2) Boss pendente → invoca ou avisa.
        if (pending != null) {
            // Lembrete a 5min do spawn (1x).
            if (!pending.reminded[0] && now >= pending.spawnAt - REMIND_MS) {
                // reminded is an array because record fields are final. The flag flips in place so
                // the reminder goes out once.
                pending.reminded[0] = true;
                announce(server, pending.def, "§c⚠ §e5 minutos §7para §f" + pending.def.nome()
                        + " §7em " + coords(pending.pos));
            }
            if (now >= pending.spawnAt) {
                class_1309 e = (pending.def == BossRoster.ANCIAO)
                        ? ElderIdolBlock.spawnElder(pending.world, pending.pos)
                        : BossRoster.spawnBoss(pending.world, pending.pos, pending.def);
                // Só rastreia se a entidade nasceu.
                if (e != null) ALIVE.add(new Alive(pending.def.nome(), pending.world, e.method_5667(), pending.pos));
                // lembra o local do spawn (qualquer resultado) p/ o anti-cluster.
                RECENT.addLast(pending.pos);
                while (RECENT.size() > 8) RECENT.pollFirst();
                announce(server, pending.def,
                        "§4☠ §f" + pending.def.nome() + " §csurgiu §7em " + coords(pending.pos) + "§c!");
                pending = null;
                // The next plan counts from the spawn, not from the plan. Planned at T, spawned at
                // T+20 min, next plan at T+65 min.
                nextPlanAt = now + INTERVAL_MS;
                for (var p : server.method_3760().method_14571()) sync(p);
            }
            // Returning here keeps planning off while a boss is pending.
            return;
        }

        // 1) Hora do próximo → sorteia e avisa.
        if (now < nextPlanAt) return;
        plan(server, now);
    }

    /**
     * Atualiza os chefões vivos (1x/s): remove os mortos; sem player por perto
     * por {@link #ABANDON_MS}, o que está abaixo de 75% da vida vai embora e o
     * que está acima volta à vida cheia. Fora de chunk carregado fica como está.
     */
    private static void refreshAlive() {
        if (ALIVE.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<Alive> it = ALIVE.iterator();
        MinecraftServer gone = null;
        while (it.hasNext()) {
            Alive a = it.next();
            class_1297 e = a.world.method_14190(a.uuid);
            if (e == null) continue; // fora de chunk carregado: mantém
            // Dead or non-living entities leave the list; a null lookup was kept by the line
            // above.
            if (!e.method_5805() || !(e instanceof class_1309 le)) { it.remove(); continue; }
            a.pos = e.method_24515();
            // Há player vivo a até NEAR_R blocos do chefão?
            boolean nearby = !a.world.method_18766(
                    pl -> pl.method_5805() && pl.method_5858(e) <= NEAR_R * NEAR_R).isEmpty();
            if (nearby) { a.lastNear = now; continue; }
            if (now - a.lastNear < ABANDON_MS) continue; // dá tempo do player voltar
            // Example with max 230: below 172.5 the boss is discarded, while at 200 it heals back
            // to 230.
            if (le.method_6032() < le.method_6063() * 0.75f) {
                // Ferido e sem ninguém por perto: vai embora.
                e.method_31472();
                it.remove();
                var srv = a.world.method_8503();
                if (srv != null) {
                    for (var pl : srv.method_3760().method_14571())
                        pl.method_7353(class_2561.method_43470("§8☠ §7" + a.nome + " §8foi embora — ninguém por perto."), false);
                    gone = srv;
                }
            } else if (le.method_6032() < le.method_6063()) { le.method_6033(le.method_6063());
                // Healing restarts the 30 s window, so a healed boss is not checked again until
                // that window passes.
                a.lastNear = now; }
        }
        if (gone != null) for (var pl : gone.method_3760().method_14571()) sync(pl);
    }

    /** Planeja um chefão AGORA (debug), pelo mesmo caminho do spawn natural,
     *  com o spawn após {@code delaySec} segundos.
     *  @return resumo do planejado (pra feedback do debug). */
    public static String debugSpawnNow(MinecraftServer server, int delaySec) {
        // Clearing pending lets plan run even if a boss was already pending. plan may still leave
        // it null when nobody is eligible or no pocket is found.
        pending = null;
        plan(server, System.currentTimeMillis()); // usa o MESMO caminho (anti-cluster + escada)
        if (pending == null) return "sem player elegível (End?) — nada planejado";
        // reescala o spawn p/ o delay pedido, sem o lembrete de 5min.
        pending = new Pending(pending.def, pending.world, pending.pos,
                System.currentTimeMillis() + delaySec * 1000L, new boolean[]{true});
        for (var p : server.method_3760().method_14571()) sync(p);
        return pending.def.nome() + " em " + pending.pos.method_23854() + " daqui " + delaySec + "s";
    }

    private static void plan(MinecraftServer server, long now) {
        List<class_3222> players = new ArrayList<>();
        for (var p : server.method_3760().method_14571())
            if (p.method_51469().method_27983() == class_1937.field_25181) continue;
            else players.add(p);
        // With nobody eligible, planning retries in 5 minutes.
        if (players.isEmpty()) { nextPlanAt = now + 5 * 60 * 1000; return; /* ninguém elegível */ }

        class_3222 alvo = players.get(RNG.nextInt(players.size()));
        var w = alvo.method_51469();
        // ponto a 150..299 blocos do jogador.
        int x = 0, z = 0;
        // Up to 12 angles are tried, with dist = 150 + 0..149, so 150..299 blocks. If no point
        // clears every recent spawn, the last one drawn is used anyway.
        for (int tenta = 0; tenta < 12; tenta++) {
            double ang = RNG.nextDouble() * Math.PI * 2;
            double dist = 150 + RNG.nextInt(150);
            x = (int) (alvo.method_23317() + Math.cos(ang) * dist);
            z = (int) (alvo.method_23321() + Math.sin(ang) * dist);
            // anti-clusterização: longe o bastante de TODO spawn recente.
            int fx = x, fz = z;
            boolean longe = RECENT.stream().allMatch(r ->
                    r.method_40081(fx, r.method_10264(), fz) >= (double) MIN_DIST_RECENT * MIN_DIST_RECENT);
            if (longe) break;
        }
        // Chunk coordinates use a shift, which floors negatives. For example, x = -1 gives chunk
        // -1 where x / 16 would give 0.
        w.method_8497(x >> 4, z >> 4);
        int y = w.method_8624(class_2902.class_2903.field_13203, x, z);
        // Dimensão com teto (ex: Nether): o topo pode ser o teto rochoso. Varre
        // 32..110 e depois 5..31 por um bolsão aberto (3 de ar sobre chão sólido,
        // sem lava). Se não acha → reagenda curto em vez de invocar no teto/lava.
        if (w.method_8597().comp_643()) {
            int achou = -1;
            int[][] faixas = {{32, 110}, {5, 31}};
            // The achou < 0 test ends both bands once a spot is found. So 32..110 takes priority
            // over 5..31, and the lowest y in a band wins.
            for (int[] f : faixas) for (int yy = f[0]; yy <= f[1] && achou < 0; yy++) {
                class_2338 pe = new class_2338(x, yy, z);
                class_2680 chao = w.method_8320(pe.method_10074());
                // A spot at yy needs a solid, non-lava floor at yy - 1 and air at yy, yy + 1 and
                // yy + 2.
                if (chao.method_26212(w, pe.method_10074())
                        && !chao.method_26227().method_15767(class_3486.field_15518)
                        && w.method_8320(pe).method_26215()
                        && w.method_8320(pe.method_10084()).method_26215()
                        && w.method_8320(pe.method_10086(2)).method_26215()) achou = yy;
            }
            if (achou < 0) { nextPlanAt = now + 60_000; return; /* sem bolsão, reagenda logo */ }
            y = achou;
        }
        class_2338 pos = new class_2338(x, y, z);

        // Faixa de tiers por DIMENSÃO: overworld T1..T4, Nether T5..T7, End T8..T10.
        int lo = 1, hi = 4;
        if (w.method_27983() == class_1937.field_25180) { lo = 5; hi = 7; }
        else if (w.method_27983() == class_1937.field_25181) { lo = 8; hi = 10; }

        // Tier do bioma, limitado à dimensão.
        int bt = Math.max(lo, Math.min(hi, BiomeTiers.tierOf(w, pos)));
        // Candidatos: chefes da faixa da dimensão a no máx. 1 tier do bioma (sem o dragão).
        List<BossRoster.BossDef> cands = new ArrayList<>();
        // Ancião só no overworld, em tier baixo, com água funda por perto.
        class_2338 agua = (bt <= 2
                && w.method_27983() == class_1937.field_25179)
                ? findWater(w, pos, 64) : null;
        // The anciao joins the regular candidates rather than replacing them, so it is one of
        // several equally likely picks.
        if (agua != null) cands.add(BossRoster.ANCIAO);
        for (BossRoster.BossDef d : BossRoster.DEFS) {
            if ("dragao".equals(d.id())) continue;
            boolean nesDim = d.tier() >= lo && d.tier() <= hi;
            // Example: overworld bt 3 gives colosso, arquimago, brutamontes and wither, while
            // Nether bt 5 gives senhor_cinzas and cavaleiro.
            if (nesDim && Math.abs(d.tier() - bt) <= 1) cands.add(d);
        }
        // On a tie in distance, the strict < keeps the earliest def in DEFS. If the dimension's
        // range holds no def at all, planning waits a full interval.
        if (cands.isEmpty()) {
            BossRoster.BossDef best = null;
            for (BossRoster.BossDef d : BossRoster.DEFS) {
                if ("dragao".equals(d.id())) continue;
                boolean nesDim = d.tier() >= lo && d.tier() <= hi;
                if (nesDim && (best == null
                        || Math.abs(d.tier() - bt) < Math.abs(best.tier() - bt))) best = d;
            }
            if (best == null) { nextPlanAt = now + INTERVAL_MS; return; }
            cands.add(best);
        }
        BossRoster.BossDef def = cands.get(RNG.nextInt(cands.size()));
        // agua is non-null whenever ANCIAO is a candidate, so pos never becomes null here.
        if (def == BossRoster.ANCIAO) pos = agua; // ancião nasce na água achada

        // The boss spawns after WARN_MS = 20 min, and the reminder fires 15 min after planning.
        pending = new Pending(def, w, pos, now + WARN_MS, new boolean[]{false});
        announce(server, def, "§6⚠ §eEm 20 minutos: §f" + def.nome()
                + " §7(T" + def.tier() + ") §eem " + coords(pos));
        for (var p : server.method_3760().method_14571()) sync(p); // publica o timer
    }

    private static String coords(class_2338 p) {
        return "§b" + p.method_10263() + ", " + p.method_10264() + ", " + p.method_10260();
    }

    /**
     * Acha a coluna de água mais funda (raio {@code raio}, grade de 8, mín. 3 de
     * profundidade). Retorna o ponto 3 blocos abaixo da superfície, ou null se
     * não houver água funda.
     */
    private static class_2338 findWater(
            class_3218 w, class_2338 centro, int raio) {
        class_2338 melhor = null;
        int melhorProf = 0;
        // A step of 8 over radius 64 gives 17 x 17 = 289 columns.
        for (int dx = -raio; dx <= raio; dx += 8)
            for (int dz = -raio; dz <= raio; dz += 8) {
                int x = centro.method_10263() + dx, z = centro.method_10260() + dz;
                w.method_8497(x >> 4, z >> 4);
                int top = w.method_8624(class_2902.class_2903.field_13200, x, z);
                int sup = w.method_8624(class_2902.class_2903.field_13202, x, z);
                int prof = sup - top;
                if (prof < 3) continue; if (!w.method_8320(new class_2338(x, sup - 1, z))
                        .method_27852(class_2246.field_10382)) continue; if (prof > melhorProf) {
                    melhorProf = prof;
                    melhor = new class_2338(x, sup - 3, z);
                }
            }
        return melhor;
    }


    private static void announce(MinecraftServer server, BossRoster.BossDef def, String msg) {
        // Only players opted in for this boss id get the message.
        var st = BossAlertsState.get(server);
        for (var p : server.method_3760().method_14571())
            if (st.wants(p.method_5667(), def.id())) p.method_7353(class_2561.method_43470(msg), false);
    }

    /**
     * Envia ao player a lista de chefões com seus toggles de aviso, o próximo
     * spawn e os chefões vivos com coords.
     */
    public static void sync(class_3222 p) {
        if (p.method_5682() == null) return;
        var st = BossAlertsState.get(p.method_5682());
        class_2540 buf = PacketByteBufs.create();
        // Field order must match what the client reads. There are 12 entries (11 defs plus
        // anciao), each written as id, name, tier and opt-in flag.
        buf.method_10804(BossRoster.DEFS.size() + 1); // +1: Ancião no topo
        List<BossRoster.BossDef> todos = new ArrayList<>();
        todos.add(BossRoster.ANCIAO);
        todos.addAll(BossRoster.DEFS);
        for (BossRoster.BossDef d : todos) {
            buf.method_10814(d.id()); buf.method_10814(d.nome());
            buf.method_10804(d.tier()); buf.method_52964(st.wants(p.method_5667(), d.id()));
        }
        // Status: pendente com coords e segundos / ou só segundos até o próximo plano.
        Pending pd = pending;
        buf.method_52964(pd != null);
        if (pd != null) {
            buf.method_10814(pd.def.nome()); buf.method_10804(pd.pos.method_10263());
            buf.method_10804(pd.pos.method_10264()); buf.method_10804(pd.pos.method_10260());
            // Seconds are clamped at 0 once the time has passed.
            buf.method_10804((int) Math.max(0, (pd.spawnAt - System.currentTimeMillis()) / 1000));
        } else buf.method_10804((int) Math.max(0, (nextPlanAt - System.currentTimeMillis()) / 1000));
        // Pruned first so dead bosses are not sent.
        refreshAlive();
        buf.method_52964(!ALIVE.isEmpty()); // há chefão vivo?
        if (!ALIVE.isEmpty()) {
            // The first tracked boss is written on its own here and again in the full list below.
            Alive a = ALIVE.get(0);
            buf.method_10814(a.nome); buf.method_10804(a.pos.method_10263());
            buf.method_10804(a.pos.method_10264()); buf.method_10804(a.pos.method_10260());
        }
        // TODOS os vivos com coords.
        buf.method_10804(ALIVE.size());
        for (Alive a : ALIVE) {
            buf.method_10814(a.nome); buf.method_10804(a.pos.method_10263());
            buf.method_10804(a.pos.method_10264()); buf.method_10804(a.pos.method_10260());
        }
        ServerPlayNetworking.send(p, new MmonPayloads.SyncBossAlerts(MmonPayloads.toBytes(buf)));
    }

    private record Pending(BossRoster.BossDef def, class_3218 world,
                           class_2338 pos, long spawnAt, boolean[] reminded) {}

}
