package com.milavo.compat.claims.client;

import net.minecraft.class_2540;

/** Estado da grade de chunks recebido do servidor. */
public final class ClaimGridClientState {
    private ClaimGridClientState() {}

    /** grade recebida do servidor + instante de recebimento */
    public static final class Grade {
        public int cx, cz, raio;
        public int pessoalUsado, pessoalMax;   // claims/max pessoais
        public int guildaUsado, guildaMax;     // claims/max da guilda
        public boolean temGuilda, souOficial;
        public String guildaNome = "";
        public byte[] estado;                  // lado², linha-a-linha (dz externo, dx interno)
        public String[] dono;
        public long recebidaEm;
        /**
         * Row-major index with dz as the outer row and dx inner, shifting both by raio. With
         * raio = 2 the side is 5: (-2,-2) → 0, the centre (0,0) → 12, (2,2) → 24.
         */
        public int idx(int dx, int dz) { return (dz + raio) * (2 * raio + 1) + (dx + raio); }
    }

    /**
     * Null until the first grid arrives; the screen draws "loading" while it is null.
     */
    private static Grade atual;

    public static Grade get() { return atual; }
    public static void set(Grade g) { atual = g; }

    /** Lê a grade direto do buffer. */
    public static Grade ler(class_2540 buf) {
        Grade g = new Grade();
        g.cx = buf.readInt();
        g.cz = buf.readInt();
        // The reads must follow exactly the order the server writes them, or every later field is
        // misaligned.
        g.raio = buf.readByte();
        g.pessoalUsado = buf.method_10816();
        g.pessoalMax = buf.method_10816();
        g.temGuilda = buf.readBoolean();
        // Guild fields are on the wire only when temGuilda is set; otherwise they keep 0 and "".
        if (g.temGuilda) {
            g.guildaUsado = buf.method_10816();
            g.guildaMax = buf.method_10816();
            g.guildaNome = buf.method_19772();
            g.souOficial = buf.readBoolean();
        }
        int n = (2 * g.raio + 1) * (2 * g.raio + 1);
        g.estado = new byte[n];
        g.dono = new String[n];
        for (int i = 0; i < n; i++) {
            g.estado[i] = buf.readByte();
            // An owner name follows only state-3 cells; all other cells consume no extra bytes and
            // get "".
            g.dono[i] = g.estado[i] == 3 ? buf.method_19772() : "";
        }
        // Client-side receive time, not server time.
        g.recebidaEm = System.currentTimeMillis();
        return g;
    }
}
