// Stand-in for Minecraft's ThreadExecutor (class_1255): only what this mod calls.
package net.minecraft;

public class class_1255 implements java.util.concurrent.Executor {
    private final java.lang.Thread thread;

    /** The thread that creates the executor is the one it runs tasks on. */
    public class_1255() { this.thread = java.lang.Thread.currentThread(); }

    public java.lang.Thread method_3777() { return thread; }

    /** Minecraft queues tasks for the executor's thread; the stand-in host has one thread, so they run now. */
    @Override
    public void execute(java.lang.Runnable task) { task.run(); }
}
