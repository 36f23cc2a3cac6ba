/*
 * Shows push messages in three groups: today, unread and read. All three are built into one
 * header-less section for MessageAdapter. A refresh chains three requests. loadTodayMessages sets
 * loadStage 1, and each response stores its array and starts the next stage. Only the third
 * response stops the spinner, updates load-more and rebuilds the list. buildMessageList flattens
 * the groups into one array and tags the first message of each group with the group title in
 * CATE_TITLE_TAG. It adds a placeholder row flagged CATE_NULL when today or read is empty.
 */
package com.calberio.merchant.message;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.RequestManager;
import app.api.RequestTask;

import com.calberio.merchant.BaseActivity;
import com.calberio.merchant.R;
import com.utils.CommonUtil;
import com.widget.fullview.FullListView;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageNewActivity extends BaseActivity implements View.OnClickListener {

    private FullListView listView;
    /**
     * Shared by all three requests in a chain, so today and unread are fetched with the same page
     * number as read.
     */
    int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Only the read group is replaced or appended according to this flag; today and unread are
     * always replaced.
     */
    boolean refreshing;
    private TextView emptyTv;
    private MessageAdapter adapter;
    private LinearLayout topLayout;

    /**
     * The groups are kept apart so a later stage or a read update can rebuild the whole list from
     * them.
     */
    private JSONArray todayMessages, readMessages, unreadMessages, listData;
    /**
     * Marks which request is in flight: 1 for today, 2 for unread, 3 for read. All three share
     * TaskType_Pushmsg_List, so responses are told apart by this field alone.
     */
    private int loadStage = 1;
    /**
     * Package-visible; the read-status response matches messages against this id.
     */
    String messageId;

    private void initViews() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("Push訊息");
        findViewById(R.id.back_btn).setOnClickListener(this);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        emptyTv = (TextView) findViewById(R.id.null_tv);
        listView = (FullListView) findViewById(R.id.listview);
        listView.setScrollbarFadingEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setReadmoreText(getString(R.string.refresh_more));
        listView.setReadmoreResource(R.drawable.refresh_animation_list);
        listView.setOnListener(new MessageListCallback(this));

        adapter = new MessageAdapter(this);
        // The per-row more button keeps MessageAdapter's default and stays visible here.
        adapter.setOnMessageReadListener(new MessageActionHandler(this));
        listView.setAdapter(adapter);
    }

    final void loadReadMessages() {
        // Set before the request so the response is routed to the read branch.
        loadStage = 3;
        HashMap<String, Object> params = RequestManager.buildPushListParams("", "", "", pageIndex, pageSize);
        params.put("params_is_today", 2);
        // Differs from loadUnreadMessages only in the params_is_read value.
        params.put("params_is_read", 1);
        RequestManager.getInstance(this).execute2(params, this);
    }

    private void loadUnreadMessages() {
        loadStage = 2;
        HashMap<String, Object> params = RequestManager.buildPushListParams("", "", "", pageIndex, pageSize);
        params.put("params_is_today", 2);
        params.put("params_is_read", 2);
        RequestManager.getInstance(this).execute2(params, this);
    }

    final void loadTodayMessages() {
        loadStage = 1;
        // Only this request passes today's formatted date as the third argument.
        HashMap<String, Object> params = RequestManager.buildPushListParams("", "", CommonUtil.formatDate(new Date()), pageIndex, pageSize);
        params.put("params_is_today", 1);
        RequestManager.getInstance(this).execute2(params, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);
        initViews();
        listView.startRefresh();
    }

    @Override
    protected void showNoDataError() {
        super.showNoDataError();
        // Both failure paths end the spinner. A failure mid-chain also ends the chain, because the
        // next stage starts only from a response.
        listView.stopRefresh();
    }

    @Override
    protected void handleError(Error error) {
        super.handleError(error);
        listView.stopRefresh();
    }

    @Override
    protected void onJsonResponse(RequestTask.TaskType taskType, JSONObject data) {
        super.onJsonResponse(taskType, data);

        switch (taskType) {
            case TaskType_Pushmsg_List: {
                // The lists are loaded one after another: today, then unread, then read.
                if (data != null) {
                    // For example, after loadTodayMessages the first response hits stage 1, stores
                    // the today group and calls loadUnreadMessages.
                    if (loadStage == 1) {
                        todayMessages = data.optJSONArray("data");
                        loadUnreadMessages();
                    } else if (loadStage == 2) {
                        unreadMessages = data.optJSONArray("data");
                        loadReadMessages();
                    } else if (loadStage == 3) {
                        JSONArray items = data.optJSONArray("data");
                        if (refreshing) {
                            readMessages = items;
                        } else {
                            readMessages = CommonUtil.joinJSONArray(readMessages, items);
                        }

                        // The spinner stops only here, after the last of the three requests.
                        listView.stopRefresh();

                        // Load-more depends on the read page alone. For example, 10 read items
                        // enable it even when today was empty.
                        if (items != null && items.length() >= pageSize) {
                            listView.setRemoreable(true);
                        } else {
                            listView.setRemoreable(false);
                        }
                        buildMessageList(listData);
                    }
                }
            }
            break;
            case TaskType_Update_Msg_Read_Status: {
                // Only today and unread are searched; the read group is left as it is.
                if (todayMessages != null) {
                    for (int i = 0; i < todayMessages.length(); i++) {
                        if (todayMessages.optJSONObject(i).optString("id").equals(messageId)) {
                            try {
                                todayMessages.optJSONObject(i).optJSONObject("user").put("isRead", true);
                                buildMessageList(listData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (unreadMessages != null) {
                    for (int i = 0; i < unreadMessages.length(); i++) {
                        if (unreadMessages.optJSONObject(i).optString("id").equals(messageId)) {
                            try {
                                unreadMessages.optJSONObject(i).optJSONObject("user").put("isRead", true);
                                buildMessageList(listData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Title tags are written into the stored message objects themselves and rewritten on every
     * rebuild, so order within each group decides which row carries the title.
     */
    private void buildMessageList(JSONArray data) {
        JSONArray sections = new JSONArray();
        JSONArray reports = new JSONArray();

        //-------------------------------------今天
        if (todayMessages != null && todayMessages.length() > 0) {
            for (int i = 0; i < todayMessages.length(); i++) {
                try {
                    if (i == 0) {
                        // Only the first row of a group carries the title; every later row gets an
                        // empty tag.
                        todayMessages.optJSONObject(i).put("CATE_TITLE_TAG", getString(R.string.community_message_today));
                    } else {
                        todayMessages.optJSONObject(i).put("CATE_TITLE_TAG", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                reports.put(todayMessages.optJSONObject(i));
            }
        } else {
            // An empty today group still shows its title, as a placeholder row flagged CATE_NULL.
            JSONObject obj = new JSONObject();
            try {
                obj.put("CATE_TITLE_TAG", getString(R.string.community_message_today));
                obj.put("CATE_NULL", true);
                reports.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //-------------------------------------未读
        if (unreadMessages != null && unreadMessages.length() > 0) {
            for (int i = 0; i < unreadMessages.length(); i++) {
                try {
                    if (i == 0) {
                        unreadMessages.optJSONObject(i).put("CATE_TITLE_TAG", getString(R.string.community_msg_unread));
                    } else {
                        unreadMessages.optJSONObject(i).put("CATE_TITLE_TAG", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reports.put(unreadMessages.optJSONObject(i));
            }
        }

        //-------------------------------------已读
        if (readMessages != null && readMessages.length() > 0) {
            for (int i = 0; i < readMessages.length(); i++) {
                try {
                    if (i == 0) {
                        readMessages.optJSONObject(i).put("CATE_TITLE_TAG", getString(R.string.community_msg_read));
                    } else {
                        readMessages.optJSONObject(i).put("CATE_TITLE_TAG", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reports.put(readMessages.optJSONObject(i));
            }
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("CATE_TITLE_TAG", getString(R.string.community_msg_read));
                obj.put("CATE_NULL", true);
                reports.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Everything goes into one section with an empty name, so MessageAdapter shows no section
        // header.
        JSONObject section = new JSONObject();
        try {
            section.put("name", "");
            section.put("items", reports);
            sections.put(section);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.setItems(sections);

        // The empty text and top layout are shown together, only when no row at all was built.
        if (reports.length() > 0) {
            emptyTv.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        } else {
            emptyTv.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }
}
