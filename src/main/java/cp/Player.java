/*
 * Holds one chess player's profile and the games they play in the current tournament, and moves
 * that profile between memory and two database tables: a general roster of available players and a
 * per-tournament player table. Rows are read with load, plus loadFromTournament for tournament
 * rows, and written back by the add, update and remove methods, each of which commits on success
 * and rolls back on an SQLException. The games list is filled through add(Game), and hasMet, the
 * score sums, the white count and the rating change are all computed from it. The index field ties
 * the object to its row, so it must be set by loading or inserting before update or remove can
 * match anything.
 */
package cp;

import cp.db.DB;
import cp.db.Settings;
import cp.tiebreak.Tiebreak;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class Player implements Comparable {
  private String lastName;
  private String firstName;
  private Club club;
  private int ratingN;
  private int ratingI;
  private int fideID;
  private String title;
  private String sex;
  private String federation = "";
  private Date birthdate;
  /**
   * Database key of the row this player was loaded from or inserted as; it stays -1 until load or
   * an insert sets it, and update and remove match rows by it.
   */
  private int index = -1;
  /**
   * Integer.MAX_VALUE marks "no lot number", so unnumbered players sort after numbered ones and
   * never become the maximum that getNextLotNr counts up from.
   */
  private int lotNr = Integer.MAX_VALUE;
  /**
   * Round from which the player is withdrawn; -1 means not withdrawn, which both isWithdrawn and
   * toString test for.
   */
  private int withdrawnFromRound = -1;
  private int manualTiebreak = 0;
  private String group;
  /**
   * Games this player takes part in, filled by add(Game); every score, colour and rating sum below
   * walks this list.
   */
  private Vector<Game> games = new Vector<>();
  /**
   * Supplies the name order used by toString and the club list that load resolves club indexes
   * against.
   */
  private Settings settings;

  public Player(Settings settings) {
    this.settings = settings;
  }

  /**
   * True as soon as any game reports that this player and the given one have met; how a game
   * decides that is left to Game.hasMet.
   */
  public boolean hasMet(Player player) {
    for (int i = 0; i < this.games.size(); ++i) {
      Game game = this.games.get(i);
      if (game.hasMet(player, this)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Counts the games in which this exact object, compared by reference, is the white player.
   */
  public int getWhiteCount() {
    int ans = 0;
    for (int i = 0; i < this.games.size(); ++i) {
      Game game = this.games.get(i);
      if (this == game.getWhitePlayer()) {
        ++ans;
      }
    }
    return ans;
  }

  public void add(Game game) {
    this.games.add(game);
  }

  public void remove(Game game) {
    this.games.remove(game);
  }

  /**
   * Adds up each game's pairing score for this player, passing the round's number to every game; a
   * null round gives 0.0.
   */
  public double getPairingScore(Round round) {
    double ans = 0.0;
    if (round != null) {
      for (int i = 0; i < this.games.size(); ++i) {
        Game game = this.games.get(i);
        ans += game.getPairingScore(this, round.getRoundNr());
      }
    }
    return ans;
  }

  /**
   * Same walk as getPairingScore but summing Game.getScore, so any difference between the two
   * totals comes from how Game counts each game.
   */
  public double getScore(Round round) {
    double ans = 0.0;
    if (round != null) {
      for (int i = 0; i < this.games.size(); ++i) {
        Game game = this.games.get(i);
        ans += game.getScore(this, round.getRoundNr());
      }
    }
    return ans;
  }

  public int getLotNr() {
    return this.lotNr;
  }

  @Override
  public String toString() {
    String ans = "";
    // A non-blank title becomes a prefix followed by one space; a null or whitespace-only title
    // adds nothing.
    if (this.title != null && !this.title.trim().isEmpty()) {
      ans = this.title + " ";
    }

    // FIRST_LAST gives the trimmed first then last name, LAST_FIRST the reverse; any other
    // presentation leaves only the title part.
    Settings.PlayerPresentation pres = this.settings.getPlayerPresentation();
    if (pres == Settings.PlayerPresentation.FIRST_LAST) {
      ans = String.format("%s%s %s", ans, this.firstName.trim(), this.lastName.trim());
    } else if (pres == Settings.PlayerPresentation.LAST_FIRST) {
      ans = String.format("%s%s %s", ans, this.lastName.trim(), this.firstName.trim());
    }

    // A withdrawn player gets the withdrawal round appended, e.g. withdrawnFromRound 3 adds a
    // bracketed suffix ending in r3.
    if (this.withdrawnFromRound > -1) {
      ans = String.format("%s (utgått r%d)", ans, this.withdrawnFromRound);
    }

    return ans;
  }

  public int getIndex() {
    return this.index;
  }

  /**
   * Reads the columns both player tables share; for tournament rows, loadFromTournament must then
   * be called on the same row to add the tournament-only fields.
   */
  public void load(ResultSet rs) throws SQLException {
    this.index = rs.getInt("index");
    this.lastName = rs.getString("lastname");
    this.firstName = rs.getString("firstname");
    // The club is looked up by index in the settings' club list; under JDBC a NULL clubindex is
    // read by getInt as 0.
    this.club = this.settings.getClubs().getClub(rs.getInt("clubindex"));
    this.ratingN = rs.getInt("ratingn");
    this.ratingI = rs.getInt("ratingi");
    this.title = rs.getString("title");
    this.sex = rs.getString("sex");
    this.federation = rs.getString("federation");
    this.fideID = rs.getInt("fideid");
    this.birthdate = rs.getDate("birthdate");
    this.group = rs.getString("playergroup");
  }

  /**
   * Reads index again together with the two tournament-only columns, withdrawal round and manual
   * tiebreak.
   */
  public void loadFromTournament(ResultSet rs) throws SQLException {
    this.index = rs.getInt("index");
    this.withdrawnFromRound = rs.getInt("withdrawnfromround");
    this.manualTiebreak = rs.getInt("manualtiebreak");
  }

  /**
   * Inserts this player as a new row of the given tournament and takes the generated key as the
   * new index, so later update(Tournament) and remove(Tournament) can find that row.
   */
  public void add(Tournament tournament) throws SQLException {
    Connection conn = DB.getConnection();
    String sql = "INSERT INTO tournamentplayers (lastname, firstname, clubindex, ratingn, ratingi, title, playergroup, sex, federation, fideid, birthdate, tournamentindex, withdrawnfromround, manualtiebreak) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    PreparedStatement s = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    s.setString(1, this.lastName);
    s.setString(2, this.firstName);
    // A player without a club is stored with SQL NULL instead of a club index.
    if (this.club != null) {
      s.setInt(3, this.club.getIndex());
    } else {
      s.setNull(3, Types.INTEGER);
    }

    s.setInt(4, this.ratingN);
    s.setInt(5, this.ratingI);
    s.setString(6, this.title);
    s.setString(7, this.group);
    s.setString(8, this.sex);
    s.setString(9, this.federation);
    s.setInt(10, this.fideID);
    s.setDate(11, this.birthdate);
    s.setInt(12, tournament.getIndex());
    // The -1 default is stored as is, so a newly added player stays not withdrawn when read back.
    s.setInt(13, this.withdrawnFromRound);
    s.setInt(14, this.manualTiebreak);

    try {
      int rows = s.executeUpdate();
      // Any count other than exactly one row becomes an SQLException, which the catch below rolls
      // back just like a driver error.
      if (rows != 1) {
        throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
      }

      // The generated key is read only after the commit; if anything earlier throws, index keeps
      // its previous value.
      conn.commit();
      ResultSet rs = s.getGeneratedKeys();
      rs.next();
      this.index = rs.getInt(1);
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    } finally {
      s.close();
    }
  }

  /**
   * Same insert pattern as add(Tournament) but into the general roster, without the tournament,
   * withdrawal and tiebreak columns; index becomes the roster key that update() and remove() then
   * use.
   */
  public void addToAvailablePlayers() throws SQLException {
    Connection conn = DB.getConnection();
    String sql = "INSERT INTO availableplayers (lastname, firstname, clubindex, ratingn, ratingi, title, sex, federation, fideid, birthdate, playergroup) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    PreparedStatement s = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    s.setString(1, this.lastName);
    s.setString(2, this.firstName);
    if (this.club != null) {
      s.setInt(3, this.club.getIndex());
    } else {
      s.setNull(3, Types.INTEGER);
    }

    s.setInt(4, this.ratingN);
    s.setInt(5, this.ratingI);
    s.setString(6, this.title);
    s.setString(7, this.sex);
    s.setString(8, this.federation);
    s.setInt(9, this.fideID);
    s.setDate(10, this.birthdate);
    s.setString(11, this.group);

    try {
      int rows = s.executeUpdate();
      if (rows != 1) {
        throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
      }

      conn.commit();
      ResultSet rs = s.getGeneratedKeys();
      rs.next();
      this.index = rs.getInt(1);
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    } finally {
      s.close();
    }
  }

  /**
   * Rewrites every field of the row matched by both the tournament's index and this player's
   * index; zero or several matching rows make it roll back with an SQLException.
   */
  public void update(Tournament tournament) throws SQLException {
    Connection conn = DB.getConnection();
    String sql = "UPDATE tournamentplayers SET lastname=?, firstname=?, clubindex=?, ratingn=?, ratingi=?, title=?, playergroup=?, sex=?, federation=?, fideid=?, birthdate=?, withdrawnfromround=?, manualtiebreak=? WHERE tournamentindex=? AND index=?";
    PreparedStatement s = conn.prepareStatement(sql);
    s.setString(1, this.lastName);
    s.setString(2, this.firstName);
    if (this.club != null) {
      s.setInt(3, this.club.getIndex());
    } else {
      s.setNull(3, Types.INTEGER);
    }

    s.setInt(4, this.ratingN);
    s.setInt(5, this.ratingI);
    s.setString(6, this.title);
    s.setString(7, this.group);
    s.setString(8, this.sex);
    s.setString(9, this.federation);
    s.setInt(10, this.fideID);
    s.setDate(11, this.birthdate);
    s.setInt(12, this.withdrawnFromRound);
    s.setInt(13, this.manualTiebreak);
    s.setInt(14, tournament.getIndex());
    s.setInt(15, this.index);

    try {
      int rows = s.executeUpdate();
      if (rows != 1) {
        throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
      }

      conn.commit();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    } finally {
      s.close();
    }
  }

  /**
   * Rewrites the roster row with this index; withdrawal round and manual tiebreak have no roster
   * columns and are not saved here.
   */
  public void update() throws SQLException {
    Connection conn = DB.getConnection();
    String sql = "UPDATE availableplayers SET lastname=?, firstname=?, clubindex=?, ratingn=?, ratingi=?, title=?, playergroup=?, sex=?, federation=?, fideid=?, birthdate=? WHERE index=?";
    PreparedStatement s = conn.prepareStatement(sql);
    s.setString(1, this.lastName);
    s.setString(2, this.firstName);
    if (this.club != null) {
      s.setInt(3, this.club.getIndex());
    } else {
      s.setNull(3, Types.INTEGER);
    }

    s.setInt(4, this.ratingN);
    s.setInt(5, this.ratingI);
    s.setString(6, this.title);
    s.setString(7, this.group);
    s.setString(8, this.sex);
    s.setString(9, this.federation);
    s.setInt(10, this.fideID);
    s.setDate(11, this.birthdate);
    s.setInt(12, this.index);

    try {
      int rows = s.executeUpdate();
      if (rows != 1) {
        throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
      }

      conn.commit();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    } finally {
      s.close();
    }
  }

  public void setLotNr(int lotNr) {
    this.lotNr = lotNr;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setClub(Club club) {
    this.club = club;
  }

  public void setRatingN(int rating) {
    this.ratingN = rating;
  }

  public void setRatingI(int rating) {
    this.ratingI = rating;
  }

  public String getLastName() {
    return this.lastName;
  }

  public String getFirstName() {
    return this.firstName;
  }

  public Club getClub() {
    return this.club;
  }

  public int getRatingN() {
    return this.ratingN;
  }

  public int getRatingI() {
    return this.ratingI;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getGroup() {
    return this.group;
  }

  /**
   * Sums RatingSSF's change for each game, each worked out from the players' current ratings, e.g.
   * games worth +12 and -4 give +8.0.
   */
  public double getRatingNChange() {
    double ratingChange = 0.0;

    for (int i = 0; i < this.games.size(); ++i) {
      Game game = this.games.get(i);
      ratingChange += RatingSSF.calculateRatingChange(this, game);
    }

    return ratingChange;
  }

  /**
   * Deletes the roster row with this index and leaves the in-memory object and its games as they
   * are.
   */
  public void remove() throws SQLException {
    Connection conn = DB.getConnection();
    String sql = "DELETE FROM availableplayers WHERE index=?";
    PreparedStatement s = conn.prepareStatement(sql);
    s.setInt(1, this.index);

    try {
      int rows = s.executeUpdate();
      if (rows != 1) {
        throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
      }

      conn.commit();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    } finally {
      s.close();
    }
  }

  /**
   * Deletes this player's row in the given tournament only; a row with the same index in another
   * tournament does not match.
   */
  public void remove(Tournament tournament) throws SQLException {
    Connection conn = DB.getConnection();
    String sql = "DELETE FROM tournamentplayers WHERE index=? AND tournamentindex=?";
    PreparedStatement s = conn.prepareStatement(sql);
    s.setInt(1, this.index);
    s.setInt(2, tournament.getIndex());

    try {
      int rows = s.executeUpdate();
      if (rows != 1) {
        throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
      }

      conn.commit();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    } finally {
      s.close();
    }
  }

  public void setWithdrawnFromRound(int withdrawnFromRound) {
    this.withdrawnFromRound = withdrawnFromRound;
  }

  public int getWithdrawnFromRound() {
    return this.withdrawnFromRound;
  }

  /**
   * Sorts by national rating, highest first, e.g. 1800 before 1700. Equal positive ratings compare
   * as 0; equal ratings of zero or below, such as two unrated players, are ordered by their
   * toString text, so title and name order affect the result.
   */
  @Override
  public int compareTo(Object o) {
    Player b = (Player)o;
    if (this.ratingN > b.getRatingN()) {
      return -1;
    } else if (b.getRatingN() > this.ratingN) {
      return 1;
    } else if (this.ratingN > 0 && b.getRatingN() > 0) {
      return 0;
    } else {
      return this.toString().compareTo(b.toString());
    }
  }

  public double getTiebreak(Tiebreak tiebreak, Round round) {
    return tiebreak.getTiebreak(round, this);
  }

  /**
   * A player withdrawn from round r counts as withdrawn in r and every later round, e.g. r = 4
   * gives false for round 3 and true for round 5; -1 always gives false.
   */
  public boolean isWithdrawn(int round) {
    return this.withdrawnFromRound != -1 && round >= this.withdrawnFromRound;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return this.title;
  }

  /**
   * Returns the player's own list, so changes made through it change this player's games.
   */
  public Vector<Game> getGames() {
    return this.games;
  }

  public int getManualTiebreak() {
    return this.manualTiebreak;
  }

  public void setManualTiebreak(int manualTiebreak) {
    this.manualTiebreak = manualTiebreak;
  }

  public String getSex() {
    return this.sex;
  }

  public String getFederation() {
    return this.federation;
  }

  public int getFideID() {
    return this.fideID;
  }

  public Date getBirthdate() {
    return this.birthdate;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public void setFederation(String federation) {
    this.federation = federation;
  }

  /**
   * Sets the same fideID field that getFideID reads and that the database writes store.
   */
  public void setFIDENr(int fideNr) {
    this.fideID = fideNr;
  }

  public void setBirthdate(Date birthdate) {
    this.birthdate = birthdate;
  }
}
