/*
 * Singleton skeleton: a private constructor plus a holder class that creates the one instance when
 * StatusMachineHolder is first loaded.
 */
package com.lanririo.guimi.fsm;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 有限状态机，单例
 */
@SuppressLint("UseSparseArrays")
public class StatusMachine {

    /**
     * Maps an integer state to the list of integer states it may move to; static, so shared by all
     * code.
     */
    private static HashMap<Integer, ArrayList<Integer>> transitions = new HashMap<Integer, ArrayList<Integer>>();


    private StatusMachine() {
    }

    private static class StatusMachineHolder {
        public final static StatusMachine INSTANCE = new StatusMachine();
    }

}
