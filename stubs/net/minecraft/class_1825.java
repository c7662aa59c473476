// Stand-in for Minecraft: the item class that the mod's arrow checks accept beside class_1744.
// The firework rocket here (class_1802.field_8639) is a plain item: as a class_1825 it would pass
// those arrow checks, while the mod takes fireworks only where it names them.
package net.minecraft;

public class class_1825 extends class_1792 {
}
