// Stand-in for the game's scoreboard teams: which team each player name is on.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public final class Scoreboard {
    private final Map<String, String> teams = new HashMap<>();

    public void addPlayerToTeam(String player, String team) { teams.put(player, team); }
    public String getTeam(String player) { return teams.get(player); }
}
