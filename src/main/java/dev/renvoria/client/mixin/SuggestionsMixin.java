/*
 * Adds client-side suggestion trees for the "et" and "renvoria" commands to the dispatcher that
 * getCommands returns, so chat autocomplete lists their subcommands and arguments. Every node's
 * executes returns 1 and does nothing else, so the tree only serves completion and parsing hints.
 * A name already in the root, such as one sent by the server, is left untouched.
 */
package dev.renvoria.client.mixin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientPacketListener.class)
abstract class SuggestionsMixin {
    @Inject(method = "getCommands", at = @At("RETURN"))
    private void renvoria$suggest(CallbackInfoReturnable<CommandDispatcher<ClientSuggestionProvider>> cir) {
        // The returned dispatcher is changed in place, so the caller sees the added nodes.
        CommandDispatcher<ClientSuggestionProvider> dispatcher = cir.getReturnValue();
        for (String name : List.of("et", "renvoria")) {
            // The hook runs on every getCommands call. This check stops a second registration, and
            // it lets an existing tree with the same name win.
            if (dispatcher.getRoot().getChild(name) != null) continue;
            LiteralArgumentBuilder<ClientSuggestionProvider> root =
                    LiteralArgumentBuilder.<ClientSuggestionProvider>literal(name).executes(ctx -> 1);
            for (String action : List.of("start", "pause", "stop", "reset", "undo", "timer", "menu", "edit", "help", "splits")) {
                root.then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal(action).executes(ctx -> 1));
            }
            // "split" works bare, or with a greedy name that takes the rest of the input, spaces
            // included.
            root.then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal("split").executes(ctx -> 1)
                    .then(RequiredArgumentBuilder.<ClientSuggestionProvider, String>argument("name", StringArgumentType.greedyString())
                            .executes(ctx -> 1)));
            LiteralArgumentBuilder<ClientSuggestionProvider> source = LiteralArgumentBuilder.literal("source");
            for (String value : List.of("local", "server")) source.then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal(value).executes(ctx -> 1));
            root.then(source);
            // word() takes a single unquoted token, so the duration cannot contain spaces.
            root.then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal("set")
                    .then(RequiredArgumentBuilder.<ClientSuggestionProvider, String>argument("duration", StringArgumentType.word()).executes(ctx -> 1)));
            LiteralArgumentBuilder<ClientSuggestionProvider> design = LiteralArgumentBuilder.literal("design");
            // Both import and export take one name token.
            for (String value : List.of("import", "export")) design.then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal(value)
                    .then(RequiredArgumentBuilder.<ClientSuggestionProvider, String>argument("name", StringArgumentType.word()).executes(ctx -> 1)));
            root.then(design);
            root.then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal("countdown")
                    .then(RequiredArgumentBuilder.<ClientSuggestionProvider, String>argument("duration", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // Only these two fixed hints are offered; any other word typed is
                                // still accepted by the argument.
                                builder.suggest("2h"); builder.suggest("30m"); return builder.buildFuture();
                            })
                            .executes(ctx -> 1)));
            // register attaches the finished literal under the root node.
            dispatcher.register(root);
        }
    }
}
