/*
 * Per-seat player record for the undercover game. It extends the base wrap with the packet's
 * PlayerInfo (seat and status), the vote tally shown on the seat, pk and result flags, the spoken
 * word and the voice state. UndercoverRoomModel creates and mutates these objects, and identity
 * between them is the account id, through equals.
 */
package com.lanririo.guimi.remote.game.room;

import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.vo.Userinfo;

public class UnderCoverUserInfo extends BaseGameUserInfoWrap {
    private UndercoverPacket.PlayerInfo playerInfo;
    private boolean pk = false;
    private boolean resultFlag = false;

    private int gameType;
    private String speech;
    private boolean voted = false;
    private boolean speaking = false;

    public UndercoverPacket.VotePlayerInfo getVotePlayerInfo() {
        return votePlayerInfo;
    }

    public UndercoverPacket.PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public boolean isPk() {
        return pk;
    }

    public int getGameType() {
        return gameType;
    }

    public String getSpeech() {
        return speech;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setVotePlayerInfo(UndercoverPacket.VotePlayerInfo votePlayerInfo) {
        this.votePlayerInfo = votePlayerInfo;
    }

    private UndercoverPacket.VotePlayerInfo votePlayerInfo;

    public void setPlayerInfo(UndercoverPacket.PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * Starts with an empty Userinfo so getUserInfo is non-null from construction; the room model
     * then fills its fields or keeps it as an empty seat.
     */
    public UnderCoverUserInfo() {
        super();
        setUserInfo(new Userinfo());
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    /** Whether this player's voice is on now (start/end voice events of the room). */
    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    @Override
    public boolean equals(Object o) {
        // Two records with the same account id are equal whatever their other fields hold, which
        // lets List.contains and indexOf in the room model find a player by id; other objects fall
        // back to identity.
        if (o instanceof UnderCoverUserInfo && ((UnderCoverUserInfo) o).getUserInfo().getAiaiNum().equals(getUserInfo().getAiaiNum())) {
            return true;
        }
        return super.equals(o);
    }
}
