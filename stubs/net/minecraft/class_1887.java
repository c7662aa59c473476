// Stand-in for Minecraft: an enchantment.
package net.minecraft;

public class class_1887 {
}
