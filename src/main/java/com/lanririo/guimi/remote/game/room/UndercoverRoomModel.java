/*
 * Client-side state for a six-seat undercover room: one UnderCoverUserInfo per seat in a fixed
 * list, a separate list of standing players, and the rules that move each seated player's
 * PlayerInfo status through speaking, voting, pk, results and death as room events arrive.
 * seatIndexMap translates seats 1 to 6 into list positions. After construction the class only
 * replaces or mutates those six slots. Most mutators end with notifyUpdate to the base listener,
 * while notifySelfStatus reports the logged-in user's own status to a second listener; pkMode,
 * selectedSeat and gameType are shared across the round's methods.
 */
package com.lanririo.guimi.remote.game.room;

import android.util.SparseArray;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.event.GameSpecifiedUpdateUserInofEvent;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UndercoverRoomModel extends BaseRoomModel {

    /**
     * Players whose last known status was standUp; filled by addWrap and updateUserInfo, pruned
     * only when addWrap seats the same account again, and read by isStandUp.
     */
    private List<UnderCoverUserInfo> standUpList = new ArrayList<>();

    /**
     * Receives the logged-in user's own status from notifySelfStatus; no call is made while it is
     * null.
     */
    private OnGetSelfStatuListener statusListener;

    public void setStatusListener(OnGetSelfStatuListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setSelectedSeat(int selectedSeat) {
        this.selectedSeat = selectedSeat;
    }

    /**
     * Seat of the current speaker in gameType 1, or -1 when no one has spoken this round;
     * setSpeaker demotes it and resetRound clears it.
     */
    private int selectedSeat = -1;

    /**
     * Sequential speaking, active only when gameType is 1; any other game type makes this a no-op.
     * The previous speaker is demoted before selectedSeat is overwritten, since afterwards its
     * seat is no longer known. The base listener fires before the self-status callback for the new
     * speaker.
     */
    public void setSpeaker(int seat) {
        //上一个说话着改为等待投票
        if (gameType == 1) {
            if (selectedSeat != -1 && selectedSeat <= userWraps.size()) {
                UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(seatIndexMap.get(selectedSeat));
                if (userInfo.getPlayerInfo() != null && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp
                        && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                    notifySelfStatus((UnderCoverUserInfo) userWraps.get(seatIndexMap.get(selectedSeat)));
                }
            }
            selectedSeat = seat;
            // The new seat must be 1 to 6 and have a PlayerInfo; no status check is made, so it
            // becomes speak whatever it was.
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(seatIndexMap.get(selectedSeat));
            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.speak);
            notifyUpdate();
            notifySelfStatus((UnderCoverUserInfo) userWraps.get(seatIndexMap.get(selectedSeat)));

        }


    }

    /**
     * 更新说话者
     *
     * @param seats 可以说话的座位，为null时所有在座玩家都可以说话
     */
    public void updateSpeakers(int[] seats) {
        // Null opens the floor to every seated living player and clears their speech, so earlier
        // words do not count as already spoken.
        if (seats == null) {
            for (BaseGameUserInfoWrap base : userWraps) {
                UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
                if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp
                        && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.speak);
                    userInfo.setSpeech(null);
                }
                // Self status is reported for every wrap, including standing and dead ones;
                // notifySelfStatus filters to the logged-in user.
                notifySelfStatus(userInfo);
            }
            notifyUpdate();
        } else {
            // With a seat list, listed seats become speak with cleared speech whatever their
            // current status. Every other seated living player goes to waitToVote with the speech
            // "no_show", which gives them a non-null speech, unlike the listed seats.
            for (BaseGameUserInfoWrap base : userWraps) {
                UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
                if (containsSeat(userInfo.getPlayerInfo().getSeatId(), seats)) {
                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.speak);
                    userInfo.setSpeech(null);
                } else {
                    if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp
                            && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                        userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                        userInfo.setSpeech("no_show");
                    }
                }
                notifySelfStatus(userInfo);
            }
            notifyUpdate();
        }
    }

    /**
     * True while a pk round is on; set by setPkPlayers and setPkMode, cleared by clearPk, and read
     * by updateStatuses and setVoteStatuses to restrict voting to pk players.
     */
    private boolean pkMode = false;

    /**
     * Copied into every wrap; 1 enables setSpeaker and 2 enables the speak and waitToVote branches
     * of updateStatuses.
     */
    private int gameType;

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    /**
     * Maps seat ids 1 to 6 to list positions in the order seats 1, 4, 2, 5, 3, 6; for example,
     * seat 5 is list index 3. Any other seat yields null from get, which cannot be unboxed into a
     * list index.
     */
    public SparseArray<Integer> seatIndexMap = new SparseArray<>();

    public UndercoverRoomModel(int gameType) {
        seatIndexMap.put(1, 0);
        seatIndexMap.put(4, 1);
        seatIndexMap.put(2, 2);
        seatIndexMap.put(5, 3);
        seatIndexMap.put(3, 4);
        seatIndexMap.put(6, 5);
        this.gameType = gameType;
        // Fills all six slots with standing placeholders so seat lookups always find a slot; each
        // slot's seat id is found by inverting seatIndexMap. For i = 1, indexOfValue finds value 1
        // under key 4, so slot 1 gets seat 4.
        for (int i = 0; i < 6; i++) {
            UnderCoverUserInfo userInfo = new UnderCoverUserInfo();
            UndercoverPacket.PlayerInfo playerInfo = new UndercoverPacket.PlayerInfo();
            playerInfo.setStatus(UndercoverPacket.Status.standUp);
            playerInfo.setSeatId(seatIndexMap.keyAt(seatIndexMap.indexOfValue(i)));
            userInfo.setPlayerInfo(playerInfo);
            userInfo.setGameType(gameType);
            userWraps.add(userInfo);
        }
    }

    /**
     * Seats each listed player through addWrap with notifyChange false, so the base listener is
     * not called here; the self-status callback still fires per player.
     */
    public void addPlayers(List<UndercoverPacket.PlayerInfo> list) {
        for (UndercoverPacket.PlayerInfo info : list) {

            UnderCoverUserInfo userInfo = toUserInfo(info);
            addWrap(userInfo, false);
        }
    }

    public void notifyUpdate() {
        if (listener != null) {
            listener.onUserUpdate();
        }
    }

    /**
     * Builds a new wrap that keeps the packet's PlayerInfo by reference and copies its account id,
     * nickname and picture id into the wrap's Userinfo.
     */
    public UnderCoverUserInfo toUserInfo(UndercoverPacket.PlayerInfo info) {
        UnderCoverUserInfo userInfo = new UnderCoverUserInfo();
        userInfo.getUserInfo().setAiaiNum(info.getAiaiNum());
        userInfo.getUserInfo().setNickName(info.getNickname());
        userInfo.getUserInfo().setPicList(info.getPicId());
        userInfo.setPlayerInfo(info);
        return userInfo;
    }

    /**
     * Returns the first wrap whose account id equals the argument, or null when no seat holds it.
     */
    UnderCoverUserInfo findByAiaiNum(String aiaiNum) {
        for (BaseGameUserInfoWrap base : userWraps) {
            if (base.getUserInfo().getAiaiNum().equals(aiaiNum)) {
                return (UnderCoverUserInfo) base;
            }
        }
        return null;
    }

    @Override
    public synchronized void addWrap(BaseGameUserInfoWrap wrap, boolean notifyChange) {
        UnderCoverUserInfo userInfo = (UnderCoverUserInfo) wrap;
        userInfo.setGameType(gameType);
        if (userInfo.getPlayerInfo() != null) {
            if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                userWraps.set(seatIndexMap.get(userInfo.getPlayerInfo().getSeatId()), userInfo);
                if (standUpList.contains(userInfo)) {
                    int index = standUpList.indexOf(userInfo);
                    if (index > -1) {
                        standUpList.remove(index);
                    }
                }
            } else {
                if (userWraps.contains(userInfo)) {
                    UnderCoverUserInfo u = findByAiaiNum(userInfo.getUserInfo().getAiaiNum());
                    u.getPlayerInfo().setStatus(UndercoverPacket.Status.standUp);
                    u.getUserInfo().setAiaiNum("-1");
                    u.getUserInfo().setNickName(null);
                }
                if (!standUpList.contains(userInfo)) {
                    standUpList.add(userInfo);
                }
            }
        }
        notifySelfStatus((UnderCoverUserInfo) wrap);
        if (notifyChange) {
            notifyUpdate();
        }
    }

    /**
     * Same placement as addWrap, but a seated player is not removed from standUpList and the base
     * listener is not called; only the self-status callback may fire.
     */
    public void updateUserInfo(BaseGameUserInfoWrap wrap) {
        UnderCoverUserInfo userInfo = (UnderCoverUserInfo) wrap;
        userInfo.setGameType(gameType);
        if (userInfo.getPlayerInfo() != null) {
            if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                userWraps.set(seatIndexMap.get(userInfo.getPlayerInfo().getSeatId()), userInfo);
            } else {
                if (userWraps.contains(userInfo)) {
                    UnderCoverUserInfo u = findByAiaiNum(userInfo.getUserInfo().getAiaiNum());
                    u.getPlayerInfo().setStatus(UndercoverPacket.Status.standUp);
                    u.getUserInfo().setAiaiNum("-1");
                    u.getUserInfo().setNickName(null);
                }
                if (!standUpList.contains(userInfo)) {
                    standUpList.add(userInfo);
                }
            }
        }
        notifySelfStatus((UnderCoverUserInfo) wrap);
    }

    /**
     * Recomputes seated statuses from the logged-in user's own status and calls neither listener.
     * With reset, every player not dead, standing, undercoverDead or pk becomes alive. seat names
     * the slot whose resultFlag is set in the waitResult case, or -1 for none.
     */
    public void updateStatuses(int seat, boolean reset) {

        if (reset) {
            for (BaseGameUserInfoWrap base : userWraps) {
                UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
                if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp
                        && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.undercoverDead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.pk)
                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.alive);
            }

        } else {
            // The self branches run in order and each rereads the self status, so an earlier block
            // can feed a later one: in pkMode a voting user who is not in the pk becomes
            // waitToVote and, when gameType is 2, then matches the waitToVote block.
            if (getSelfInfo() != null && getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {

                if (getSelfInfo().getPlayerInfo().getStatus() == UndercoverPacket.Status.vote) {
                    for (BaseGameUserInfoWrap base : userWraps) {
                        UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
                        if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                            // In pk mode only pk players vote and the rest wait.
                            if (pkMode) {
                                if (userInfo.isPk()) {
                                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.vote);
                                } else {
                                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                                }
                            } else {
                                userInfo.getPlayerInfo().setStatus((UndercoverPacket.Status.vote));
                            }
                        }
                    }
                }

                //自己的状态是等待结果
                if (getSelfInfo().getPlayerInfo().getStatus() == UndercoverPacket.Status.waitResult) {
                    for (BaseGameUserInfoWrap base : userWraps) {
                        UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
                        if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitResult);
                        }
                    }
                    if (seat != -1)
                        ((UnderCoverUserInfo) userWraps.get(seatIndexMap.get(seat))).setResultFlag(true);
                }

                //自己的状态是说话
                if (gameType == 2) {
                    if (getSelfInfo().getPlayerInfo().getStatus() == UndercoverPacket.Status.speak) {
                        for (BaseGameUserInfoWrap base : userWraps) {
                            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
                            if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                                userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.speak);
                            }
                        }
                    }

                    ///自己的状态是等待投票
                    if (getSelfInfo().getPlayerInfo().getStatus() == UndercoverPacket.Status.waitToVote) {
                        for (BaseGameUserInfoWrap base : userWraps) {
                            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
                            if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                                // Players for which StringUtils.isNotEmpty(speech) is false are
                                // still to speak; the others have spoken and wait to vote.
                                if (!StringUtils.isNotEmpty(userInfo.getSpeech())) {
                                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.speak);
                                } else {
                                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                                }

                            }
                        }
                    }
                }

            } else {
                // A user who is standing or not seated only moves voting players on to waitResult.
                for (BaseGameUserInfoWrap base : userWraps) {
                    UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
                    if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                        if (userInfo.getPlayerInfo().getStatus() == UndercoverPacket.Status.vote) {
                            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitResult);
                        }
                    }
                }
            }
        }


    }

    /**
     * Fires only for the wrap holding the logged-in user's account id; it needs a non-null id on
     * the wrap and a logged-in user.
     */
    public void notifySelfStatus(UnderCoverUserInfo wrap) {
        if (wrap.getUserInfo().getAiaiNum().equals(AccountHandler.getInstance().getLoginUser().getAiaiNum()) && statusListener != null) {
            statusListener.onStatusChanged(wrap.getPlayerInfo().getStatus());
        }
    }

    @Override
    public void removeWrap(BaseGameUserInfoWrap wrap) {
        BaseGameUserInfoWrap remove = null;
        for (BaseGameUserInfoWrap w : userWraps) {
            if (w.getUserInfo() != null && w.getUserInfo().getAiaiNum() != null && w.getUserInfo().getAiaiNum().equals(wrap.getUserInfo().getAiaiNum())) {
                remove = w;
                break;
            }
        }
        if (remove != null) {
            ((UnderCoverUserInfo) remove).getPlayerInfo().setStatus(UndercoverPacket.Status.leaf);
            ((UnderCoverUserInfo) remove).getPlayerInfo().setStatus(UndercoverPacket.Status.standUp);
            ((UnderCoverUserInfo) remove).setVotePlayerInfo(null);
            notifyUpdate();
        }
    }

    /**
     * Ends a vote in two passes. First every slot loses its previous tally and each seated living
     * player's status moves to its result form. Then each tally is attached to its target seat,
     * and one update fires.
     */
    public void setVotePlayers(List<UndercoverPacket.VotePlayerInfo> list) {

        for (BaseGameUserInfoWrap base : userWraps) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
            userInfo.setVotePlayerInfo(null);

            if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                // A seated living user sees waitResult become showResult and abstain become
                // abstaResult; a user who is absent, standing or dead sees every living player as
                // watchShowResult.
                if (getSelfInfo() != null && getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp && getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                    if (userInfo.getPlayerInfo().getStatus() == UndercoverPacket.Status.waitResult) {
                        userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.showResult);
                    } else {
                        if (userInfo.getPlayerInfo().getStatus() == UndercoverPacket.Status.abstain) {
                            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.abstaResult);
                        }
                    }
                } else {
                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.watchShowResult);
                }
            }

        }

        for (UndercoverPacket.VotePlayerInfo votePlayerInfo : list) {
            // Voters are recorded by the picture id of their seat, not by name.
            String[] voterPics = new String[votePlayerInfo.getVoteFrom().length];
            // Example: voteFrom {2, 5} reads slots 2 and 3, so voteNames holds the picture ids of
            // seats 2 and 5 in voteFrom order.
            for (int i = 0; i < voterPics.length; i++)
                voterPics[i] = userWraps.get(seatIndexMap.get(votePlayerInfo.getVoteFrom()[i])).getUserInfo().getPicList();

            votePlayerInfo.setVoteNames(voterPics);
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(seatIndexMap.get(votePlayerInfo.getSeatId()));
            userInfo.setVotePlayerInfo(votePlayerInfo);
        }
        notifyUpdate();

    }

    //把指定座位的玩家设为pk状态
    public void setPk(int[] seats) {
        // Listed seats are set to pk before resetAlive runs, because resetAlive skips pk players;
        // this order keeps them out of the alive reset.
        for (int ints : seats) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(seatIndexMap.get(ints));
            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.pk);
            userInfo.setVotePlayerInfo(null);
        }
        resetAlive();
        notifyUpdate();

    }


    /**
     * Exceptions are caught, so an unmapped seat stops the loop and leaves that entry and all
     * later ones null: seats {1, 9} gives the picture id of seat 1 followed by null.
     */
    public String[] getPicIds(int[] seats) {
        String[] names = new String[seats.length];
        try {
            for (int i = 0; i < names.length; i++)
                names[i] = userWraps.get(seatIndexMap.get(seats[i])).getUserInfo().getPicList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Linear membership test; an empty seats array matches nothing.
     */
    boolean containsSeat(int seat, int[] seats) {
        boolean result = false;
        for (int s : seats)
            if (s == seat) {
                result = true;
                break;
            }
        return result;
    }

    /**
     * Same sequence as setDead but with undercoverDead, which resetAlive also skips; the self
     * callback fires before the alive reset and the base update after it.
     */
    public void setUndercoverDead(int seat) {
        UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(seatIndexMap.get(seat));
        userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.undercoverDead);
        userInfo.setVotePlayerInfo(null);
        notifySelfStatus(userInfo);
        resetAlive();
        notifyUpdate();
    }

    //上座之后还没准备的也要算上
    void resetAlive() {
        // Returns every seated player who is not dead, undercoverDead or in a pk to alive and
        // clears their vote tallies; slots without a PlayerInfo are skipped.
        for (int i = 0; i < userWraps.size(); i++) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(i);
            if (userInfo.getPlayerInfo() != null && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp
                    && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.undercoverDead
                    && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.pk) {
                userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.alive);
                userInfo.setVotePlayerInfo(null);
            }

        }
    }

    /**
     * Marks the seat dead and clears its tally before resetAlive runs, so the dead player is
     * excluded from the alive reset.
     */
    public void setDead(int seat) {
        UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(seatIndexMap.get(seat));
        userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.dead);
        userInfo.setVotePlayerInfo(null);
        notifySelfStatus(userInfo);
        resetAlive();
        notifyUpdate();
    }

    /**
     * Rebuilds a packet PlayerInfo from the seat's Userinfo; only nickname, account id, picture id
     * and seat are filled, and status is left unset.
     */
    public UndercoverPacket.PlayerInfo buildPlayerInfo(int seat) {
        UndercoverPacket.PlayerInfo playerInfo = new UndercoverPacket.PlayerInfo();
        UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(seatIndexMap.get(seat));
        playerInfo.setNickname(userInfo.getUserInfo().getNickName());
        playerInfo.setAiaiNum(userInfo.getUserInfo().getAiaiNum());
        playerInfo.setPicId(userInfo.getUserInfo().getPicList());
        playerInfo.setSeatId(seat);
        return playerInfo;
    }

    /**
     * Every non-standing slot, dead players included, becomes sitDown; self status is reported
     * before the single update.
     */
    public void setSitDown() {
        for (int i = 0; i < userWraps.size(); i++) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(i);
            if (userInfo.getPlayerInfo() != null && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.sitDown);
                notifySelfStatus(userInfo);
            }

        }
        notifyUpdate();
    }

    /**
     * Same selection as setSitDown, but the status is start and there is no self-status callback.
     */
    public void startAll() {
        for (int i = 0; i < userWraps.size(); i++) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(i);
            if (userInfo.getPlayerInfo() != null && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.start);
            }

        }
        notifyUpdate();
    }


    /**
     * Opens voting. With a seated living user, pk mode lets only pk players vote and parks the
     * rest in waitToVote; otherwise all living players vote. A user who is absent, standing or
     * dead sees every living player in waitResult. Self status is reported for each slot.
     */
    public void setVoteStatuses() {
        for (int i = 0; i < userWraps.size(); i++) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(i);
            if (userInfo.getPlayerInfo() != null && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                if (getSelfInfo() != null && getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {

                    if (pkMode) {
                        if (!userInfo.isPk()) {
                            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                        } else {
                            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.vote);
                        }
                    } else {
                        userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.vote);
                    }
                } else {
                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitResult);
                }

            }
            notifySelfStatus(userInfo);
        }
        notifyUpdate();
    }

    /**
     * Linear search by the logged-in user's account id; it returns null when the user holds no
     * seat, including after addWrap turned that seat into a "-1" slot. After removeWrap the slot
     * keeps the id, which is why callers also check for standUp.
     */
    public UnderCoverUserInfo getSelfInfo() {
        UnderCoverUserInfo result = null;
        for (int i = 0; i < userWraps.size(); i++) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(i);
            if (AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(userInfo.getUserInfo().getAiaiNum())) {
                result = userInfo;
                break;
            }
        }
        return result;
    }

    /**
     * Moves every seated living player to waitResult without notifying either listener.
     */
    public void setWaitResult() {
        for (int i = 0; i < userWraps.size(); i++) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(i);
            if (userInfo.getPlayerInfo() != null && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitResult);
            }

        }
    }

    /**
     * Marks every seated living player as abstaining; setVotePlayers later turns abstain into
     * abstaResult.
     */
    public void setAbstain() {
        for (BaseGameUserInfoWrap base : userWraps) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
            if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp) {
                userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.abstain);
            }
        }
        notifyUpdate();
    }


    /**
     * Starts a new round: clearing selectedSeat keeps the next setSpeaker from demoting last
     * round's speaker, and living players wait to vote with their result flags cleared.
     */
    public void resetRound() {
        selectedSeat = -1;
        for (BaseGameUserInfoWrap base : userWraps) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
            if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                userInfo.setResultFlag(false);
                notifySelfStatus(userInfo);
            }
        }
        notifyUpdate();
    }

    /**
     * Flags listed seats as pk and every other slot as not pk, and turns pkMode on; statuses stay
     * unchanged until setVoteStatuses or updateStatuses reads the flags.
     */
    public void setPkPlayers(int[] seats) {
        pkMode = true;
        for (int i = 0; i < userWraps.size(); i++) {
            UnderCoverUserInfo u = (UnderCoverUserInfo) userWraps.get(i);
            if (containsSeat(u.getPlayerInfo().getSeatId(), seats)) {
                u.setPk(true);
            } else {
                u.setPk(false);
            }

        }
    }


    /**
     * Turns pk mode off and clears every slot's flag, so the next vote is open to all living
     * players.
     */
    public void clearPk() {
        pkMode = false;
        for (int i = 0; i < userWraps.size(); i++) {
            UnderCoverUserInfo u = (UnderCoverUserInfo) userWraps.get(i);
            u.setPk(false);
        }
    }

    /**
     * Marks every slot standing but keeps account ids, nicknames and speech, and notifies neither
     * listener.
     */
    public void standUpAll() {
        for (BaseGameUserInfoWrap base : userWraps) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.standUp);

        }
    }

    /**
     * Records the logged-in user's word, then recomputes every living player from their speech:
     * those for which StringUtils.isNotEmpty is false go back to speak, and the rest wait to vote.
     * The user must hold a seat, since getSelfInfo is dereferenced without a null check.
     */
    public void submitWord(String speech) {
        if (getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp && getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
            getSelfInfo().setSpeech(speech);
            getSelfInfo().getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
        }
        notifySelfStatus(getSelfInfo());

        for (BaseGameUserInfoWrap base : userWraps) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) base;
            if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                if (!StringUtils.isNotEmpty(userInfo.getSpeech())) {
                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.speak);
                } else {
                    userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                }
            }
        }
        notifyUpdate();
    }

    /**
     * Applies another player's word, and the player's status follows the logged-in user's phase.
     * It becomes waitToVote if the user is already waiting to vote or is not seated and alive, and
     * speak otherwise. Only the first match by account id is handled, and a standing or dead match
     * is left alone. Instead of the base listener, an EventBus event carrying the list index
     * reports the change.
     */
    public void setSpeech(String aiaiNum, String speech) {
        for (int i = 0; i < userWraps.size(); ++i) {
            UnderCoverUserInfo userInfo = (UnderCoverUserInfo) userWraps.get(i);
            if (userInfo.getUserInfo().getAiaiNum().equals(aiaiNum)) {
                if (userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp && userInfo.getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                    if (getSelfInfo() != null && getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.standUp && getSelfInfo().getPlayerInfo().getStatus() != UndercoverPacket.Status.dead) {
                        if (getSelfInfo().getPlayerInfo().getStatus() == UndercoverPacket.Status.waitToVote) {
                            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                        } else {
                            userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.speak);
                        }
                    } else {
                        userInfo.getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                    }
                    userInfo.setSpeech(speech);
                    EventBus.getDefault().post(new GameSpecifiedUpdateUserInofEvent(i));
                }
                break;
            }
        }
    }

    /**
     * Checks standUpList by account id; aiaiNum must be non-null since equals is called on it.
     */
    public boolean isStandUp(String aiaiNum) {
        boolean result = false;
        for (UnderCoverUserInfo info : standUpList) {
            if (aiaiNum.equals(info.getUserInfo().getAiaiNum())) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Callback for the logged-in user's own status, fed by notifySelfStatus.
     */
    public interface OnGetSelfStatuListener {
        void onStatusChanged(UndercoverPacket.Status status);
    }
}
