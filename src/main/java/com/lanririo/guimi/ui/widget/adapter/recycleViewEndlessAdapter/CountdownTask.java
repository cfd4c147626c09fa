package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import java.util.TimerTask;

// Hands the countdown update over to the adapter's handler thread.
class CountdownTask extends TimerTask {
    TreasuerAdapterIntermidiary adapter;
    @Override
    public void run() {
        // Runs on the Timer thread and posts the update, so the views change on the thread whose
        // Handler was created in the intermediary's constructor. adapter must be set before this
        // task is scheduled.
        adapter.handler.post(adapter.countdownTask);
    }
}
