/*
 * Fills one reused list row from the JSON message entry at a given index. The row shows the
 * content text in an expandable block, an image, the channel avatar and name, the formatted
 * creation time, an unread dot, an optional group header and an empty-state placeholder. Two extra
 * keys in the entry, TITLE_TAG_KEY and NULL_KEY, switch the header and the placeholder on. Clicks
 * on the detail link and on the header's more button go to listener objects that each bind creates
 * anew. The list adapter sets the action listener before every bindItem call.
 */
package com.calberio.merchant.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calberio.merchant.R;
import com.utils.CommonUtil;
import com.utils.DrawableUtils;
import com.utils.ImageLoader;
import com.prirario.widget.ViewHolder;
import com.widget.expandable.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCell extends ViewHolder {
    /**
     * An entry with a non-empty string under this key starts a group: the header row is shown,
     * with this string as its date text.
     */
    public static final String TITLE_TAG_KEY = "CATE_TITLE_TAG";
    /**
     * An entry with true under this key shows the placeholder view in place of the message body.
     */
    public static final String NULL_KEY = "CATE_NULL";

    /**
     * A layout id of 0 picks the default message row layout, and any other id is passed through as
     * given.
     */
    public MessageCell(Context context, int layout) {
        super(context, layout == 0 ? R.layout.listcell_new_message : layout);
    }


    /**
     * The list adapter replaces this on every bind with a new MessageActionForwarder.
     */
    CellActionListener listener;

    public interface CellActionListener {
        void onAction(String messageId, String userId, String studentUserId);
    }

    public void setActionListener(CellActionListener l) {
        listener = l;
    }

    /**
     * The index must be inside the array, because optJSONObject returns null otherwise and the
     * first optString call on data then throws.
     */
    public void bindItem(JSONArray array, final int index) {

        JSONObject data = array.optJSONObject(index);
        ImageView message_image = view.findViewById(R.id.message_image);
        ImageView channel_img = view.findViewById(R.id.channel_img);
        TextView channel_name_tv = view.findViewById(R.id.channel_name_tv);
        TextView channel_resume_tv = view.findViewById(R.id.channel_resume_tv);
        TextView see_detail_tv = view.findViewById(R.id.see_detail_tv);

        ExpandableLayout text_content = (ExpandableLayout) view.findViewById(R.id.text_content);
        text_content.setTextGravity(Gravity.LEFT);
        text_content.setBackgroundColor(Color.WHITE);
        text_content.setTextColor(Color.parseColor("#282828"));
        text_content.setVisibility(View.VISIBLE);
        text_content.setIsPush(true);
        // A missing content key gives an empty string, so the expandable block shows no text.
        text_content.setText(data.optString("content"));
        text_content.setTextGravity(Gravity.LEFT);
        ImageLoader.loadImage(data.optString("img"), message_image);
        channel_resume_tv.setText(CommonUtil.formatTime(context, data.optString("create_time")));
        // optJSONObject returns null when channel is missing or is not an object, which is why the
        // avatar and name are set only inside this check.
        JSONObject channel_data = data.optJSONObject("channel");
        if (channel_data != null) {
            ImageLoader.loadImageWithPlaceholder(channel_data.optString("head_img"), channel_img, 50, R.drawable.icon_user_place);
            channel_name_tv.setText(channel_data.optString("name"));
        }
        // r is the pixel radius from dp2px(2). The eight values follow Android's corner-radii
        // order: an x/y pair each for top-left, top-right, bottom-right and bottom-left. With the
        // first four at zero, only the two bottom corners get radius r.
        int r = CommonUtil.dp2px(context, 2);
        view.findViewById(R.id.bottom_layout).setBackgroundDrawable(DrawableUtils.createRadiiDrawable(context, Color.parseColor("#edf5ff"), new float[]{0, 0, 0, 0, r, r, r, r}));
        view.findViewById(R.id.content_layout).setBackgroundDrawable(DrawableUtils.createStrokeDrawable(context, CommonUtil.dp2px(context, 2), Color.WHITE, 0.5f, Color.parseColor("#ededed")));
        JSONObject user = data.optJSONObject("user");
        if (user != null) {
            // The view with id read_dot is held as red_dot. It shows when isRead is false or
            // missing, since optBoolean defaults to false, and it hides when isRead is true.
            View red_dot = view.findViewById(R.id.read_dot);
            if (user.optBoolean("isRead")) {
                red_dot.setVisibility(View.GONE);
            } else {
                red_dot.setVisibility(View.VISIBLE);
            }
        }


        final LinearLayout top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
        TextView date_tv = (TextView) view.findViewById(R.id.date_tv);

        // optString returns an empty string for a missing key, so untagged entries hide the
        // header. Clearing the date text as well stops a recycled row from keeping the previous
        // group's title.
        if (!TextUtils.isEmpty(data.optString(TITLE_TAG_KEY))) {
            top_layout.setVisibility(View.VISIBLE);
            date_tv.setText(data.optString(TITLE_TAG_KEY));
            // The more button gets its listener only while the header is visible.
            view.findViewById(R.id.btn_more).setOnClickListener(new OpenAllMessagesListener(this));
        } else {
            top_layout.setVisibility(View.GONE);
            date_tv.setText("");
        }
        see_detail_tv.setBackground(DrawableUtils.createStrokeDrawable(context, CommonUtil.dp2px(context, 1), Color.TRANSPARENT, 0.5f, Color.parseColor("#1168fb")));
        // Each bind builds a new listener that captures this entry and its user object, which is
        // null when the entry has no user.
        see_detail_tv.setOnClickListener(new MessageClickListener(this, user, data));
        final RelativeLayout content_layout = (RelativeLayout) view.findViewById(R.id.content_layout);
        final TextView null_layout = (TextView) view.findViewById(R.id.null_layout);
        // optBoolean treats a missing NULL_KEY as false. Both views get their visibility set in
        // each branch, so a recycled row never shows both the placeholder and the content.
        if (data.optBoolean(NULL_KEY)){
            null_layout.setVisibility(View.VISIBLE);
            content_layout.setVisibility(View.GONE);
        }else{
            null_layout.setVisibility(View.GONE);
            content_layout.setVisibility(View.VISIBLE);
        }
    }
}
