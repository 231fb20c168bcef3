package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4081;

/**
 * HUD de efeitos ativos do JOGADOR: cada efeito vira um ícone com uma borda que
 * se fecha conforme o efeito vai acabando. A escala é FIXA (600 ticks = 30s)
 * para todo efeito; efeitos infinitos ficam com a borda cheia. Efeito bom fica
 * com borda verde, ruim em vermelho. Quando faltam menos de 10 segundos, mostra
 * abaixo do ícone os segundos que faltam.
 */
public final class BuffTimerHud {

	private static final int BOX = 22; // lado do quadrado do ícone
	private static final int GAP = 3; // espaço entre os ícones
	private static final int MAX = 8; // ícones visíveis (excedente vira "+N")

	/** Janela de exibição = 30 s = 600 ticks. Longa ou curta caem na mesma escala. */
	private static final int JANELA_TICKS = 600;

	private BuffTimerHud() {
	}

	public static void render(class_332 ctx, float tickDelta) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1690.field_1842)
			return;

		// Copied into a list so entries can be read by index.
		List<class_1293> efeitos = new ArrayList<>(client.field_1724.method_6026());
		if (efeitos.isEmpty())
			return;

		ctx.method_51421();
		ctx.method_51443();

		// At most MAX icons are drawn. The rest are counted in the "+N" label after the last slot,
		// at x = 6 + 8·25 + 2 = 208.
		int n = Math.min(MAX, efeitos.size());
		int y = HudStack.take(BOX + 10); // BOX + a legenda de tempo restante

		for (int i = 0; i < n; i++) {
			class_1293 ef = efeitos.get(i);
			// Icons run left to right from x = 6, 25 px apart.
			int x = HudStack.X + i * (BOX + GAP);

			// fundo escuro do chip
			ctx.method_25294(x, y, x + BOX, y + BOX, 0x66101018);

			// ícone do efeito
			class_1058 sprite = client.method_18505().method_18663(ef.method_5579());
			ctx.method_25298(x + 2, y + 2, 0, 18, 18, sprite);

			// borda do quadrado colorida por valência (verde bom / vermelho ruim)
			boolean bom = ef.method_5579().comp_349().method_18792() != class_4081.field_18272;
			int cor = bom ? 0xCC55FF55 : 0xCCFF5555;

			// Infinite effects show a full border. Otherwise the fraction is remaining ticks over
			// 600, capped at 1, so 300 ticks draws half the perimeter.
			float frac = ef.method_48559() ? 1f : Math.min(1f, ef.method_5584() / (float) JANELA_TICKS);
			desenharPerimetro(ctx, x, y, BOX, frac, cor);

			// Only values above 0 get a label, drawn as the value plus 1, so 1 shows as "2".
			if (ef.method_5578() > 0)
				ctx.method_51433(client.field_1772, String.valueOf(ef.method_5578() + 1), x + 1, y + 1, 0xFFFFFFFF, true);

			// texto embaixo do quadrado dando a quantidade em seg que falta
			if (!ef.method_48559() && ef.method_5584() < 200) {
				// Rounds ticks up to whole seconds: 21 ticks shows 2 and 20 ticks shows 1.
				String s = String.valueOf((ef.method_5584() + 19) / 20);
				int w = client.field_1772.method_1727(s);
				ctx.method_51433(client.field_1772, s, x + (BOX - w) / 2, y + BOX + 1, 0xFFFFCC55, true); // laranja
			}
		}

		if (efeitos.size() > MAX) {
			String mais = "+" + (efeitos.size() - MAX);
			int mw = client.field_1772.method_1727(mais);
			ctx.method_51433(client.field_1772, mais, HudStack.X + MAX * (BOX + GAP) + 2,
					y + 7, 0xFFAAAAAA, true);
		}
	}

	/**
	 * Desenha a fração do perímetro partindo do TOPO
	 * e indo no sentido horário.
	 */
	private static void desenharPerimetro(class_332 ctx, int x, int y, int lado, float frac, int cor) {
		// Perimeter length to draw, in pixels. For side 22 the full border is 88, and a fraction
		// of 0.5 gives 44. The five segments below add up to exactly 4·lado (11 + 22 + 22 + 22 +
		// 11 for side 22), all 2 px thick.
		int resto = Math.round(frac * 4f * lado);
		if (resto <= 0)
			return;

		int meio = lado / 2;
		int len;

		// 1) meio da borda superior
		len = Math.min(resto, lado - meio);
		ctx.method_25294(x + meio, y, x + meio + len, y + 2, cor);
		resto -= len;
		if (resto <= 0)
			return;

		// 2) borda direita toda (topo -> baixo)
		if (resto > 0) {
			len = Math.min(resto, lado);
			ctx.method_25294(x + lado - 2, y, x + lado, y + len, cor);
			resto -= len;
		}
		if (resto <= 0)
			return;

		// 3) borda inferior toda (direita -> esquerda)
		if (resto > 0) {
			len = Math.min(resto, lado);
			ctx.method_25294(x + lado - len, y + lado - 2, x + lado, y + lado, cor);
			resto -= len;
		}
		if (resto <= 0)
			return;

		// 4) borda esquerda toda (baixo -> topo)
		if (resto > 0) {
			len = Math.min(resto, lado);
			ctx.method_25294(x, y + lado - len, x + 2, y + lado, cor);
			resto -= len;
		}
		if (resto <= 0)
			return;

		// 5) metade esquerda da borda superior (esquerda -> meio)
		if (resto > 0) {
			len = Math.min(resto, meio);
			ctx.method_25294(x, y, x + len, y + 2, cor);
		}
	}
}
