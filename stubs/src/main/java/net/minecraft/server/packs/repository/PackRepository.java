/*
 * Stand-in for Minecraft's PackRepository: reload rescans resourcepacks/ in the game folder, and
 * the selection it is given is recorded.
 */
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

public class PackRepository {
    private final Path packsDir;
    private final List<String> available = new ArrayList<>(List.of("vanilla"));

    public PackRepository(Path packsDir) {
        this.packsDir = packsDir;
    }

    public void reload() {
        available.subList(1, available.size()).clear();
        if (Files.isDirectory(packsDir)) {
            try (Stream<Path> packs = Files.list(packsDir)) {
                packs.forEach(pack -> available.add("file/" + pack.getFileName()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Minecraft.told("packs", "rescanned " + available);
    }

    public void setSelected(List<String> selected) {
        // Only recorded here; Minecraft's PackRepository makes these the selected packs.
        Minecraft.told("packs", "selected " + selected);
    }
}
