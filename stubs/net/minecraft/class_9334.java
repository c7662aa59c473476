// Stand-in for Minecraft: the component types that the mod names.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9304> field_49633 = new class_9331<>();
    public static final class_9331<class_9276> field_49650 = new class_9331<>();
    public static final class_9331<class_9288> field_49622 = new class_9331<>();
    public static final class_9331<class_9278> field_49649 = new class_9331<>();
}
