// Stand-in for Minecraft: the contents of a bundle.
package net.minecraft;

import java.util.List;

public record class_9276(List<class_1799> stacks) {
    public Iterable<class_1799> method_57421() {
        return stacks;
    }
}
