/*
 * A list of a tournament's rounds, where the round with number n sits at position n-1. load fills
 * it from storage, and getCurrentBergerRound picks the first round still missing results.
 */
package cp;

import java.sql.SQLException;
import java.util.Vector;

public class Rounds extends Vector<Round>{
    private Tournament tournament;

    public Rounds(Tournament tournament){
        this.tournament = tournament;
    }
    public void load(int rounds, Players players) throws SQLException, ChessPairerException {
        for (int i = 0; i < rounds; i++) {
            Round round = new Round(tournament);
            round.load(i+1,players);
            // Loading stops at the first round with no games, so later rounds are never read.
            if (round.isEmpty()){
                return;
            }
            add(round);
        }
    }

    public void delete(int roundNr) throws SQLException {
        Round round =get(roundNr-1);
        if (round != null){
            round.delete();
            remove(round);
        }
    }

    Round getCurrentBergerRound(){
        for (int i=0;i<size();i++){
            Round round = get(i);
            if (! round.hasAllResults()){
                return round;
            }
        }
        // When every round is complete the last one is returned; on an empty list lastElement
        // throws NoSuchElementException.
        return lastElement();
    }
}
