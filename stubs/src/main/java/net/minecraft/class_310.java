// Stand-in for Minecraft's MinecraftClient (class_310): only what this mod calls. One instance (method_1551) holds the
// player, world, open screen, text renderer, options and window; setScreen keeps the screen and initialises it.
// Tasks given to execute() from another thread wait until the client thread calls runTasks(). Rendering and sound
// managers do nothing.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_638 field_1687;
    public final class_315 field_1690;
    public class_746 field_1724;
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_327 field_1772;
    private final class_1041 window;
    private final class_3300 resourceManager;
    private final class_918 itemRenderer = new class_918();
    private final class_1144 soundManager = new class_1144();
    private final class_324 blockColors = new class_324();
    private final class_1060 textureManager = new class_1060();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_374 toastManager = new class_374();
    private final class_1156 tutorialManager = new class_1156();
    private final class_4074 statusEffectSpriteManager = new class_4074();
    private final class_5599 entityModelLoader = new class_5599();
    private final class_340 debugHud = new class_340();
    private final Thread thread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** The client thread is the thread that makes the client. */
    public class_310(class_1041 window, class_3300 resourceManager) {
        this.window = window;
        this.resourceManager = resourceManager;
        this.field_1772 = new class_327();
        this.field_1690 = new class_315();
        this.thread = Thread.currentThread();
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) this.field_1755.method_25432();
        this.field_1755 = screen;
        if (screen != null) screen.method_25423(this, this.window.method_4486(), this.window.method_4502());
    }

    /** Runs the task now on the client thread; from another thread it waits for runTasks(). */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == this.thread) task.run();
        else this.tasks.add(task);
    }

    /** Runs the tasks other threads handed to execute() (the client thread calls this each frame/tick). */
    public void runTasks() {
        Runnable task;
        while ((task = this.tasks.poll()) != null) task.run();
    }

    public class_1041 method_22683() { return this.window; }
    public class_3300 method_1478() { return this.resourceManager; }
    public class_918 method_1480() { return this.itemRenderer; }
    public class_1144 method_1483() { return this.soundManager; }
    public class_324 method_1505() { return this.blockColors; }
    public class_1060 method_1531() { return this.textureManager; }
    public class_898 method_1561() { return this.entityRenderDispatcher; }
    public class_374 method_1566() { return this.toastManager; }
    public class_1156 method_1577() { return this.tutorialManager; }
    public class_4074 method_18505() { return this.statusEffectSpriteManager; }
    public class_5599 method_31974() { return this.entityModelLoader; }
    public class_340 method_53526() { return this.debugHud; }
}
