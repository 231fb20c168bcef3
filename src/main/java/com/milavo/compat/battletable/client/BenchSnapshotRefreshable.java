package com.milavo.compat.battletable.client;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;

/** Telas que exibem o snapshot de uma bancada e podem ser atualizadas de fora. */
public interface BenchSnapshotRefreshable {
    /** Posição da bancada dona. */
    class_2338 benchPos();

    /** Atualiza os itens exibidos com um snapshot recebido externamente. */
    void refreshExternal(List<class_1799> outputs);
}
