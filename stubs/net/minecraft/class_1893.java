// Stand-in for Minecraft: the enchantment keys that the mod names: infinity, multishot.
package net.minecraft;

public final class class_1893 {
    public static final class_5321<class_1887> field_9125 = new class_5321<>();
    public static final class_5321<class_1887> field_9108 = new class_5321<>();
}
