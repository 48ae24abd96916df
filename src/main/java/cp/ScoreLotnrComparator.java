/*
 * Orders players by pairing score for a given round, highest first, and breaks ties by the lower
 * lot number; for example, a player with 2 points comes before one with 1.5, and at equal 2 points
 * lot 3 comes before lot 5.
 */
package cp;

import java.util.Comparator;

public class ScoreLotnrComparator implements Comparator {
    private Round round;
    public ScoreLotnrComparator(Round round){
        this.round = round;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The comparator is raw, so anything other than a Player fails here with a
        // ClassCastException.
        Player a = (Player) o1;
        Player b = (Player) o2;
        double aScore = a.getPairingScore(round);
        double bScore = b.getPairingScore(round);
        if (aScore > bScore){
            return -1;
        }
        else if (bScore > aScore){
            return 1;
        }

        // Equal scores: the one with the lowest lot number comes first.
        if (a.getLotNr() < b.getLotNr()){
            return -1;
        }

        else if (a.getLotNr() > b.getLotNr()){
            return 1;
        }
        return 0;
    }


}
