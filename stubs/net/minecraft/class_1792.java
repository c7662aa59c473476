// Stand-in for Minecraft: an item, the base of the item classes.
package net.minecraft;

public class class_1792 {
}
