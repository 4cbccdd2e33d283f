/*
 * Implements the pull-event listener for any pull-to-refresh view type, with a constructor taking
 * a Context and methods to add or clear a sound resource per refresh State. Every body shown is
 * empty, so registering sounds or receiving pull events changes nothing.
 */
package com.lorneRex.HaojuDm.customview.pulltorefresh.library.extras;

import android.content.Context;
import android.view.View;

import com.lorneRex.HaojuDm.customview.pulltorefresh.library.PullToRefreshBase;
import com.lorneRex.HaojuDm.customview.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lorneRex.HaojuDm.customview.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.lorneRex.HaojuDm.customview.pulltorefresh.library.PullToRefreshBase.State;

/**
 * 下拉刷新的声音监听的实现类
 */
public class SoundPullEventListener<V extends View> implements OnPullEventListener<V> {

	public SoundPullEventListener(Context context) {

	}

	public void addSoundEvent(State event, int resId) {

	}

	public void clearSounds() {

	}

	/**
	 * Declared final, so subclasses cannot replace how pull events are handled.
	 */
	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, State event, Mode direction) {

	}

}
