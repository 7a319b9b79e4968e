/*
 * Runs at the start of ChatScreen.handleChatInput. When RenvoRiaClient.command accepts the input,
 * the vanilla handling is cancelled, so the text is never sent as a chat message or command.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.client.RenvoRiaClient;
import dev.renvoria.client.Platform;

import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatScreen.class)
abstract class ChatMixin {
    @Inject(method = "handleChatInput", at = @At("HEAD"), cancellable = true)
    private void renvoria$command(String input, boolean addToHistory, CallbackInfo ci) {
        if (RenvoRiaClient.get().command(input)) {
            // Cancelling at HEAD also skips vanilla's own history step, so the input is added here
            // to keep it in recall.
            if (addToHistory) Platform.history(input);
            ci.cancel();
        }
    }
}
