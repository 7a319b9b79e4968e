/*
 * Dispatches a player's or the console's timer command against the shared TimerHub and answers
 * with a one-line status of the actor's selected scope. Scope switching, team handling and reading
 * splits run before the permission check, so they need no control rights. Every other action first
 * passes hub.canControl, then changes the session of the scope that was selected when the call
 * began.
 */
package dev.renvoria.core;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** Version-independent command behavior. */
public final class ServerCommands {
    public static final UUID CONSOLE = new UUID(0, 0);
    private final TimerHub hub;
    public ServerCommands(TimerHub hub) {
        this.hub = hub;
    }

    /** Executes a parsed command; rejections are thrown as {@link IllegalArgumentException} or {@link SecurityException}. */
    public String execute(UUID actor, boolean administrator, String[] args) {
        // Scope and session are captured before any argument is read; branches that change the
        // selection return early, so later actions never use a stale scope.
        var scope = hub.selected(actor);
        var session = hub.session(scope);
        if (args.length == 0) {
            return status(actor);
        }
        var action = args[0].toLowerCase(Locale.ROOT);
        if (action.equals("personal") || action.equals("global")) {
            // The ternary yields the same literal as action; hub.select receives the administrator
            // flag to decide whether the switch is allowed.
            hub.select(actor, action.equals("personal") ? "personal" : "global", administrator);
            return status(actor);
        }
        if (action.equals("team")) {
            // Leaving a team only reselects the global scope, and the team session itself is
            // untouched.
            if (args.length == 2 && args[1].equals("leave")) {
                hub.select(actor, "global", administrator);
                return status(actor);
            }
            if (args.length == 2 && args[1].equals("list")) {
                // Lists every session key starting with "team:", keeping the prefix, for example
                // "team:red, team:blue"; with no teams the result is an empty string.
                return String.join(", ", hub.sessions().keySet().stream().filter(key -> key.startsWith("team:")).toList());
            }
            if (args.length != 3) {
                throw new IllegalArgumentException("team <create|join> <name> / team list");
            }
            if (args[1].equals("create")) {
                hub.createTeam(actor, args[2]);
            } else if (args[1].equals("delete")) {
                hub.deleteTeam(actor, args[2], administrator);
            } else if (args[1].equals("join")) {
                // Joining is a plain selection of the scope id team:<name>, left to hub.select to
                // accept or refuse.
                hub.select(actor, "team:" + args[2], administrator);
            } else {
                throw new IllegalArgumentException("team <create|join> <name>");
            }
            return status(actor);
        }
        if (action.equals("splits")) {
            // Reachable without control rights because the canControl check comes later; output
            // looks like "Split 1 <time> | Split 2 <time>".
            return String.join(" | ", session.splits().stream().map(split -> split.name() + " " + TimeFormat.PRECISE.format(split.elapsedMillis(), false)).toList());
        }
        // Guards every remaining action, including rules, which adds its own administrator check
        // on top.
        if (!hub.canControl(actor, scope, administrator)) {
            throw new SecurityException("No permission to control " + scope);
        }
        switch (action) {
            case "set" -> {
                if (args.length != 2) {
                    throw new IllegalArgumentException("set <2d|2h|90m|HH:MM:SS>");
                }
                // The literal 0 bypasses Durations.parse, which rejects zero.
                session.setDisplay(args[1].equals("0") ? 0L : Durations.parse(args[1]));
            }
            case "start", "pause", "stop", "reset", "undo" -> {
                if (args.length != 1) {
                    throw new IllegalArgumentException("Unexpected arguments");
                }
                session.action(action);
            }
            case "timer" -> {
                // Switches to stopwatch mode while keeping the current duration, then starts;
                // extra arguments are ignored.
                session.configure(TimerEngine.Mode.STOPWATCH, session.timer.durationMillis());
                session.action("start");
            }
            case "countdown" -> {
                if (args.length != 2) {
                    throw new IllegalArgumentException("countdown <2d|2h|90m|HH:MM:SS>");
                }
                session.configure(TimerEngine.Mode.COUNTDOWN, Durations.parse(args[1]));
                session.action("start");
            }
            case "split" ->
                session.split(args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "Split " + (session.splits().size() + 1));
            case "rules" -> {
                if (!administrator) {
                    throw new SecurityException("Only administrators may change challenge rules");
                }
                // The exact true/false check runs first, so Boolean.parseBoolean never silently
                // turns a typo into false.
                if (args.length != 3 || !(args[2].equals("true") || args[2].equals("false"))) {
                    throw new IllegalArgumentException("rules <start-move|pause-death|stop-dragon|splits|freeze|protect|blind|death-spectator|expiry-spectator> <true|false>");
                }
                var current = hub.rules(scope);
                var value = Boolean.parseBoolean(args[2]);
                // The array order, the name list below and the Rules constructor order must stay
                // aligned; for example "freeze" has index 4 and sets freezePaused.
                var flags = new boolean[]{current.startOnMove(), current.pauseOnDeath(), current.stopOnDragon(),
                    current.splitMilestones(), current.freezePaused(), current.protectPaused(),
                    current.blindPaused(), current.spectatorOnDeath(), current.spectatorOnExpiry()};
                var index = List.of("start-move", "pause-death", "stop-dragon", "splits", "freeze", "protect", "blind", "death-spectator", "expiry-spectator").indexOf(args[1]);
                if (index < 0) {
                    throw new IllegalArgumentException("Unknown rule");
                }
                flags[index] = value;
                hub.rules(scope, new TimerSession.Rules(flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6], flags[7], flags[8]));
            }
            default ->
                throw new IllegalArgumentException("start | pause | stop | reset | undo | timer | countdown | split | splits | personal | global | team | rules");
        }
        return status(actor);
    }

    /**
     * Formats as scope id · time · state, rereading the selection so it reflects any change this
     * command made; countdowns get the countdown flag of the DAYS format.
     */
    public String status(UUID actor) {
        var id = hub.selected(actor);
        var timer = hub.session(id).timer;
        return id + " · " + TimeFormat.DAYS.format(timer.displayMillis(), timer.mode() == TimerEngine.Mode.COUNTDOWN) + " · " + timer.state();
    }
}
