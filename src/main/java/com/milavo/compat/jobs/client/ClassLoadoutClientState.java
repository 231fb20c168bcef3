package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

/** Cache client-side dos mecanismos escolhíveis. */
public final class ClassLoadoutClientState {

    private ClassLoadoutClientState() {}

    /** Visão de um mecanismo tipo-slot para a UI. */
    public static final class Mechanic {
        public String key;
        public String title;
        public String desc;
        /** Classe dona do mecanismo. */
        public String classId = "";
        public String[] options;     // chave da opção
        public String[] optionDescs; // linha de tooltip por opção
        public List<Integer> order = new ArrayList<>(); // ordem das opções
        public int current;          // índice da opção ativa
        public List<String> info = new ArrayList<>(); // linhas de status
    }

    /** Visão de um mecanismo que toma slot da hotbar (consumíveis). */
    public static final class ItemMechanic {
        public String key;
        public String title;
        public String desc;
        public String classId = "";
        public String[] slots;        // nomes dos slots
        public String[] slotDescs;    // tooltip por slot
        public String[] slotItems;    // item configurado por slot
        public int current;           // slot de hotbar escolhido
        public List<String[]> inventory = new ArrayList<>(); // entradas do inventário
    }

    public static final List<Mechanic> MECHANICS = new ArrayList<>();
    public static final List<ItemMechanic> ITEMS = new ArrayList<>();

    /** Registra estado novo, descarta cache antigo e atualiza a tela aberta. */
    public static void set(List<Mechanic> mechs, List<ItemMechanic> items) {
        // The lists are emptied and refilled in place because they are final and shared. Anyone
        // holding MECHANICS or ITEMS sees the new entries. The element objects themselves are not
        // copied.
        MECHANICS.clear();
        MECHANICS.addAll(mechs);
        ITEMS.clear();
        ITEMS.addAll(items);
        class_310 mc = class_310.method_1551();
        // Only an open ClassLoadoutScreen is refreshed. With any other screen, or none, the cache
        // is updated and nothing else happens.
        if (mc.field_1755 instanceof ClassLoadoutScreen s) s.refresh();
    }
}
