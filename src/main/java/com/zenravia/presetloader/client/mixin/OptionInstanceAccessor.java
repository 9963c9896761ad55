/*
 * Mixin accessor interface that exposes the private initialValue field of OptionInstance through a
 * typed getter, which Mixin implements at runtime.
 */
package com.zenravia.presetloader.client.mixin;

import net.minecraft.client.OptionInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private {@code initialValue} field on
 * {@link OptionInstance}.
 */
@Mixin(OptionInstance.class)
public interface OptionInstanceAccessor<T> {

    @Accessor("initialValue")
    T presetloader$getInitialValue();
}
