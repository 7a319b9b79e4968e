/*
 * After Commands is built, adds three root literals to its dispatcher, "ets", "servertimer" and
 * "renvoria-server", each with the same tree. The bare command calls VanillaTimerServer.command
 * with an empty string. With an argument, the rest of the input is passed as the action text.
 */
package dev.renvoria.client.mixin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.renvoria.server.VanillaTimerServer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
abstract class ServerCommandsMixin {
    @Shadow @Final private CommandDispatcher<CommandSourceStack> dispatcher;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void renvoria$commands(CallbackInfo ci) {
        // Each name is registered as a separate literal rather than as a redirect, so every alias
        // carries its own copy of the executes and argument nodes.
        for (String name : new String[] {"ets", "servertimer", "renvoria-server"}) {
            dispatcher.register(Commands.literal(name)
                    .executes(context -> VanillaTimerServer.get(context.getSource().getServer()).command(context.getSource(), ""))
                    .then(Commands.argument("action", StringArgumentType.greedyString())
                            .executes(context -> VanillaTimerServer.get(context.getSource().getServer()).command(context.getSource(), StringArgumentType.getString(context, "action")))));
        }
    }
}
