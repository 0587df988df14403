// Stand-in for the IronSource mediation SDK, written from the project's calls (AdsIronSource).
// A placement name with the reward amount it grants.
package com.ironsource.mediationsdk.model;

/**
 * A rewarded video placement and its reward.
 */
public class Placement {

    private final String placementName;
    private final int rewardAmount;

    /** Creates a placement that grants rewardAmount. */
    public Placement(String placementName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardAmount = rewardAmount;
    }

    /** The amount of reward this placement grants. */
    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return "Placement{name=" + placementName + ", rewardAmount=" + rewardAmount + "}";
    }
}
