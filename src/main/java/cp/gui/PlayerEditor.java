/*
 * Contract for code that adds or updates a player, passing database errors to the caller.
 */
package cp.gui;

import cp.Player;

import java.sql.SQLException;

public
interface PlayerEditor
{
    void add(Player player)
        throws SQLException;

    void update(Player player)
        throws SQLException;

    boolean showTournamentInfo();

}
