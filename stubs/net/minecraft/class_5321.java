// Stand-in for Minecraft: a registry key.
package net.minecraft;

public final class class_5321<T> {
}
