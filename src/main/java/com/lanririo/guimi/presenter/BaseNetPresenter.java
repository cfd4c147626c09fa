/*
 * Base for presenters that own a LifecycleManagerFactory, which their network callbacks are built
 * with; release passes straight through to it.
 */
package com.lanririo.guimi.presenter;

import com.common.net.LifecycleManagerFactory;

public class BaseNetPresenter {
	public LifecycleManagerFactory lifecycleManager;

	BaseNetPresenter() {
		lifecycleManager = new LifecycleManagerFactory();
	}
	
	public void release(){
		lifecycleManager.release();
	}
}
