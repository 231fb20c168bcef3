package com.milavo.compat.jobs.client;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * HUD do <b>recurso primário da classe</b> (Ímpeto, Fúria, Sombras...) —
 * uma régua discreta no canto inferior esquerdo enquanto o sync for recente.
 */
public final class ClassResourceHud {

  private static final int BAR_W = 80;
  private static final int BAR_H = 5;

  private ClassResourceHud() {}

  private static String skin = "";
  private static float value = 0f;
  private static int max = 10;
  private static String modeLabel = "";
  private static int chain = 0;
  private static int modeIdx = 0;
  private static long lastUpdate = 0L;

  /** Atualiza o estado exibido e marca o momento do sync. */
  public static void set(String newSkin, float v, int m, int modeIdx, String label, int chainN) {
    ClassResourceHud.skin = newSkin == null ? "" : newSkin;
    ClassResourceHud.value = v;
    // max is at least 1, so value / max and w * i / max never divide by zero.
    ClassResourceHud.max = Math.max(1, m);
    ClassResourceHud.modeLabel = label == null ? "" : label;
    ClassResourceHud.chain = chainN;
    ClassResourceHud.modeIdx = modeIdx;
    lastUpdate = System.currentTimeMillis();
  }

  /** Skin atual; vazia = sem recurso. */
  public static String skin() { return skin; }
  public static float value() { return value; }

  public static int max() { return max; }
  public static String modeLabel() { return modeLabel; }

  public static int modeIdx() { return modeIdx; }

  /**
   * Com a skin furia ativa e sync recente, o recurso substitui a mana e
   * esta régua não é desenhada.
   */
  public static boolean replacesMana() { return "furia".equals(skin) && alive(); }

  private static boolean alive() {
    // State counts only with a non-empty skin and a sync within the last 120 000 ms (2 min). After
    // that the HUD disappears on its own.
    return !skin.isEmpty() && System.currentTimeMillis() - lastUpdate <= 120_000L;
  }

  /** Glifo do recurso (fallback ✦). */
  public static String icon(String s) {
    return switch (s) {
      case "impeto", "combo" -> "⚔";        // ⚔ espadas cruzadas
      case "furia" -> "🔥";             // 🔥
      case "sombras" -> "🌑";           // 🌑 lua nova
      case "performance" -> "🎵";       // 🎵 nota musical
      case "almas" -> "💀";             // 💀 caveira
      case "bencaos" -> "⛨";           // ⛨ cruz das bênçãos
      case "aura" -> "✨";              // ✨ centelhas da aura
      case "chakra" -> "☯";             // ☯ yin-yang (chakras)
      case "aljava" -> "🏹";            // 🏹 arqueiro
      case "grimorio" -> "📖";          // 📖 livro aberto
      case "peso" -> "🏔";              // 🏔 montanha de peso
      case "carne" -> "🍖";             // 🍖 carne assada
      case "colheita" -> "⚰";           // ⚰ caixão
      case "vigilia" -> "👁";           // 👁 olho da vigília
      case "ritmo" -> "🥁";             // 🥁 tambor do ritmo
      case "folego" -> "🥷";            // 🥷 ninja
      case "harmonia" -> "🕊";          // 🕊 pomba
      case "seiva" -> "🌿";             // 🌿 folha da seiva
      case "po" -> "🧚";                // 🧚 fada do pó
      case "energia" -> "⚙";            // ⚙ engrenagem
      case "moral" -> "📯";             // 📯 corneta de estandarte
      default -> "✦";
    };
  }

  /** ARGB do recurso — cor por classe. */
  public static int color(String s) {
    return switch (s) {
      case "furia" -> 0xFFE05A20;        // brasa
      case "sombras" -> 0xFF8A5CD6;      // ametista
      case "performance" -> 0xFF3EC8B0;  // ciano-teal
      case "almas" -> 0xFF9AD65C;        // verde-claro
      case "peso" -> 0xFFB07A45;         // marrom
      case "carne" -> 0xFFD9534F;        // vermelho talhado
      case "colheita" -> 0xFF8E5BD8;     // violeta
      case "vigilia" -> 0xFF6FA8DC;      // azul-claro
      case "ritmo" -> 0xFFE08A3C;        // laranja
      case "folego" -> 0xFF8FA6C8;       // azul-acinzentado
      case "harmonia" -> 0xFF7FC8A9;     // verde-menta
      case "seiva" -> 0xFF4FA35A;        // verde
      case "po" -> 0xFFE48BD6;           // rosa-fumaça
      case "energia" -> 0xFFF0C040;      // amarelo-centelha
      case "moral" -> 0xFFD04A5A;        // vermelho-estandarte
      case "impeto", "combo" -> 0xFFE0A030;
      case "chakra" -> 0xFF60D0FF;
      case "bencaos" -> 0xFFF2D35C;      // dourado
      case "aura" -> 0xFFFFE9A0;         // dourado-claro
      case "aljava" -> 0xFF9CC060;
      case "grimorio" -> 0xFFC080FF;     // lilás-mágico
    default -> 0xFFB0B0FF;             // fallback frio
    };
  }

  private static int dark(int c) {
    int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
    // Each channel is divided by 5 and alpha is forced opaque. For example, 0xFFE05A20 becomes
    // 0xFF2C1206.
    return 0xFF000000 | (r / 5) << 16 | (g / 5) << 8 | (b / 5);
  }

  public static void render(class_332 ctx, float tickDelta) {
    if (!alive()) return;
    // A Fúria não usa esta régua
    if (replacesMana()) return;
    class_310 client = class_310.method_1551();
    // Nothing is drawn without a player or while any screen is open.
    if (client.field_1724 == null || client.field_1755 != null) return;
    // some enquanto a tela de debug está aberta
    if (client.method_53526().method_53536()) return;
    class_327 tr = client.field_1772;
    int h = client.method_22683().method_4502();
    int x = 6;
    int y = h - 12;
    int w = BAR_W;
    int col = color(skin);
    // trilho escuro + preenchimento
    ctx.method_25294(x, y, x + w, y + BAR_H, dark(col));
    // The fill is capped at full width. A value of 7.5 with max 10 fills 60 of 80 px.
    int fill = (int) (w * Math.min(1f, value / max));
    ctx.method_25294(x, y, x + fill, y + BAR_H, col);
    // divisórias discretas por "ponto" quando o cap é pequeno
    if (max <= 10) {
      for (int i = 1; i < max; i++) {
        int dx = x + w * i / max;
        ctx.method_25294(dx, y, dx + 1, y + BAR_H, 0x66000000);
      }
    }
    // Whole values print without decimals ("7/10"), others with one decimal in the default locale.
    // The chain marker shows only above 1 and is capped at 3.
    String num = String.format(value % 1f == 0f ? "%.0f" : "%.1f", value)
        + "/" + max + (chain > 1 ? " ⛓" + Math.min(3, chain) : ""); // ⛓ corrente
    // §f turns the number white while the icon keeps the class colour. The text sits 10 px above
    // the bar and the mode label 20 px above it.
    ctx.method_27535(tr, class_2561.method_43470(icon(skin) + " §f" + num), x, y - 10, col);
    if (!modeLabel.isEmpty()) {
      ctx.method_27535(tr, class_2561.method_43470(modeLabel), x, y - 20, 0xFFE0E0E0);
    }
  }
}
