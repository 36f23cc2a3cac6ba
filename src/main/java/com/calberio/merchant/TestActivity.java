/*
 * Test screen that stacks horizontal galleries in a ListView inside a ScrollView and snaps the
 * vertical scroll to whole rows. initViews fills data with a shared empty padding row, five rows
 * of ten labels, and the padding row again. It then attaches the touch and scroll listeners that
 * keep scrollY, snapY and selectedIndex up to date. GalleryListAdapter rebuilds each row's gallery
 * on every bind: the row at list position selectedIndex + 1 is scrollable, fully opaque and has
 * clickable red items, while every other row is faded and blue.
 */
package com.calberio.merchant;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.CommonUtil;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * View.setOnScrollChangeListener exists only from API 23, which is why the class is limited to M
 * and up.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class TestActivity extends BaseActivity {
    ScrollView scrollView;
    ListView listView;
    GalleryListAdapter adapter;
    private List<JSONArray> data;

    /**
     * scrollY is written by ScrollChangeListener, and snapY and selectedIndex by
     * ScrollSnapRunnable. selectedIndex counts content rows from 0, which is one less than the
     * list position.
     */
    int scrollY = 0, snapY = 0;
    int selectedIndex = 0;
    private void initViews() {
        scrollView = findViewById(R.id.scrollView);
        listView = findViewById(R.id.listview);
        adapter = new GalleryListAdapter();
        data = new ArrayList<JSONArray>();
        // the same empty row is used as padding at the top and the bottom
        JSONArray emptyRow = new JSONArray();
        data.add(emptyRow);
        // Five rows of ten items each, so data ends up with 7 entries: padding, five content rows,
        // padding.
        for(int i = 0; i < 5; i++) {
            JSONArray row = new JSONArray();
            for(int j = 0; j < 10; j++)
                row.put("\u8c4e" + i + "\u6a6b" + j);
            data.add(row);
        }
        data.add(emptyRow);

        listView.setAdapter(adapter);

        // The touch listener starts snapping when the finger lifts, and the scroll listener tracks
        // the offset that the snap reads.
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        scrollView.setOnScrollChangeListener(new ScrollChangeListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initViews();
    }

    class GalleryListAdapter extends BaseAdapter {
        final TestActivity activity = TestActivity.this;

        @Override
        public int getCount() {
            // data is null until initViews runs, so the list reports 0 rows before then.
            if (data == null)
                return 0;
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup vg) {
            // Recycled row views are reused as they are, but their RecyclerView gets a new child
            // adapter and layout manager on every bind.
            if (view == null)
                view = LayoutInflater.from(TestActivity.this).inflate(R.layout.item_list_test, null);

            RecyclerView rcv = view.findViewById(R.id.recycview);
            TextItemAdapter childAdapter = new TextItemAdapter(data.get(pos));
            // Clears any fling listener left on a recycled RecyclerView before a new manager is
            // attached to it.
            rcv.setOnFlingListener(null);
            // The comparison shifts positions by one because list position 0 is padding: with
            // selectedIndex 0 the row at position 1 is the selected one.
            if (selectedIndex == pos - 1) {
                GalleryLayoutManager manager = new SelectedGalleryManager(this, GalleryLayoutManager.HORIZONTAL);
                rcv.setOnFlingListener(null);
                manager.attach(rcv);
                manager.setItemTransformer(new FadeScaleTransformer(this));
                rcv.setAlpha(1.0f);
                childAdapter.setSelected(true);
            } else {
                GalleryLayoutManager manager = new PositionGalleryManager(this, GalleryLayoutManager.HORIZONTAL, pos);
                rcv.setOnFlingListener(null);
                manager.attach(rcv);
                manager.setItemTransformer(new SubtleScaleTransformer(this));
                // Unselected rows are dimmed as a whole, on top of the per-item scaling from
                // SubtleScaleTransformer.
                rcv.setAlpha(0.2f);
                childAdapter.setSelected(false);
            }
            // The adapter is set after setSelected, so the first bind already reads the right
            // selected flag.
            rcv.setAdapter(childAdapter);

            return view;
        }
    }

    class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.ItemViewHolder> {
        /**
         * Labels for one row; the padding rows hold an empty array and so show no items.
         */
        private JSONArray data;
        private boolean selected = false;

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView text;
            public View rightView;
            public ItemViewHolder (View v) {
                super(v);
                text = v.findViewById(R.id.text);
                rightView = v.findViewById(R.id.right_view);
            }
        }

        public TextItemAdapter (JSONArray items) {
            data = items;
        }

        @Override
        public void onBindViewHolder (@NonNull ItemViewHolder holder, int position) {
            String text = data.optString(position);
            holder.text.setText(text);
            // Selected items are 90 dp tall and the others 70 dp, converted to pixels for this
            // screen.
            int selectedHeight = CommonUtil.dpToPx(TestActivity.this, 90.0F);
            int normalHeight = CommonUtil.dpToPx(TestActivity.this, 70.0F);

            if (selected) {
                holder.text.setBackgroundColor(Color.RED);
                holder.rightView.setVisibility(View.GONE);
                holder.text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, selectedHeight));
                // Only items in the selected row react to clicks. The else branch sets the
                // listener to null so that a recycled holder loses any listener from an earlier
                // bind.
                holder.text.setOnClickListener(new ItemClickListener(this, text));
            } else {
                holder.text.setBackgroundColor(Color.BLUE);
                holder.text.setOnClickListener(null);
                holder.text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, normalHeight));
                holder.rightView.setVisibility(View.VISIBLE);
            }
        }

        public void setSelected(boolean select) {
            selected = select;
        }

        @Override
        @NonNull
        public ItemViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
            // The item is inflated against parent to get its layout params but not attached,
            // because RecyclerView adds it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_test, parent, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DisplayMetrics dm = TestActivity.this.getResources().getDisplayMetrics();
            // Each item is half the screen wide and centered: on a 1080 px wide screen items are
            // 540 px, so about two fit side by side.
            int w = dm.widthPixels/2;
            lp.gravity = Gravity.CENTER;
            lp.width = w;
            v.setLayoutParams(lp);
            return new ItemViewHolder(v);
        }

        @Override
        public int getItemCount () {
            return data.length();
        }
    }
}
