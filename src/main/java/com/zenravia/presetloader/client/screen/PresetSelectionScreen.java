/*
 * Shows the stored presets as a scrollable list and lets the player apply them in one of two
 * modes. In management mode each row can be reordered, applied or edited, and the footer can
 * create presets, open the folder and edit onboarding text. In onboarding mode the player picks
 * one preset, applies it, and the screen returns to its parent. init loads the config and presets
 * from PresetStorage, sizes the header, then builds the list and footer. Any selection, reorder or
 * apply calls populateList, which rebuilds every row because each row captures its active and
 * selected flags when it is built.
 */
package com.zenravia.presetloader.client.screen;

import com.zenravia.presetloader.Presetloader;
import com.zenravia.presetloader.client.OnboardingSession;
import com.zenravia.presetloader.client.PresetApplier;
import com.zenravia.presetloader.client.PresetIconManager;
import com.zenravia.presetloader.config.GlobalConfig;
import com.zenravia.presetloader.config.PresetEntry;
import com.zenravia.presetloader.config.PresetStorage;
import com.mojang.blaze3d.Blaze3D;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class PresetSelectionScreen extends Screen {
	/**
	 * Passed to the list as the fixed item height; the icon, name and two description lines are
	 * laid out to fit inside it.
	 */
	private static final int ROW_HEIGHT = 48;
	private static final int ICON_SIZE = 24;

	private final Screen parent;
	/**
	 * Fixed at construction. It picks the header layout, the row buttons, the footer buttons,
	 * where Escape leads and whether changed option keys are preserved on apply.
	 */
	private final boolean isOnboarding;

	private GlobalConfig globalConfig;
	/**
	 * Display order comes from PresetStorage.listPresets, and a row's index in this list decides
	 * whether its move buttons are enabled.
	 */
	private List<PresetEntry> presets = List.of();
	/**
	 * Only filled in onboarding mode. At most the first four lines are counted into headerHeight
	 * and drawn.
	 */
	private List<FormattedCharSequence> wrappedOnboardingDescription = List.of();

	private PresetListWidget listWidget;
	private int headerHeight;
	private int footerHeight;

	/**
	 * Not reset by init, so the choice survives a re-init such as a resize. init drops it only
	 * when the id no longer matches a listed preset.
	 */
	private String selectedOnboardingPresetId;
	/**
	 * Stays null in management mode; updateOnboardingApplyButtonState returns early in that case.
	 */
	private Button onboardingApplyButton;

	/**
	 * Null means no status line is drawn. It is set together with statusColor, an ARGB value
	 * passed straight to centeredText.
	 */
	private Component statusMessage;
	private int statusColor = 0xFF55FF55;

	public PresetSelectionScreen(Screen parent, boolean isOnboarding) {
		super(Component.literal("Settings Presets"));
		this.parent = parent;
		this.isOnboarding = isOnboarding;
	}

	@Override
	protected void init() {
		// init runs again on every re-init, so config, presets and icons are reloaded from storage
		// each time rather than kept from the previous layout.
		PresetStorage.ensureInitialized();
		this.globalConfig = PresetStorage.loadGlobalConfig();
		this.presets = PresetStorage.listPresets();
		PresetIconManager.reloadAll();

		if (isOnboarding) {
			// Clears a remembered selection whose preset has disappeared, so the default rule
			// below can choose a new one.
			if (selectedOnboardingPresetId != null && findPresetById(selectedOnboardingPresetId) == null) {
				selectedOnboardingPresetId = null;
			}
			if (selectedOnboardingPresetId == null) {
				PresetEntry defaultPreset = findDefaultOnboardingPreset();
				if (defaultPreset != null) {
					selectedOnboardingPresetId = defaultPreset.getId();
				}
			}

			// Clamps the wrap width to 180..380. For example, width 300 gives min(380, max(180,
			// 260)) = 260. Width 150 still wraps at 180, which is wider than the margin allows.
			int maxDescWidth = Math.min(380, Math.max(180, this.width - 40));
			this.wrappedOnboardingDescription = this.font.split(
					Component.literal(this.globalConfig.onboardingDescription), maxDescWidth);
			int descLines = Math.min(4, this.wrappedOnboardingDescription.size());
			// 32 px covers the title, each description line takes lineHeight + 2, and 12 px below
			// holds the status line. With lineHeight 9 and 3 lines this is 32 + 33 + 12 = 77.
			this.headerHeight = 32 + descLines * (this.font.lineHeight + 2) + 12;
			this.footerHeight = 36;
		} else {
			this.wrappedOnboardingDescription = List.of();
			this.headerHeight = 36;
			this.footerHeight = 36;
		}

		// The list height never drops below 60, so on very short screens the list can run into the
		// footer.
		int listHeight = Math.max(60, this.height - this.headerHeight - this.footerHeight);
		this.listWidget = new PresetListWidget(this.minecraft, this.width, listHeight, this.headerHeight, ROW_HEIGHT);

		populateList();
		addRenderableWidget(this.listWidget);
		addFooterButtons();
	}

	/**
	 * Returns null for a null id or when nothing matches. If ids repeat, the first match in list
	 * order wins.
	 */
	private PresetEntry findPresetById(String id) {
		if (id == null) {
			return null;
		}
		for (PresetEntry preset : this.presets) {
			if (id.equals(preset.getId())) {
				return preset;
			}
		}
		return null;
	}

	/**
	 * Order of preference: a preset whose metadata name is "default" (trimmed, case-insensitive,
	 * null names skipped), then one whose id is "default", then the first preset. Returns null
	 * only when the list is empty.
	 */
	private PresetEntry findDefaultOnboardingPreset() {
		for (PresetEntry preset : this.presets) {
			String name = preset.getMetadata().name;
			if (name != null && "default".equalsIgnoreCase(name.trim())) {
				return preset;
			}
		}
		for (PresetEntry preset : this.presets) {
			if ("default".equalsIgnoreCase(preset.getId())) {
				return preset;
			}
		}
		return this.presets.isEmpty() ? null : this.presets.getFirst();
	}

	private void populateList() {
		// Clearing the entries would lose the scroll position, so it is read first and restored
		// after the rows are re-added.
		double previousScroll = this.listWidget.scrollAmount();
		this.listWidget.clearAllEntries();
		int total = this.presets.size();
		for (int i = 0; i < total; i++) {
			PresetEntry preset = this.presets.get(i);
			// activePresetId may be null; equals then returns false and no row is active.
			boolean isActive = preset.getId().equals(this.globalConfig.activePresetId);
			boolean isSelected = preset.getId().equals(this.selectedOnboardingPresetId);
			this.listWidget.addPresetEntry(new PresetRowEntry(preset, i, total, isActive, isSelected));
		}
		this.listWidget.setScrollAmount(previousScroll);
	}

	/**
	 * rowY = height - 28 puts the 20 px buttons inside the 36 px footer.
	 */
	private void addFooterButtons() {
		int gap = 6;
		int rowY = this.height - 28;

		if (this.isOnboarding) {
			int btnW = 120;
			int totalW = btnW * 2 + gap;
			int startX = (this.width - totalW) / 2;
			// Shrinks the two buttons to fit. Width 200 gives totalW 246 > 188, so btnW = max(60,
			// (200 - 12 - 6) / 2) = 91, totalW = 188 and startX = 6.
			if (totalW > this.width - 12) {
				btnW = Math.max(60, (this.width - 12 - gap) / 2);
				totalW = btnW * 2 + gap;
				startX = (this.width - totalW) / 2;
			}
			int x = startX;
			addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, btn -> goBackToWelcomeScreen())
					.bounds(x, rowY, btnW, 20).build());
			x += btnW + gap;
			this.onboardingApplyButton = Button.builder(Component.literal("Apply"), btn -> applySelectedOnboardingPreset())
					.bounds(x, rowY, btnW, 20).build();
			// Must run after the button is built and before it is shown, so it starts disabled
			// with its tooltip when there is no selection.
			updateOnboardingApplyButtonState();
			addRenderableWidget(this.onboardingApplyButton);
		} else {
			int newW = 88;
			int folderW = 122;
			int onboardingW = 108;
			int doneW = 64;
			int totalW = newW + gap + folderW + gap + onboardingW + gap + doneW;
			int startX = (this.width - totalW) / 2;

			// The default widths total 400 px. At width 300, avail = 270 and the widths become 66,
			// 86, 76 and 48, so totalW = 294 and startX = 3. The minimum widths can still exceed
			// very narrow screens.
			if (totalW > this.width - 12) {
				int avail = this.width - 12 - gap * 3;
				newW = Math.max(66, (int) (avail * 0.23f));
				folderW = Math.max(82, (int) (avail * 0.32f));
				onboardingW = Math.max(76, (int) (avail * 0.28f));
				doneW = Math.max(48, avail - newW - folderW - onboardingW);
				totalW = newW + gap + folderW + gap + onboardingW + gap + doneW;
				startX = (this.width - totalW) / 2;
			}

			int x = startX;
			addRenderableWidget(Button.builder(Component.literal("+ New Preset"), btn -> openNewPresetEditor())
					.bounds(x, rowY, newW, 20).build());
			x += newW + gap;
			addRenderableWidget(Button.builder(Component.literal("Open Presets Folder"), btn -> openPresetsFolder())
					.bounds(x, rowY, folderW, 20).build());
			x += folderW + gap;
			addRenderableWidget(Button.builder(Component.literal("Onboarding Text..."), btn -> openOnboardingTextScreen())
					.bounds(x, rowY, onboardingW, 20).build());
			x += onboardingW + gap;
			addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, btn -> closeToParent())
					.bounds(x, rowY, doneW, 20).build());
		}
	}

	/**
	 * Apply is enabled only while the selected id still resolves to a listed preset. Otherwise a
	 * tooltip explains why it is disabled, and the tooltip is removed once a selection exists.
	 */
	private void updateOnboardingApplyButtonState() {
		if (this.onboardingApplyButton == null) {
			return;
		}
		boolean hasSelection = findPresetById(this.selectedOnboardingPresetId) != null;
		this.onboardingApplyButton.active = hasSelection;
		this.onboardingApplyButton.setTooltip(hasSelection
				? null
				: Tooltip.create(Component.literal("Select a preset above to apply.")));
	}

	/**
	 * The rows must be rebuilt because each row bakes its "Select"/"Selected" label, its disabled
	 * state and its highlight into its constructor. Selecting also clears any old status message.
	 */
	private void selectOnboardingPreset(PresetEntry preset) {
		this.selectedOnboardingPresetId = preset.getId();
		this.statusMessage = null;
		updateOnboardingApplyButtonState();
		populateList();
	}

	private void applySelectedOnboardingPreset() {
		PresetEntry selected = findPresetById(this.selectedOnboardingPresetId);
		if (selected == null) {
			return;
		}
		applyPreset(selected);
	}

	/**
	 * Opens the accessibility onboarding screen, whose completion callback returns to this
	 * screen's parent rather than to this screen. Used by the Back button and by onClose.
	 */
	private void goBackToWelcomeScreen() {
		this.minecraft.gui.setScreen(new AccessibilityOnboardingScreen(this.minecraft.options,
				() -> this.minecraft.gui.setScreen(this.parent)));
	}

	/**
	 * delta is -1 for up and +1 for down. Config and presets are both reloaded after the move
	 * because the displayed order is read back from storage.
	 */
	private void movePresetOrder(PresetEntry preset, int delta) {
		PresetStorage.movePreset(preset.getId(), delta);
		this.globalConfig = PresetStorage.loadGlobalConfig();
		this.presets = PresetStorage.listPresets();
		populateList();
	}

	/**
	 * The new draft goes to the editor with true as its flag and this screen as the editor's
	 * parent.
	 */
	private void openNewPresetEditor() {
		PresetEntry draft = PresetStorage.createDraftPreset();
		this.minecraft.gui.setScreen(new PresetEditorScreen(this, draft, true));
	}

	private void openPresetsFolder() {
		// Storage is initialised before the directory path is handed to Blaze3D.openPath.
		PresetStorage.ensureInitialized();
		Blaze3D.openPath(PresetStorage.getPresetsDir());
	}

	private void openOnboardingTextScreen() {
		this.minecraft.gui.setScreen(new OnboardingTextScreen(this));
	}

	/**
	 * In onboarding, the option keys the session reports as modified are passed to the applier as
	 * the preserved set; elsewhere the set is empty. In onboarding a successful apply clears the
	 * session and closes without showing a status. In management mode the config is reloaded so
	 * the active marker moves, and a status line reports either success or the number of files
	 * pending a restart. An IOException is logged and its message is shown as the status, and the
	 * list is not rebuilt.
	 */
	private void applyPreset(PresetEntry preset) {
		try {
			Set<String> preservedOnboardingKeys = this.isOnboarding
					? OnboardingSession.collectModifiedOptionKeys(this.minecraft.options)
					: Set.of();
			PresetApplier.ApplyResult result = PresetApplier.applyPreset(preset, preservedOnboardingKeys);
			if (this.isOnboarding) {
				OnboardingSession.clear();
				closeToParent();
				return;
			}
			this.globalConfig = PresetStorage.loadGlobalConfig();
			this.presets = PresetStorage.listPresets();

			if (result.requiresRestart()) {
				int pendingCount = result.pendingRestartFiles().size();
				this.statusMessage = Component.literal("Applied " + preset.getMetadata().name
						+ " (restart to apply " + pendingCount + " mod config(s))");
				this.statusColor = 0xFFFFAA00;
			} else {
				this.statusMessage = Component.literal("Applied preset: " + preset.getMetadata().name);
				this.statusColor = 0xFF55FF55;
			}
			populateList();
		} catch (IOException e) {
			Presetloader.LOGGER.error("Failed to apply preset '{}'", preset.getId(), e);
			this.statusMessage = Component.literal("Failed to apply preset: " + e.getMessage());
			this.statusColor = 0xFFFF5555;
		}
	}

	private void closeToParent() {
		this.minecraft.gui.setScreen(this.parent);
	}

	@Override
	public void onClose() {
		if (this.isOnboarding) {
			goBackToWelcomeScreen();
			return;
		}
		closeToParent();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);

		if (this.isOnboarding) {
			Component titleText = Component.literal(this.globalConfig.onboardingTitle).withStyle(ChatFormatting.BOLD);
			graphics.centeredText(this.font, titleText, this.width / 2, 12, 0xFFFFFFFF);

			// y = 26 and the spacing of lineHeight + 2 must match the headerHeight formula in
			// init, or the text will overlap the list.
			int descY = 26;
			int maxLines = Math.min(4, this.wrappedOnboardingDescription.size());
			for (int i = 0; i < maxLines; i++) {
				graphics.centeredText(this.font, this.wrappedOnboardingDescription.get(i), this.width / 2,
						descY + i * (this.font.lineHeight + 2), 0xFFCCCCCC);
			}

			if (this.statusMessage != null) {
				// headerHeight - 11 places the status inside the 12 px gap reserved under the
				// description.
				graphics.centeredText(this.font, this.statusMessage, this.width / 2, this.headerHeight - 11,
						this.statusColor);
			}
		} else {
			graphics.centeredText(this.font, this.title, this.width / 2, 10, 0xFFFFFFFF);
			if (this.statusMessage != null) {
				graphics.centeredText(this.font, this.statusMessage, this.width / 2, 23, this.statusColor);
			}
		}

		// The placeholder sits 24 px below the top of the list area, where the first row would
		// start.
		if (this.presets.isEmpty()) {
			Component emptyText = this.isOnboarding
					? Component.literal("No presets available.")
					: Component.literal("No presets found. Click '+ New Preset' to create one.");
			graphics.centeredText(this.font, emptyText, this.width / 2, this.headerHeight + 24, 0xFFAAAAAA);
		}
	}

	/**
	 * Exposes the list's protected clearEntries and addEntry to the outer screen. As an inner
	 * class it reads the screen's isOnboarding.
	 */
	private class PresetListWidget extends ContainerObjectSelectionList<PresetRowEntry> {
		PresetListWidget(Minecraft minecraft, int width, int height, int y, int itemHeight) {
			super(minecraft, width, height, y, itemHeight);
		}

		void clearAllEntries() {
			this.clearEntries();
		}

		void addPresetEntry(PresetRowEntry entry) {
			this.addEntry(entry);
		}

		@Override
		public int getRowWidth() {
			// Row width is capped per mode and kept 28 px narrower than the list. For example,
			// width 400 in management mode gives min(420, 372) = 372.
			int maxWidth = isOnboarding ? 380 : 420;
			return Math.min(maxWidth, this.width - 28);
		}
	}

	/**
	 * One list row that owns its buttons, with state captured at construction. Changes reach the
	 * screen only by rebuilding all rows through populateList.
	 */
	private class PresetRowEntry extends ContainerObjectSelectionList.Entry<PresetRowEntry> {
		private static final int ORDER_BTN_WIDTH = 18;
		private static final int ORDER_BTN_GAP = 2;
		private static final int APPLY_BTN_WIDTH = 90;
		private static final int EDIT_BTN_WIDTH = 40;
		private static final int SELECT_BTN_WIDTH = 72;
		private static final int BTN_GAP = 4;

		private final PresetEntry preset;
		private final boolean isActive;
		private final boolean isSelected;
		private final Button selectButton;
		private final Button moveUpButton;
		private final Button moveDownButton;
		private final Button applyButton;
		private final Button editButton;
		private final List<Button> children;

		PresetRowEntry(PresetEntry preset, int index, int totalCount, boolean isActive, boolean isSelected) {
			this.preset = preset;
			this.isActive = isActive;
			this.isSelected = isSelected;

			// Onboarding rows hold only the select button; the other buttons stay null, and the
			// code checks isOnboarding before touching them.
			if (isOnboarding) {
				this.selectButton = Button.builder(Component.literal(isSelected ? "Selected" : "Select"),
								btn -> selectOnboardingPreset(this.preset))
						.bounds(0, 0, SELECT_BTN_WIDTH, 20).build();
				this.selectButton.active = !isSelected;
				this.moveUpButton = null;
				this.moveDownButton = null;
				this.applyButton = null;
				this.editButton = null;
				this.children = List.of(this.selectButton);
			} else {
				this.selectButton = null;
				this.moveUpButton = Button.builder(Component.literal("\u25B2"), btn -> movePresetOrder(this.preset, -1))
						.bounds(0, 0, ORDER_BTN_WIDTH, 20)
						.tooltip(Tooltip.create(Component.literal("Move Up")))
						.build();
				// The first row cannot move up and the last cannot move down; with a single preset
				// both buttons are disabled.
				this.moveUpButton.active = index > 0;
				this.moveDownButton = Button.builder(Component.literal("\u25BC"), btn -> movePresetOrder(this.preset, 1))
						.bounds(0, 0, ORDER_BTN_WIDTH, 20)
						.tooltip(Tooltip.create(Component.literal("Move Down")))
						.build();
				this.moveDownButton.active = index < totalCount - 1;
				// On the active preset, Apply is labelled as a reset.
				Component applyLabel = Component.literal(isActive ? "Reset to Preset" : "Apply");
				this.applyButton = Button.builder(applyLabel, btn -> applyPreset(this.preset))
						.bounds(0, 0, APPLY_BTN_WIDTH, 20).build();
				// false opens the editor on an existing preset, with the outer screen as its
				// parent.
				this.editButton = Button.builder(Component.literal("Edit"),
								btn -> minecraft.gui.setScreen(new PresetEditorScreen(PresetSelectionScreen.this, this.preset, false)))
						.bounds(0, 0, EDIT_BTN_WIDTH, 20).build();
				// The same list drives click dispatch, focus order and narration.
				this.children = List.of(this.moveUpButton, this.moveDownButton, this.applyButton, this.editButton);
			}
		}

		@Override
		public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
			int left = getContentX();
			int top = getContentY();
			int contentW = getContentWidth();
			int contentH = getContentHeight();

			// The highlight means "selected" in onboarding and "active" in management.
			boolean highlighted = isOnboarding ? this.isSelected : this.isActive;
			int bgColor = highlighted
					? (hovered ? 0x55225522 : 0x401B441B)
					: (hovered ? 0x44FFFFFF : 0x26000000);
			graphics.fill(left, top, left + contentW, top + contentH, bgColor);

			int borderColor = highlighted ? 0xAA55CC55 : (hovered ? 0x66FFFFFF : 0x33FFFFFF);
			graphics.outline(left, top, contentW, contentH, borderColor);

			int iconX = left + 8;
			int iconY = top + (contentH - ICON_SIZE) / 2;
			graphics.fill(iconX - 2, iconY - 2, iconX + ICON_SIZE + 2, iconY + ICON_SIZE + 2, 0x66000000);
			graphics.outline(iconX - 2, iconY - 2, ICON_SIZE + 4, ICON_SIZE + 4, 0x44FFFFFF);
			PresetIconManager.drawIcon(graphics, preset, preset.getMetadata().iconItem, iconX, iconY, ICON_SIZE);

			int btnY = top + (contentH - 20) / 2;
			int buttonsBlockWidth;
			if (isOnboarding) {
				buttonsBlockWidth = SELECT_BTN_WIDTH;
				int selectX = left + contentW - 6 - SELECT_BTN_WIDTH;
				this.selectButton.setX(selectX);
				this.selectButton.setY(btnY);
				this.selectButton.extractRenderState(graphics, mouseX, mouseY, delta);
			} else {
				// In management mode this is 18 + 2 + 18 + 4 + 90 + 4 + 40 = 176 px, laid out
				// right to left starting 6 px inside the right edge.
				buttonsBlockWidth = ORDER_BTN_WIDTH + ORDER_BTN_GAP + ORDER_BTN_WIDTH + BTN_GAP + APPLY_BTN_WIDTH + BTN_GAP + EDIT_BTN_WIDTH;
				int editX = left + contentW - 6 - EDIT_BTN_WIDTH;
				int applyX = editX - BTN_GAP - APPLY_BTN_WIDTH;
				int downX = applyX - BTN_GAP - ORDER_BTN_WIDTH;
				int upX = downX - ORDER_BTN_GAP - ORDER_BTN_WIDTH;
				this.moveUpButton.setX(upX);
				this.moveUpButton.setY(btnY);
				this.moveUpButton.extractRenderState(graphics, mouseX, mouseY, delta);
				this.moveDownButton.setX(downX);
				this.moveDownButton.setY(btnY);
				this.moveDownButton.extractRenderState(graphics, mouseX, mouseY, delta);
				this.applyButton.setX(applyX);
				this.applyButton.setY(btnY);
				this.applyButton.extractRenderState(graphics, mouseX, mouseY, delta);
				this.editButton.setX(editX);
				this.editButton.setY(btnY);
				this.editButton.extractRenderState(graphics, mouseX, mouseY, delta);
			}

			int textX = iconX + ICON_SIZE + 10;
			// The width left for text is floored at 40. For example, contentW 372 gives 372 - 42 -
			// 176 - 14 = 140.
			int maxTextWidth = Math.max(40, contentW - (textX - left) - buttonsBlockWidth - 14);

			Component statusSuffix = Component.empty();
			if (isOnboarding && this.isSelected) {
				statusSuffix = Component.literal(" [Selected]").withStyle(ChatFormatting.GREEN);
			} else if (!isOnboarding && this.isActive) {
				statusSuffix = Component.literal(" [Active]").withStyle(ChatFormatting.GREEN);
			}
			// An empty suffix reserves no width.
			int suffixWidth = statusSuffix.getString().isEmpty() ? 0 : font.width(statusSuffix);

			String rawName = this.preset.getMetadata().name;
			// The name is clipped so that the suffix still fits, but it always keeps at least 20
			// px.
			String clippedName = clipSingleLine(rawName, Math.max(20, maxTextWidth - suffixWidth));
			Component nameLine = Component.literal(clippedName)
					.withStyle(ChatFormatting.BOLD)
					.append(statusSuffix);
			int nameY = top + 6;
			graphics.text(font, nameLine, textX, nameY, 0xFFFFFFFF);

			String desc = this.preset.getMetadata().description;
			if (desc != null && !desc.isBlank()) {
				List<FormattedText> lines = font.splitIgnoringLanguage(Component.literal(desc), maxTextWidth);
				int descY = nameY + font.lineHeight + 3;
				int lineCount = Math.min(2, lines.size());
				for (int i = 0; i < lineCount; i++) {
					String lineText = lines.get(i).getString();
					// The second line gets an ellipsis when the description continues past it
					if (i == 1 && lines.size() > 2) {
						int ellipsisW = font.width("...");
						// When the width cannot even hold the ellipsis, only "..." is drawn.
						String trimmed = maxTextWidth > ellipsisW
								? font.plainSubstrByWidth(lineText, maxTextWidth - ellipsisW).stripTrailing() + "..."
								: "...";
						graphics.text(font, trimmed, textX, descY + i * (font.lineHeight + 1), 0xFFBBBBBB);
					} else {
						graphics.text(font, lineText, textX, descY + i * (font.lineHeight + 1), 0xFFBBBBBB);
					}
				}
			}
		}

		/**
		 * Returns the text unchanged if it fits. Otherwise it keeps the widest prefix that fits in
		 * maxWidth minus the ellipsis width and appends "...", or returns "..." alone when nothing
		 * else fits.
		 */
		private String clipSingleLine(String text, int maxWidth) {
			if (font.width(text) <= maxWidth) {
				return text;
			}
			int ellipsisWidth = font.width("...");
			if (maxWidth <= ellipsisWidth) {
				return "...";
			}
			return font.plainSubstrByWidth(text, maxWidth - ellipsisWidth) + "...";
		}

		@Override
		public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
			if (super.mouseClicked(event, doubleClick)) {
				return true;
			}
			if (isOnboarding && event.button() == 0) {
				if (!this.isSelected) {
					selectOnboardingPreset(this.preset);
				}
				return true;
			}
			return false;
		}

		@Override
		public List<? extends GuiEventListener> children() {
			return this.children;
		}

		@Override
		public List<? extends NarratableEntry> narratables() {
			return this.children;
		}
	}
}
