/*
 * Keeps a room's participants as a list of user wraps that is unique by Userinfo account id, plus
 * the room status. It calls one optional listener whenever an add or remove actually changes the
 * list. Subclasses reuse the protected list and the listener field, and may override both add and
 * remove.
 */
package com.lanririo.guimi.remote.game.room;

import java.util.ArrayList;
import java.util.List;

public class BaseRoomModel {
    protected List<BaseGameUserInfoWrap> userWraps = new ArrayList<>();

    public List<BaseGameUserInfoWrap> getUserWraps() {
        return userWraps;
    }

    RoomStatus roomStatus;

    public void setRoomStatus(RoomStatus roomStatus) {
        this.roomStatus = roomStatus;
    }

    /**
     * Scans the list for a wrap with the same account id; a duplicate leaves the list untouched
     * and fires nothing. Every stored wrap needs a non-null Userinfo with a non-null id, since
     * equals is called on it.
     */
    public void addWrap(BaseGameUserInfoWrap wrap, boolean notifyChange) {
        boolean add = true;
        for (BaseGameUserInfoWrap w : userWraps) {
            if (w.getUserInfo().getAiaiNum().equals(wrap.getUserInfo().getAiaiNum())) {
                add = false;
                break;
            }
        }
        if (add) {
            userWraps.add(wrap);
            if (listener != null) {
                listener.onUserUpdate();
            }
        }
    }

    /**
     * Removes the stored entry with the matching id, which may be a different instance from the
     * argument.
     */
    public void removeWrap(BaseGameUserInfoWrap wrap) {
        BaseGameUserInfoWrap remove = null;
        boolean result =false;
        for (BaseGameUserInfoWrap w : userWraps) {
            if (w.getUserInfo().getAiaiNum().equals(wrap.getUserInfo().getAiaiNum())) {
                result=true;
                remove=w;
                break;
            }
        }
        if (result) {
            userWraps.remove(remove);
            if (listener != null) {
                listener.onUserUpdate();
            }
        }
    }

    OnUserUpdateListener listener;


    public interface OnUserUpdateListener {
        void onUserUpdate();
    }

    public void setListener(OnUserUpdateListener listener) {
        this.listener = listener;
    }

    public enum RoomStatus {
        none(-1),
        create(0),
        wait(1),
        start(2),
        end(3),
        close(4);
        int code;

        RoomStatus(int code) {
            this.code = code;
        }
    }
}
