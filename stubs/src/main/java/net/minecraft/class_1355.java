// Stand-in for Minecraft's GoalSelector (class_1355): only what this mod calls.
package net.minecraft;

public class class_1355 {
    private final java.util.List<java.util.Map.Entry<Integer, class_1352>> goals = new java.util.ArrayList<>();
    private final java.util.Set<class_1352> running = new java.util.HashSet<>();

    public void method_6277(int priority, class_1352 goal) {
        goals.add(java.util.Map.entry(priority, goal));
        goals.sort(java.util.Map.Entry.comparingByKey());
    }

    /** One AI step: running goals that should stop are stopped, others that can start are started, running ones tick. */
    public void method_6275() {
        for (java.util.Map.Entry<Integer, class_1352> e : goals) {
            class_1352 goal = e.getValue();
            if (running.contains(goal)) {
                if (!goal.method_6266()) { goal.method_6270(); running.remove(goal); }
            } else if (goal.method_6264()) {
                goal.method_6269();
                running.add(goal);
            }
        }
        for (java.util.Map.Entry<Integer, class_1352> e : goals) if (running.contains(e.getValue())) e.getValue().method_6268();
    }
}
