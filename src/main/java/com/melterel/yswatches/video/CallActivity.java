/*
 * Picks the call to show on each refresh, the active call first and then an idle incoming one, and
 * keeps it in shownItem for the hang-up button. Refreshes come from three places: initView once, a
 * one-second timer while the screen is resumed, and every JCEvent from EventBus on the main
 * thread. Any refresh that finds no call closes the screen.
 */
package com.melterel.yswatches.video;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.video.JCWrapper.CallItemHelper;
import com.melterel.yswatches.video.JCWrapper.CallManager;
import com.melterel.yswatches.video.JCWrapper.JCEvent.JCEvent;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The call screen. It shows the active call, or else the incoming one that is ringing: who it is
 * with, its state (the talk time while talking) and its network quality. Answer is shown only for
 * an incoming ringing call. The screen closes when no call is left.
 */
public class CallActivity extends BaseActivity {

    private static final long REFRESH_INTERVAL_MS = 1000;

    private TextView peerText;
    private TextView stateText;
    private TextView netText;
    private Button answerButton;
    /**
     * A null value comes together with finish(), so hang-up then does nothing.
     */
    private JCCallItem shownItem;

    private Handler handler = new Handler();

    /** Refreshes the texts once a second, so the talk time runs. */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposting itself keeps the loop going until onPause removes it.
            handler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_call);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        peerText = (TextView) findViewById(R.id.tv_call_peer);
        stateText = (TextView) findViewById(R.id.tv_call_state);
        netText = (TextView) findViewById(R.id.tv_call_net);
        answerButton = (Button) findViewById(R.id.btn_call_answer);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the ringing call at click time rather than using shownItem, and answers
                // with the call's own video setting.
                JCCallItem item = CallItemHelper.getIncomingRingingItem();
                if (item != null) {
                    CallManager.getInstance().callService.answer(item, item.getVideo());
                }
            }
        });
        findViewById(R.id.btn_call_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownItem != null) {
                    CallManager.getInstance().callService.term(shownItem, JCCall.REASON_NONE, null);
                }
            }
        });
        // Registered after the views exist, because onEvent calls refresh, which writes to them.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first tick comes a second later; initView's refresh covers the first display.
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JCEvent event) {
        // A removed call closes the screen only when no calls are left; otherwise the shown call
        // may have changed, so refresh picks again.
        if (event.getEventType() == JCEvent.EventType.CALL_REMOVE && CallItemHelper.isCallListEmpty()) {
            finish();
        } else {
            refresh();
        }
    }

    private void refresh() {
        JCCallItem item = CallItemHelper.getActiveItem();
        if (item == null) {
            item = CallItemHelper.getIdleIncomingItem();
        }
        shownItem = item;
        if (item == null) {
            finish();
            return;
        }
        peerText.setText(item.getDisplayName());
        stateText.setText(CallItemHelper.getCallStateText(item));
        netText.setText(CallItemHelper.getNetStatusText(item));
        // Reference comparison: Answer shows only when the ringing incoming call is the very item
        // displayed.
        answerButton.setVisibility(CallItemHelper.getIncomingRingingItem() == item ? View.VISIBLE : View.GONE);
    }
}
