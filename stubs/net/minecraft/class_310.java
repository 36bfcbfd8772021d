// Stand-in for the game (Minecraft, the host, not rebuilt): the game client. There is one only when the start runs the client side.
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    public class_437 field_1755;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** The client thread is this one here, so the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
    }
}
