// Stand-in for Minecraft: the items that the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8107 = new class_1744();
    public static final class_1792 field_8639 = new class_1792();
}
