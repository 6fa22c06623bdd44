/*
 * Holds int scores for one result and has no logic: each getter returns its field and each setter
 * overwrites it. Fields fall into groups by prefix: bottom, left, top and right seat values, four
 * playerNrpoint values, unprefixed user values, and teamg and teamr team values. Every field
 * starts at 0 until its setter runs, and nothing links related fields, so a total is never
 * recomputed from a round value. Some team accessors use longer TeamGreen and TeamRed names, while
 * others keep the field spelling.
 */
package com.valnovel.freespades;

public class PartnershipWinnermodel {
    /**
     * The bottom group has only bid, bonous, rbag and the field botomhath; unlike the left, right
     * and top groups it has no tbag, tpoint or userpanalty field.
     */
    private int botomhath;
    private int bottombid;
    private int bottombonous;
    private int bottomrbag;
    private int leftbid;
    private int leftbonous;
    private int lefthath;
    private int leftrbag;
    private int lefttbag;
    private int lefttpoint;
    private int leftuserpanalty;
    /**
     * Four per-player values kept apart from the seat groups; no code here ties a player number to
     * a seat prefix.
     */
    private int playerfourrpoint;
    private int playeronerpoint;
    private int playerthreerpoint;
    private int playertworpoint;
    private int rightbid;
    private int rightbonous;
    private int righthath;
    private int rightrbag;
    private int righttbag;
    private int righttpoint;
    private int rightuserpanalty;
    /**
     * Team fields mirror each other under teamg and teamr (bonous, made, panalty, rpoint, tbag,
     * tbid, tpoint), but the red round bag field is named teamrbag, without the extra r that
     * teamgrbag has.
     */
    private int teamgbonous;
    private int teamgmade;
    private int teamgpanalty;
    private int teamgrbag;
    private int teamgrpoint;
    private int teamgtbag;
    private int teamgtbid;
    private int teamgtpoint;
    private int teamrbag;
    private int teamrbonous;
    private int teamrmade;
    private int teamrpanalty;
    private int teamrrpoint;
    private int teamrtbag;
    private int teamrtbid;
    private int teamrtpoint;
    private int topbid;
    private int topbonous;
    private int tophath;
    private int toprbag;
    private int toptbag;
    private int toptpoint;
    private int topuserpanalty;
    /**
     * userpanalty, usertbag and usertpoint have no seat prefix and are stored apart from the four
     * seat groups.
     */
    private int userpanalty;
    private int usertbag;
    private int usertpoint;

    /**
     * Getters only read the stored value; for example, after setTeamGreenRoundPoint(50),
     * getTeamGreenTotalPoint() still returns whatever was last set, or 0 if nothing was.
     */
    public int getBotomhath() {
        return this.botomhath;
    }

    public int getBottombid() {
        return this.bottombid;
    }

    public int getBottombonous() {
        return this.bottombonous;
    }

    public int getBottomrbag() {
        return this.bottomrbag;
    }

    public int getLeftbid() {
        return this.leftbid;
    }

    public int getLeftbonous() {
        return this.leftbonous;
    }

    public int getLefthath() {
        return this.lefthath;
    }

    public int getLeftrbag() {
        return this.leftrbag;
    }

    public int getLefttbag() {
        return this.lefttbag;
    }

    public int getLefttpoint() {
        return this.lefttpoint;
    }

    public int getLeftuserpanalty() {
        return this.leftuserpanalty;
    }

    public int getPlayerfourrpoint() {
        return this.playerfourrpoint;
    }

    public int getPlayeronerpoint() {
        return this.playeronerpoint;
    }

    public int getPlayerthreerpoint() {
        return this.playerthreerpoint;
    }

    public int getPlayertworpoint() {
        return this.playertworpoint;
    }

    public int getRightbid() {
        return this.rightbid;
    }

    public int getRightbonous() {
        return this.rightbonous;
    }

    public int getRighthath() {
        return this.righthath;
    }

    public int getRightrbag() {
        return this.rightrbag;
    }

    public int getRighttbag() {
        return this.righttbag;
    }

    public int getRighttpoint() {
        return this.righttpoint;
    }

    public int getRightuserpanalty() {
        return this.rightuserpanalty;
    }

    /**
     * TeamGreen and TeamRed getters read teamg and teamr fields: Panalty reads panalty, RoundBag
     * rbag, RoundPoint rpoint, TotalBag tbag and TotalPoint tpoint. Red has no RoundBag getter;
     * teamrbag is read through getTeamrbag.
     */
    public int getTeamGreenPanalty() {
        return this.teamgpanalty;
    }

    public int getTeamGreenRoundBag() {
        return this.teamgrbag;
    }

    public int getTeamGreenRoundPoint() {
        return this.teamgrpoint;
    }

    public int getTeamGreenTotalBag() {
        return this.teamgtbag;
    }

    public int getTeamGreenTotalPoint() {
        return this.teamgtpoint;
    }

    public int getTeamRedPanalty() {
        return this.teamrpanalty;
    }

    public int getTeamRedRoundPoint() {
        return this.teamrrpoint;
    }

    public int getTeamRedTotalBag() {
        return this.teamrtbag;
    }

    public int getTeamRedTotalPoint() {
        return this.teamrtpoint;
    }

    public int getTeamgbonous() {
        return this.teamgbonous;
    }

    public int getTeamgmade() {
        return this.teamgmade;
    }

    /**
     * teamgtbid is read through getTeamgtnid while its setter is setTeamgtbid, so code that pairs
     * accessors by name finds no matching getter for this field.
     */
    public int getTeamgtnid() {
        return this.teamgtbid;
    }

    public int getTeamrbag() {
        return this.teamrbag;
    }

    public int getTeamrbonous() {
        return this.teamrbonous;
    }

    public int getTeamrmade() {
        return this.teamrmade;
    }

    /**
     * The red bid accessors pair by name, getTeamrtbid with setTeamrtbid.
     */
    public int getTeamrtbid() {
        return this.teamrtbid;
    }

    public int getTopbid() {
        return this.topbid;
    }

    public int getTopbonous() {
        return this.topbonous;
    }

    public int getTophath() {
        return this.tophath;
    }

    public int getToprbag() {
        return this.toprbag;
    }

    public int getToptbag() {
        return this.toptbag;
    }

    public int getToptpoint() {
        return this.toptpoint;
    }

    public int getTopuserpanalty() {
        return this.topuserpanalty;
    }

    public int getUserpanalty() {
        return this.userpanalty;
    }

    public int getUsertbag() {
        return this.usertbag;
    }

    public int getUsertpoint() {
        return this.usertpoint;
    }

    /**
     * Setters take any int with no range check, so negative or overflowed values are stored as
     * given. The fields are plain and unsynchronized, so sharing one object across threads needs
     * locking outside this class.
     */
    public void setBotomhath(int i) {
        this.botomhath = i;
    }

    public void setBottombid(int i) {
        this.bottombid = i;
    }

    public void setBottombonous(int i) {
        this.bottombonous = i;
    }

    public void setBottomrbag(int i) {
        this.bottomrbag = i;
    }

    public void setLeftbid(int i) {
        this.leftbid = i;
    }

    public void setLeftbonous(int i) {
        this.leftbonous = i;
    }

    public void setLefthath(int i) {
        this.lefthath = i;
    }

    public void setLeftrbag(int i) {
        this.leftrbag = i;
    }

    public void setLefttbag(int i) {
        this.lefttbag = i;
    }

    public void setLefttpoint(int i) {
        this.lefttpoint = i;
    }

    public void setLeftuserpanalty(int i) {
        this.leftuserpanalty = i;
    }

    public void setPlayerfourrpoint(int i) {
        this.playerfourrpoint = i;
    }

    public void setPlayeronerpoint(int i) {
        this.playeronerpoint = i;
    }

    public void setPlayerthreerpoint(int i) {
        this.playerthreerpoint = i;
    }

    public void setPlayertworpoint(int i) {
        this.playertworpoint = i;
    }

    public void setRightbid(int i) {
        this.rightbid = i;
    }

    public void setRightbonous(int i) {
        this.rightbonous = i;
    }

    public void setRighthath(int i) {
        this.righthath = i;
    }

    public void setRightrbag(int i) {
        this.rightrbag = i;
    }

    public void setRighttbag(int i) {
        this.righttbag = i;
    }

    public void setRighttpoint(int i) {
        this.righttpoint = i;
    }

    public void setRightuserpanalty(int i) {
        this.rightuserpanalty = i;
    }

    /**
     * The setters follow the getters' naming, with TeamGreen and TeamRed names writing the teamg
     * and teamr fields.
     */
    public void setTeamGreenPanalty(int i) {
        this.teamgpanalty = i;
    }

    public void setTeamGreenRoundBag(int i) {
        this.teamgrbag = i;
    }

    public void setTeamGreenRoundPoint(int i) {
        this.teamgrpoint = i;
    }

    public void setTeamGreenTotalBag(int i) {
        this.teamgtbag = i;
    }

    public void setTeamGreenTotalPoint(int i) {
        this.teamgtpoint = i;
    }

    public void setTeamRedPanalty(int i) {
        this.teamrpanalty = i;
    }

    public void setTeamRedRoundPoint(int i) {
        this.teamrrpoint = i;
    }

    public void setTeamRedTotalBag(int i) {
        this.teamrtbag = i;
    }

    public void setTeamRedTotalPoint(int i) {
        this.teamrtpoint = i;
    }

    public void setTeamgbonous(int i) {
        this.teamgbonous = i;
    }

    public void setTeamgmade(int i) {
        this.teamgmade = i;
    }

    /**
     * Writes the field that getTeamgtnid reads.
     */
    public void setTeamgtbid(int i) {
        this.teamgtbid = i;
    }

    public void setTeamrbag(int i) {
        this.teamrbag = i;
    }

    public void setTeamrbonous(int i) {
        this.teamrbonous = i;
    }

    public void setTeamrmade(int i) {
        this.teamrmade = i;
    }

    public void setTeamrtbid(int i) {
        this.teamrtbid = i;
    }

    public void setTopbid(int i) {
        this.topbid = i;
    }

    public void setTopbonous(int i) {
        this.topbonous = i;
    }

    public void setTophath(int i) {
        this.tophath = i;
    }

    public void setToprbag(int i) {
        this.toprbag = i;
    }

    public void setToptbag(int i) {
        this.toptbag = i;
    }

    public void setToptpoint(int i) {
        this.toptpoint = i;
    }

    public void setTopuserpanalty(int i) {
        this.topuserpanalty = i;
    }

    /**
     * The unprefixed user values are written here, separately from the seat setters above.
     */
    public void setUserpanalty(int i) {
        this.userpanalty = i;
    }

    public void setUsertbag(int i) {
        this.usertbag = i;
    }

    public void setUsertpoint(int i) {
        this.usertpoint = i;
    }
}
