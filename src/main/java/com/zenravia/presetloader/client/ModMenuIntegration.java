/*
 * Gives Mod Menu the preset selection screen as this mod's config screen, built on top of the
 * screen that opened it.
 */
package com.zenravia.presetloader.client;

import com.zenravia.presetloader.client.screen.PresetSelectionScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> new PresetSelectionScreen(parent, false);
	}
}
