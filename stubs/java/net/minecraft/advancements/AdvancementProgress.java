// A stand-in for Minecraft's AdvancementProgress: the criteria of one advancement a player has met (each advancement here has one).
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> done = new HashSet<>();

    public boolean grantProgress(String criterion) {
        return done.add(criterion);
    }

    public boolean isDone() {
        return !done.isEmpty();
    }
}
