/*
 * Shows notice items in a RecyclerView with swipe handling, beside a registration panel that hosts
 * a TokenRegFragment and slides in from the right edge. onCreateView wires the views, embeds the
 * panel fragment, sets up the adapter and the swipe helper, and starts a one-second timer task.
 * refreshTokenList copies AppData's notice items into the adapter. Panel changes depend on
 * isPanelShown, while onResume and onDestroy act only when neither isSuspended nor AppData's
 * loading flag is set.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AppData;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustButton;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

public class TokenListFragment extends Fragment implements MarkerInterface {
    /**
     * Host activity, set in onAttach; onCreateView needs it for the display size and the fragment
     * manager.
     */
    public MainActivity activity = null;
    public ImageButton backButton = null;
    public CustButton addButton = null;
    public TextView titleLabel = null;

    public RecyclerView recyclerView = null;
    public BrokerAdapter adapter = null;

    public ViewGroup tokenRegContainer = null;
    public TokenRegFragment tokenRegFragment = null;

    /**
     * Display width in pixels, measured in onCreateView; the panel slides across this distance.
     */
    public  int screenWidth = 0;
    public boolean isPanelShown = false;
    /**
     * When true, onResume leaves the panel as it is and onDestroy keeps the list, the adapter and
     * the timer.
     */
    public boolean isSuspended = false;

    public Timer refreshTimer = null;
    public static final int INITIAL_STATE = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_token_list, container, false);
        backButton = view.findViewById(R.id.btnBack);

        addButton = view.findViewById(R.id.btnAdd);
        titleLabel = view.findViewById(R.id.lblTitle);
        recyclerView = view.findViewById(R.id.viewTable);
        tokenRegContainer = view.findViewById(R.id.viewTokenReg);

        // The registration fragment is reused when the view is recreated, so presenter is set
        // only once, when it is first created.
        if(tokenRegFragment == null) {
            tokenRegFragment = new TokenRegFragment();
            tokenRegFragment.presenter = this;
        }
        WindowManager wm = activity.getWindowManager();
        Display screen = wm.getDefaultDisplay();
        Rect screenRect = new Rect();
        screen.getRectSize(screenRect);
        // Width of the display's full rectangle, for example 1080 on a 1080 by 1920 screen.
        screenWidth = screenRect.right - screenRect.left;

        FragmentManager fm = activity.getSupportFragmentManager();
        Objects.requireNonNull(fm);
        FragmentTransaction ft = fm.beginTransaction();
        // The panel fragment is embedded only when the layout has a container for it.
        if (tokenRegContainer != null) {
            ft.replace(R.id.viewTokenReg, tokenRegFragment);
            ft.commitAllowingStateLoss();
        }
        adapter = new BrokerAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        TokenSwipeCallback callback = new TokenSwipeCallback(this, this.activity);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        // attach the swipe helper to the list, detaching it from a previous list first
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // This guard keeps a recreated view from starting a second timer. The existing one runs
        // until onDestroy cancels it.
        if (refreshTimer == null) {
            refreshTimer = new Timer("TimerEvent_Second");
            // The task is built with this fragment; java.util.Timer runs it on its own background
            // thread, not the UI thread, starting immediately.
            ClockTimerTask clockTask = new ClockTimerTask(this, null);
            refreshTimer.schedule(clockTask, 0, 1000); // run every 1000 ms
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume outside loading and suspension hides the panel; if it is already hidden,
        // setPanelVisible returns at once.
        if (!AppData.getInstance().loading && !isSuspended) {
            setPanelVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While loading or suspended, teardown is skipped, so the timer keeps running and the list
        // stays attached.
        if( (!AppData.getInstance().loading && !isSuspended) ) {
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
                recyclerView.setLayoutManager(null);
                recyclerView = null;
            }
            if (adapter != null){
                adapter = null;
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        if (backButton != null) {
            backButton.setOnClickListener(new ClearFilterClickListener(this));
        }
        if (addButton != null) {
            addButton.setOnClickListener(new RefreshClickListener(this));
        }
    }

    /**
     * When showing, first resets the panel fragment: login field disabled and without a
     * background, choose controls hidden, key text cleared, then updateView. isShown must not be
     * null, because it is unboxed for the comparison.
     */
    public final void setPanelVisible(Boolean isShown) {
        if (isPanelShown == isShown) return;
        isPanelShown = isShown;
        if (isPanelShown) {
            if (tokenRegFragment != null) {

                if (tokenRegFragment.loginEdit != null) {
                    tokenRegFragment.loginEdit.setEnabled(false);
                    tokenRegFragment.loginEdit.setBackground(null);
                }
                if (tokenRegFragment.chooseButton != null) {
                    tokenRegFragment.chooseButton.setVisibility(View.GONE);
                }
                if (tokenRegFragment.chooseImage != null) {
                    tokenRegFragment.chooseImage.setVisibility(View.GONE);
                }
                if (tokenRegFragment.keyEdit != null) {
                    tokenRegFragment.keyEdit.setText("");
                }
                tokenRegFragment.updateView();
            }
        }

        if (tokenRegContainer != null) {
            // Showing slides from x = screenWidth to 0, so with a width of 1080 the panel enters
            // from 1080 px; hiding slides from 0 to screenWidth. The visibility is set right after
            // the animation starts.
            TranslateAnimation animation = new TranslateAnimation(isPanelShown ? screenWidth : 0, isPanelShown ? 0 : screenWidth, 0, 0);
            animation.setDuration(400);
            animation.setFillAfter(false);

            tokenRegContainer.startAnimation(animation);

            tokenRegContainer.setVisibility(isPanelShown ? View.VISIBLE : View.GONE);
        }
    }


    public final void refreshTokenList() {
        // The shared notice items are copied first, and the adapter is refilled from that copy.
        ArrayList sourceItems = new ArrayList<>();
        ArrayList noticeItems = AppData.getInstance().noticeItems;
        if (noticeItems.size() > 0) {
            sourceItems.addAll(noticeItems);
        }

        if (adapter != null) {
            // Clearing and refilling happen under the items lock, so other code that synchronizes
            // on the same list never sees it half filled; an empty source leaves the adapter
            // empty. notifyDataSetChanged runs after the lock is released.
            synchronized (adapter.items) {
                if (adapter.items.size() > 0) {
                    adapter.items.clear();
                }
                if (sourceItems.size() > 0) {
                    adapter.items.addAll(sourceItems);
                }
            }
            adapter.notifyDataSetChanged();

        }
    }

}
