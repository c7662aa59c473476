// Stand-in for Minecraft: an arrow item.
package net.minecraft;

public class class_1744 extends class_1792 {
}
