/*
 * Holds one round number and its Games for a tournament and keeps them in the tournamentgames
 * table, keyed by the tournament's index and the round number. save replaces the stored rows by
 * deleting them and then letting the games write themselves, and delete removes the rows and
 * empties the in-memory games. load rebuilds the games from storage, and append adds and stores a
 * single game. The remaining methods scan the games to find players.
 */
package cp;

import cp.db.DB;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Round
{
    private Games games;
    private int roundNr = 0;
    private Tournament tournament;

    public Round(Tournament tournament){
        this.tournament = tournament;
        games = new Games(tournament);
    }
    /**
     * The supplied games list is pointed at this tournament so its games resolve points per game
     * through it.
     */
    public Round(Tournament tournament, int roundNr, Games games){
        this.tournament = tournament;
        this.roundNr = roundNr;
        this.games = games;
        games.setTournament(tournament);
    }

    boolean isEmpty() {
        return games.size() == 0;
    }

    boolean hasAllResults() {
        return games.hasAllResults();
    }

    public void setGames(Games games)
    {
        this.games = games;
    }

    public Games getGames()
    {
        return games;
    }

    public void setRoundNr(int roundNr)
    {
        this.roundNr = roundNr;
    }

    public int getRoundNr()
    {
        return roundNr;
    }

    public void save() throws SQLException {
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        // The delete and games.save run before a single commit, so old and new rows commit
        // together; any SQLException rolls back and is rethrown.
        String sql = "DELETE from tournamentgames WHERE tournament = " + tournament.getIndex() + " " +
                "AND round = " + roundNr;
        try {
            s.execute(sql);
            games.save(roundNr);
            conn.commit();
        }
        catch (SQLException e){
            conn.rollback();
            throw e;
        }
        finally {
            s.close();
        }
    }

    public void delete() throws SQLException {
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        String sql = "DELETE from tournamentgames WHERE tournament = " + tournament.getIndex() + " " +
                "AND round = " + roundNr;
        try {
            s.execute(sql);
            conn.commit();
            // The games are reset only after the commit succeeds, so a failed delete leaves them
            // in memory.
            games = new Games(tournament);
        }
        catch (SQLException e){
            conn.rollback();
            throw e;
        }
        finally {
            s.close();
        }
    }

    public void load(int roundNr, Players players) throws SQLException, ChessPairerException {
        // The round number is set first and the games are replaced rather than merged.
        this.roundNr = roundNr;
        games = new Games(tournament);
        games.load(roundNr,players);
    }

    @Override
    public String toString(){
        return String.format("Rond %d",roundNr);
    }

    public void append(Game game) throws SQLException {
        games.add(game);
        // The size after adding is the game's 1-based board position; for example, the third game
        // appended is saved as board 3.
        game.save(roundNr,games.size());
    }

    /**
     * Players are matched by index, not by reference, and the lot number comes from the Player
     * object held in the game. It throws when the player is in neither colour of any game.
     */
    int getLotNr(Player player) throws ChessPairerException {
        for (int i=0;i<games.size();i++){
            Game game = games.get(i);
            Player gamePlayer = game.getWhitePlayer();
            if (gamePlayer != null && gamePlayer.getIndex() == player.getIndex()){
                return gamePlayer.getLotNr();
            }
            gamePlayer = game.getBlackPlayer();
            if (gamePlayer != null && gamePlayer.getIndex() == player.getIndex()){
                return gamePlayer.getLotNr();
            }
        }
        throw new ChessPairerException("Spelare ej funnen i rond");
    }

    public Tournament getTournament() {
        return tournament;
    }

    public Players getPairedPlayers() {
        Players players = new Players(tournament.getSettings());
        for (int i=0;i<games.size();i++){
            Game game = games.get(i);
            Player white = game.getWhitePlayer();
            Player black = game.getBlackPlayer();
            // A missing side, such as a bye, is skipped, so only real players are collected.
            if (white != null){
                players.add(white);
            }
            if (black != null){
                players.add(black);
            }
        }
        return players;
    }

    public void exportToLiveChess(FileWriter fileWriter) throws IOException {
        for (int i=0;i<games.size();i++){
            // Boards are numbered from 1 in list order.
            games.get(i).exportToLiveChess(fileWriter,roundNr,i+1);
        }
    }

}
