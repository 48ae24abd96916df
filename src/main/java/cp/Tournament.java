/*
 * Holds one chess tournament's settings, players, rounds and tiebreaks, and moves them to and from
 * the database through the connection from DB. Loading resolves name and group to an index, then
 * reads the tournament row, players, rounds and tiebreaks in that order. save inserts a new row
 * and its tiebreak rows, and update rewrites the row and replaces those rows; each ends in a
 * commit or rollback on the shared connection. pair chooses a pairing strategy from the
 * pairingSystem string and appends the new rounds, and unpair removes them again.
 */
package cp;

import cp.db.DB;
import cp.db.Settings;
import cp.pairing.Berger;
import cp.pairing.Monrad;
import cp.pairing.NordicSchweizer;
import cp.pairing.PairingSystem;
import cp.tiebreak.Tiebreak;
import cp.tiebreak.Tiebreaks;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Innehåller all information om turneringen: spelare, spelomgångar osv. Sparar och laddar från databasen.
 *
 */
public class Tournament {
	
	// Egenskaper hos turneringen.
	private String name;
	private String group;
	/**
	 * Compared as an exact string in pair, getCurrentRound and unpair: "Monrad", "Nordisk
	 * Schweizer" or "Nordic Schweizer", and "Berger"; any other value makes pair throw.
	 */
	private String pairingSystem = "Monrad";
	private String initialPairing = "Slumpad";
	private int nrOfRounds = 0;
	private boolean barredPairing = false;
	private boolean compensateWeakPlayerPP = false;
	private int pointsPerGame = 1;
	private boolean isChess4 = false;
	/**
	 * Database key of the tournament row; it stays -1 until load or save sets it, and update,
	 * delete and saveTiebreak all address rows by it.
	 */
	private int index = -1;
	
	private Players players;
	/**
	 * Starts empty so that getCurrentRound and isFinished work before anything is loaded;
	 * loadRounds replaces it.
	 */
	private Rounds rounds = new Rounds(this);
	
	private String resultsPage;
	private String standingsPage;
	private String playerListPage;
	private String roundForRoundPage;
	private String clubStandingsPage;

	private Settings settings;
	private Tiebreaks tiebreaks = new Tiebreaks();
	
	public Tournament(Settings settings) {
		this.settings = settings;
		players = new Players(settings);
	}
	
	// Laddar turneringen från databasen.
	public boolean load(String tournament, String group) throws SQLException, ChessPairerException {
		Connection conn = DB.getConnection();
		String sql = "SELECT * FROM tournaments WHERE tournament = ? AND tournamentgroup = ?";
		PreparedStatement s = conn.prepareStatement(sql);
		s.setString(1, tournament);
		s.setString(2, group);
		ResultSet rs = s.executeQuery();
		try {
			if (rs.next()) {
				return load(rs.getInt("index"));
			}
			else {
				return false;
			}
		} finally {
			s.close();
		}
	}
	
	// Laddar turneringen från databasen.
	public boolean load(int index) throws SQLException, ChessPairerException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		// index is an int, so only digits are concatenated into the query.
		String sql = "SELECT * FROM tournaments WHERE index = " + index;
		ResultSet rs = s.executeQuery(sql);
		try {
			if (rs.next()) {
				load(rs);
				loadPlayers();
				loadRounds();
				loadTiebreaks();
				return true;
			}
			else {
				return false;
			}
		} finally {
			s.close();
		}
	}

	// Laddar turneringen från databasen då rs redan är befintlig.
	private void load(ResultSet rs) throws SQLException {
		name = rs.getString("tournament");
		group = rs.getString("tournamentgroup");
		pairingSystem = rs.getString("pairingsystem");
		initialPairing = rs.getString("initialpairing");
		nrOfRounds = rs.getInt("rounds");
		barredPairing = rs.getBoolean("barredpairing");
		compensateWeakPlayerPP = rs.getBoolean("compensateweakplayerpp");
		pointsPerGame = rs.getInt("pointspergame");
		resultsPage = rs.getString("resultspage");
		standingsPage = rs.getString("standingspage");
		playerListPage = rs.getString("playerlistpage");
		roundForRoundPage = rs.getString("roundforroundpage");
		clubStandingsPage = rs.getString("clubStandingsPage");
		index = rs.getInt("index");
		isChess4 = rs.getBoolean("chess4");
	}

	/**
	 * Laddar in alla spelare från databasen.
	 * @throws SQLException 
	 */
	private void loadPlayers() throws SQLException {
		// A fresh Players object replaces the old one, so players held from before a reload are
		// not shared with it.
		players = new Players(settings);
		players.load(this);
	}
	
	// Laddar in vilka särskiljningar som används i den här turneringen.
	private void loadTiebreaks() throws SQLException {
		tiebreaks = new Tiebreaks();
		tiebreaks.load(this);
	}
	
	// Sparar turneringen till databasen.
	public void save() throws SQLException {
		Connection conn = DB.getConnection();
		String sql = "INSERT INTO tournaments (tournament, tournamentgroup, pairingsystem, initialpairing, rounds, barredpairing, compensateweakplayerpp, pointspergame, resultspage, standingspage, playerlistpage, roundforroundpage, chess4, clubstandingspage) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement s = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		s.setString(1, name);
		s.setString(2, group);
		s.setString(3, pairingSystem);
		s.setString(4, initialPairing);
		s.setInt(5, nrOfRounds);
		s.setBoolean(6, barredPairing);
		s.setBoolean(7, compensateWeakPlayerPP);
		s.setInt(8, pointsPerGame);
		s.setString(9, resultsPage);
		s.setString(10, standingsPage);
		s.setString(11, playerListPage);
		s.setString(12, roundForRoundPage);
		s.setBoolean(13, isChess4);
		s.setString(14, clubStandingsPage);
		try {
			int rows = s.executeUpdate();
			// Exactly one inserted row is expected; any other count is treated as an error and
			// ends in the rollback below.
			if (rows !=1) {
				throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
			}
			ResultSet rs = s.getGeneratedKeys();
			rs.next();
			index=rs.getInt(1);
			saveTiebreak();
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
		s.close();
	}
	
	// Sparar valda särskiljningar till databasen.
	public void saveTiebreak() throws SQLException {
		Connection conn = DB.getConnection();
		Vector<Tiebreak> selectedTiebreaks = tiebreaks.getSelectedTiebreaks();
		for (int i=0; i<selectedTiebreaks.size(); i++) {
			String sql = "INSERT INTO tournamenttiebreaks (tiebreak, tournamentindex) VALUES (?,?)";
			PreparedStatement s = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			s.setString(1, selectedTiebreaks.get(i).toString());
			s.setInt(2, index);
			int rows = s.executeUpdate();
			if (rows !=1) {
				throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
			}
			s.close();
		}
	}

	// Uppdaterar turneringen till databasen.
	public void update() throws SQLException {
		Connection conn = DB.getConnection();
		String sql = "UPDATE tournaments SET pairingsystem=?, initialpairing=?, rounds=?, barredpairing=?, compensateweakplayerpp=?, pointspergame=?, " +
				"resultspage=?, standingspage=?, playerlistpage=?, roundforroundpage=?, chess4=?, clubstandingspage=?" +
				"WHERE index=" + index;
		PreparedStatement s = conn.prepareStatement(sql);
		s.setString(1, pairingSystem);
		s.setString(2, initialPairing);
		s.setInt(3, nrOfRounds);
		s.setBoolean(4, barredPairing);
		s.setBoolean(5, compensateWeakPlayerPP);
		s.setInt(6, pointsPerGame);
		s.setString(7, resultsPage);
		s.setString(8, standingsPage);
		s.setString(9, playerListPage);
		s.setString(10, roundForRoundPage);
		s.setBoolean(11, isChess4);
		s.setString(12, clubStandingsPage);
		
		try {
			int rows = s.executeUpdate();
			if (rows !=1) {
				throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
			}
			updateTiebreak();
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
		s.close();
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}

	public void setPairingSystem(String pairingSystem) {
		this.pairingSystem = pairingSystem;
	}

	public String getPairingSystem() {
		return pairingSystem;
	}

	public void setInitialPairing(String initialPairing) {
		this.initialPairing = initialPairing;
	}
	
	public String getInitialPairing() {
		return initialPairing;
	}
	
	public void setNrOfRounds(int rounds) {
		this.nrOfRounds = rounds;
	}

	public int getNrOfRounds() {
		return nrOfRounds;
	}

	public void setBarredPairing(boolean barredPairing) {
		this.barredPairing = barredPairing;
	}

	public boolean isBarredPairing() {
		return barredPairing;
	}

	public void setCompensateWeakPlayerPP(boolean compensateWeakPlayerPP) {
		this.compensateWeakPlayerPP = compensateWeakPlayerPP;
	}

	public boolean isCompensateWeakPlayerPP() {
		return compensateWeakPlayerPP;
	}

	public void setIsChess4(boolean isChess4) {
		this.isChess4 = isChess4;
	}

	public boolean isChess4() {
		return isChess4;
	}

	public void setPointsPerGame(int pointsPerGame) {
		this.pointsPerGame = pointsPerGame;
	}

	public int getPointsPerGame() {
		return pointsPerGame;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}


	@Override
	public String toString() {
		return name + " " + group;
	}

	/**
	 * Deletes games, players and tiebreak rows before the tournament row itself, so no child rows
	 * are left pointing at a missing tournament. All four deletes are committed together or rolled
	 * back together.
	 */
	public void delete() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql = "DELETE from tournamentgames WHERE tournament = " + index;
			s.execute(sql);
			sql = "DELETE from tournamentplayers WHERE tournamentindex = " + index;
			s.execute(sql);
			sql = "DELETE from tournamenttiebreaks WHERE tournamentindex = " + index;
			s.execute(sql);
			sql = "DELETE from tournaments WHERE index = " + index;
			s.execute(sql);
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
		s.close();
	}

	// Lägger till en spelare i turneringen.
	public void add(Player player) throws SQLException {
		players.add(player, this);
	}

	// Tar bort en spelare ur turneringen.
	public void remove(Player player) throws SQLException {
		players.remove(player, this);
	}

	public int nrOfPlayers() {
		return players.size();
	}

	public Rounds getRounds() {
		return rounds;
	}

	/**
	 * Returns null when nothing has been paired. Berger creates every round at once, so the
	 * current one is asked of Rounds; the other systems pair one round at a time, so the last
	 * round is current.
	 */
	public Round getCurrentRound() {
		if (rounds.size() == 0) {
			return null;
		}
		if (pairingSystem.equals("Berger")) {
			return rounds.getCurrentBergerRound();
		}
		else {
			return rounds.get(rounds.size() - 1);
		}
	}

	/**
	 * Berger pairs all nrOfRounds rounds in one call, so a Berger tournament counts as finished
	 * right after pairing.
	 */
	public boolean isFinished() {
		return rounds.size()==nrOfRounds;
	}

	/**
	 * Lottar nästa rond (vid Berger alla ronder). Skapar en ny Round, sparar den till databasen,
	 * samt lägger den på Rounds-listan.
	 * @throws ChessPairerException
	 * @throws SQLException
	 * @throws ChessPairerInfoException 
	 */
	public void pair() throws ChessPairerException, SQLException, ChessPairerInfoException {
		// Preconditions for any pairing: at least two players, fewer rounds than nrOfRounds, and a
		// result in every game of every earlier round.
		if (players.size() < 2) {
			throw new ChessPairerInfoException("Lägg till några spelare först!");
		}
		if (rounds.size() >= nrOfRounds) {
			throw new ChessPairerInfoException("Alla ronder är spelade! Vill du lägga till fler, ändra turneringsinställningarna.");
		}
		if (rounds.size() > 0) {
			for (int i=0; i < rounds.size(); i++) {
				Round round = rounds.get(i);
				if (!round.hasAllResults()) {
					throw new ChessPairerInfoException("Alla matcher i rond " + round.getRoundNr() + " måste ha resultat innan nästa rond kan lottas!");
				}
			}
		}
		
		PairingSystem pairing = null;
		if (pairingSystem.equals("Monrad")) {
			pairing = new Monrad(this); 
		}
		else if (pairingSystem.equals("Nordisk Schweizer") || pairingSystem.equals("Nordic Schweizer")) {
			pairing = new NordicSchweizer(this);
		}
		else if (pairingSystem.equals("Berger")) {
			// Vid Berger lottas alla ronder i ett svep.
			if (rounds.size() > 0) {
				throw new ChessPairerInfoException("Det finns redan lottade ronder! Berger lottar alla ronder i ett svep!");
			}
			// With 6 players at least 5 rounds are required, so nrOfRounds 4 throws. With 6 no
			// question is asked, but with 7 the dialog says only 5 are needed and asks before
			// pairing.
			if (getNrOfRounds() < players.size() - 1) {
				throw new ChessPairerInfoException(String.format("För att lotta en Berger-turnering med %d spelare krävs minst %d ronder.", players.size(), players.size() - 1));
			}
			if (getNrOfRounds() > players.size()) {
				if (JOptionPane.showConfirmDialog(null, String.format("Endast %d ronder behövs. Fler kommer att ge frironder. Vill du lotta ändå?", players.size() - 1), "Bekräfta lottning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
					// Declining the dialog returns without pairing or saving anything.
					return;
				}
			}
			pairing = new Berger(this);
			// The same Berger object is called once per round, and each call yields the next
			// round's games. Rounds are numbered 1 to nrOfRounds and saved one by one.
			for (int i=0; i<getNrOfRounds(); i++) {
				Games games = pairing.pair();
				games.addToPlayers();
				Round round = new Round(this, i + 1, games);
				rounds.add(round);
				round.save();
			}
			return;
		}
		else {
			throw new ChessPairerInfoException("Lottningssystem " + pairingSystem + " ej implementerat.");
		}
		// Monrad and Nordic Schweizer pair one round at a time; a null or empty result means no
		// valid pairing was found.
		Games games = pairing.pair();

		if (games == null || games.size() == 0) {
			// The message suggests removing barred pairing only when that option is on.
			if (isBarredPairing()) {
				throw new ChessPairerInfoException("Kan inte lotta. Lottning är inte möjlig!\n" +
						"För att lösa detta, ta bort laglottning. Gör annars en manuell lottning eller avsluta turneringen.");
			}
			else {
				throw new ChessPairerInfoException("Kan inte lotta. Lottning är inte möjlig!\n" +
						"För att lösa detta, gör en manuell lottning eller avsluta turneringen.");
			}
		}
		else {
			// The games are added to the players before the round is stored. The new round gets
			// number size+1, so after three rounds it is round 4.
			games.addToPlayers();
			Round round = new Round(this, rounds.size() + 1, games);
			rounds.add(round);
			round.save();
		}
	}

	/**
	 * Ångrar senaste lottningen. Den senaste Round tas bort från Rounds-listan och från databasen.
	 * Vid Berger tas alla ronder bort.
	 * @throws SQLException 
	 */
	public void unpair() throws SQLException {
		// Berger removes every round, after the user confirms; the other systems remove only the
		// last round.
		if (pairingSystem.equals("Berger")) {
			if (JOptionPane.showConfirmDialog(null, "Alla ronder kommer att tas bort för en Berger-turnering. Är du säker på att du vill ta bort alla ronder?", "Bekräfta ångra lottning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			}
			// The count is taken once at the start, and each call removes the current last round,
			// so the loop runs once per existing round.
			for (int i=rounds.size(); i>0; i--) {
				unpairLastRound();
			}
		}
		else {
			unpairLastRound();
		}
	}

	/**
	 * Removes the last round's games from the players before deleting the round. Rounds are
	 * numbered from 1 as they are created, so rounds.size() is also the last round's number. Lot
	 * numbers are then reset from the round that is now last; if no round is left they are not
	 * touched.
	 */
	private void unpairLastRound() throws SQLException {
		Round round = rounds.get(rounds.size() - 1);
		Games games = round.getGames();
		games.removeFromPlayers();
		rounds.delete(rounds.size());

		if (rounds.size() > 0) {
			players.setLotNr(rounds.get(rounds.size() - 1));
		}
	}


	/**
	 * Package-private membership test delegated to Players.
	 */
	boolean isInTournament(Player player) {
		return players.contains(player);
	}

	/**
	 * Uppdaterar spelaren i databasen.
	 * @throws SQLException
	 */
	public void update(Player player) throws SQLException {
		players.update(player, this);
	}

	public Players getPlayers() {
		return players;
	}

	/**
	 * Must run after loadPlayers, because the rounds are built against the players just loaded and
	 * limited by nrOfRounds.
	 */
	private void loadRounds() throws SQLException, ChessPairerException {
		rounds = new Rounds(this);
		rounds.load(nrOfRounds, players);
	}

	public void setResultsPage(String resultsPage) {
		this.resultsPage = resultsPage;
	}

	public String getResultsPage() {
		return resultsPage;
	}

	public void setStandingsPage(String standingsPage) {
		this.standingsPage = standingsPage;
	}

	public String getStandingsPage() {
		return standingsPage;
	}

	public void setPlayerListPage(String playerListPage) {
		this.playerListPage = playerListPage;
	}

	public String getPlayerListPage() {
		return playerListPage;
	}

	public void setRoundForRoundPage(String roundForRoundPage) {
		this.roundForRoundPage = roundForRoundPage;
	}

	public String getRoundForRoundPage() {
		return roundForRoundPage;
	}

	public void setClubStandingsPage(String clubStandingsPage) {
		this.clubStandingsPage = clubStandingsPage;
	}

	public String getClubStandingsPage() {
		return clubStandingsPage;
	}

	public Settings getSettings() {
		return settings;
	}

	public Tiebreaks getTiebreaks() {
		return tiebreaks;
	}

	public void setTiebreaks(Tiebreaks tiebreaks) {
		this.tiebreaks = tiebreaks;
	}

	public Vector<Tiebreak> getSelectedTiebreaks() {
		return tiebreaks.getSelectedTiebreaks();
	}

	//	Lägger in tiebreak i databasen.
	private void updateTiebreak() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		
		// Först ta bort alla rader i tiebreaks för turneringen.
		String sql = "DELETE from tournamenttiebreaks WHERE tournamentindex = " + index;
		s.execute(sql);
		s.close();

		saveTiebreak();
	}
	
	/**
	 * Går igenom spelarlistan och skapar klubblista.
	 */
	public Vector<Club> getCurrentClubList() {
		// The Clubs object is a Vector<Club>, and it is refilled in place and returned as it is.
		// Clearing it first drops the members of earlier calls, so repeated calls do not add a
		// player twice. Players without a club are skipped.
		Clubs clubs = players.getClubs();
		clubs.clearPlayers();
		for (int i=0; i<players.size(); i++) {
			Player player = players.get(i);
			Club club = player.getClub();
			if (club != null) {
				club.add(player);
			}
		}
		return clubs;
	}

}
