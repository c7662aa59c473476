// Stand-in for Minecraft: a component type, whose values are T.
package net.minecraft;

public final class class_9331<T> {
}
