/*
 * Turns a price view's progress callbacks into an Observable of floats. Each subscription
 * registers a listener on the view that forwards progress values to the observer. Disposing the
 * subscription clears the view's listener again.
 */
package com.lanririo.guimi.ui.sm.widget;

import com.lanririo.guimi.ui.sm.EnterGroupPriveSetView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class RxEnterGroupPriceSetView extends Observable<Float> {
    private final EnterGroupPriveSetView view;

    public RxEnterGroupPriceSetView(EnterGroupPriveSetView view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Float> observer) {
        Innerobserver in = new Innerobserver(view, observer);
        // onSubscribe comes before the listener is set, so the observer holds the disposable
        // before the first value can arrive.
        observer.onSubscribe(in);
        view.setOnProgressChangeListener(in);
    }

    private static class Innerobserver extends MainThreadDisposable implements EnterGroupPriveSetView.OnProgressChangeListener {
        private final EnterGroupPriveSetView view;
        private final Observer<? super Float> observer;

        Innerobserver(EnterGroupPriveSetView view, Observer<? super Float> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onProgressChange(float progress) {
            // Values that arrive after dispose are dropped rather than delivered.
            if (!isDisposed()) {
                observer.onNext(progress);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread, so the view's listener is only
            // changed there.
            view.setOnProgressChangeListener(null);
        }
    }
}
