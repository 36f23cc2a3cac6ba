/*
 * Demo screen with a vertical gallery of five groups, each holding a horizontal gallery of ten
 * text tags. setupGallery builds the groups as JSON objects in memory, with only the first marked
 * isCheck. GroupAdapter builds a TagAdapter for each row from the group's data array. A checked
 * row gets a locked gallery manager and red clickable tags; the rest get a free manager and blue
 * tags with no click handler. The selection, transform and scroll listeners are each given this
 * activity or its adapter.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.utils.CommonUtil;

/**
 * Needs API 23 or higher, so callers on older devices must not start it.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class Test2Activity extends BaseActivity {

  GroupAdapter groupAdapter;

  List<JSONObject> groups;
  private RecyclerView recyclerView;
  int currentIndex = 0;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test2);
    setupGallery();
  }

  private void setupGallery() {
    recyclerView = (RecyclerView) findViewById(R.id.recycviewpar);
    groupAdapter = new GroupAdapter();
    groups = new ArrayList<>();
    // Each group gets type, isCheck and data keys; each tag string joins the group index i and the
    // tag index j, so no two tags share a text.
    for (int i = 0; i < 5; i++) {
      JSONObject obj = new JSONObject();
      JSONArray tags = new JSONArray();
      for (int j = 0; j < 10; j++) {
        tags.put("\u8c4e" + i + "\u6a6b" + j);
      }
      try {
        // isCheck is true only for group 0, which GroupAdapter turns into the one clickable row.
        if (i == 0) {
          obj.put("isCheck", true);
        } else {
          obj.put("isCheck", false);
        }

        obj.put("type", "级别" + i);
        obj.put("data", tags);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      groups.add(obj);
    }
    GalleryLayoutManager galleryLayoutManager =
        new GalleryLayoutManager(GalleryLayoutManager.VERTICAL);
    // Cleared so that attach starts with no fling listener set on the outer list.
    recyclerView.setOnFlingListener(null);
    galleryLayoutManager.attach(recyclerView);
    galleryLayoutManager.setOnItemSelectedListener(new GalleryItemSelectListener(this));
    galleryLayoutManager.setItemTransformer(new GalleryScaleTransformer(this));
    recyclerView.setAdapter(groupAdapter);
    recyclerView.addOnScrollListener(new GalleryScrollListener(this));
  }

  class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    class TagViewHolder extends RecyclerView.ViewHolder {
      public TextView textView;
      public View rightView;

      public TagViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
        rightView = itemView.findViewById(R.id.right_view);
      }
    }

    private JSONArray items;
    private int selectedPosition = 0;
    private boolean checkable = false;

    public TagAdapter(JSONArray tags) {
      items = tags;
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, final int position) {
      String item = items.optString(position);
      holder.textView.setText(item);
      int padding = CommonUtil.dpToPx(Test2Activity.this, 90);
      int rightwidth = CommonUtil.dpToPx(Test2Activity.this, 70);
      // Clickable tags toast their own text. Other tags have their listener cleared, since a
      // recycled holder could still carry one from a checkable row.
      if (checkable) {
        holder.textView.setBackgroundColor(Color.RED);
        holder.textView
            .setOnClickListener(new TagClickListener(this, item));
      } else {
        holder.textView.setBackgroundColor(Color.BLUE);
        holder.textView.setOnClickListener(null);

      }
    }

    public void setSelectedPosition(int selectedPosition) {
      this.selectedPosition = selectedPosition;
    }

    public void setCheckable(boolean checkable) {
      this.checkable = checkable;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_test, parent, false);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      // Each tag is half the screen wide; on a 1080 px screen childwidth is 540 px, so about two
      // tags fit side by side.
      DisplayMetrics dm = getResources().getDisplayMetrics();
      int screenWidth = dm.widthPixels;
      int childwidth = screenWidth / 2;
      params.gravity = Gravity.CENTER;
      params.width = childwidth;
      view.setLayoutParams(params);
      return new TagViewHolder(view);

    }

    @Override
    public int getItemCount() {
      return items.length();
    }
  }

  class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    class GroupViewHolder extends RecyclerView.ViewHolder {
      public RecyclerView recyclerView;

      public GroupViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycview);
      }
    }

    private GroupAdapter() {}

    /**
     * A new TagAdapter and gallery manager are made on every bind, so a recycled row gets the
     * manager and checkable state that match its own group's isCheck value.
     */
    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, final int position) {
      TagAdapter tagAdapter =
          new TagAdapter(groups.get(position).optJSONArray("data"));
      tagAdapter.setSelectedPosition(position);
      GalleryLayoutManager managerChild = null;
      // Cleared before attach on every bind, including on recycled rows that were attached before.
      holder.recyclerView.setOnFlingListener(null);
      if (groups.get(position).optBoolean("isCheck")) {
        managerChild = new LockedGalleryManager(this, GalleryLayoutManager.HORIZONTAL);
        holder.recyclerView.setOnFlingListener(null);
        managerChild.attach(holder.recyclerView);
        managerChild.setItemTransformer(new ColorScaleTransformer(this));
        managerChild.setOnItemSelectedListener(new EmptySelectListener(this));
        tagAdapter.setCheckable(true);
      } else {
        managerChild =
            new FreeGalleryManager(this, GalleryLayoutManager.HORIZONTAL);
        holder.recyclerView.setOnFlingListener(null);
        managerChild.attach(holder.recyclerView);
        managerChild.setItemTransformer(new ScaleTransformer(this));
        tagAdapter.setCheckable(false);
      }
      holder.recyclerView.setAdapter(tagAdapter);

    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_test, parent, false);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);

      // Rows are a third of 450 dp tall; if dpToPx returns 1350 px, each row is 450 px.
      int rowHeight = CommonUtil.dpToPx(Test2Activity.this, 450) / 3;
      params.gravity = Gravity.CENTER;
      params.height = rowHeight;
      view.setLayoutParams(params);
      return new GroupViewHolder(view);

    }

    @Override
    public int getItemCount() {
      // groups is null until setupGallery fills it, and in that case the count is 0.
      return groups == null ? 0 : groups.size();
    }
  }
}
