package dev.renvoria.core;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** The server's timers by scope: {@code global}, {@code personal:<uuid>} and {@code team:<name>}. */
public final class TimerHub {
    /**
     * Sorted by scope name; sessions() hands out this map itself, so changes through it reach the
     * hub.
     */
    private final Map<String, TimerSession> sessions = new TreeMap<>();
    final Map<UUID, String> selections = new HashMap<>();
    final Map<String, UUID> owners = new TreeMap<>();
    final Map<String, TimerSession.Rules> scopeRules = new HashMap<>();

    /** The live map of sessions by scope. */
    public Map<String, TimerSession> sessions() {
        return sessions;
    }

    /** The session of a scope, made on demand. */
    public TimerSession session(String scope) {
        // Makes a session for whatever string it is given; request and select resolve the scope
        // first.
        return sessions.computeIfAbsent(scope, key -> new TimerSession());
    }

    public String selected(UUID player) {
        // A player who has not selected a scope sees the global timer.
        return selections.getOrDefault(player, "global");
    }

    /** Resolves {@code personal} to the player's own scope and checks that a scope may be used; only administrators may name another player's. */
    private String scope(UUID player, String scope, boolean administrator) {
        if (scope.equals("global")) {
            return scope;
        }
        // A player naming his own personal scope in full needs no administrator rights.
        if (scope.equals("personal") || scope.equals("personal:" + player)) {
            return "personal:" + player;
        }
        if (scope.startsWith("personal:")) {
            if (!administrator) {
                throw new SecurityException("Only its player may use " + scope);
            }
            return scope;
        }
        // substring(5) drops "team:", e.g. "team:red" gives "red"; a team scope is valid only
        // while that name has an owner.
        if (!scope.startsWith("team:") || !owners.containsKey(scope.substring(5))) {
            throw new IllegalArgumentException("Unknown timer " + scope);
        }
        return scope;
    }

    public void select(UUID player, String scope, boolean administrator) {
        var resolved = scope(player, scope, false);
        // Made here so that a selected scope always has a session.
        session(resolved);
        selections.put(player, resolved);
    }

    /** Makes a team with this owner and selects it. */
    public void createTeam(UUID owner, String name) {
        if (!name.matches("[a-z0-9_-]{1,24}")) {
            throw new IllegalArgumentException("Team names have 1 to 24 characters a-z, 0-9, _ or -");
        }
        // Checked after the name pattern, so an invalid name is reported before a duplicate.
        if (owners.containsKey(name)) {
            throw new IllegalArgumentException("Team " + name + " already exists");
        }
        owners.put(name, owner);
        // Selecting the team is what lets the owner control it through canControl.
        select(owner, "team:" + name, false);
    }

    /** Deletes a team, by its owner or an administrator; its members go back to global. */
    public void deleteTeam(UUID actor, String name, boolean administrator) {
        if (!owners.containsKey(name)) {
            throw new IllegalArgumentException("Unknown team " + name);
        }
        if (!administrator && !owners.get(name).equals(actor)) {
            throw new SecurityException("Only the owner may delete team " + name);
        }
        owners.remove(name);
        // Session, rules and selections go together so that no stale team entry survives.
        sessions.remove("team:" + name);
        scopeRules.remove("team:" + name);
        // Removing from the values view removes the whole entry, so those members fall back to
        // global in selected().
        selections.values().removeIf(scope -> scope.equals("team:" + name));
    }

    /** Administrators and the console control every scope; a player his own timer and the team he is in. */
    public boolean canControl(UUID actor, String scope, boolean administrator) {
        // && binds tighter than ||: any player whose selection is this team may control it, the
        // owner included.
        return administrator || actor.equals(ServerCommands.CONSOLE) || scope.equals("personal:" + actor)
                || scope.startsWith("team:") && scope.equals(selected(actor));
    }

    public TimerSession.Rules rules(String scope) {
        // Defaults are returned without being stored.
        return scopeRules.getOrDefault(scope, TimerSession.Rules.defaults());
    }

    public void rules(String scope, TimerSession.Rules rules) {
        scopeRules.put(scope, rules);
    }

    /** Passes a game event to the player's selected session with its rules. */
    public void event(UUID player, String event) {
        var scope = selected(player);
        session(scope).event(event, rules(scope));
    }

    /** Handles a client message; throws {@link SecurityException} when refused and {@link IllegalArgumentException} for bad input. */
    public void request(UUID actor, boolean administrator, SyncProtocol.Message message) {
        switch (message.kind()) {
            case HELLO -> {
            }
            case SELECT -> select(actor, message.scope(), administrator);
            case ACTION, CONFIGURE -> {
                // Resolved before the permission check, so "personal" is checked as the actor's
                // own scope.
                var scope = scope(actor, message.scope(), administrator);
                if (!canControl(actor, scope, administrator)) {
                    throw new SecurityException("No permission to control " + scope);
                }
                var session = session(scope);
                var action = message.action();
                if (message.kind() == SyncProtocol.Kind.CONFIGURE) {
                    // valueOf and parseLong throw IllegalArgumentException or its subclass
                    // NumberFormatException on bad text, as documented above.
                    session.configure(TimerEngine.Mode.valueOf(action), message.duration());
                } else if (action.startsWith("split:")) {
                    session.split(action.substring(6));
                } else if (action.startsWith("set:")) {
                    session.setDisplay(Long.parseLong(action.substring(4)));
                } else {
                    session.action(action);
                }
            }
            default -> throw new IllegalArgumentException("Unexpected " + message.kind());
        }
    }

    /** The STATE message of the player's selected scope, with its splits. */
    public SyncProtocol.Message state(UUID actor, boolean administrator, long sequence) {
        // Always the selected scope, never one named in a message.
        var scope = selected(actor);
        var session = session(scope);
        return new SyncProtocol.Message(SyncProtocol.Kind.STATE, scope, "", 0, session.timer.snapshot(),
                session.timer.suspended(), canControl(actor, scope, administrator), sequence, session.splits());
    }
}
