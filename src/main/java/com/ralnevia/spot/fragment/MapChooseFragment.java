/*
 * Shows the unlockable map styles as a horizontal list and opens a full preview of the style the
 * user taps. The list content comes from the UnlockMapManager singleton. It is pushed into the
 * adapter after the activity is created, again on every resume, and 800 ms after a
 * ChangeUnlockMapLanEvent with a non-zero status. The fragment stays registered on the default
 * EventBus from onCreate until onDestroy, so events can arrive before its view exists.
 */
package com.ralnevia.spot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.DensityUtils;
import com.ralnevia.spot.act.setting.MapStylePreviewActivity;
import com.ralnevia.spot.adapter.ItemClickListener;
import com.ralnevia.spot.adapter.UnlockMapAdapter;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.entity.eventbus.ChangeUnlockMapLanEvent;
import com.ralnevia.spot.unlockmap.UnlockMapManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapChooseFragment extends Fragment implements ItemClickListener {

    private RecyclerView mapRecyclerView;

    private UnlockMapAdapter mapAdapter;

    /**
     * A copy of the manager's list taken in onActivityCreated. The adapter itself is given the
     * manager's list directly.
     */
    private List<UnlockMap> unlockMapList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering for a sticky event delivers the last posted ChangeUnlockMapLanEvent at once,
        // still inside onCreate, before any view exists. The null check on mapRecyclerView below
        // covers that case.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_unlock_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }


    private void initRecyclerView(View view) {
        mapRecyclerView = (RecyclerView) view.findViewById(R.id.settings_map_list);
        // The list's own size does not depend on how many maps it holds, which lets RecyclerView
        // skip re-measuring itself when items change.
        mapRecyclerView.setHasFixedSize(true);
        mapRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mapAdapter = new UnlockMapAdapter(getContext(), this);
        mapRecyclerView.setAdapter(mapAdapter);
        // A transparent divider acts only as spacing, leaving a 4 dp gap, converted to pixels,
        // between neighbouring map cards.
        mapRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration.Builder(getContext())
                .colorResId(android.R.color.transparent)
                .size(DensityUtils.dip2px(getContext(), 4.0F))
                .build());
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onItemClick(int position, Object obj, View view) {
        Intent intent = new Intent(view.getContext(), MapStylePreviewActivity.class);
        // The adapter position is the only data passed on, so the preview screen has to index the
        // same unlock map list to find the chosen style.
        intent.putExtra("key_pos", position);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on resume picks up changes made while the fragment was not visible, for
        // example after coming back from the preview screen.
        mapAdapter.setUnlockMaps(UnlockMapManager.getInstance().getUnlockMapList());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so mapAdapter already exists. A null list leaves both the copy
        // and the adapter untouched.
        super.onActivityCreated(savedInstanceState);
        List<UnlockMap> mapList = UnlockMapManager.getInstance().getUnlockMapList();
        if (mapList != null) {
            unlockMapList.clear();
            unlockMapList.addAll(mapList);
            mapAdapter.setUnlockMaps(mapList);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeUnlockMapLanEvent(ChangeUnlockMapLanEvent changeUnlockMapLanEvent) {
        // A status of 0 carries no change, so the list is left as it is.
        if (changeUnlockMapLanEvent == null || changeUnlockMapLanEvent.getStatus() == 0) {
            return;
        }

        // Still null while the sticky event is replayed during onCreate, before the view is built.
        if (mapRecyclerView == null) {
            return;
        }
        // The list is read when the event arrives, not when the delayed task runs, so the adapter
        // gets this snapshot 800 ms later.
        final List<UnlockMap> maps = UnlockMapManager.getInstance().getUnlockMapList();
        // Posting through the view ties the delayed update to the main thread queue of the view's
        // handler.
        mapRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapAdapter.setUnlockMaps(maps);
            }
        }, 800);
    }

    @Override
    public void onDestroy() {
        // The check keeps the call from running unregister on an instance that is no longer
        // registered on the bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
