/*
 * Shows a bottom sheet of filter groups parsed from a JSON array string, each group a titled grid
 * of selectable labels. newInstance stores the string in the arguments, and onCreateDialog sizes
 * the window and builds the views. initViews then parses the string into filterData and hands it
 * to FilterGroupAdapter. Label clicks and reset edit the isCheck flags of the item objects in
 * place and refresh the list. Confirm passes filterData to the FilterConfirmListener and closes
 * the sheet.
 */
package com.calberio.merchant.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.merchant.BaseAdapter;
import com.calberio.merchant.BaseFragment2;
import com.calberio.merchant.R;
import com.utils.CommonUtil;
import com.utils.DrawableUtils;
import com.widget.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterDialog extends BaseFragment2 implements View.OnClickListener {

    /**
     * Receives filterData on confirm; it must be set through setListener before confirm can do
     * anything.
     */
    private FilterConfirmListener listener;
    /**
     * Package-private so FilterLabelClickListener can refresh the whole group list after a label
     * click.
     */
    BaseAdapter adapter;
    private ListView listView;
    /**
     * Stays null if the argument string fails to parse; reset then does nothing and confirm hands
     * null to the listener.
     */
    private JSONArray filterData;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_tv:
                resetFilter();
                break;
            case R.id.confirm_tv:
                // Without a listener the press is ignored and the sheet stays open.
                if (listener != null) {
                    listener.onConfirm(filterData);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_filter_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, anchored to the bottom, and 44dp shorter than the screen: a 2000 pixel
        // screen with 44dp converting to 132 pixels gives a height of 1868.
        lp.height = CommonUtil.getScreenHeight(getActivity()) - CommonUtil.dp2px(getActivity(), 44);
        window.setAttributes(lp);
        // Both helpers look up views in the dialog, so they must run after setContentView.
        initTopBar(dialog);
        initViews(dialog);
        return dialog;
    }

    /**
     * Stores the JSON array string under "data"; initViews parses it when the dialog is created.
     */
    public static FilterDialog newInstance(String data) {
        FilterDialog filterDialog = new FilterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        filterDialog.setArguments(bundle);
        return filterDialog;
    }

    // Checks the item with code -1 in every group and unchecks all others
    private void resetFilter() {
        if (filterData != null) {
            for (int i = 0; i < filterData.length(); i ++) {
                // A group without an item array is skipped. A group with no code -1 item ends
                // with nothing checked.
                if (filterData.optJSONObject(i).optJSONArray("item") == null) continue;
                for (int j = 0; j < filterData.optJSONObject(i).optJSONArray("item").length(); j ++) {
                    // Matching uses optInt, so an item with no code or a non-numeric code reads as
                    // 0 and is unchecked; codes -1, 3, 7 end as true, false, false.
                    if (filterData.optJSONObject(i).optJSONArray("item").optJSONObject(j).optInt("code") == -1) {
                        try {
                            filterData.optJSONObject(i).optJSONArray("item").optJSONObject(j).put("isCheck", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            filterData.optJSONObject(i).optJSONArray("item").optJSONObject(j).put("isCheck", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Makes every group row bind again, and each bind builds a new label adapter that
            // reads the updated flags.
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(FilterConfirmListener listener) {
        this.listener = listener;
    }

    private void initViews(Dialog dialog) {
        listView = (ListView) dialog.findViewById(R.id.listView);
        TextView resetTv = (TextView) dialog.findViewById(R.id.reset_tv);
        resetTv.setBackground(DrawableUtils.createPressedDrawable(
                activity, Color.parseColor("#aaceff"), Color.parseColor("#96C1FC"), CommonUtil.dp2px(activity, 10)));
        TextView confirmTv = (TextView) dialog.findViewById(R.id.confirm_tv);
        confirmTv.setBackground(DrawableUtils.createPressedDrawable(
                activity, getResources().getColor(R.color.colorBlueBtnNor), getResources().getColor(R.color.colorBlueBtnPre), CommonUtil.dp2px(activity, 10)));
        resetTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        // The adapter exists before filterData is parsed; setItems below gives it the parsed
        // array, or null on failure.
        adapter = new FilterGroupAdapter(activity);
        listView.setAdapter(adapter);
        try {
            filterData = new JSONArray(getArguments().getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.setItems(filterData);
    }

    private void initTopBar(Dialog dialog) {
        int r = CommonUtil.dp2px(getActivity(), 15);
        // Eight radii in corner pairs: r on the two top corners and square bottom corners.
        float[] radius = {r, r, r, r, 0, 0, 0, 0};
        dialog.findViewById(R.id.top_layout).setBackground(DrawableUtils.createRadiiDrawable(getActivity(), Color.parseColor("#cfe1ff"), radius));
        // The back button only dismisses and never calls the confirm listener.
        dialog.findViewById(R.id.back_btn).setOnClickListener(new FilterDismissListener(this));
    }

    /**
     * Receives the filterData field itself, carrying whatever isCheck flags reset has set.
     */
    public interface FilterConfirmListener {
        void onConfirm(JSONArray filterData);
    }

    /**
     * Renders one row per group: its name and a grid of its labels.
     */
    class FilterGroupAdapter extends BaseAdapter {

        /**
         * Gives FilterLabelAdapter and FilterLabelClickListener a path to the dialog's activity,
         * resources and group adapter.
         */
        final FilterDialog filterDialog = FilterDialog.this;

        public FilterGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, but a new label adapter is built on every bind, so a recycled
                // row always shows the current group's items.
                convertView = LayoutInflater.from(FilterDialog.this.activity).inflate(R.layout.item_filter_group, null);
            }
            // A group without an "item" array passes null to the label adapter, which reports zero
            // labels.
            JSONObject item = items.optJSONObject(position);
            TextView typeNameTv = (TextView) convertView.findViewById(R.id.type_name_tv);
            typeNameTv.setText(item.optString("name"));
            NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            JSONArray data = item.optJSONArray("item");
            FilterLabelAdapter adapter = new FilterLabelAdapter(this, data);
            gridView.setAdapter(adapter);
            return convertView;
        }
    }
}
