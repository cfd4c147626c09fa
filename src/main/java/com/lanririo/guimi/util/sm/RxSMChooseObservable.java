/*
 * Turns the selections of an SmChooseView into an RxJava stream of integers. Subscribing installs
 * a Listener on the view, hands it to the observer as its Disposable, and then emits the view's
 * current value. Each subscriber therefore gets a value before any later selection arrives.
 * Disposing removes the listener from the view.
 */
package com.lanririo.guimi.util.sm;

import com.lanririo.guimi.ui.sm.widget.SmChooseView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class RxSMChooseObservable extends Observable<Integer> {

    private final SmChooseView chooseView;

    public RxSMChooseObservable(SmChooseView chooseView) {
        this.chooseView = chooseView;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        Listener listener = new Listener(chooseView,observer);
        // Setting the listener replaces any previous one, so a second subscriber takes the view's
        // callbacks from the first.
        chooseView.setOnSMSelectedListener(listener);
        observer.onSubscribe(listener);
        observer.onNext(chooseView.getCurrentValue());

    }

    static final class Listener extends MainThreadDisposable implements SmChooseView.OnSMSelectedListener {
        private final SmChooseView chooseView;
        private final Observer<? super Integer> observer;

        public Listener(SmChooseView chooseView, Observer<? super Integer> observer) {
            this.chooseView = chooseView;
            this.observer = observer;
        }

        @Override
        protected void onDispose() {
            chooseView.setOnSMSelectedListener(null);

        }

        @Override
        public void onSmSelected(int item) {
            // Drops selections once disposal has begun, even if the view still calls back.
            if(!isDisposed()){
                observer.onNext(item);
            }

        }
    }
}
