/*
 * Orders Club objects by their score for one round, highest first, so sorting with it yields
 * standings from the top down.
 */
package cp.gui;

import cp.Club;
import cp.Round;

import java.util.Comparator;

public class ClubStandingsComparator implements Comparator{

    private Round round;

    public ClubStandingsComparator(Round round){
        this.round = round;
    }
    
    /**
     * Casts both arguments to Club; equal scores return 0, so a stable sort keeps tied clubs in
     * their earlier order.
     */
    public int compare(Object o1,Object o2){
        Club a = (Club) o1;
        Club b = (Club) o2;
        double aScore = a.getScore(round);
        double bScore = b.getScore(round);
        if(aScore>bScore){
            return -1;
        }else if(bScore>aScore){
            return 1;
        }else{
            return 0;
        }
    }
    
}
