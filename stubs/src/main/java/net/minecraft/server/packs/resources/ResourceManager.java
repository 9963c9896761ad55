/*
 * Stand-in for Minecraft's ResourceManager: handed to reload listeners; it serves no resources.
 */
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
