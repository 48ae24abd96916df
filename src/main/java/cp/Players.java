/*
 * Keeps an ordered list of players, loaded either from the general roster or from one tournament's
 * players, and wraps the per-player database writes so the list follows the database. Lookup
 * helpers search the list linearly by index, or by name and club, and the club helpers count
 * players by club reference. Lot numbers are pushed from a round into each player, and
 * getNextLotNr builds on those values.
 */
package cp;

import cp.db.DB;
import cp.db.Settings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class Players extends Vector<Player> {
  private Settings settings;

  public Players(Settings settings) {
    this.settings = settings;
  }

  /**
   * Appends every roster row, ordered by last name, first name, then national rating; the list is
   * not cleared first.
   */
  public void load() throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT * FROM availableplayers ORDER BY lastname, firstname, ratingn ";
    ResultSet rs = s.executeQuery(sql);

    try {
      while(rs.next()) {
        Player player = new Player(this.settings);
        player.load(rs);
        this.add(player);
      }
    } finally {
      s.close();
    }
  }

  /**
   * Appends the given tournament's players; each row goes through load and then
   * loadFromTournament, so withdrawal and manual tiebreak are filled too.
   */
  void load(Tournament tournament) throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT * FROM tournamentplayers WHERE tournamentindex = " + tournament.getIndex() + " ORDER BY lastname, firstname, ratingn ";
    ResultSet rs = s.executeQuery(sql);

    try {
      while(rs.next()) {
        Player player = new Player(this.settings);
        player.load(rs);
        player.loadFromTournament(rs);
        this.add(player);
      }
    } finally {
      s.close();
    }
  }

  /**
   * Linear search by database index; returns null when no player matches.
   */
  Player findPlayer(int index) {
    for(int i = 0; i < this.size(); ++i) {
      Player player = this.get(i);
      if (player.getIndex() == index) {
        return player;
      }
    }

    return null;
  }

  void add(Player player, Tournament tournament) throws SQLException {
    // Inserting first means the player joins the list only once its row exists and it carries the
    // new index; a failed insert throws before the list changes.
    player.add(tournament);
    this.add(player);
  }

  void remove(Player player, Tournament tournament) throws SQLException {
    // The row is deleted before the list entry, so a failed delete leaves the list unchanged.
    player.remove(tournament);
    this.remove(player);
  }

  void update(Player player, Tournament tournament) throws SQLException {
    player.update(tournament);
  }

  /**
   * One more than the highest lot number, e.g. 1, 2, 5 gives 6. Players still at the
   * Integer.MAX_VALUE default have no lot number and are left out.
   */
  public int getNextLotNr() {
    int highestLotNr = 0;

    for(int i = 0; i < this.size(); ++i) {
      Player player = this.get(i);
      if (player.getLotNr() > highestLotNr && player.getLotNr() != Integer.MAX_VALUE) {
        highestLotNr = player.getLotNr();
      }
    }

    return highestLotNr + 1;
  }

  /**
   * Each player takes its lot number from the round; when the round throws ChessPairerException
   * for a player, that player is reset to Integer.MAX_VALUE. A null round changes nothing.
   */
  public void setLotNr(Round round) {
    if (round != null) {
      for(int i = 0; i < this.size(); ++i) {
        Player player = this.get(i);

        try {
          player.setLotNr(round.getLotNr(player));
        } catch (ChessPairerException e) {
          player.setLotNr(Integer.MAX_VALUE);
        }
      }
    }

  }

  /**
   * Names match ignoring case, but the club must be the same object, so a null club matches only
   * players without a club.
   */
  public Player getPlayer(String firstName, String lastName, Club club) {
    for(int i = 0; i < this.size(); ++i) {
      Player player = this.get(i);
      if (player.getFirstName().equalsIgnoreCase(firstName) && player.getLastName().equalsIgnoreCase(lastName) && player.getClub() == club) {
        return player;
      }
    }

    return null;
  }

  /**
   * Counts players per non-null club and checks whether the largest count exceeds half of all
   * players, clubless ones included. With 5 players, 3 in one club gives 3 > 2, true; with 4
   * players, 2 gives 2 > 2, false.
   */
  public boolean isOneClubInMajority() {
    Hashtable<Club, Integer> table = new Hashtable<>();

    for(int i = 0; i < this.size(); ++i) {
      Club club = this.get(i).getClub();
      if (club != null) {
        int members = 0;
        if (table.containsKey(club)) {
          members = table.get(club);
        }

        table.put(club, members + 1);
      }
    }

    Iterator<Integer> it = table.values().iterator();

    int max = 0;
    while(it.hasNext()) {
      int value = it.next();
      if (value > max) {
        max = value;
      }
    }

    return max > this.size() / 2;
  }

  /**
   * Counts players whose club is this exact object; passing null counts the players without a
   * club.
   */
  public int playsIn(Club club) {
    int ans = 0;

    for(int i = 0; i < this.size(); ++i) {
      if (this.get(i).getClub() == club) {
        ++ans;
      }
    }

    return ans;
  }

  /**
   * Collects each player's non-null club once, in the order first met, skipping any club the new
   * list already contains.
   */
  Clubs getClubs() {
    Clubs clubs = new Clubs();

    for(int i = 0; i < this.size(); ++i) {
      Club club = this.get(i).getClub();
      if (club != null && !clubs.contains(club)) {
        clubs.add(club);
      }
    }

    return clubs;
  }
}
